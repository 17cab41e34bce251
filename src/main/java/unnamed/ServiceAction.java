package unnamed;

import com.garralia.android.fvclient.vpn.FVService;

/**
 * FVService work run on the main thread: kind 0 the connection ended for good (notification
 * removed, service stopped), 1 the route file was missing so all traffic is routed, 2 a
 * reconnect is scheduled (the notification shows the current state).
 */
public final class ServiceAction implements Runnable {
    public final FVService service;
    public final int kind;

    public ServiceAction(FVService service, int kind) {
        this.service = service;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0:
                service.hideNotification();
                service.stopSelf();
                break;
            case 1:
                Logger2.warn("route data missing, route mode reset to 0");
                break;
            default:
                service.showNotification(service.notificationText, 0L, FVService.snapshotState());
                break;
        }
    }
}
