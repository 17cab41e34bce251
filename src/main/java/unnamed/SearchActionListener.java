/*
 * Handles three buttons on the search screen, chosen by the kind given at construction. Kind 0
 * empties the keyword box, 1 empties and stores the search history and redraws its chips, and any
 * other kind re-pings every row the adapter currently shows.
 */
package unnamed;

import android.view.View;

import com.garralia.android.fvclient.fragment.main.SearchServersFragment;
import com.garralia.android.fvcore.FVPingManager;

import java.util.ArrayList;

/**
 * Buttons of SearchServersFragment: kind 0 empties the search box, kind 1 clears the search
 * history, kind 2 pings the listed results again (not while a VPN is up).
 */
public final class SearchActionListener implements View.OnClickListener {

    private final SearchServersFragment fragment;
    private final int kind;

    public SearchActionListener(SearchServersFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        if (kind == 0) {
            fragment.keywordInput.setText("");
        } else if (kind == 1) {
            AppSelectionStore.searchHistory.clear();
            // The emptied list is written back as a JSON array under SearchHistory, so the
            // clearing persists. The chips are then rebuilt from that same list.
            AppSelectionStore.putString("SearchHistory", AppUtil.toJsonArrayString(AppSelectionStore.searchHistory));
            fragment.bindChipSection(fragment.searchHistoryLayout, AppSelectionStore.searchHistory, fragment.searchHistoryList);
        } else {
            // Copies the adapter's current rows into a new list before the ping is handed off. The
            // cast expects every row to be a ServerInfo.
            final ArrayList<ServerInfo> results = new ArrayList<>();
            for (int i = 0; i < fragment.adapter.getCount(); i++) {
                results.add((ServerInfo) fragment.adapter.getItem(i));
            }
            // runIfSpeedTestAllowed decides whether the ping runs at all.
            // FVPingManager.OUTDATE_SECONDS goes to pingServers as its second argument.
            ServerSelectFragment.runIfSpeedTestAllowed(
                    () -> ServerSelectFragment.pingManager.pingServers(results, FVPingManager.OUTDATE_SECONDS));
        }
    }
}
