package unnamed;

import android.view.View;

import androidx.navigation.fragment.NavHostFragment;

import com.garralia.android.fvclient.fragment.main.ServerGroupsFragment;
import com.garralia.flyclient.R;

/**
 * The entries at the top of ServerGroupsFragment: kind 0 opens the server search, kind 1 the
 * recently used drawer, kind 2 the favorites drawer.
 */
public final class TabClickListener implements View.OnClickListener {

    private final ServerGroupsFragment fragment;
    private final int kind;

    public TabClickListener(ServerGroupsFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        if (kind == 0) {
            NavHostFragment.findNavController(fragment).navigate(R.id.searchServersFragment);
        } else {
            fragment.showServerDrawer(kind == 2);
        }
    }
}
