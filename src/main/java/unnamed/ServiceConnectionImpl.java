package unnamed;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

/**
 * The connection manager's link to FVService: keeps the service's binder and registers the
 * manager's listener on it.
 */
public final class ServiceConnectionImpl implements ServiceConnection {
    public final VpnConnectionManager manager;

    public ServiceConnectionImpl(VpnConnectionManager manager) {
        this.manager = manager;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        ServiceManager service = ServiceManagerProxy.asInterface(binder);
        manager.immersionHelper = service;
        try {
            service.registerListener(new ServiceTypeListenerStub(manager));
        } catch (RemoteException e) {
            Logger2.warn("registerListener failed: " + e.getMessage());
        }
        // The state may have changed while unbound.
        manager.notifyStateListeners();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        manager.immersionHelper = null;
        manager.bound = false;
    }
}
