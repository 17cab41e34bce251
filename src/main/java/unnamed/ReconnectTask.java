package unnamed;

import android.text.TextUtils;

import com.garralia.android.fvclient.vpn.FVService;
import com.garralia.android.fvcore.FVNetClient;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * A scheduled reconnect of FVService. Auto-reconnect type 2 (same city) first picks another
 * untried server of the current server's location; when all were tried the service ends. The
 * restart is a reconnection start (type 3) that keeps the reconnect end time.
 */
public final class ReconnectTask implements Runnable {
    public final FVService service;
    public final int reconnectType;
    public final long endTime;

    public ReconnectTask(FVService service, int reconnectType, long endTime) {
        this.service = service;
        this.reconnectType = reconnectType;
        this.endTime = endTime;
    }

    @Override
    public void run() {
        if (reconnectType == 2) {
            LoginSyncData loginSync = FVNetClient.mResponseApiLoginSync;
            ServerInfo current = loginSync.getCachedServer(AppSelectionStore.selectedServerId);
            String location = current == null ? "" : FVService.joinNonEmpty(current.locations);
            ArrayList<String> tried = new ArrayList<>();
            String stored = CommonParams.getString("RandomizedServerIds", "");
            if (!TextUtils.isEmpty(stored)) {
                tried.addAll(Arrays.asList(stored.split(",")));
            }
            if (current == null || StringUtils.isEmpty(location)
                    || service.pickRandomServer(loginSync.getCachedServers(), current.id, location, tried)) {
                new ServiceAction(service, 0).run();
                return;
            }
        }
        VpnConnectionManager.startVpnService(service, 3, endTime);
    }
}
