/*
 * Binder stub for the service-state listener: other processes call it through onTransact, and
 * start, stop and type-change events are posted to the main thread as tasks holding this stub.
 * recordConnection runs on the calling thread instead, updating the saved recent-server list and
 * the connection timestamps.
 */
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.garralia.android.fvclient.FVApp;

import java.util.ArrayList;

public final class ServiceTypeListenerStub extends Binder implements ServiceListener {
    public final VpnConnectionManager listener;

    public ServiceTypeListenerStub(VpnConnectionManager listener) {
        super();
        this.listener = listener;
        this.attachInterface(this, "com.garralia.android.aidl.IOnServiceTypeChangeListener");
    }

    @Override
    public final void onStart() {
        // The task codes 1, 0 and 2 for start, stop and type change differ from the transaction
        // codes 3, 4 and 1 that trigger them.
        FVApp.runOnMainThread(new ServiceTypeListenerTask(this, 1));
    }

    @Override
    public final void onStop() {
        FVApp.runOnMainThread(new ServiceTypeListenerTask(this, 0));
    }

    @Override
    public final void onTypeChanged() {
        FVApp.runOnMainThread(new ServiceTypeListenerTask(this, 2));
    }

    @Override
    public final IBinder asBinder() {
        return this;
    }

    @Override
    public final void recordConnection() {
        ServerIdList recent = AppSelectionStore.recentList;
        String current = AppSelectionStore.selectedServerId;
        ArrayList items = recent.items;
        // An empty current selection leaves the list unchanged, but the timestamps below are still
        // written.
        if (!StringUtils.isEmpty(current)) {
            // Move the current selection to the front and keep at most 10 entries.
            items.remove(current);
            // For example, list [a, b, c] with current c becomes [c, a, b]; an id not yet present
            // is inserted at the front and any eleventh entry is dropped.
            items.add(0, current);
            while (items.size() > 10) {
                items.remove(items.size() - 1);
            }
            recent.save();
        }
        CommonParams.putString("LastConnectionTime", "" + System.currentTimeMillis());
        // The first-connection time is stored only when the saved value parses to zero, including
        // the default "0" used when nothing is stored, so later connections keep the first time.
        if (StringUtils.parseLong(CommonParams.getString("FirstConnectionTime", "0")) == 0L)
            CommonParams.putString("FirstConnectionTime", "" + System.currentTimeMillis());
    }

    @Override
    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // User-range codes must carry this listener's interface token before dispatch.
        if (code >= 1 && code <= 16777215)
            data.enforceInterface("com.garralia.android.aidl.IOnServiceTypeChangeListener");
        switch (code) {
            case 1:
                this.onTypeChanged();
                reply.writeNoException();
                return true;
            case 2:
                this.recordConnection();
                reply.writeNoException();
                return true;
            case 3:
                this.onStart();
                reply.writeNoException();
                return true;
            case 4:
                this.onStop();
                reply.writeNoException();
                return true;
            case 1598968902:
                reply.writeString("com.garralia.android.aidl.IOnServiceTypeChangeListener");
                return true;
            default:
                return super.onTransact(code, data, reply, flags);
        }
    }
}
