/*
 * Handles the response to a favorite-servers request for ServerGroupsFragment. On a successful
 * reply whose Result is Success, it replaces the stored favorites with the servers in Data and
 * then tells the fragment its favorites changed. Failures other than cancellation are logged, and
 * the fragment is notified in every case.
 */
package unnamed;

import com.garralia.android.fvclient.fragment.main.ServerGroupsFragment;
import com.garralia.android.fvcore.FVNetClient;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class FavoriteServersLoadCallback implements FVNetClient.ProgressCallback {
    public final ServerGroupsFragment fragment;

    public FavoriteServersLoadCallback(ServerGroupsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onNetClientProgress(FVNetClient.ResponseInfo info) {
        ServerGroupsFragment fragment = this.fragment;
        // Clears the fragment's pending id only when this response belongs to that request.
        if (info.isRequest(fragment.favoriteRequestId)) {
            fragment.favoriteRequestId = 0;
        }

        JSONObject favorite = AppUtil.parseJsonObject(info.getResponseString());
        if (info.isOverSucceeded() && favorite != null) {
            if (StringUtils.isEqual(favorite.optString("Result"), "Success")) {
                JSONArray list = favorite.optJSONArray("Data");
                if (list != null) {
                    ServerIdList holder = AppSelectionStore.favorites;
                    // The list is emptied and saved before refilling, so an empty Data array
                    // leaves no favorites.
                    holder.items.clear();
                    holder.save();

                    for (int i = 0; i < list.length(); ++i) {
                        String server = list.optString(i);
                        if (StringUtils.isNotEmpty(server)) {
                            ServerIdList favorites = AppSelectionStore.favorites;
                            ArrayList items = favorites.items;
                            // Example: Data ["a","b","a",""] gives [a], then [a,b], then a moves
                            // to the end for [b,a], and the empty entry is skipped. Each addition
                            // is saved at once.
                            if (!StringUtils.isEmpty(server)) {
                                // move the server to the end of the list
                                items.remove(server);
                                items.add(server);
                                favorites.save();
                            }
                        }
                    }
                }
            } else {
                Logger2.error("loadFavoriteServersFromWeb result failed");
            }
        } else if (info.overError != FVNetClient.OverError.Canceled) {
            Logger2.error("loadFavoriteServersFromWeb failed");
        }

        fragment.onFavoritesChanged();
    }
}
