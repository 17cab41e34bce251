package unnamed;

import com.garralia.android.fvclient.FVApp;
import com.garralia.android.fvclient.model.FVModelCategory;
import com.garralia.android.fvcore.FVNetClient;

/**
 * Hands an auto-match reply to ServerSelectFragment.onMatchComplete, keeping the progress dialog up
 * for at least one second. A cancelled request is handed over at once.
 */
public final class MatchRequestCallback implements FVNetClient.ProgressCallback {

    private final ServerSelectFragment fragment;
    private final long startTimeMs;
    private final DialogBuilder progress;
    private final FVModelCategory category;

    public MatchRequestCallback(ServerSelectFragment fragment, long startTimeMs, DialogBuilder progress, FVModelCategory category) {
        this.fragment = fragment;
        this.startTimeMs = startTimeMs;
        this.progress = progress;
        this.category = category;
    }

    @Override
    public void onNetClientProgress(final FVNetClient.ResponseInfo response) {
        // Progress reports before the end carry no reply yet.
        if (!response.isOver) {
            return;
        }
        // Only the latest request clears the pending id.
        if (response.isRequest(fragment.requestId)) {
            fragment.requestId = 0;
        }
        final long elapsed = Math.abs(System.currentTimeMillis() - startTimeMs);
        if (response.overError != FVNetClient.OverError.Canceled && elapsed < 1000) {
            FVApp.mainHandler.postDelayed(() -> fragment.onMatchComplete(progress, response, category), 1000 - elapsed);
        } else {
            fragment.onMatchComplete(progress, response, category);
        }
    }
}
