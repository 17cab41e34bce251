/*
 * Decides whether to offer an app update and, once the user confirms, downloads and installs the
 * package. The static showUpdatePrompt reads the required and optional URLs from login sync data.
 * For optional automatic checks it applies a postponement window kept in CommonParams, then shows
 * a dialog wired to confirm and cancel listeners. The activity reads the URL and checksum from
 * intent extras and, on API 23 only, gets storage permission first. It then downloads through
 * FVNetClient and finally stops the VPN service before handing the file to the package installer.
 * The static updateInProgress flag and currentDialog keep prompts and downloads from overlapping,
 * and onResume and onPause rebuild and drop the progress dialog.
 */
package com.garralia.android.fvclient.activity;

import android.Manifest.permission;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import androidx.core.content.FileProvider;
import androidx.core.content.ContextCompat;

import com.garralia.android.fvclient.FVApp;
import com.garralia.android.fvcore.FVNetClient;
import com.garralia.flyclient.R;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import unnamed.CommonParams;
import unnamed.CommonUtils;
import unnamed.DownloadProgressListener;
import unnamed.AppUtil;
import unnamed.ConnectivityHelper;
import unnamed.DialogBuilder;
import unnamed.Logger2;
import unnamed.LoginSyncData;
import unnamed.StringUtils;
import unnamed.StringUtils2;
import unnamed.UpdateCancelListener;
import unnamed.UpdateConfirmListener;
import unnamed.UpdateDialogListener;
import unnamed.VpnConnectionManager;

/**
 * Shows download progress in a non-cancelable dialog and ends itself with finish() once the
 * download completes, fails or is refused.
 */
public class UpdateActivity extends Activity {

    /**
     * Indicates whether there is already an update task under progress.
     */
    public static final AtomicBoolean updateInProgress = new AtomicBoolean(false);

    /**
     * Request code matched in onRequestPermissionsResult; results with any other code are ignored.
     */
    public static final int REQUEST_STORAGE_PERMISSION = 100;

    /**
     * Built in onResume and cleared in onPause; null means no progress dialog is on screen.
     */
    public DialogBuilder progressDialog;
    public ProgressBar progressBar;

    /**
     * Once true, onResume stops rebuilding the progress dialog, so a finished activity does not
     * show it again.
     */
    public boolean downloadFinished;
    public DownloadProgressListener downloadTask;
    public long downloadStartTime;
    /**
     * Last whole percentage shown, kept so a bar rebuilt after a pause resumes at the same value.
     */
    public int downloadProgress;

    /**
     * Static so a later prompt can see that a dialog from an earlier call is still showing.
     */
    public static DialogBuilder currentDialog = null;

    /**
     * Shows update prompt.
     *
     * @param updateType 1 for auto update check, 2 for manual update check
     * @param data {@link LoginSyncData} containing information of app update
     */
    public static void showUpdatePrompt(final int updateType, final LoginSyncData data) {
        if (CommonParams.appUpdateDisabled) {
            return;
        }

        String downloadUrl = data.updateRequired;
        String checksum = data.updateChecksum;

        // A non-empty required URL makes the update mandatory; otherwise the optional URL is used,
        // and the same checksum field is passed on in both cases.
        boolean required = StringUtils.isNotEmpty(downloadUrl);
        if ( StringUtils.isEmpty(downloadUrl) ) {
            downloadUrl = data.updateOptional;
        }

        if ( StringUtils.isEmpty(downloadUrl) ) {
            // Only a manual check (type 2) tells the user there is nothing new; an automatic check
            // stays silent.
            if (updateType == 2) {
                DialogBuilder.showToast(R.string.prompt_already_latest_version);
            }

            return;
        }

        // Zero for both means no postponement; these values also go to both listeners.
        long maxUpdatePostponeDay = 0;
        long lastUpdateCancelTime = 0;

        // Check if current update request should be postponed
        if (!required && updateType == 1) {
            String previousPostponeVersion =
                    CommonParams.getString("UpdatePostponeVersion", "");

            // Stored postpone values count only when they were recorded under this version;
            // otherwise they are reset, so a new version starts with no delay.
            if (StringUtils.isEqual(previousPostponeVersion, "6.12.2.0")) {
                maxUpdatePostponeDay =
                        CommonParams.getLong("MaxUpdatePostponeDay");

                lastUpdateCancelTime =
                        CommonParams.getLong("LastUpdateCancelTime");
            } else {
                // Start the postpone process from the new version
                CommonParams.putLong("MaxUpdatePostponeDay", 0);

                CommonParams.putLong("LastUpdateCancelTime", 0);

                // Set the postpone version to current app version
                CommonParams.putString("UpdatePostponeVersion", "6.12.2.0");
            }

            // Postponed for maxUpdatePostponeDay days (86400000 ms each) since the last cancel
            if (Math.abs(System.currentTimeMillis() - lastUpdateCancelTime)
                < (86400000 * maxUpdatePostponeDay)) {
                // Skip update while still postponed
                return;
            }
        }

        // Skipped when a prompt is still visible or a download is running, so the user never sees
        // two at once.
        if((currentDialog != null && currentDialog.dialog != null && currentDialog.dialog.isShowing()) ||
           updateInProgress.get()) {
            Logger2.log(Log.DEBUG, "UpdateActivity", "another update task is running");
        } else {
            String title = FVApp.appContext.getString(R.string.prompt_update, data.latestVersion);

            int messageId = required ?
                    R.string.prompt_update_required : R.string.prompt_update_optional;

            // Server-supplied tips replace the stock required or optional message.
            String message = StringUtils.isNotEmpty(data.clientUpdateTips) ? data.clientUpdateTips :
                    FVApp.appContext.getString(messageId, FVApp.appContext.getString(R.string.app));

            final UpdateCancelListener cancelListener = new UpdateCancelListener(updateType,
                    maxUpdatePostponeDay);

            currentDialog = new DialogBuilder();
            currentDialog.title = title;
            currentDialog.message = message;
            // A required update cannot be cancelled and has no dismiss listener, so its only
            // button is the upgrade action.
            currentDialog.onDismissListener = required ? null : cancelListener;
            currentDialog.cancelable = !required;

            // A required update does not offer the 'Next Time' choice
            if (required) {
                currentDialog.negativeButtonVisible = false;
            } else {
                currentDialog.setNegativeButton(
                        R.string.action_next_time,
                        cancelListener
                );
            }

            // The installer package is handed to the confirm listener along with the URL and
            // checksum.
            final String installerPackage = AppUtil.getInstallerPackage(
                    FVApp.appContext, FVApp.appContext.getPackageName());
            final UpdateConfirmListener confirmListener = new UpdateConfirmListener(
                    required,
                    updateType,
                    maxUpdatePostponeDay,
                    data,
                    installerPackage,
                    downloadUrl,
                    checksum
            );

            currentDialog.setPositiveButton(R.string.action_upgrade_now, confirmListener);
            currentDialog.show();
        }
    }

    public static void openAppRating() {
        FVApp app = FVApp.instance;
        Context context = FVApp.appContext;
        String url;
        if ("com.android.vending".equals(AppUtil.getInstallerPackage(context, context.getPackageName()))) {
            url = "https://play.google.com/store/apps/details?id=com.garralia.flyclient";
        } else {
            Map params = new LinkedHashMap<>();
            params.put("id", "com.garralia.flyclient");
            url = AppUtil.appendQueryMap("market://details", params);
        }
        app.openUrl(url, R.string.prompt_rating_failed);
    }

    /**
     * Both the OK button and the dismiss path use the same listener mode, so either way of closing
     * reaches the same handling.
     */
    public final void showStoragePermissionDenied() {
        DialogBuilder builder = new DialogBuilder();
        builder.message = getString(R.string.prompt_storage_permission_denied,
                getString(R.string.app));
        builder.setPositiveButton(R.string.action_ok,
                new UpdateDialogListener(this, 1));

        UpdateDialogListener hideListener = new UpdateDialogListener(this, 1);
        builder.onDismissListener = hideListener;
        builder.show();
    }

    /**
     * Starts the download unless another one is running, and finishes at once when the URL or
     * checksum extra is empty, after clearing the flag it has just set.
     */
    public final void startDownload() {
        if (updateInProgress.get()) {
            finish(); // Duplicate request. Let the other one be in charge.
            return;
        }

        updateInProgress.set(true);

        Intent intent = getIntent();
        String downloadUrl = intent.getStringExtra("com.garralia.android.fvclient.activity.UpdateActivity.url");
        String checksum = intent.getStringExtra("com.garralia.android.fvclient.activity.UpdateActivity.checksum");

        if(StringUtils.isEmpty(downloadUrl) || StringUtils.isEmpty(checksum)) {
            updateInProgress.set(false);
            finish();
            return;
        }

        downloadTask = new DownloadProgressListener(
                this, downloadUrl, checksum, getPackageName() + ".apk");

        File downloadFile = new File(downloadTask.filePath);
        // Creates the target directory so the download and the existence check below have a parent
        // folder.
        downloadFile.getParentFile().mkdirs();

        // A file already on disk whose checksum matches skips the network and goes straight to the
        // completion path; a mismatched file is deleted and fetched again.
        if (downloadFile.exists()) {
            if (CommonUtils.verifyChecksum(downloadFile, checksum)) {
                downloadTask.errorMessage = null;
                updateDownloadState(true);
                return;
            } else {
                downloadFile.delete();
            }
        }

        downloadStartTime = SystemClock.elapsedRealtime();
        // The value returned by execute is stored on the task as its start time, next to this
        // activity's own elapsed-time start.
        downloadTask.startElapsedTime = FVNetClient
                .NewRequest()
                .url(downloadUrl)
                .localFilePath(downloadTask.filePath)
                .reportProgress(true)
                .execute(downloadTask);
    }

    /**
     * Called with true when the download ends, which clears the flag, installs or reports an
     * error, and finishes; called with false, it only refreshes the progress bar.
     */
    public final void updateDownloadState(final boolean completed) {
        if(completed) {
            updateInProgress.set(false);
            downloadFinished = true;

            // A null errorMessage means success; otherwise the message is shown in the failure
            // prompt.
            if (!downloadTask.finished) {
                final String msg = downloadTask.errorMessage;
                if (msg == null) {
                    // Fully disconnect before we start updating...
                    VpnConnectionManager vpnManager = ConnectivityHelper.connectionManager;
                    // The VPN service is paused and then stopped before the installer takes over.
                    vpnManager.pauseService();
                    vpnManager.stopService();

                    String path = downloadTask.filePath;
                    Context context = downloadTask.activity;

                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    Uri uri;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                        File apkFile = new File(path);
                        // The most specific configured root that contains the file gives the URI.
                        try {
                            uri = FileProvider.getUriForFile(context, "com.garralia.flyclient.fileprovider", apkFile);
                        } catch (IllegalArgumentException e) {
                            Logger2.error(StringUtils2.concat("Failed to find configured root that contains ", path));
                            return;
                        }
                    } else {
                        uri = Uri.fromFile(new File(path));
                    }

                    intent.setDataAndType(uri, "application/vnd.android.package-archive");
                    context.startActivity(intent);
                } else {
                    DialogBuilder.showMessage(getString(R.string.prompt_update_failed, msg));
                }
            }

            finish();
        } else if (progressBar != null) {
            Double progress = null;
            // Progress is computed only when the length is known, e.g. 500000 of 2000000 bytes
            // gives 25.0, shown as 25; an unknown length leaves the bar unchanged.
            if (downloadTask.contentLength > 0) {
                progress = 100.0 * downloadTask.receivedLength / downloadTask.contentLength;
            }
            if (progress != null) {
                downloadProgress = progress.intValue();

                progressBar.setProgress(downloadProgress);
            }
        }
    }

    /**
     * Runtime storage permission is checked only on API 23; every other level starts the download
     * directly.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.M) {
            if ( ContextCompat.checkSelfPermission(this, permission.WRITE_EXTERNAL_STORAGE) !=
                    PackageManager.PERMISSION_GRANTED) {
                boolean showRationale = false;

                if (Build.VERSION.SDK_INT < 33 && TextUtils.equals("android.permission.POST_NOTIFICATIONS", permission.WRITE_EXTERNAL_STORAGE))
                    showRationale = false;
                else
                    if (Build.VERSION.SDK_INT >= 32)
                        showRationale = shouldShowRequestPermissionRationale(permission.WRITE_EXTERNAL_STORAGE);
                    else if (Build.VERSION.SDK_INT == 31) {
                    try {
                        PackageManager pkgObj = getApplication().getPackageManager();
                        Method method = PackageManager.class.getMethod("shouldShowRequestPermissionRationale", String.class);
                        showRationale = (Boolean)method.invoke(pkgObj, permission.WRITE_EXTERNAL_STORAGE);
                    }
                    catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {
                        showRationale = shouldShowRequestPermissionRationale(permission.WRITE_EXTERNAL_STORAGE);
                    }
                }
                else
                    showRationale = shouldShowRequestPermissionRationale(permission.WRITE_EXTERNAL_STORAGE);

                // Mode 2 is used for both the OK button and the dismiss of the rationale dialog.
                if (showRationale) {
                    // If user has denied the request before, show our rationale here
                    UpdateDialogListener listener = new UpdateDialogListener(this, 2);
                    DialogBuilder builder = new DialogBuilder();
                    builder.message = getString(R.string.prompt_storage_permission,
                            getString(R.string.app));
                    builder.setPositiveButton(R.string.action_ok, listener);

                    builder.onDismissListener = listener;
                    builder.show();
                } else {
                    // First request, or one the user declined for good: the system answers in
                    // onRequestPermissionsResult, which reports a refusal
                    requestPermissions(new String[]{permission.WRITE_EXTERNAL_STORAGE}, REQUEST_STORAGE_PERMISSION);
                }
            } else
                startDownload();
        } else
            startDownload();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    @Override
    public final void onPause() {
        super.onPause();

        // Dismissing and clearing here lets onResume build a fresh dialog and stops progress
        // updates from touching a detached bar.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
            progressBar = null;
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if ( requestCode == REQUEST_STORAGE_PERMISSION ) {
            // An empty result array, as when the request is interrupted, counts as a denial.
            if ( ( grantResults.length > 0 ) && ( grantResults[0] == PackageManager.PERMISSION_GRANTED ) ) {
                startDownload();
            }
            else {
                showStoragePermissionDenied();
            }
        }
    }

    @Override
    public final void onResume() {
        super.onResume();

        // Rebuilt on each resume until the download finishes, starting from the saved percentage
        // on a 0 to 100 scale.
        if (progressDialog == null && !downloadFinished) {
            View progressView = View.inflate(this, R.layout.dialog_update_progress, null);
            progressBar = progressView.findViewById(R.id.progressUpdate);
            progressBar.setMax(100);
            progressBar.setProgress(downloadProgress);

            DialogBuilder builder = new DialogBuilder();
            builder.setTitle(R.string.title_auto_updater);
            builder.customView = progressView;
            UpdateDialogListener hideListener = new UpdateDialogListener(this, 0);
            builder.onDismissListener = hideListener;
            builder.cancelable = false;
            builder.show();
            progressDialog = builder;
        }
    }
}
