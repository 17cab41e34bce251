/*
 * Checks two things the app records early and reports later. An install-referrer broadcast stores
 * its _vrf value as DistChan, which the sync after the next process start sends back as _vrf; a
 * referrer that fails to decode leaves the stored value unchanged. An uncaught exception on any
 * thread is sent to the backend as a crash_report whose data is JSON, and no ".CrashReport" file
 * is left in the files directory afterwards.
 */
package com.garralia.android.fvclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import java.security.Permission;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.CommonParams;

@RunWith(RobolectricTestRunner.class)
public class StartupReportsTest {
    private final AppDriver driver = new AppDriver();

    @After
    public void tearDown() {
        driver.stop();
    }

    @Test
    public void aReferrerSetsVrfOnTheNextStartsRequests() {
        driver.start();
        Context app = RuntimeEnvironment.getApplication();
        // The referrer arrives URL-encoded; decoded it is "utm_source=ads&_vrf=partner42", of
        // which only _vrf is kept.
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").setPackage(app.getPackageName())
                .putExtra("referrer", "utm_source%3Dads%26_vrf%3Dpartner42"));
        driver.settle(100);
        assertEquals("partner42", CommonParams.getString("DistChan", ""));
        // a referrer with a broken escape is dropped, without ending the process
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").setPackage(app.getPackageName())
                .putExtra("referrer", "_vrf%3Dother%2"));
        // The trailing "%2" cannot be decoded, so DistChan still holds the earlier value.
        driver.settle(100);
        assertEquals("partner42", CommonParams.getString("DistChan", ""));
        ((FVApp) app).onCreate(); // the next start of the app's process
        driver.startSignedIn();
        List<Map<String, String>> syncs = driver.backend.requests("ApiLoginSync");
        assertEquals("partner42", syncs.get(syncs.size() - 1).get("_vrf"));
    }

    @Test
    public void anUncaughtExceptionIsRecordedAndReported() throws Exception {
        driver.start();
        SecurityManager none = System.getSecurityManager();
        // Turns System.exit into a SecurityException so the crash handler cannot end the JVM
        // running the tests; the empty checkPermission allows everything else.
        System.setSecurityManager(new SecurityManager() { // the handler ends the process after its report: not this test's
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(Permission perm) {
            }
        });
        try {
            Thread crashing = new Thread(() -> {
                throw new IllegalStateException("boom");
            });
            crashing.start();
            // join waits until the thread has died, so the uncaught-exception handler has run
            // before the checks.
            crashing.join();
        } finally {
            // Restored in finally so a failure here cannot leave the other tests running under
            // this manager.
            System.setSecurityManager(none);
        }
        driver.settle(300);
        JSONObject report = new JSONObject(driver.backend.requests("crash_report").get(0).get("data"));
        assertEquals("boom", report.getString("FV_EXCEPTION"));
        assertTrue(report.getString("FV_STACK_TRACE").contains("IllegalStateException"));
        // Once the report has been sent, no crash file may remain in the files directory.
        assertEquals(0, RuntimeEnvironment.getApplication().getFilesDir().list((dir, name) -> name.endsWith(".CrashReport")).length);
    }
}
