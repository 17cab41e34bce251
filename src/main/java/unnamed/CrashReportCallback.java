package unnamed;

import com.garralia.android.fvcore.FVNetClient;

/** The crash report upload's callback: the reply is only logged, the report file is gone anyway. */
public final class CrashReportCallback implements FVNetClient.ProgressCallback {
    @Override
    public void onNetClientProgress(FVNetClient.ResponseInfo responseInfo) {
        if (responseInfo.isOver) {
            Logger2.debug("crash report sent: " + responseInfo.isOverSucceeded());
        }
    }
}
