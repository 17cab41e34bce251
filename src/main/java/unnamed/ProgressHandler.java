/*
 * Progress callback for a server match request that keeps the match dialog up for at least one
 * second before MatchServerFragment handles the response.
 */
package unnamed;

import android.os.Handler;

import com.garralia.android.fvclient.model.FVModelCategory;
import com.garralia.android.fvcore.FVNetClient;

public final class ProgressHandler implements FVNetClient.ProgressCallback {
    public final FVModelCategory category;
    public final DialogBuilder progressDialog;
    public final long startTime;
    public final MatchServerFragment matcher;

    public ProgressHandler(MatchServerFragment matcher, long startTime, DialogBuilder progressDialog, FVModelCategory category) {
        this.matcher = matcher;
        this.startTime = startTime;
        this.progressDialog = progressDialog;
        this.category = category;
    }

    @Override // com.garralia.android.fvcore.FVNetClient.ProgressCallback
    public final void onNetClientProgress(FVNetClient.ResponseInfo resp) {
        // Clears the fragment's pending request id once the response to that request arrives.
        if (resp.isRequest(this.matcher.matchRequestId)) {
            this.matcher.matchRequestId = 0;
        }
        // Math.abs keeps the elapsed time non-negative if the wall clock moves backwards.
        long duration = Math.abs(System.currentTimeMillis() - this.startTime);
        // Canceled responses are handled at once; others that arrive early wait out the rest of
        // the second, so a response after 300 ms is handled 700 ms later.
        if (resp.overError != FVNetClient.OverError.Canceled && duration < 1000) {
            // new Handler() binds to the calling thread's Looper, so the delayed call runs on that
            // same thread.
            Handler handler = new Handler();
            handler.postDelayed(() -> this.matcher.handleMatchResponse(this.progressDialog, resp, this.category), 1000 - duration);
            return;
        }
        this.matcher.handleMatchResponse(this.progressDialog, resp, this.category);
    }
}
