/*
 * Binder client proxy that sends two requests, transaction codes 2 and 3, with the same argument
 * layout, and reads back a binder interface. Each call writes two interfaces, a string and an int
 * into a parcel from obtainData, then calls transact. It wraps the returned strong binder with
 * RemoteObject.asInterface and recycles the reply parcel.
 */
package unnamed;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class RemoteProxy extends RemoteBinderProxy {
    public final RemoteHandle sendRequestCode2(RemoteObject runnable, String str, int id, RemoteObject bundle) throws RemoteException {
        Parcel data = obtainData();
        // The write order (interface, string, int, interface) must match the order in which the
        // remote side reads its arguments.
        ParcelWriter.writeInterface(data, runnable);
        data.writeString(str);
        data.writeInt(id);
        ParcelWriter.writeInterface(data, bundle);
        Parcel reply = transact(data, 2);
        RemoteHandle frameworkCallbackWrapper = RemoteObject.asInterface(reply.readStrongBinder());
        reply.recycle();
        return frameworkCallbackWrapper;
    }
    public final RemoteHandle sendRequestCode3(RemoteObject runnable, String str, int id, RemoteObject bundle) throws RemoteException {
        Parcel data = obtainData();
        ParcelWriter.writeInterface(data, runnable);
        data.writeString(str);
        data.writeInt(id);
        ParcelWriter.writeInterface(data, bundle);
        Parcel reply = transact(data, 3);
        RemoteHandle frameworkCallbackWrapper = RemoteObject.asInterface(reply.readStrongBinder());
        reply.recycle();
        return frameworkCallbackWrapper;
    }
    public RemoteProxy(IBinder remote, String descriptor, int transactionId) {
        super(remote, descriptor, transactionId);
    }
}
