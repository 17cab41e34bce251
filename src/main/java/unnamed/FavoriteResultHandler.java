/*
 * Processes the server's reply to a favorite or unfavorite upload for one server of a
 * ServerSelectFragment. It clears the matching pending request, updates and saves the shared
 * favorites on a Success result and tells the fragment. It shows a toast on failure, unless the
 * request was cancelled.
 */
package unnamed;

import android.widget.Toast;

import com.garralia.android.fvcore.FVNetClient;
import com.garralia.flyclient.R;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Reply to a favorite / unfavorite upload started from a server row. The local favorites change
 * only when the server answers Success; the row's loading state ends in every case.
 */
public final class FavoriteResultHandler implements FVNetClient.ProgressCallback {

    private final ServerSelectFragment fragment;
    private final ServerInfo server;
    private final boolean favorite;

    public FavoriteResultHandler(ServerSelectFragment fragment, ServerInfo server, boolean favorite) {
        this.fragment = fragment;
        this.server = server;
        this.favorite = favorite;
    }

    @Override
    public void onNetClientProgress(FVNetClient.ResponseInfo response) {
        // An empty map means onPause cancelled and cleared every request.
        if (fragment.requestIds.isEmpty()) {
            return;
        }
        // Unlike the id-keyed map of the match screen, requests here are keyed by the ServerInfo
        // object itself; a missing entry becomes 0.
        final Integer requestId = fragment.requestIds.get(server);
        // Only the reply to the stored request removes the entry, so a stale reply leaves a newer
        // request for the same server pending.
        if (response.isRequest(requestId == null ? 0 : requestId)) {
            fragment.requestIds.remove(server);
        }
        final JSONObject json = AppUtil.parseJsonObject(response.getResponseString());
        // Both a completed transfer and a parseable JSON body are needed before the Result field
        // is read.
        if (response.isOverSucceeded() && json != null) {
            if (StringUtils.equalsIgnoreCase(json.optString("Result"), "Success")) {
                final ServerIdList favorites = AppSelectionStore.favorites;
                final ArrayList<String> ids = favorites.items;
                // Remove-then-insert puts a favorited id first without duplicating it, e.g.
                // ["a","b"] favoriting "b" gives ["b","a"]; unfavoriting only removes it.
                ids.remove(server.id);
                if (favorite) {
                    ids.add(0, server.id);
                }
                favorites.save();
                fragment.onFavoritesChanged();
            } else {
                Logger2.warn("uploadServerFavoritedToWeb result failed");
                showFailed();
            }
        } else if (response.overError != FVNetClient.OverError.Canceled) {
            Logger2.warn("uploadServerFavoritedToWeb failed");
            showFailed();
        }
        // Runs after every outcome past the empty-map check, ending the row's loading state.
        fragment.onSelectionChanged(server, false);
    }

    private void showFailed() {
        if (fragment.getContext() != null) {
            Toast.makeText(fragment.getContext(), R.string.prompt_favorite_failed, Toast.LENGTH_SHORT).show();
        }
    }
}
