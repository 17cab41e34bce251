/*
 * Client half of the ServiceManager binder interface. asInterface returns the service's own object
 * when it runs in this process; otherwise it wraps the binder in this proxy. Every method sends
 * one transaction through call, which writes the interface token and adds a binder only for codes
 * 1 and 2. Methods that return a value read one int from the reply, and each method recycles the
 * reply itself.
 */
package unnamed;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.garralia.android.fvclient.vpn.FVConnectionState;

/**
 * Calls FVService's ServiceManagerStub in the service's process over its binder.
 */
public final class ServiceManagerProxy implements ServiceManager {
    public final IBinder remote;

    public ServiceManagerProxy(IBinder remote) {
        this.remote = remote;
    }

    /** The local stub when the service runs in this process, else a proxy; null for null. */
    public static ServiceManager asInterface(IBinder binder) {
        if (binder == null) {
            return null;
        }
        // A non-null match for the descriptor means the service object lives in this process, so
        // calls go to it directly without parceling.
        IInterface local = binder.queryLocalInterface(DESCRIPTOR);
        if (local instanceof ServiceManager) {
            return (ServiceManager) local;
        }
        return new ServiceManagerProxy(binder);
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }

    /** Sends a transaction; returns the reply (to be recycled by the caller) after its exception header. */
    private Parcel call(int code, IBinder argument) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            // Only codes 1 and 2 carry a listener binder. registerListener passes null for a null
            // listener, which writeStrongBinder accepts.
            if (code == 1 || code == 2) {
                data.writeStrongBinder(argument);
            }
            remote.transact(code, data, reply, 0);
            reply.readException();
            return reply;
        } catch (RemoteException | RuntimeException e) {
            // On failure the reply is recycled here because the caller never receives it. On
            // success, ownership passes to the caller.
            reply.recycle();
            throw e;
        } finally {
            // The request parcel is recycled whether the call succeeds or fails.
            data.recycle();
        }
    }

    @Override
    public FVConnectionState getConnectionState() throws RemoteException {
        Parcel reply = call(8, null);
        try {
            // The leading int marks presence: 0 gives null, and any other value means a serialized
            // FVConnectionState follows.
            return reply.readInt() != 0 ? FVConnectionState.CREATOR.createFromParcel(reply) : null;
        } finally {
            reply.recycle();
        }
    }

    @Override
    public void registerListener(ServiceListener listener) throws RemoteException {
        call(1, listener == null ? null : listener.asBinder()).recycle();
    }

    @Override
    public void stopVpn() throws RemoteException {
        call(4, null).recycle();
    }

    @Override
    public void clearPendingCallbacks() throws RemoteException {
        call(5, null).recycle();
    }

    @Override
    public void resetIfIdle() throws RemoteException {
        call(6, null).recycle();
    }

    @Override
    public boolean consumeFlag() throws RemoteException {
        Parcel reply = call(7, null);
        try {
            // Any nonzero int reads as true.
            return reply.readInt() != 0;
        } finally {
            reply.recycle();
        }
    }

    @Override
    public boolean isRunning() throws RemoteException {
        Parcel reply = call(3, null);
        try {
            return reply.readInt() != 0;
        } finally {
            reply.recycle();
        }
    }
}
