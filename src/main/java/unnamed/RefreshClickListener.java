package unnamed;

import android.view.View;

import com.garralia.android.fvcore.FVPingManager;

import java.util.List;

/**
 * The refresh button of a server list: pings its servers again, unless a VPN is up.
 */
public final class RefreshClickListener implements View.OnClickListener {

    private final ServerSelectFragment fragment;
    private final List servers;

    public RefreshClickListener(ServerSelectFragment fragment, List servers) {
        this.fragment = fragment;
        this.servers = servers;
    }

    @Override
    public void onClick(View v) {
        ServerSelectFragment.runIfSpeedTestAllowed(
                () -> ServerSelectFragment.pingManager.pingServers(servers, FVPingManager.OUTDATE_SECONDS));
    }
}
