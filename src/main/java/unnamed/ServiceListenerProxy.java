/*
 * Binder proxy for ServiceListener. Each method sends a transaction numbered 1 to 4 in interface
 * order that carries only the interface token, then waits for the reply.
 */
package unnamed;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Calls a ServiceListener living in another process over its binder.
 */
public final class ServiceListenerProxy implements ServiceListener {
    /**
     * Has to be set before any method is called, since call transacts on it directly.
     */
    public IBinder remote;

    @Override
    public IBinder asBinder() {
        return remote;
    }

    private void call(int code) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            // Flag 0 makes the call synchronous, so it blocks until the listener returns.
            remote.transact(code, data, reply, 0);
            // Rethrows any exception the remote side wrote into the reply.
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public void onTypeChanged() throws RemoteException {
        call(1);
    }

    @Override
    public void recordConnection() throws RemoteException {
        call(2);
    }

    @Override
    public void onStart() throws RemoteException {
        call(3);
    }

    @Override
    public void onStop() throws RemoteException {
        call(4);
    }
}
