/*
 * Binder stub that lets other processes control the VPN service: onTransact unpacks each numbered
 * call, runs the matching method and writes the result into the reply parcel. The methods act on
 * state held elsewhere: the service's started flag, listener list, static handler and reconnected
 * flag, and the client singleton used for stopping and resetting. Listeners that arrive as binders
 * are turned into local objects or proxies before use.
 */
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.garralia.android.fvclient.vpn.FVConnectionState;
import com.garralia.android.fvclient.vpn.FVService;
import com.garralia.android.fvcore.FVClient;

public final class ServiceManagerStub extends Binder implements ServiceManager {
    public static final int NONE = 0;
    public final FVService service;

    public ServiceManagerStub(FVService service) {
        super();
        this.service = service;
        // Attaching the interface under this descriptor lets queryLocalInterface in the same
        // process return this object directly, without parceling.
        this.attachInterface(this, "com.garralia.android.aidl.IServiceManager");
    }

    @Override
    public final FVConnectionState getConnectionState() {
        return FVService.snapshotState();
    }

    @Override
    public final void registerListener(ServiceListener listener) {
        this.service.callbacks.register(listener);
    }

    @Override
    public final void stopVpn() {
        FVClient.Instance().switchStateStopped("", "");
    }

    @Override
    public final void clearPendingCallbacks() {
        // Passing null removes every pending callback and message on the service's shared handler,
        // not only ones posted from here.
        FVService.handler.removeCallbacksAndMessages(null);
    }

    @Override
    public final void resetIfIdle() {
        FVClient client = FVClient.Instance();
        // The client state is reset only while the service has not started; a running service is
        // left alone.
        if (!this.service.started.get()) {
            client.resetState();
        }
    }

    @Override
    public final boolean consumeFlag() {
        FVService instance = FVService.instance;
        if (instance == null)
            return false;
        // Read-then-clear: the first call after the flag is set returns true, and later calls
        // return false until it is set again; with no service instance the result is false.
        boolean result = instance.reconnected;
        instance.reconnected = false;
        return result;
    }

    @Override
    public final boolean isRunning() {
        return this.service.started.get();
    }

    @Override
    public final IBinder asBinder() {
        return this;
    }

    @Override
    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // Codes in the user transaction range must carry the matching interface token, or
        // enforceInterface throws; system codes such as the interface query skip the check.
        if (code >= 1 && code <= 16777215)
            data.enforceInterface("com.garralia.android.aidl.IServiceManager");
        switch (code) {
            case 1: {
                IBinder binder = data.readStrongBinder();
                ServiceListener listener = null;
                if (binder != null) {
                    // A binder from this process yields its local listener directly, a remote
                    // binder is wrapped in a proxy that forwards calls over it, and a null binder
                    // leaves the listener null.
                    IInterface local = binder.queryLocalInterface("com.garralia.android.aidl.IOnServiceTypeChangeListener");
                    if (local != null && local instanceof ServiceListener) {
                        listener = (ServiceListener) local;
                    } else {
                        ServiceListenerProxy proxy = new ServiceListenerProxy();
                        listener = proxy;
                        proxy.remote = binder;
                    }
                }

                this.registerListener(listener);
                reply.writeNoException();
                return true;
            }
            case 2: {
                IBinder binder = data.readStrongBinder();
                ServiceListener listener = null;
                if (binder != null) {
                    // Same binder-to-listener conversion as code 1, followed by removal from the
                    // service's callback list.
                    IInterface local = binder.queryLocalInterface("com.garralia.android.aidl.IOnServiceTypeChangeListener");
                    if (local != null && local instanceof ServiceListener) {
                        listener = (ServiceListener) local;
                    } else {
                        ServiceListenerProxy proxy = new ServiceListenerProxy();
                        listener = proxy;
                        proxy.remote = binder;
                    }
                }

                this.service.callbacks.unregister(listener);
                reply.writeNoException();
                return true;
            }
            case 3: {
                // Booleans cross the binder as ints, 1 for true and 0 for false, written after the
                // no-exception header.
                int running = this.isRunning() ? 1 : 0;
                reply.writeNoException();
                reply.writeInt(running);
                return true;
            }
            case 4:
                this.stopVpn();
                reply.writeNoException();
                return true;
            case 5:
                this.clearPendingCallbacks();
                reply.writeNoException();
                return true;
            case 6:
                this.resetIfIdle();
                reply.writeNoException();
                return true;
            case 7: {
                int consumed = this.consumeFlag() ? 1 : 0;
                reply.writeNoException();
                reply.writeInt(consumed);
                return true;
            }
            case 8: {
                FVConnectionState state = this.getConnectionState();
                reply.writeNoException();
                // The leading 1 marks a non-null parcelable before its fields; flag 1 passed to
                // writeToParcel marks it as a return value.
                reply.writeInt(1);
                state.writeToParcel(reply, 1);
                return true;
            }
            // Binder's interface transaction: the reply is the descriptor string, so callers can
            // check which interface this binder implements.
            case 1598968902:
                reply.writeString("com.garralia.android.aidl.IServiceManager");
                return true;
            default:
                // Codes not handled above go to Binder, which answers the remaining system
                // transactions and returns false for the rest.
                return super.onTransact(code, data, reply, flags);
        }
    }
}
