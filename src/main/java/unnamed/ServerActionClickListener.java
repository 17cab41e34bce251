package unnamed;

import android.os.Bundle;
import android.view.View;

import androidx.navigation.fragment.NavHostFragment;

import com.garralia.android.fvclient.fragment.main.ServerNodesFragment;
import com.garralia.flyclient.R;

/**
 * Toolbar buttons of ServerNodesFragment: kind 0 searches within the shown region, kind 1 pings
 * its servers again (at most once a minute, and not while a VPN is up).
 */
public final class ServerActionClickListener implements View.OnClickListener {

    private final ServerNodesFragment fragment;
    private final int kind;

    public ServerActionClickListener(ServerNodesFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        if (kind == 0) {
            final Bundle args = new Bundle();
            args.putSerializable("scopeCategory", fragment.category);
            NavHostFragment.findNavController(fragment).navigate(R.id.searchServersFragment, args);
        } else {
            ServerSelectFragment.runIfSpeedTestAllowed(new TaskRunnable2(27, fragment));
        }
    }
}
