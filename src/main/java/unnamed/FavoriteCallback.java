/*
 * Processes the server's reply to a favorite or unfavorite upload for one server shown by a
 * MatchServerFragment. It clears that server's pending request id, updates and saves the shared
 * favorites list on a Success result, and asks the fragment to refresh. On a failed reply it shows
 * a toast, unless the request was cancelled.
 */
package unnamed;

import android.widget.Toast;

import com.garralia.android.fvcore.FVNetClient;
import com.garralia.flyclient.R;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Reply to a favorite / unfavorite upload started from a ServerRowHolder row. The local favorites
 * change only when the server answers Success; the row's loading state ends in every case.
 */
public final class FavoriteCallback implements FVNetClient.ProgressCallback {

    private final MatchServerFragment fragment;
    private final ServerInfo server;
    private final boolean favorite;

    public FavoriteCallback(MatchServerFragment fragment, ServerInfo server, boolean favorite) {
        this.fragment = fragment;
        this.server = server;
        this.favorite = favorite;
    }

    @Override
    public void onNetClientProgress(FVNetClient.ResponseInfo response) {
        // An empty map means onStop cancelled and cleared every request.
        if (fragment.pendingRequests.isEmpty()) {
            return;
        }
        // Pending ids are keyed by the server's id string; a missing entry becomes 0 for the
        // comparison below.
        final Integer requestId = fragment.pendingRequests.get(server.id);
        // The entry is removed only when this reply belongs to the stored request, so an older
        // reply cannot drop the id of a newer request for the same server.
        if (response.isRequest(requestId == null ? 0 : requestId)) {
            fragment.pendingRequests.remove(server.id);
        }
        final JSONObject json = AppUtil.parseJsonObject(response.getResponseString());
        // The success path needs both a completed transfer and a body that parses as a JSON
        // object.
        if (response.isOverSucceeded() && json != null) {
            if (StringUtils.equalsIgnoreCase(json.optString("Result"), "Success")) {
                final ArrayList<String> ids = AppSelectionStore.favorites.items;
                // Removing first and then inserting at index 0 moves a favorited id to the top
                // without duplicates, e.g. ["a","b"] with "b" favorited becomes ["b","a"]; an
                // unfavorite just removes it.
                ids.remove(server.id);
                if (favorite) {
                    ids.add(0, server.id);
                }
                AppSelectionStore.favorites.save();
                fragment.onRefresh();
                fragment.onReportsUpdated(null);
            } else {
                Logger2.warn("uploadServerFavoritedToWeb result failed");
                showFailed();
            }
        } else if (response.overError != FVNetClient.OverError.Canceled) {
            Logger2.warn("uploadServerFavoritedToWeb failed");
            showFailed();
        }
        // Reached on every path past the empty-map check, so the row leaves its loading state
        // whatever the outcome.
        fragment.onServerSelected(server, false);
    }

    private void showFailed() {
        if (fragment.getContext() != null) {
            Toast.makeText(fragment.getContext(), R.string.prompt_favorite_failed, Toast.LENGTH_SHORT).show();
        }
    }
}
