/*
 * Runs when the user accepts an update. It clears UpdateActivity's current dialog and stores a
 * JSON upgrade record in CommonParams. It then either opens the store page through
 * UpdateActivity.openAppRating or starts UpdateActivity with the download URL and checksum as
 * extras. The store route needs data.updateInMarket to be TRUE and the installer to be the Play
 * Store package; otherwise the download path is taken.
 */
package unnamed;

import android.content.Intent;

import com.garralia.android.fvclient.FVApp;
import com.garralia.android.fvclient.activity.UpdateActivity;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * "Update now" on the update prompt. The upgrade is recorded (UpgradeRecord, reported by
 * MainActivity once the new version runs). An update offered in the market, for an app
 * installed from Google Play, opens the store page; otherwise UpdateActivity downloads and
 * installs the APK.
 */
public final class UpdateConfirmListener implements Runnable {
    public final boolean required;
    public final int updateType;
    public final long maxUpdatePostponeDay;
    public final LoginSyncData data;
    public final String installerPackage;
    public final String downloadUrl;
    public final String checksum;

    public UpdateConfirmListener(boolean required, int updateType, long maxUpdatePostponeDay, LoginSyncData data,
                                 String installerPackage, String downloadUrl, String checksum) {
        this.required = required;
        this.updateType = updateType;
        this.maxUpdatePostponeDay = maxUpdatePostponeDay;
        this.data = data;
        this.installerPackage = installerPackage;
        this.downloadUrl = downloadUrl;
        this.checksum = checksum;
    }

    @Override
    public void run() {
        UpdateActivity.currentDialog = null;
        try {
            JSONObject record = new JSONObject();
            record.put("UpgradeType", required ? "Required" : "Optional");
            record.put("PriorVersion", CommonParams.appVersion);
            // Locale.US keeps the digits ASCII whatever the device locale; the text holds the
            // device's local time with no zone.
            record.put("UpgradeDatetime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
            // PopupInterval is written only for optional updates, as the postpone day count in
            // text form, e.g. "3".
            if (!required) {
                record.put("PopupInterval", String.valueOf(maxUpdatePostponeDay));
            }
            CommonParams.putString("UpgradeRecord", record.toString());
        } catch (JSONException e) {
            Logger2.warn("UpgradeRecord: " + e.getMessage());
        }
        // Boolean.TRUE.equals treats a null updateInMarket as false, so an unknown flag falls
        // through to the download.
        if (Boolean.TRUE.equals(data.updateInMarket) && "com.android.vending".equals(installerPackage)) {
            UpdateActivity.openAppRating();
            return;
        }
        Intent intent = new Intent(FVApp.appContext, UpdateActivity.class);
        // The activity is started from the application context, which is not an activity, so
        // NEW_TASK is needed.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("com.garralia.android.fvclient.activity.UpdateActivity.url", downloadUrl);
        intent.putExtra("com.garralia.android.fvclient.activity.UpdateActivity.checksum", checksum);
        FVApp.appContext.startActivity(intent);
    }
}
