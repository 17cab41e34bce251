package unnamed;

import android.os.IInterface;
import android.os.RemoteException;

import com.garralia.android.fvclient.vpn.FVConnectionState;

/**
 * com.garralia.android.aidl.IServiceManager: what FVService offers to the app over its binder.
 * Transactions: 1 registerListener, 2 unregister, 3 isRunning, 4 stopVpn, 5 clearPendingCallbacks,
 * 6 resetIfIdle, 7 consumeFlag, 8 getConnectionState.
 */
public interface ServiceManager extends IInterface {
    String DESCRIPTOR = "com.garralia.android.aidl.IServiceManager";

    FVConnectionState getConnectionState() throws RemoteException;

    void registerListener(ServiceListener listener) throws RemoteException;

    void stopVpn() throws RemoteException;

    /** Drops the service's pending callbacks (such as a scheduled reconnect). */
    void clearPendingCallbacks() throws RemoteException;

    void resetIfIdle() throws RemoteException;

    /** Reads and clears the "establishing took long" flag. */
    boolean consumeFlag() throws RemoteException;

    boolean isRunning() throws RemoteException;
}
