package unnamed;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.VpnService;
import android.os.Build;
import android.os.IInterface;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.garralia.android.fvclient.FVApp;
import com.garralia.android.fvclient.activity.MainActivity;
import com.garralia.android.fvclient.vpn.FVConnectionState;
import com.garralia.android.fvclient.vpn.FVService;
import com.garralia.android.fvcore.FVNetClient;
import com.garralia.android.fvcore.FVPingManager;
import com.garralia.flyclient.R;
import com.gyf.immersionbar.OSUtils;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * The app's link to the VPN service (FVService): binds it, asks its state over the binder kept in
 * immersionHelper, and starts, pauses and stops connections.
 */
public final class VpnConnectionManager {
    public boolean bound;
    public Object animateRunnable;
    public Object serviceConnection;
    public boolean started;
    public Object applyRunnable;

    public Object lastRequest;
    public Object immersionHelper;
    /** Told on the main thread whenever the service starts, stops or its state changes: the Home page while shown. */
    public Runnable stateListener;
    /**
     * Told likewise: MainActivity's VpnStateListener (the current page and the widgets), set from onCreate to
     * onDestroy.
     */
    public Runnable activityListener;

    /** Tells both listeners that are set. */
    public void notifyStateListeners() {
        if (activityListener != null) {
            activityListener.run();
        }
        if (stateListener != null) {
            stateListener.run();
        }
    }

    /**
/* ImmersionBar's lifecycle delegate, merged into VpnConnectionManager by the decompile; nothing in the app calls it (left out, see README)
     * Chooses the helper constructor from the host type, checking subclasses before their base
     * types. A host that is none of these types leaves immersionHelper null, and every later call
     * then does nothing.
     */
/*
    public VpnConnectionManager(Object object) {
        this.applyRunnable = new DelegateRunnable(this, 0);
        this.animateRunnable = new DelegateRunnable(this, 1);
        if (object instanceof Activity) {
            if ((com.gyf.immersionbar.a) this.immersionHelper == null) {
                this.immersionHelper = new com.gyf.immersionbar.a((Activity) object);
            }
        } else if (object instanceof LazyLoader) {
            if ((com.gyf.immersionbar.a) this.immersionHelper == null) {
                if (object instanceof DialogFragment2) {
                    this.immersionHelper = new com.gyf.immersionbar.a((DialogFragment2) object);
                } else {
                    this.immersionHelper = new com.gyf.immersionbar.a((LazyLoader) object);
                }
            }
        } else if (object instanceof Fragment && (com.gyf.immersionbar.a) this.immersionHelper == null) {
            if (object instanceof DialogFragment) {
                this.immersionHelper = new com.gyf.immersionbar.a((DialogFragment) object);
            } else {
                this.immersionHelper = new com.gyf.immersionbar.a((Fragment) object);
            }
        }
        com.gyf.immersionbar.a bar = (com.gyf.immersionbar.a) this.immersionHelper;
        if (bar != null) {
            // Links the helper back to this manager so the helper can reach it.
            bar.E = this;
        }
    }
*/


    /**
     * Writes every start parameter to the PrefService store, then starts FVService. Does nothing
     * when the selected server id matches no server. The value startType == 3 marks a reconnection,
     * and reconnectEndTime is stored as such.
     */
    public static void startVpnService(Context context, int startType, long reconnectEndTime) {
        ServerInfo serverInfo = FVNetClient.mResponseApiLoginSync.getCachedServer(AppSelectionStore.selectedServerId);
        if (serverInfo != null) {
            FVPingManager manager = FVPingManager.Instance();
            manager.stopAsync();
            PingReport pingReport = manager.getReport(serverInfo.id);
            int udpPort = serverInfo.udpPort;
            // Reachable is 1 only when the server has a UDP port and a non-negative ping latency.
            // With setting 0, a server with udpPort 0 gives reachable 0 and so type 1.
            int reachable = udpPort > 0 && pingReport.pingResult >= 0 ? 1 : 0;
            int implSetting = AppSelectionStore.protocol;
            // setting 0 follows the UDP reachability, setting 2 forces type 1, anything else gives type 0
            int implType = implSetting == 0 ? reachable ^ 1 : implSetting == 1 || implSetting != 2 ? 0 : 1;
            CommonParams.remove("LastPreventDisconnectCancelTime");
            Context appContext = FVApp.appContext;
            boolean isReconnection = startType == 3;
            FVNetClient.Instance().reportClientSettings();
            ContentResolver contentResolver = context.getContentResolver();
            Uri uri = Uri.parse("content://com.garralia.flyclient.sphelper/clean/PrefService");
            String routeCode = null;
            try {
                // Clears the store first. SpecifiedAppsArray, ClientSysEnvId and the route keys
                // are written only under some conditions, so this stops values from an earlier
                // start from surviving. An unknown URI is ignored, and the writes below still run.
                contentResolver.delete(uri, null, null);
            } catch (IllegalArgumentException illegalArgumentException) {
            }
            CommonUtils.putString(context, "PrefService", "NotificationText", serverInfo.title);
            CommonUtils.putInt(context, "PrefService", "ImplType", implType);
            CommonUtils.putString(context, "PrefService", "ServerId", serverInfo.id);
            CommonUtils.putString(context, "PrefService", "ServerAddress", serverInfo.server);
            CommonUtils.putInt(context, "PrefService", "ServerPortUdp", serverInfo.udpPort);
            CommonUtils.putInt(context, "PrefService", "ServerPortProxy", serverInfo.proxyPort);
            CommonUtils.putInt(context, "PrefService", "AutoReconnectType", AppSelectionStore.autoReconnectType);
            CommonUtils.putBoolean(context, "PrefService", "NetworkLock", AppSelectionStore.networkLock);
            CommonUtils.putInt(context, "PrefService", "RouteMode", AppSelectionStore.routeMode);
            CommonUtils.putBoolean(context, "PrefService", "SpecifiedApps", AppSelectionStore.specifiedAppsEnabled);
            CommonUtils.putString(context, "PrefService", "CustomDnsServers", TextUtils.join(",", AppSelectionStore.customDnsServers));
            if (StringUtils.isNotEmpty(FVNetClient.mAccountName)) {
                // Only a name with exactly one '#' sets the id, taking the part after it. For
                // example, "user#env1" gives "env1". "a#b#c" and a name without '#' write nothing.
                String[] parts = FVNetClient.mAccountName.split("#");
                if (parts.length == 2) {
                    CommonUtils.putString(context, "PrefService", "ClientSysEnvId", parts[1]);
                }
            }
            if (AppSelectionStore.specifiedAppsEnabled) {
                LinkedHashMap specifiedApps = AppSelectionStore.specifiedApps;
                if (specifiedApps != null) {
                    Set set = specifiedApps.keySet();
                    if (!set.isEmpty()) {
                        CommonUtils.putString(context, "PrefService", "SpecifiedAppsArray", TextUtils.join(",", set));
                    }
                }
            }
            // Route mode 1 uses the primary code and mode 2 the alternate. Any other mode leaves
            // routeCode null, so no route keys are written.
            int routeMode = AppSelectionStore.routeMode;
            if (routeMode == 1) {
                routeCode = AppSelectionStore.excludedRouteId;
            } else if (routeMode == 2) {
                routeCode = AppSelectionStore.includedRouteId;
            }
            if (StringUtils.isNotEmpty(routeCode)) {
                ArrayList routes = FVNetClient.mResponseApiLoginSync.presetRoutes;
                int size = routes.size();
                // Only the first route whose code matches is stored. If no route matches, neither
                // route key is written.
                for (int n = 0; n < size; ++n) {
                    PresetRoute route = (PresetRoute) routes.get(n);
                    if (route == null || !StringUtils.isEqual(route.code, routeCode)) continue;
                    CommonUtils.putString(context, "PrefService", "RouteNetworkCode", routeCode);
                    CommonUtils.putString(context, "PrefService", "RouteNetworkCheckSum", route.checkSum);
                    break;
                }
            }
            CommonUtils.putBoolean(context, "PrefService", "IsReconnection", isReconnection);
            CommonUtils.putLong(context, "PrefService", "ReconnectEndTime", reconnectEndTime);
            Intent intent = new Intent(FVApp.appContext, FVService.class);
            intent.setAction("com.garralia.fvservice.start");
            try {
                // API 26 and above require a foreground-service start for a service launched in
                // the background.
                if (Build.VERSION.SDK_INT >= 26) {
                    ContextCompat.startForegroundService(FVApp.appContext, intent);
                } else {
                    FVApp.appContext.startService(intent);
                }
            } catch (SecurityException securityException) {
                // A SecurityException from the start is reported with a toast and not thrown
                // further.
                DialogBuilder.showToast(R.string.prompt_vpn_module_missing);
            }
        }
    }

    public void bind() {
        // Binds only once, and only while no live service binder is held.
        if (!this.bound && !this.isServiceAlive()) {
            Intent intent = new Intent(FVApp.appContext, FVService.class);
            // Flag 9 is BIND_AUTO_CREATE (1) plus BIND_ABOVE_CLIENT (8), so binding also creates
            // the service.
            this.bound = FVApp.appContext.bindService(intent, (ServiceConnectionImpl)this.serviceConnection, 9);
        }
    }

    /**
     * Falls back to a new default FVConnectionState when the service is dead or the remote call
     * fails.
     */
    public FVConnectionState getConnectionState() {
        if (this.isServiceAlive()) {
            try {
                return ((ServiceManager) this.immersionHelper).getConnectionState();
            }
            catch (RemoteException remoteException) {
                remoteException.printStackTrace();
            }
        }
        return new FVConnectionState();
    }

    public boolean isServiceAlive() {
        IInterface service = (ServiceManager) this.immersionHelper;
        return service != null && service.asBinder().isBinderAlive();
    }

    /**
     * Reports false when the service is not alive or the remote call fails.
     */
    public boolean isVpnActive() {
        if (this.isServiceAlive()) {
            try {
                return ((ServiceManager) this.immersionHelper).isRunning();
            }
            catch (RemoteException remoteException) {
                remoteException.printStackTrace();
                return false;
            }
        }
        return false;
    }

    /**
/* ImmersionBar's lifecycle delegate, merged into VpnConnectionManager by the decompile; nothing in the app calls it (left out, see README)
     * Re-applies the bar settings, with a separate path for EMUI 3.x, then posts a deferred update
     * that keeps the last request.
     */
/*
    public void updateImmersion() {
        com.gyf.immersionbar.a bar = (com.gyf.immersionbar.a) this.immersionHelper;
        if (bar != null) {
            if (bar.j != null && bar.o != null && bar.u != null) {
                bar.y();
                if (!OSUtils.isEMUI3_x()) {
                    bar.e();
                    if (bar.o.findViewById(R.id.immersion_navigation_bar_view) != null) {
                        bar.t();
                    }
                } else if (bar.O && !bar.r && bar.u.navigationBarEnabled) {
                    bar.g();
                } else {
                    bar.e();
                }
            }
            this.postUpdate(null);
        }
    }
*/

    /**
/* ImmersionBar's lifecycle delegate, merged into VpnConnectionManager by the decompile; nothing in the app calls it (left out, see README)
     * Tears down in order. Flags are cleared first, and pending runnables are removed while the
     * decor view is still reachable. Then every listener, registry entry and reference is dropped.
     * Afterwards immersionHelper is null, so every later call here is a no-op.
     */
/*
    public void reset() {
        this.started = false;
        this.bound = false;
        this.lastRequest = null;
        com.gyf.immersionbar.a inner = (com.gyf.immersionbar.a) this.immersionHelper;
        if (inner != null) {
            View decorView = inner.n.getDecorView();
            decorView.removeCallbacks((Runnable)this.applyRunnable);
            decorView.removeCallbacks((Runnable)this.animateRunnable);
        }
        this.serviceConnection = null;
        com.gyf.immersionbar.a bar = (com.gyf.immersionbar.a) this.immersionHelper;
        if (bar != null) {
            BarObserver observer = bar.L;
            ContentPaddingListener paddingListener = bar.B;
            if (paddingListener != null) {
                if (paddingListener.listening) {
                    // Detaches only when attached, and clears the flag so the listener is not
                    // removed twice.
                    paddingListener.decorView.getViewTreeObserver().removeOnGlobalLayoutListener(paddingListener);
                    paddingListener.listening = false;
                }
                bar.B = null;
            }
            InsetsViewAttacher attacher = bar.C;
            if (attacher != null) {
                View attachedView = (View) attacher.attachedView;
                if (attachedView != null) {
                    // Clears the listener type used at this API level: the insets listener on 30
                    // and above, and the system UI visibility listener below.
                    if (Build.VERSION.SDK_INT >= 30) {
                        attachedView.setOnApplyWindowInsetsListener(null);
                    } else {
                        attachedView.setOnSystemUiVisibilityChangeListener(null);
                    }
                    ((ViewGroup) attacher.container).removeView((View) attacher.attachedView);
                    attacher.attachedView = null;
                }
                attacher.listener = null;
                attacher.owner = null;
                bar.C = null;
            }
            View parentView = bar.p;
            if (parentView != null) {
                parentView.removeCallbacks(bar);
            }
            View contentView = bar.o;
            if (contentView != null) {
                contentView.removeCallbacks(bar);
                LayoutChangeListener layoutChangeListener = bar.D;
                if (layoutChangeListener != null) {
                    bar.o.removeOnLayoutChangeListener(layoutChangeListener);
                }
            }
            bar.D = null;
            int barMode = BarListenerRegistry.mode;
            BarListenerRegistry barRegistry = BarListenerRegistryHolder.INSTANCE;
            // The same observer is removed from both the bar registry and the insets registry.
            if (observer != null) {
                ArrayList listeners = barRegistry.listeners;
                if (listeners != null) {
                    listeners.remove(observer);
                }
            }
            int insetsMode = InsetsListenerRegistry.mode;
            InsetsListenerRegistry insetsRegistry = InsetsListenerRegistryHolder.INSTANCE;
            if (observer != null) {
                ArrayList listeners = insetsRegistry.listeners;
                if (listeners != null) {
                    listeners.remove(observer);
                }
            }
            // Gives the parent back its own keyboard setting. When the parent asks for it, its
            // bars are re-applied after this child goes away.
            if (bar.t) {
                com.gyf.immersionbar.a parent = bar.q;
                if (parent != null) {
                    BarOptions parentOptions = parent.u;
                    if (parentOptions != null) {
                        parentOptions.keyboardEnabled = parent.P;
                        if (parent.O && parentOptions.restoreOnDestroy) {
                            parent.y();
                            bar.q.q();
                            bar.q.c();
                        }
                    }
                }
            }
            HashMap map = bar.M;
            BarOptions options = bar.u;
            if (options != null) {
                options.keyboardListener = null;
                options.barListener = null;
                HashMap viewParams = options.viewParams;
                if (viewParams != null) {
                    viewParams.clear();
                }
            }
            // Options stored per key are cleared the same way as the current options before the
            // map is emptied.
            for (BarOptions item : (Collection<BarOptions>) map.values()) {
                if (item != null) {
                    item.keyboardListener = null;
                    item.barListener = null;
                    HashMap viewParams = item.viewParams;
                    if (viewParams != null) {
                        viewParams.clear();
                    }
                }
            }
            map.clear();
            bar.u = null;
            bar.A = null;
            bar.n = null;
            bar.o = null;
            bar.p = null;
            bar.q = null;
            bar.k = null;
            bar.l = null;
            bar.m = null;
            bar.j = null;
            bar.F.clear();
            bar.G.clear();
            bar.H.clear();
            bar.I.clear();
            bar.E = null;
            bar.O = false;
            this.immersionHelper = null;
        }
    }
*/

    /**
/* ImmersionBar's lifecycle delegate, merged into VpnConnectionManager by the decompile; nothing in the app calls it (left out, see README)
     * Marks the manager started, so postUpdate can post work from now on.
     */
/*
    public void applyImmersion() {
        com.gyf.immersionbar.a bar;
        this.started = true;
        bar = (com.gyf.immersionbar.a) this.immersionHelper;
        if (bar != null) {
            BarOptions options;
            // On API 35 and above, unless hideType is 4, later updates are posted with
            // postOnAnimation instead of post.
            this.bound = Build.VERSION.SDK_INT >= 35 && (options = bar.f()) != null && options.hideType != 4;
            if ((bar = (com.gyf.immersionbar.a) this.immersionHelper).j != null && bar.u != null) {
                bar.y();
                if (!bar.r && bar.O) {
                    if (OSUtils.isEMUI3_x() && bar.u.navigationBarWithEmui) {
                        bar.g();
                    } else if (bar.u.hideType != 4) {
                        bar.q();
                    }
                }
            }
            this.postUpdate(null);
        }
    }
*/

    /**
/* ImmersionBar's lifecycle delegate, merged into VpnConnectionManager by the decompile; nothing in the app calls it (left out, see README)
     * Posts only after start and only while bar.O is set. A null argument keeps the earlier
     * lastRequest. Both runnables are removed first, so at most one update is ever pending.
     */
/*
    public void postUpdate(Boolean bl) {
        Runnable runnable = (Runnable)this.animateRunnable;
        Runnable runnable2 = (Runnable)this.applyRunnable;
        com.gyf.immersionbar.a bar = (com.gyf.immersionbar.a) this.immersionHelper;
        if (this.started && bar != null && bar.O) {
            if (bl != null) {
                this.lastRequest = bl;
            }
            View decorView = bar.n.getDecorView();
            decorView.removeCallbacks(runnable2);
            decorView.removeCallbacks(runnable);
            if (this.bound) {
                WeakHashMap viewMap = ViewCompatHelper.viewMap;
                decorView.postOnAnimation(runnable);
                return;
            }
            decorView.post(runnable2);
        }
    }
*/

    public void stopService() {
        if (this.isServiceAlive()) {
            try {
                ((ServiceManager) this.immersionHelper).stopVpn();
            }
            catch (RemoteException remoteException) {
                remoteException.printStackTrace();
            }
        }
    }

    public void pauseService() {
        if (this.isServiceAlive()) {
            try {
                ((ServiceManager) this.immersionHelper).clearPendingCallbacks();
            }
            catch (RemoteException remoteException) {
                remoteException.printStackTrace();
            }
        }
    }

    /**
     * Return codes: 4 means an active VPN was stopped, 2 means no server is selected, and 3 means
     * user consent is needed but no activity is given. 5 means the consent dialog or the service
     * start was launched, and 1 means preparing failed, which is also shown as a toast.
     */
    public int requestConnect(MainActivity mainActivity) {
        // Pauses any running connection before checking whether the VPN is active.
        this.pauseService();
        Context context = FVApp.appContext;
        if (this.isVpnActive()) {
            this.stopService();
            return 4;
        }
        ServerInfo serverInfo = FVNetClient.mResponseApiLoginSync.getCachedServer(AppSelectionStore.selectedServerId);
        int startType = 2;
        if (serverInfo == null) {
            return 2;
        }
        try {
            // A non-null intent means the user has not yet granted VPN consent. The result comes
            // back on request code 0.
            Intent intent = VpnService.prepare(context);
            if (intent != null) {
                if (mainActivity == null) {
                    return 3;
                }
                if (Build.VERSION.SDK_INT >= 31) {
                    ContentInfoHelper.enableHideOverlayWindows(mainActivity.getWindow());
                }
                mainActivity.startActivityForResult(intent, 0);
            } else {
                if (mainActivity != null) {
                    NotificationManager notificationManager = (NotificationManager)mainActivity.getSystemService(Context.NOTIFICATION_SERVICE);
                    try {
                        // A missing notification permission on API 33 and above is requested with
                        // code 2. A failure is only logged and does not stop the start.
                        if (Build.VERSION.SDK_INT >= 33 && !notificationManager.areNotificationsEnabled()) {
                            ActivityCompat.requestPermissions(mainActivity, new String[]{"android.permission.POST_NOTIFICATIONS"}, 2);
                        }
                    }
                    catch (Exception exception) {
                        Logger2.logError("FVConnectionManager", "failed to request post notifications permission " + exception.getMessage(), exception);
                    }
                }
                // Start type 1 is used with an activity and 2 without one.
                startVpnService(context, mainActivity != null ? 1 : startType, 0L);
            }
            return 5;
        }
        catch (Exception exception) {
            DialogBuilder.showToast(R.string.prompt_vpn_module_missing);
            return 1;
        }
    }

    public VpnConnectionManager() {
        this.serviceConnection = new ServiceConnectionImpl(this);
    }
}
