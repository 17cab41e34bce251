package unnamed;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * com.garralia.android.aidl.IOnServiceTypeChangeListener: the app's listener the VPN service
 * calls. Transactions: 1 onTypeChanged, 2 recordConnection, 3 onStart, 4 onStop.
 */
public interface ServiceListener extends IInterface {
    String DESCRIPTOR = "com.garralia.android.aidl.IOnServiceTypeChangeListener";

    /** The connection state changed. */
    void onTypeChanged() throws RemoteException;

    /** The connection came up: record the server as recently used. */
    void recordConnection() throws RemoteException;

    void onStart() throws RemoteException;

    void onStop() throws RemoteException;
}
