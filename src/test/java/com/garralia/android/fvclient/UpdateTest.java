/*
 * Checks the update prompt shown after sign-in. An optional update can be postponed for a day, and
 * the sync after that shows no prompt. A required update, made by raising MinVersion in the
 * backend's data, ignores any saved postponement, cannot be dismissed, and installs the downloaded
 * file only after its MD5 matches the checksum from the sync. A checksum that does not match ends
 * in an error and no install intent. Each test builds its own driver, because the required-update
 * test must set a system property before construction.
 */
package com.garralia.android.fvclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import com.garralia.android.fvclient.activity.MainActivity;
import com.garralia.android.fvclient.activity.UpdateActivity;
import com.garralia.android.fvcore.FVNetClient;

import java.math.BigInteger;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import unnamed.CommonParams;
import unnamed.DialogBuilder;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    /**
     * Not built in a field initializer: one test must set fvstub.backend.data before the driver is
     * constructed.
     */
    private AppDriver driver;

    /**
     * currentDialog is static, so it outlives a test within the same JVM and must be reset before
     * each one.
     */
    @Before
    public void freshProcess() {
        UpdateActivity.currentDialog = null; // a prompt an earlier test left open
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    @Test
    public void anOptionalUpdateIsPostponedByNextTime() {
        driver = new AppDriver();
        driver.startSignedIn();
        DialogBuilder prompt = UpdateActivity.currentDialog;
        assertEquals("New version 6.12.3.0", prompt.title);
        // The negative button postpones; MaxUpdatePostponeDay becomes 1.
        prompt.dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        driver.settle(50);
        assertEquals(1, CommonParams.getLong("MaxUpdatePostponeDay"));
        MainActivity main = (MainActivity) driver.current;
        main.refreshLoginSync(); // the next sync, within the day postponed
        driver.settle(1500);
        // The second sync did happen, but within the postponed day no new prompt is shown.
        assertEquals(2, driver.backend.requests("ApiLoginSync").size());
        assertNull(UpdateActivity.currentDialog);
    }

    @Test
    public void aRequiredUpdateIgnoresThePostponementAndInstallsTheCheckedFile() throws Exception {
        Path data = Files.createTempFile("backend-data", ".json");
        data.toFile().deleteOnExit();
        Files.writeString(data, Files.readString(Path.of("stubs/backend-data.json")).replace("\"MinVersion\": \"6.12.0.0\"", "\"MinVersion\": \"6.12.3.0\""));
        System.setProperty("fvstub.backend.data", data.toString());
        try {
            driver = new AppDriver();
        } finally {
            // Cleared right away so that later tests build their backend from the default data.
            System.clearProperty("fvstub.backend.data");
        }
        // A postponement that would hide an optional prompt: an earlier version, 30 days,
        // cancelled just now. The required update must still be shown.
        CommonParams.putString("UpdatePostponeVersion", "6.12.2.0");
        CommonParams.putLong("MaxUpdatePostponeDay", 30);
        CommonParams.putLong("LastUpdateCancelTime", System.currentTimeMillis());
        driver.startSignedIn();
        DialogBuilder prompt = UpdateActivity.currentDialog;
        assertFalse(prompt.cancelable);
        assertEquals(View.GONE, prompt.dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        // Neither a back press nor a touch outside the dialog at (-50, -50) may close it.
        prompt.dialog.onBackPressed();
        prompt.dialog.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, -50, -50, 0));
        driver.settle(50);
        assertTrue(prompt.dialog.isShowing());
        prompt.dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        driver.settle(2000);
        assertTrue(CommonParams.getString("UpgradeRecord", "").contains("\"UpgradeType\":\"Required\""));
        // The install intent is the last one the app sent outside itself.
        Intent install = driver.external.get(driver.external.size() - 1);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.garralia.flyclient.fileprovider", install.getData().getAuthority());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertEquals("/files/Download/com.garralia.flyclient.apk", install.getData().getPath()); // file_paths.xml: files-path "files"
        byte[] apk = Files.readAllBytes(RuntimeEnvironment.getApplication().getFilesDir().toPath().resolve("Download/com.garralia.flyclient.apk"));
        // The download is 65536 bytes; its MD5 is printed as 32 hex digits with leading zeros, to
        // match updateChecksum.
        assertEquals(65536, apk.length);
        assertEquals(FVNetClient.mResponseApiLoginSync.updateChecksum,
                String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(apk))));
    }

    @Test
    public void aDownloadWithAWrongChecksumFails() {
        driver = new AppDriver();
        driver.startSignedIn();
        Context app = RuntimeEnvironment.getApplication();
        // Opens UpdateActivity directly with the optional update's URL and a checksum that cannot
        // match the file.
        driver.current.startActivity(new Intent(app, UpdateActivity.class)
                .putExtra("com.garralia.android.fvclient.activity.UpdateActivity.url", FVNetClient.mResponseApiLoginSync.updateOptional)
                .putExtra("com.garralia.android.fvclient.activity.UpdateActivity.checksum", "0123456789abcdef0123456789abcdef"));
        driver.settle(2000);
        assertEquals("Update failed: Bad checksum", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // With a failed check, no install intent is sent.
        assertTrue(driver.external.isEmpty());
    }
}
