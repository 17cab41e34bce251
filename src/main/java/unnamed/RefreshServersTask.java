package unnamed;

import android.os.RemoteException;

import com.garralia.android.fvclient.FVApp;
import com.garralia.android.fvclient.vpn.FVConnectionState;
import com.garralia.android.fvclient.vpn.FVService;
import com.garralia.android.fvcore.FVClient;

/**
 * Runnable of several kinds. Kind 8 is FVService's connection thread; kind 15 refreshes the
 * server list of a MeasurementTimerTask.
 */
public final class RefreshServersTask implements Runnable {
    public final int kind;
    public final Object target;

    public RefreshServersTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        switch (kind) {
            case 8:
                connect((FVService) target);
                break;
            case 15:
                ((MeasurementTimerTask) target).adapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    /** Calls one listener method on every registered listener. */
    private static void broadcast(FVService service, int call) {
        final int n = service.callbacks.beginBroadcast();
        for (int i = 0; i < n; i++) {
            ServiceListener listener = service.callbacks.getBroadcastItem(i);
            try {
                switch (call) {
                    case 1:
                        listener.onTypeChanged();
                        break;
                    case 2:
                        listener.recordConnection();
                        break;
                    case 3:
                        listener.onStart();
                        break;
                    default:
                        listener.onStop();
                        break;
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        service.callbacks.finishBroadcast();
    }

    /**
     * The connection: hands the settings to the engine, waits for the route file, prepares,
     * sets up the tunnel device and works until the engine stops. Then the service either
     * schedules a reconnect or ends.
     */
    private static void connect(FVService service) {
        final FVClient client = FVClient.Instance();
        broadcast(service, 3);
        client.resetState();
        client.serverIp = service.serverAddress;
        client.serverPort = service.implType == FVClient.ImplType_Vpn ? service.serverPortUdp : service.serverPortProxy;
        client.userName = service.userName;
        client.password = service.connectPassword;
        client.implType = service.implType;
        client.networkLock = service.networkLock;
        client.usingCustomDnsServers = StringUtils.isNotEmpty(service.customDnsServers);
        service.showNotification(service.notificationText, 0L, FVService.snapshotState());
        service.loadRouteData();
        // A route file download in progress sets routeDataReady when it ends.
        while (!service.routeDataReady && client.getState() == FVClient.State_Stopped
                && StringUtils.isEmpty(client.getFailureType())) {
            try {
                Thread.sleep(100L);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
        }
        boolean connected = false;
        if (client.prepare()) {
            broadcast(service, 1);
            service.configureDevice();
            while (client.getState() != FVClient.State_Stopped) {
                client.work(1);
                if (client.isWorkStateChanged()) {
                    FVConnectionState state = FVService.snapshotState();
                    if (state.mState == FVClient.State_Connected && !connected) {
                        connected = true;
                        service.showNotification(service.notificationText, System.currentTimeMillis(), state);
                        broadcast(service, 2);
                        if (service.isReconnection) {
                            FVApp.runOnMainThread(new TaskRunnable2(14, service));
                        }
                    }
                    broadcast(service, 1);
                }
            }
        }
        final String failureType = client.getFailureType();
        client.clean();
        broadcast(service, 1);
        broadcast(service, 4);
        service.started.set(false);
        service.scheduleReconnect(failureType, connected);
    }
}
