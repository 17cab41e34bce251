/*
 * Sets up process-wide state at startup and serves as the hub for URL building, preferences and
 * dialog lifecycle. onCreate publishes the static context, main-thread handler and instance, loads
 * the native core library, installs the crash handler, creates the VPN-state notification channel,
 * resolves the campaign value and then, depending on the process, calls initAppParams.
 * initAppParams fills CommonParams with device, locale, market and campaign values and derives the
 * signed and filtered maps that appendBaseParams and appendSessionParams later add to URLs, so
 * those helpers depend on it having run. The activity lifecycle callbacks keep DialogBuilder's
 * current activity and its registered dialogs in step with the activities on screen.
 */
package com.garralia.android.fvclient;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.garralia.android.fvclient.widget.FVAppWidgetProvider;
import com.garralia.android.fvcore.FVCore;
import com.garralia.android.fvcore.FVNetClient;
import com.garralia.flyclient.R;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppSelectionStore;
import unnamed.Analytics;
import unnamed.AppUtil;
import unnamed.BillingManager;
import unnamed.CommonParams;
import unnamed.ConnectivityHelper;
import unnamed.CrashHandler;
import unnamed.DeviceUtils;
import unnamed.DialogBuilder;
import unnamed.Logger2;
import unnamed.PreferencesWrapper;
import unnamed.RequestParams;
import unnamed.StringUtils;

public class FVApp extends Application implements Application.ActivityLifecycleCallbacks {
    /**
     * Set from getApplicationContext in onCreate, so it is null until the application object has
     * been created.
     */
    public static Context appContext;
    /**
     * Bound to the main looper in onCreate; runOnMainThread posts through it, so calling that
     * before onCreate fails on a null handler.
     */
    public static Handler mainHandler;
    /**
     * Assigned in onCreate; initAppParams reads its context and package name through this field,
     * so it must be set before that method runs.
     */
    public static FVApp instance;

    public static void runOnMainThread(Runnable r) {
        mainHandler.post(r);
    }

    /** Whether sign-in takes phone numbers only; this build signs in with email addresses too. */
    public static boolean isPhoneLoginOnly() {
        return false;
    }

    /**
     * Appends the signed common params to the url, keeping any anchor at the end.
     */
    public static String appendBaseParams(String url) {
        final String emptyString = "";
        if (StringUtils.isEmpty(url)) {
            // skip if the url is empty.
            return emptyString;
        }
        // Only the first "#" splits, so for "a/b#x#y" the anchor is "#x#y" and the query goes
        // before it, giving "a/b?…#x#y" instead of putting the parameters inside the fragment.
        String anchor = emptyString;
        if (url.contains("#")) {
            // The anchor should be appended at the tail of the URL.
            String[] split = url.split("#", 2);
            url = split[0];
            anchor = "#" + split[1];
        }
        // signedParams is built in initAppParams; before that runs this map has not been filled.
        url = AppUtil.appendQueryMap(url, CommonParams.signedParams);
        return url + anchor;
    }

    /**
     * Appends the filtered params and the login token to urls that start with a login prefix.
     */
    public static String appendSessionParams(String url) {
        final String emptyString = "";
        if (StringUtils.isEmpty(url)) {
            // skip if the url is empty.
            return emptyString;
        }
        // URLs that match neither login prefix are returned exactly as given, with no parameters
        // and no token.
        if (StringUtils.startsWith(url, CommonParams.LOGIN_PREFIX) ||
                StringUtils.startsWith(url, CommonParams.LOGIN_PREFIX_ALT)) {

            String anchor = emptyString;
            if (url.contains("#")) {
                // The anchor should be appended at the tail of the URL.
                String[] split = url.split("#", 2);
                url = split[0];
                anchor = "#" + split[1];
            }
            // filteredParams holds the same entries as signedParams except "_m".
            url = AppUtil.appendQueryMap(url, CommonParams.filteredParams);
            // The token comes from the last login response held by the network client; an empty
            // token means only the filtered params are added.
            String loginTokenValue = FVNetClient.mResponseApiLoginSync.loginToken;
            if (!StringUtils.isEmpty(loginTokenValue)) {
                StringBuilder sb = new StringBuilder();
                sb.append("_client_login=");
                try {
                    // Encoding makes characters such as "&" or "=" in the token safe inside the
                    // query; UTF-8 is a charset every Java runtime must support, so the catch does
                    // not trigger in practice and would leave the raw token.
                    loginTokenValue = URLEncoder.encode(loginTokenValue, "UTF-8");
                } catch (UnsupportedEncodingException ignored) {
                }
                sb.append(loginTokenValue);
                url = AppUtil.appendQuery(url, sb.toString());
            }
            return url + anchor;
        }
        return url;
    }

    @Override
    public final void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);

        // disable finalizer watchdog daemon
        if (StringUtils.equalsIgnoreCase("OPPO", Build.MANUFACTURER)
                && Build.VERSION.SDK_INT == Build.VERSION_CODES.M) {
            // Only on this maker and API 23: looks up the private daemon class, takes the stop
            // method declared on its superclass and calls it on the static INSTANCE singleton. Any
            // reflection failure is printed and ignored so startup continues.
            try {
                Class<?> clazz = Class.forName("java.lang.Daemons$FinalizerWatchdogDaemon");

                Method method = clazz.getSuperclass().getDeclaredMethod("stop");
                method.setAccessible(true);

                Field field = clazz.getDeclaredField("INSTANCE");
                field.setAccessible(true);
                Object finalWatchDogDaemon = field.get(null);

                method.invoke(finalWatchDogDaemon);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    public final void initAppParams() {
        FVApp fvApp = FVApp.instance;
        // ---- AppVersion ----
        final String originVersion = "6.12.2.0";
        // Every request map built below reads its "_v" value from this field.
        CommonParams.appVersion = originVersion;

        // ---- Android ID ----
        Context context = fvApp.getBaseContext();
        String androidId = "";
        // On failure the id stays "", so "_os_did" is then sent empty instead of startup being
        // aborted.
        try {
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception ignored) {
        }
        CommonParams.androidId = androidId;

        // ---- Common Params ----
        CommonParams.commonParams = new HashMap<>();
        CommonParams.commonParams.put("_site", "fly");
        CommonParams.commonParams.put("_v", CommonParams.appVersion);
        CommonParams.commonParams.put("_m", "android");
        CommonParams.commonParams.put("_os_ver", Build.VERSION.RELEASE);
        CommonParams.commonParams.put("_os_dev", DeviceUtils.getDeviceModel());
        CommonParams.commonParams.put("_os_hw", Build.HARDWARE);
        CommonParams.commonParams.put("_os_did", CommonParams.androidId);
        CommonParams.commonParams.put("_os_lang", DeviceUtils.getSystemLanguage());

        // timezone offset as signed hhmm
        int rawOffset = TimeZone.getDefault().getRawOffset();
        int offsetMinutes = rawOffset / 60000;
        int sign;
        if (offsetMinutes < 0) {
            offsetMinutes = -offsetMinutes;
            sign = -1;
        } else {
            sign = 1;
        }
        // Packs the offset as signed hhmm: for UTC-4:30 the raw offset is -16200000 ms, giving
        // -270 minutes, then 270 with sign -1, so 270 % 60 = 30 plus 270 / 60 * 100 = 400 makes
        // 430, sent as "-430".
        CommonParams.commonParams.put("_tz", String.valueOf((offsetMinutes % 60 + offsetMinutes / 60 * 100) * sign));

        // os device info map
        Context deviceContext = fvApp.getBaseContext();
        HashMap<String, String> deviceInfo = new HashMap<>();
        try {
            // The Android ID is read again here and sent inside the encoded "_os_dim" value as
            // "asid", on top of the plain "_os_did" entry; if the read fails the map stays empty.
            deviceInfo.put("asid", Settings.Secure.getString(deviceContext.getContentResolver(), Settings.Secure.ANDROID_ID));
        } catch (Exception ignored) {
        }
        CommonParams.commonParams.put("_os_dim", AppUtil.encodeDeviceInfo(deviceInfo));

        // ---- Anti-Fraud Info ----
        BillingManager billingManager = CommonParams.getBillingManager();
        if (null != billingManager) {
            Map settings = (HashMap) billingManager.settings;
            // * NOTE: default value: null -> false
            CommonParams.appUpdateDisabled = Boolean.parseBoolean((String) settings.get("appUpdateDisabled"));
            CommonParams.reportAppsListDisabled = Boolean.parseBoolean((String) settings.get("reportAppsListDisabled"));
            CommonParams.promptSpecifyAppsPermission = Boolean.parseBoolean((String) settings.get("promptSpecifyAppsPermission"));
            CommonParams.noOtherWaysToPurchase = Boolean.parseBoolean((String) settings.get("noOtherWaysToPurchase"));
        }

        // ---- Global Client Info ----
        {
            // _vrf: verification
            CommonParams.commonParams.put("_vrf", CommonParams.utmCampaign);

            // =============== installer market
            String value = AppUtil.getInstallerPackage(fvApp, fvApp.getPackageName());
            if (value.equals("com.android.vending")) {
                value = "google";
            } else if (value.equals("com.amazon.venezia")) {
                value = "amazon";
            }
            CommonParams.installMarket = value;
            CommonParams.commonParams.put("_inst_mkt", CommonParams.installMarket);

            // ================================= language begin
            value = "en";
            if ("zh".equals(Locale.getDefault().getLanguage())) {
                if ("TW".equals(Locale.getDefault().getCountry())) {
                    value = "zh_tw";
                } else {
                    value = "zh_cn";
                }
            }
            CommonParams.commonParams.put("_lang", value);

            // requestParams holds every common parameter; the signed and filtered maps below copy
            // a subset of it, and the add calls take the value first and the key second.
            CommonParams.requestParams = Collections.unmodifiableMap(new RequestParams(CommonParams.commonParams));
            // =========================================================================
            // signed params
            RequestParams signed = new RequestParams();
            signed.add(CommonParams.requestParams.get("_site"), "_site");
            signed.add(CommonParams.requestParams.get("_m"), "_m");
            signed.add(CommonParams.requestParams.get("_v"), "_v");
            signed.add(CommonParams.requestParams.get("_os_ver"), "_os_ver");
            signed.add(CommonParams.requestParams.get("_os_dev"), "_os_dev");
            signed.add(CommonParams.requestParams.get("_os_hw"), "_os_hw");
            signed.add(CommonParams.requestParams.get("_lang"), "_lang");
            signed.add(CommonParams.requestParams.get("_inst_mkt"), "_inst_mkt");
            signed.add(CommonParams.requestParams.get("_vrf"), "_vrf");
            // Nine keys go into the signed map; "_tz", "_os_did", "_os_lang" and "_os_dim" stay
            // only in requestParams.
            CommonParams.signedParams = Collections.unmodifiableMap(signed);
            // filtered params
            RequestParams filtered = new RequestParams();
            filtered.add(CommonParams.requestParams.get("_site"), "_site");
            filtered.add(CommonParams.requestParams.get("_v"), "_v");
            filtered.add(CommonParams.requestParams.get("_os_ver"), "_os_ver");
            filtered.add(CommonParams.requestParams.get("_os_dev"), "_os_dev");
            filtered.add(CommonParams.requestParams.get("_os_hw"), "_os_hw");
            filtered.add(CommonParams.requestParams.get("_lang"), "_lang");
            filtered.add(CommonParams.requestParams.get("_inst_mkt"), "_inst_mkt");
            filtered.add(CommonParams.requestParams.get("_vrf"), "_vrf");
            CommonParams.filteredParams = Collections.unmodifiableMap(filtered);
        }

        String str = CommonParams.getString("AppBannerUrlImage", "");
        try {
            new JSONObject(str);
        } catch (JSONException e) {
            new JSONObject();
        }

        String customLoginUrl;
        // A non-empty stored CustomLoginUrl replaces the configured server URL as the base address
        // handed to the network client.
        customLoginUrl = CommonParams.getString("CustomLoginUrl", "");
        if (StringUtils.isNotEmpty(customLoginUrl)) {
            // * passing config_dir to network component
            FVNetClient.Instance().appInit(getFilesDir().getAbsolutePath(), customLoginUrl, CommonParams.requestParams);
        } else {
            FVNetClient.Instance().appInit(getFilesDir().getAbsolutePath(), CommonParams.serverUrl, CommonParams.requestParams);
        }

        // A failed mkdirs is only logged; initialisation continues without the cache folder.
        String NetworkCachePath = getFilesDir().getAbsolutePath() + "/CacheNetwork";
        File folder = new File(NetworkCachePath);
        if (!folder.exists()) {
            if (!folder.mkdirs()) {
                Logger2.error("failed to create CacheNetwork dir: " + NetworkCachePath);
            }
        }

        // ===== AppSelectionStore
        AppSelectionStore.init();
    }

    public final boolean openUrl(final String url, final int errArticleTextId) {
        try {
            // Session params and the login token are added only for login-prefixed URLs; other
            // URLs open as given.
            String targetUrl = appendSessionParams(url);
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(targetUrl));
            // The activity is started from the application context rather than an Activity, and
            // Android requires a new task in that case.
            browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(browserIntent);
            return true;
        } catch (Exception e) {
            // The original url is logged, not targetUrl, so the appended token does not reach the
            // log. A zero text id suppresses the toast, and the caller learns of the failure from
            // the false return.
            Logger2.error("can not open url: " + url, e);
            if (errArticleTextId != 0) {
                DialogBuilder.showToast(errArticleTextId);
            }
            return false;
        }
    }

    /**
     * Returns the cached {@link PreferencesWrapper} for the given name,
     * creating and caching it on first use.
     */
    @Override
    public final SharedPreferences getSharedPreferences(String name, int mode) {
        // The platform call still runs on every request, but the returned object is the wrapper
        // cached by name.
        SharedPreferences sharedPreferences = super.getSharedPreferences(name, mode);
        // Locking the shared cache ensures that concurrent first calls for one name create just
        // one wrapper. Because the key is the name alone, a later call with a different mode gets
        // the existing wrapper.
        synchronized (PreferencesWrapper.CACHE) {
            PreferencesWrapper prefsWrapper = PreferencesWrapper.CACHE.get(name);
            if (prefsWrapper == null) {
                prefsWrapper = new PreferencesWrapper(sharedPreferences, name);
                PreferencesWrapper.CACHE.put(name, prefsWrapper);
            }
            return prefsWrapper;
        }
    }

    // ** Application Overrides **

    @Override
    public final void onCreate() {
        // The analytics singleton is fetched before super.onCreate and receives this application
        // further down.
        Analytics analytics = Analytics.instance;
        super.onCreate();
        instance = this;
        appContext = getApplicationContext();
        mainHandler = new Handler(getMainLooper());
        // loadLibrary throws if the library cannot be loaded, so the flag below is only set when
        // the native calls are usable.
        System.loadLibrary("fvcore");
        FVCore.libraryLoaded = true;
        // The same level is applied to the Java logger and, through the native call, to the core
        // library, so both print at matching verbosity.
        Logger2.logLevel = 4;
        if (FVCore.libraryLoaded) {
            FVCore.LoggerSetPrintLevelNative(4);
        }

        Logger2.info("================= App.onCreate =================");
        Logger2.info("FVCORE_BUILD_VERSION: " + FVCore.BuildVersion());

        // ======= CrashHandler
        // install the crash handler and start its reporter thread
        CrashHandler crashHandler = CrashHandler.INSTANCE;
        crashHandler.context = getApplicationContext();
        // The previous default handler is kept before the crash handler replaces it, so the crash
        // handler can reach it later.
        crashHandler.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(crashHandler);
        // The crash handler is also a Runnable, and its reporting loop runs on this separate named
        // thread.
        new Thread(crashHandler, "CrashReporter").start();

        // Notification channels only exist from API 26; on older versions notifications need no
        // channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = getString(R.string.channel_id_vpn_state);
            CharSequence channelName = getString(R.string.channel_name_vpn_state);
            int importance = NotificationManager.IMPORTANCE_DEFAULT;

            NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);

            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            if (null != notificationManager) {
                notificationManager.createNotificationChannel(channel);
            }
        }

        registerActivityLifecycleCallbacks(this);

        // DistChan has higher priority.
        String utmCampaign = CommonParams.getString("DistChan", null);
        if (StringUtils.isEmpty(utmCampaign)) {
            utmCampaign = CommonParams.getString("UtmCampaign", null);
        }

        if (StringUtils.isEmpty(utmCampaign)) {
            BillingManager billingManager = CommonParams.getBillingManager();
            utmCampaign = (billingManager != null) ? (String) billingManager.utmCampaign : null;
            utmCampaign = utmCampaign != null ? utmCampaign : "";
            CommonParams.utmCampaign = utmCampaign;
            // Only a non-empty value is saved, so later launches find it through the UtmCampaign
            // lookup and take the else branch.
            if (StringUtils.isNotEmpty(utmCampaign)) {
                CommonParams.putString("UtmCampaign", utmCampaign);
            }
            Logger2.info("apply app UtmCampaign=" + utmCampaign);
        } else {
            CommonParams.utmCampaign = utmCampaign;
            Logger2.info("use saved UtmCampaign=" + utmCampaign);
        }

        // Runs after CommonParams.utmCampaign is set, so tracking starts with the resolved
        // campaign.
        CommonParams.initTracking();

        analytics.application = this;

        // find the name of the current process
        String processName = null;
        try {
            ActivityManager activityManager = (ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE);
            if (activityManager != null) {
                List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = activityManager.getRunningAppProcesses();
                if (runningAppProcesses != null) {
                    // Finds this process by matching its pid; processName stays null if no entry
                    // matches or the lookup throws.
                    for (ActivityManager.RunningAppProcessInfo info : runningAppProcesses) {
                        if (info.pid == android.os.Process.myPid()) {
                            processName = info.processName;
                            break;
                        }
                    }
                }
            }
        } catch (Exception ignored) {
        }

        // The branch separates the process named after the package from any other process the app
        // runs in.
        if (StringUtils.isEqual(processName, getPackageName())) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // Configure WebView
                WebView.setDataDirectorySuffix(processName);
            }
            // In the main process, the request parameters, Firebase analytics and connectivity
            // binding are set up here only while the stored privacy-dialog version is still empty.
            if (StringUtils.isEqual(CommonParams.getString("LastShowPrivacyPolicyDialogVersion", ""), "")) {
                initAppParams();
                analytics.firebaseAnalytics = FirebaseAnalytics.getInstance((FVApp) analytics.application);
                ConnectivityHelper.connectionManager.bind();
            }
            // The widget refresh runs in the main process whichever way the privacy check went.
            FVAppWidgetProvider.refreshWidget(null);
        } else {
            // Other processes always build the request parameters, but skip the analytics,
            // connectivity and widget steps.
            initAppParams();
        }
    }

    // ** ActivityLifecycleCallbacks Overrides **

    @Override
    public final void onActivityResumed(Activity activity) {
        DialogBuilder.currentActivity = activity;
        // Every registered dialog is told about the resume once the current activity has been
        // updated.
        for (DialogBuilder dialogBuilder : DialogBuilder.dialogs) {
            dialogBuilder.onResume();
        }
    }

    @Override
    public final void onActivityPaused(Activity activity) {
        // The field is cleared only if it still points at the pausing activity, so a reference
        // already switched to another activity is kept.
        if (activity == DialogBuilder.currentActivity) {
            DialogBuilder.currentActivity = null;
        }
        for (DialogBuilder dialogBuilder : DialogBuilder.dialogs) {
            // A dialog is closed if it is bound to no activity, to this instance, or to this
            // activity's class.
            if (dialogBuilder.activity == null || dialogBuilder.activity == activity || dialogBuilder.activity == activity.getClass()) {
                if (dialogBuilder.dialog != null) {
                    dialogBuilder.dialog.dismiss();
                    dialogBuilder.dialog = null;
                    // The custom view is detached from its old parent because a view that still
                    // has a parent cannot be added to a new dialog.
                    if (dialogBuilder.customView != null && dialogBuilder.customView.getParent() instanceof ViewGroup) {
                        ((ViewGroup)dialogBuilder.customView.getParent()).removeView(dialogBuilder.customView);
                    }
                }
            }
        }
    }

    @Override
    public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public final void onActivityStarted(Activity activity) {
    }

    @Override
    public final void onActivityStopped(Activity activity) {
        // Every activity stop triggers DialogBuilder's cleanup, whichever activity stopped.
        DialogBuilder.cleanup();
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
        // Matches are gathered first so the loop over dialogs finishes before any onDestroy runs.
        // Unlike onActivityPaused, dialogs with a null activity are not matched here.
        java.util.List<DialogBuilder> dialogBuilders = new java.util.ArrayList<>();
        for (DialogBuilder dialogBuilder : DialogBuilder.dialogs) {
            if (dialogBuilder.activity == activity || dialogBuilder.activity == activity.getClass())
                dialogBuilders.add(dialogBuilder);
        }
        // Cleanup runs only when at least one dialog belonged to the destroyed activity or its
        // class.
        if (!dialogBuilders.isEmpty()) {
            for (DialogBuilder dialogBuilder : dialogBuilders) {
                dialogBuilder.onDestroy();
            }
            DialogBuilder.cleanup();
        }
    }
}
