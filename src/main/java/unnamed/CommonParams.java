package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.garralia.android.fvclient.FVApp;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's request params and its settings store (SharedPreferences file "PrefCommon").
 *
 * <p>Params (set up by FVApp.initAppParams): commonParams (all common params while they are
 * built), requestParams (the same, read-only; every request starts from it), signedParams and
 * filteredParams (the subsets appended to web page URLs).
 *
 * <p>URLs: serverUrl is the stored setting CustomLoginUrl (the backend the app talks to); the web
 * site (webUrl) and mobile site come from the login sync's UrlWeb / UrlMobile once stored, else
 * from serverUrl. The page URLs are paths under the mobile site. initTracking() and save() read
 * them in again.
 */
public final class CommonParams {
    public static final String PREFS_NAME = "PrefCommon";

    public static Map<String, String> commonParams = new HashMap<>();
    public static Map<String, String> requestParams = new HashMap<>();
    public static Map<String, String> signedParams = new HashMap<>();
    public static Map<String, String> filteredParams = new HashMap<>();

    public static String appVersion = "";
    public static String androidId = "";
    public static String utmCampaign = "";
    public static String installMarket = "";

    // remote flags, see FVApp.initAppParams
    public static boolean appUpdateDisabled;
    public static boolean reportAppsListDisabled;
    public static boolean promptSpecifyAppsPermission;
    public static boolean noOtherWaysToPurchase;
    /** Debugging: the level-one server screen redraws its ping results every 100 ms. */
    public static boolean refreshPingLoop;

    /** The backend base URL: the stored setting CustomLoginUrl. */
    public static String serverUrl = "";
    /** Fallback for the login sync's UrlWeb and UrlMobile. */
    public static String defaultUrl = "";
    /** Web site base (cookies, login prefix). */
    public static String webUrl = "";
    /** URLs under these prefixes get the login token appended (FVApp.appendSessionParams). */
    public static String LOGIN_PREFIX = "";
    public static String LOGIN_PREFIX_ALT = "";
    /** Bases used by the crash reporter; always four entries. */
    public static String[] hosts = {"", "", "", ""};

    public static String baseUrl = "";
    public static String helpUrl = "";
    public static String supportUrl = "";
    public static String accountUrl = "";
    public static String modifyPasswordUrl = "";
    public static String modifyEmailUrl = "";
    public static String modifyPhoneUrl = "";
    public static String agreementUrl = "";
    public static String privacyUrl = "";
    public static String usageRecordsUrl = "";
    public static String myOrdersUrl = "";
    public static String innerWebBaseUrl = "";

    private CommonParams() {
    }

    private static SharedPreferences prefs() {
        return FVApp.appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public static void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    /** 0 when absent. */
    public static long getLong(String key) {
        return prefs().getLong(key, 0L);
    }

    public static void putLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    public static int getInt(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    public static void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public static void remove(String key) {
        prefs().edit().remove(key).apply();
    }

    /** Writes the settings to disk now and reads the URLs in again (UrlWeb/UrlMobile may have changed). */
    public static void save() {
        prefs().edit().commit();
        loadUrls();
    }

    /** Reads the stored backend and site URLs into the URL fields; FVApp calls it at start. */
    public static void initTracking() {
        loadUrls();
    }

    private static void loadUrls() {
        serverUrl = getString("CustomLoginUrl", "");
        defaultUrl = serverUrl;
        String web = getString("UrlWeb", "");
        webUrl = StringUtils.isNotEmpty(web) ? web : serverUrl;
        String mobile = getString("UrlMobile", "");
        String mobileUrl = StringUtils.isNotEmpty(mobile) ? mobile : webUrl;
        LOGIN_PREFIX = webUrl;
        LOGIN_PREFIX_ALT = mobileUrl;
        hosts = new String[]{serverUrl, serverUrl, serverUrl, serverUrl};
        baseUrl = AppUtil.joinPath(mobileUrl, "purchase");
        helpUrl = AppUtil.joinPath(mobileUrl, "help");
        supportUrl = AppUtil.joinPath(mobileUrl, "support");
        accountUrl = AppUtil.joinPath(mobileUrl, "User/Profile");
        modifyPasswordUrl = AppUtil.joinPath(mobileUrl, "User/ChangePassword");
        modifyEmailUrl = AppUtil.joinPath(mobileUrl, "User/ChangeEmail");
        modifyPhoneUrl = AppUtil.joinPath(mobileUrl, "User/ChangePhoneNumber");
        agreementUrl = AppUtil.joinPath(mobileUrl, "agreement");
        privacyUrl = AppUtil.joinPath(mobileUrl, "privacy");
        usageRecordsUrl = AppUtil.joinPath(mobileUrl, "usageRecords");
        myOrdersUrl = AppUtil.joinPath(mobileUrl, "myOrders");
        innerWebBaseUrl = mobileUrl;
    }

    /** The app's billing manager, whose settings (remote flags) and utmCampaign FVApp reads. */
    public static BillingManager getBillingManager() {
        return BillingManager.getInstance();
    }
}
