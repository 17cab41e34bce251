/*
 * Receives progress callbacks from a network download and keeps the latest received and total byte
 * counts. When the transfer ends, it works out an error message from a checksum check, a file
 * failure or a general failure. It then logs a download-over analytics event with either that
 * message or the time since the activity's recorded start. It calls the activity to refresh its
 * download state on every callback, finished or not. The target path is fixed at construction and
 * is the file the checksum is checked against.
 */
package unnamed;

import android.os.Build;
import android.os.Environment;
import android.os.SystemClock;

import com.garralia.android.fvclient.activity.UpdateActivity;
import com.garralia.android.fvcore.FVNetClient;
import com.garralia.flyclient.R;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public final class DownloadProgressListener implements FVNetClient.ProgressCallback {

    public long receivedLength;
    public long contentLength;

    public int startElapsedTime;
    public boolean finished;

    public String errorMessage;

    public final UpdateActivity activity;

    public final String filePath;
    public final String checksum;

    public DownloadProgressListener(
            UpdateActivity activity, String url, String checksum, String filename) {
        this.activity = activity;

        receivedLength = 0L;
        contentLength = 0L;
        finished = false;

        this.checksum = checksum;

        String filePath;
        // On API 24 and up the file goes in a Downloads folder under the app's private files
        // directory; below that it goes in the shared public Downloads directory.
        if (Build.VERSION.SDK_INT >= 24) {
            File file = activity.getFilesDir();
            filePath = file.getAbsolutePath() +
                    File.separator + Environment.DIRECTORY_DOWNLOADS +
                    File.separator + filename;
        } else {
            File file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            filePath = file + File.separator + filename;
        }
        this.filePath = filePath;
    }

    @Override
    public final void onNetClientProgress(FVNetClient.ResponseInfo info) {
        this.receivedLength = info.receivedLength;
        this.contentLength = info.contentLength;

        if (info.isOver) {
            if (info.isOverSucceeded()) {
                String errorMsg = null;
                // A transfer that succeeded still fails if the file at filePath does not match the
                // expected checksum; otherwise errorMessage is set back to null.
                if (!CommonUtils.verifyChecksum(new File(filePath), checksum)) {
                    errorMsg = "Bad checksum";
                }
                this.errorMessage = errorMsg;
            } else if (info.overError == FVNetClient.OverError.FileFailed) {
                this.errorMessage = activity.getString(R.string.prompt_no_space_left_on_device);
            } else {
                String msg = "Download failed";
                this.errorMessage = msg;
            }

            // Canceled transfers never log a failure event; a succeeded transfer logs its duration
            // only when no error message was set, so a bad checksum is logged as a failure.
            if (StringUtils.isNotEmpty(errorMessage) && info.overError != FVNetClient.OverError.Canceled) {
                Analytics instance = Analytics.instance;
                Map<String, String> props = new HashMap<>();
                props.put("failureMessage", errorMessage);
                instance.logEvent("Event_DownloadOver", props);
            } else if (info.isOverSucceeded()) {
                Analytics instance = Analytics.instance;
                Map<String, String> props = new HashMap<>();
                // Elapsed milliseconds since the activity's recorded start; for example, a start
                // of 10000 and a current value of 25000 give timeSpent "15000".
                long timeSpent = SystemClock.elapsedRealtime() - activity.downloadStartTime;
                props.put("timeSpent", String.valueOf(timeSpent));
                instance.logEvent("Event_DownloadOver", props);

                // Only the success path clears the start time; failure paths leave
                // downloadStartTime unchanged.
                activity.downloadStartTime = 0L;
            }
        }

        // Runs for every progress update, not just the last, and isOver tells the activity whether
        // the transfer has ended.
        activity.updateDownloadState(info.isOver);
    }

}
