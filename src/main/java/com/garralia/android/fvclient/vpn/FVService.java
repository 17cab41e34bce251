/*
 * Runs the app's VpnService. Each start command reloads the connection settings from preferences,
 * then starts one background connection thread per service instance, guarded by the started flag.
 * configureDevice builds the tunnel interface: allowed apps, address, routes chosen by route mode,
 * and DNS servers. It then hands the file descriptor to FVClient. Listeners registered through the
 * binder sit in a RemoteCallbackList and get onTypeChanged broadcasts. Shutdown goes through
 * FVClient.switchStateStopped from onDestroy, onRevoke or the stop action. scheduleReconnect posts
 * delayed reconnect tasks on a shared Handler.
 */
package com.garralia.android.fvclient.vpn;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.net.Uri;
import android.net.VpnService;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.ParcelFileDescriptor;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Pair;

import com.garralia.android.fvclient.FVApp;
import com.garralia.android.fvclient.activity.MainActivity;
import com.garralia.android.fvcore.FVClient;
import com.garralia.android.fvcore.FVNetClient;
import com.garralia.android.fvcore.FVRoute;
import com.garralia.flyclient.R;

import androidx.core.app.NotificationCompat;
import androidx.core.app.ServiceCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import unnamed.AppSelectionStore;
import unnamed.CaptchaLoadCallback;
import unnamed.CommonParams;
import unnamed.Logger2;
import unnamed.PrefHelper;
import unnamed.ReconnectTask;
import unnamed.RefreshServersTask;
import unnamed.ServerInfo;
import unnamed.ServerLocation;
import unnamed.ServiceAction;
import unnamed.ServiceListener;
import unnamed.ServiceManagerStub;
import unnamed.StringUtils;

public class FVService extends VpnService {
    /**
     * Created and started only by onStartCommand, and joined by onDestroy.
     */
    public Thread connectionThread;
    public String notificationText;
    public int implType;
    public String serverAddress;
    public int serverPortUdp;
    public int serverPortProxy;
    public int autoReconnectType;
    public boolean networkLock;
    public int routeMode;
    public String routeNetworkCode;
    public String routeNetworkCheckSum;
    public String customDnsServers;
    public String clientSysEnvId;
    public String userName;
    public String connectPassword;
    /**
     * When non-empty, the tunnel is limited to these packages plus this app's own package.
     */
    public HashSet<String> specifiedApps;
    /**
     * Stops a second connection thread from starting when several start commands arrive.
     */
    public final AtomicBoolean started;
    public boolean reconnected;
    /**
     * Binder-registered listeners. Every broadcast must pair beginBroadcast with finishBroadcast.
     */
    public final RemoteCallbackList<ServiceListener> callbacks;
    public final ServiceManagerStub binder;
    public boolean isReconnection;
    /**
     * Wall-clock deadline in milliseconds for timed reconnects. 0 means unset, and
     * scheduleReconnect then uses now plus 12 hours.
     */
    public long reconnectEndTime;
    /**
     * Starts true. loadRouteData clears it and returns with it still false when it has to start a
     * download.
     */
    public boolean routeDataReady;
    public String routeData;

    /**
     * Set by the constructor and cleared by onDestroy. onStartCommand reads its preferences
     * through this reference, not through this.
     */
    public static FVService instance;
    public static Intent startIntent;
    /**
     * Created once when the class loads. A no-argument Handler binds to the Looper of that thread,
     * and the delayed reconnect tasks are posted on it.
     */
    public static final Handler handler = new Handler();

    public FVService() {
        super();
        this.specifiedApps = new HashSet<String>();
        this.started = new AtomicBoolean(false);
        this.reconnected = false;
        this.callbacks = new RemoteCallbackList<ServiceListener>();
        this.binder = new ServiceManagerStub(this);
        this.routeDataReady = true;
        // A second instance only logs a warning and still replaces the static reference.
        if (FVService.instance != null) {
            Logger2.warn("another instance already exists");
        }
        FVService.instance = this;
    }

    /**
     * Copies FVClient's current values into a new object, for the notification text and for
     * callers that need the state.
     */
    public static FVConnectionState snapshotState() {
        final FVConnectionState fvConnectionState = new FVConnectionState();
        final FVClient instance = FVClient.Instance();
        fvConnectionState.mState = instance.getState();
        fvConnectionState.mImplType = instance.implType;
        fvConnectionState.mFailureType = instance.getFailureType();
        fvConnectionState.mFailureMessage = instance.getFailureMessage();
        fvConnectionState.mNetRxBytes = instance.getNetRxBytes();
        fvConnectionState.mNetTxBytes = instance.getNetTxBytes();
        fvConnectionState.mUsingCustomDnsServers = instance.usingCustomDnsServers;
        fvConnectionState.mUsingNetworkLock = instance.networkLock;
        return fvConnectionState;
    }

    /**
     * Concatenates location codes with no separator and skips null entries and empty codes. For
     * example, codes "us", "" and "ny" give "usny". pickRandomServer compares servers by this
     * string.
     */
    public static String joinNonEmpty(final List<ServerLocation> list) {
        if (list == null || list.isEmpty()) {
            return "";
        }
        final StringBuilder sb = new StringBuilder();
        for (final ServerLocation serverLocation : list) {
            if (serverLocation != null && StringUtils.isNotEmpty(serverLocation.code)) {
                sb.append(serverLocation.code);
            }
        }
        return sb.toString();
    }

    /**
     * Steps run in a set order: route singleton, MTU and /32 address, allowed apps, route text,
     * DNS choice, route generation, builder routes, DNS servers, establish. Failures stop the
     * client with type "internal", which scheduleReconnect never retries.
     */
    public final void configureDevice() {
        final FVClient client = FVClient.Instance();
        FVRoute route = FVRoute.instance;
        // Double-checked creation: a second read under the class lock keeps two threads from each
        // creating an FVRoute.
        if (route == null) {
            synchronized (FVRoute.class) {
                route = FVRoute.instance;
                if (route == null) {
                    route = new FVRoute();
                    FVRoute.instance = route;
                }
            }
        }
        Logger2.debug("configureDev start ...");
        final Builder builder = new Builder();
        builder.setMtu(client.getDevMtu());
        builder.addAddress(client.getClientVirtualIp(), 32);
        // Packages that are not installed are logged and skipped. This app's own package is added
        // so its traffic also stays inside the tunnel.
        if (!specifiedApps.isEmpty()) {
            for (final String s : specifiedApps) {
                try {
                    builder.addAllowedApplication(s);
                }
                catch (PackageManager.NameNotFoundException ex) {
                    ex.printStackTrace();
                }
            }
            try {
                builder.addAllowedApplication(getPackageName());
            }
            catch (PackageManager.NameNotFoundException ex) {
                ex.printStackTrace();
            }
        }
        String systemRoutes = "";
        // Mode 0 uses no extra route text. Any non-zero mode with a network code takes the
        // preloaded routeData, then the cached copy. If both are empty, it falls back to mode 0
        // and posts action 1. Mode 2 without a code routes everything. Mode 1 without a code adds
        // nothing.
        if (routeMode != 0) {
            if (StringUtils.isNotEmpty(routeNetworkCode)) {
                systemRoutes = routeData;
                if (StringUtils.isEmpty(systemRoutes)) {
                    systemRoutes = FVNetClient.Instance().appCachedNetworkDataString(routeNetworkCode, routeNetworkCheckSum);
                    if (StringUtils.isEmpty(systemRoutes)) {
                        routeMode = 0;
                        systemRoutes = "";
                        FVApp.runOnMainThread(new ServiceAction(this, 1));
                    }
                }
            }
            else if (routeMode == 2) {
                // The two /1 halves together cover the whole IPv4 space.
                systemRoutes = "0.0.0.0/1\n128.0.0.0/1";
            }
        }
        String dnsServers;
        if (StringUtils.isNotEmpty(customDnsServers)) {
            dnsServers = customDnsServers;
        }
        else {
            dnsServers = client.getDnsServers();
        }
        // Modes 0 and 1 pass 2 to prepareRoutes and mode 2 passes 1. Any other mode stops the
        // client first and then throws out of configureDevice.
        switch (routeMode) {
            case 0:
            case 1: {
                route.prepareRoutes(2, client.serverIp, dnsServers);
                break;
            }
            case 2: {
                route.prepareRoutes(1, client.serverIp, dnsServers);
                break;
            }
            default: {
                client.switchStateStopped("internal", "client bad route mode");
                throw new RuntimeException("bad route mode");
            }
        }
        // With no route text, "".split yields one empty string, so processRoute is still called
        // once, with "".
        for (final String line : systemRoutes.split("\n")) {
            route.processRoute(line);
        }
        final ArrayList<Pair<String, Integer>> routes = route.getRoutes();
        Logger2.debug("generated routes count: " + routes.size());
        // The server's virtual address is added as a /32 route before the generated routes.
        builder.addRoute(client.getServerVirtualIp(), 32);
        // A route the builder rejects is logged and skipped, so the remaining routes are still
        // added.
        for (final Pair pair : routes) {
            try {
                builder.addRoute((String)pair.first, ((Integer)pair.second).intValue());
            }
            catch (Exception ex) {
                Logger2.warn("addRoute failed", ex);
            }
        }
        Logger2.debug("added " + routes.size() + " routes");
        // Runs only after every generated route has been copied into the builder.
        route.cleanup();
        for (final String server : dnsServers.split(",")) {
            final String trimmed = server == null ? "" : server.trim();
            if (StringUtils.isNotEmpty(trimmed)) {
                builder.addDnsServer(trimmed);
            }
        }
        // elapsedRealtime is monotonic, so clock changes during establish do not affect the 15000
        // ms check below.
        final long elapsedRealtime = SystemClock.elapsedRealtime();
        try {
            Logger2.debug("builder.establish start ...");
            // establish returns null when the app holds no VPN permission. detachFd hands
            // ownership of the descriptor to FVClient.
            final ParcelFileDescriptor establish = builder.setSession(this.serverAddress).setConfigureIntent(null).establish();
            Logger2.debug("builder.establish done");
            if (establish != null) {
                client.attachDev(establish.detachFd());
            }
            else {
                client.switchStateStopped("internal", "Device failed. " +
                        "Please reboot your device.");
            }
        }
        catch (Exception ex) {
            Logger2.warn("configureDev failed", ex);
            client.switchStateStopped("internal", "client " + ex.getMessage());
        }
        // Establishing the device took unusually long: tell the listeners.
        if (Math.abs(SystemClock.elapsedRealtime() - elapsedRealtime) >= 15000L) {
            reconnected = true;
            // A dead listener's RemoteException is printed, and the broadcast carries on with the
            // rest.
            final int beginBroadcast = callbacks.beginBroadcast();
            for (int j = 0; j < beginBroadcast; ++j) {
                final ServiceListener serviceListener = callbacks.getBroadcastItem(j);
                if (serviceListener != null) {
                    try {
                        serviceListener.onTypeChanged();
                    }
                    catch (RemoteException ex) {
                        ex.printStackTrace();
                    }
                }
            }
            callbacks.finishBroadcast();
        }
        Logger2.debug("configureDev done");
    }

    /**
     * Cancels notification id 1, the one showNotification posts. The finally block leaves
     * foreground mode even when cancel throws.
     */
    public final void hideNotification() {
        try {
            ((NotificationManager)this.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(1);
        }
        catch (Exception ex) {
            Logger2.error("FVService", "failed to hideNotification " + ex.getMessage(), ex);
        }
        finally {
            ServiceCompat.stopForeground(this, ServiceCompat.STOP_FOREGROUND_REMOVE);
        }
    }

    /**
     * Cached data sets routeDataReady to true. A missing cache with a checksum starts a download
     * and returns with the flag still false. Otherwise the flag returns to true and routeData is
     * left as it was.
     */
    public final void loadRouteData() {
        this.routeDataReady = false;
        if (this.routeMode != 0 && StringUtils.isNotEmpty(this.routeNetworkCode)) {
            this.routeData = FVNetClient.Instance().appCachedNetworkDataString(this.routeNetworkCode, this.routeNetworkCheckSum);
            if (StringUtils.isNotEmpty(this.routeData)) {
                this.routeDataReady = true;
                return;
            }
            if (StringUtils.isNotEmpty(this.routeNetworkCheckSum)) {
                FVNetClient.Instance().appDownloadNetworkData(this.routeNetworkCode, new CaptchaLoadCallback(this, 0));
                return;
            }
        }
        this.routeDataReady = true;
    }

    /**
     * Type 0 reconnects only when the caller's flag is set and passes 0 as the deadline. Any other
     * eligible type uses reconnectEndTime. For example, 0 becomes now plus 43,200,000 ms (12 h),
     * which is in the future, so a retry is posted 10 s later.
     */
    public final void scheduleReconnect(final String s, final boolean b) {
        // Auto-reconnect type 3, an empty failure type, and "auth.", "session." or "internal"
        // failures never reconnect. A reconnect also needs either the caller's flag or a
        // reconnection session. Every end that schedules no reconnect runs action 0.
        if (this.autoReconnectType != 3 && StringUtils.isNotEmpty(s) && !StringUtils.startsWith(s, "auth.") && !StringUtils.startsWith(s, "session.") && !StringUtils.isEqual(s, "internal") && (b || this.isReconnection)) {
            final int autoReconnectType = this.autoReconnectType;
            if (autoReconnectType == 0) {
                if (b) {
                    FVApp.runOnMainThread(new ServiceAction(this, 2));
                    handler.postDelayed(new ReconnectTask(this, autoReconnectType, 0L), 10000L);
                    return;
                }
            } else {
                long n = this.reconnectEndTime;
                if (n == 0L) {
                    n = System.currentTimeMillis() + 43200000L;
                }
                if (n > System.currentTimeMillis()) {
                    final int currentType = this.autoReconnectType;
                    FVApp.runOnMainThread(new ServiceAction(this, 2));
                    handler.postDelayed(new ReconnectTask(this, currentType, n), 10000L);
                    return;
                }
            }
        }
        FVApp.runOnMainThread(new ServiceAction(this, 0));
    }

    /**
     * Picks the first usable server whose id differs from the current one and whose joined
     * locations equal the given string. Usable means status "ok" and no restriction. It records the pick
     * in the tried list, persists that list comma-joined, and returns false. It returns true only
     * when every matching server was already tried, and false when none matched at all. The
     * location string must not be null.
     */
    public final boolean pickRandomServer(final ArrayList<ServerInfo> list, final String s, final String s2, final ArrayList<String> list2) {
        int n = 0;
        for (final ServerInfo serverInfo : list) {
            // Servers count only if they are not the current id, have status "ok", have no
            // restriction and have a non-null location list.
            if (serverInfo != null && serverInfo.locations != null && !StringUtils.isEqual(serverInfo.id, s) && "ok".equals(serverInfo.status) && serverInfo.restriction == null) {
                final String joinNonEmpty = joinNonEmpty(serverInfo.locations);
                if (StringUtils.isEmpty(joinNonEmpty) || !s2.equals(joinNonEmpty)) {
                    continue;
                }
                if (list2.contains(serverInfo.id)) {
                    // Remembers that a matching server was found already tried, so the method
                    // returns true if no untried match follows.
                    n = 1;
                    continue;
                }
                // The new selection is saved before listeners get onTypeChanged, so they can read
                // the stored id.
                AppSelectionStore.selectedServerId = serverInfo.id;
                AppSelectionStore.putString("SelectedServerId", AppSelectionStore.selectedServerId);
                list2.add(serverInfo.id);
                CommonParams.putString("RandomizedServerIds", TextUtils.join(",", list2));
                final int beginBroadcast = this.callbacks.beginBroadcast();
                for (int i = 0; i < beginBroadcast; i++) {
                    final ServiceListener serviceListener = this.callbacks.getBroadcastItem(i);
                    if (serviceListener != null) {
                        try {
                            serviceListener.onTypeChanged();
                        }
                        catch (RemoteException ex) {
                            ex.printStackTrace();
                        }
                    }
                }
                this.callbacks.finishBroadcast();
                return false;
            }
        }
        return n != 0;
    }

    /**
     * Posts the ongoing notification id 1 and puts the service in the foreground. Tapping the
     * notification brings MainActivity to front. The disconnect action sends the stop action back
     * to onStartCommand. A when of 0 keeps the default timestamp. Errors are logged, not thrown.
     */
    public final void showNotification(final String s, final long when, final FVConnectionState fvConnectionState) {
        try {
            final NotificationManager notificationManager = (NotificationManager)this.getSystemService(Context.NOTIFICATION_SERVICE);
            final NotificationCompat.Builder notificationBuilderCompat = new NotificationCompat.Builder(this, this.getString(R.string.channel_id_vpn_state));
            notificationBuilderCompat.setContentTitle(this.getString(R.string.app));
            notificationBuilderCompat.setContentText(fvConnectionState.toString(this));
            notificationBuilderCompat.setOnlyAlertOnce(true);
            notificationBuilderCompat.setOngoing(true);
            final Intent intent = new Intent(this.getBaseContext(), MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            // FLAG_IMMUTABLE is required for PendingIntents on Android 12 and later.
            // FLAG_UPDATE_CURRENT refreshes the extras of an existing intent.
            notificationBuilderCompat.setContentIntent(PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
            notificationBuilderCompat.setSmallIcon(R.drawable.ic_notification);
            if (when != 0L) {
                notificationBuilderCompat.setWhen(when);
            }
            final Intent intent2 = new Intent(this, FVService.class);
            intent2.setAction("com.garralia.fvservice.stop");
            final PendingIntent service = PendingIntent.getService(this, 0, intent2, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            final String string = this.getString(R.string.action_disconnect);
            notificationBuilderCompat.addAction(android.R.drawable.ic_menu_close_clear_cancel, string, service);
            if (s != null && !s.equals("")) {
                notificationBuilderCompat.setTicker(s);
            }
            final Notification build = notificationBuilderCompat.build();
            notificationManager.notify(1, build);
            int n;
            // From API 34 a foreground service must declare a type, here system-exempted. Older
            // versions pass 0.
            if (Build.VERSION.SDK_INT >= 34) {
                n = ServiceInfo.FOREGROUND_SERVICE_TYPE_SYSTEM_EXEMPTED;
            }
            else {
                n = 0;
            }
            ServiceCompat.startForeground(this, 1, build, n);
        }
        catch (Exception ex) {
            Logger2.error("FVService", "failed to showNotification " + ex.getMessage(), ex);
        }
    }

    @Override
    public final IBinder onBind(final Intent intent) {
        // VpnService returns its own binder for the "android.net.VpnService" action. Every other
        // bind gets this service's listener binder.
        final IBinder onBind = super.onBind(intent);
        if (onBind != null) {
            return onBind;
        }
        return (IBinder)this.binder;
    }


    @Override
    public final void onDestroy() {
        instance = null;
        Logger2.info("onDestroy, stopConnection ...");
        FVClient.Instance().switchStateStopped("", "");
        if (this.connectionThread != null) {
            try {
                this.connectionThread.join();
            }
            catch (InterruptedException ex) {
                Thread.currentThread().interrupt();
            }
            this.connectionThread = null;
        }
        Logger2.info("onDestroy, stopConnection done");
    }

    @Override
    public final void onRevoke() {
        // The client is stopped before super.onRevoke, whose default implementation stops the
        // service.
        FVClient.Instance().switchStateStopped("", "");
        super.onRevoke();
    }
    @Override
    public final int onStartCommand(final Intent intent, final int n, final int n2) {
        Logger2.info("FVService.onStartCommand, intent=" + intent + ", flags=" + n + ", startId=" + n2);
        try {
            FVNetClient.loadSavedUserLoginInfo();
            FVNetClient.Instance().appRefreshCachedLoginSync();
            this.notificationText = PrefHelper.getString(instance, "PrefService", "NotificationText", "");
            this.implType = PrefHelper.getInt(instance, "PrefService", "ImplType", 0);
            this.serverAddress = PrefHelper.getString(instance, "PrefService", "ServerAddress", "");
            this.serverPortUdp = PrefHelper.getInt(instance, "PrefService", "ServerPortUdp", 0);
            this.serverPortProxy = PrefHelper.getInt(instance, "PrefService", "ServerPortProxy", 0);
            // The default of 3 is the auto-reconnect type that scheduleReconnect never retries.
            this.autoReconnectType = PrefHelper.getInt(instance, "PrefService", "AutoReconnectType",3);
            this.networkLock = PrefHelper.getBoolean(instance, "PrefService", "NetworkLock", false);
            this.routeMode = PrefHelper.getInt(instance, "PrefService", "RouteMode", 0);
            this.routeNetworkCode = PrefHelper.getString(instance, "PrefService", "RouteNetworkCode", "");
            this.routeNetworkCheckSum = PrefHelper.getString(instance, "PrefService", "RouteNetworkCheckSum",
                    "");
            this.customDnsServers = PrefHelper.getString(instance, "PrefService", "CustomDnsServers",
                    "");
            this.isReconnection = PrefHelper.getBoolean(instance, "PrefService", "IsReconnection",false);
            this.reconnectEndTime = PrefHelper.getLong(instance, "PrefService", "ReconnectEndTime", 0L);
            this.clientSysEnvId = PrefHelper.getString(instance, "PrefService", "ClientSysEnvId",
                    "");
            this.userName = CommonParams.getString("UserName", "");
            this.connectPassword = CommonParams.getString("ConnectPassword", "");
            // A non-empty environment id is appended to the user name after "#". For example,
            // "user" with "env1" gives "user#env1".
            if (StringUtils.isNotEmpty(this.clientSysEnvId)) {
                this.userName = this.userName + "#" + this.clientSysEnvId;
            }
            final String string = PrefHelper.getString(instance, "PrefService", "SpecifiedAppsArray", "");
            if (StringUtils.isNotEmpty(string)) {
                // Package names are split on commas without trimming.
                this.specifiedApps = new HashSet<String>(Arrays.asList(string.split(",")));
            }
            else {
                this.specifiedApps = new HashSet<String>();
            }
        }
        catch (Exception ex) {
            // This uses the static instance rather than this.
            final ContentResolver contentResolver = FVService.instance.getContentResolver();
            final Uri parse = Uri.parse("content://com.garralia.flyclient.sphelper/clean/PrefService");
            try {
                contentResolver.delete(parse, (String)null, (String[])null);
            }
            catch (IllegalArgumentException ex2) {}
            Logger2.warn("failed to loadParams: " + ex.getMessage(), ex);
            this.stopSelf(n2);
            return 2;
        }
        // A null intent or action, the start action and the system "android.net.VpnService" action
        // all count as start requests. The intent is kept in the static field even when the thread
        // is already running.
        if (intent == null || intent.getAction() == null || intent.getAction().equals("com.garralia.fvservice.start") || intent.getAction().equals("android.net.VpnService")) {
            FVService.startIntent = intent;
            if (!this.started.get()) {
                this.connectionThread = new Thread(new RefreshServersTask(8, this));
                this.started.set(true);
                this.connectionThread.start();
                return 1;
            }
            Logger2.info("connection already started, ignore");
            return 1;
        }
        else if (intent.getAction().equals("com.garralia.fvservice.stop")) {
            // The notification's disconnect action arrives here. After stopping the client, the
            // service also stops itself below.
            FVClient.Instance().switchStateStopped("", "");
        }
        else {
            Logger2.warn("unknown intent action: " + intent.getAction());
        }
        // stopSelf(startId) stops the service only if no newer start command has arrived since.
        this.stopSelf(n2);
        return 2;
    }

    @Override
    public final boolean onUnbind(final Intent intent) {
        // Returning true asks the system to call onRebind when clients bind again later.
        return true;
    }
}
