package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.garralia.android.fvclient.FVApp;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The user's selections and connection settings, kept in the preferences file
 * {@link #prefFileName}; {@link #init()} reads them at start.
 *
 * <p>Preference keys: SelectedServerId, FavoriteServers, RecentServers, SearchHistory, RouteMode,
 * ExcludedRouteId, IncludedRouteId, Protocol, AutoReconnectType, NetworkLock, CustomDnsServers
 * (comma-joined), SpecifiedAppsEnabled, SpecifiedAppsShowOnHome, SpecifiedApps (JSON object
 * package to label), AllowRating, AllowMatchDialog, SettingsDatetime, AnnounceJson.
 */
public final class AppSelectionStore {
    public static final String prefFileName = "PrefSelection";

    /** Objects interested in changes of the store (HomeFragment, SettingsFragment). */
    public static final ArrayList<Object> listeners = new ArrayList<>();

    public static String selectedServerId = "";
    public static ServerIdList favorites;
    /** Recently connected servers, newest first, at most 10. */
    public static ServerIdList recentList;
    public static final ArrayList<String> searchHistory = new ArrayList<>();

    /** 0 all, 1 exclusion, 2 inclusion. */
    public static int routeMode;
    public static String excludedRouteId = "";
    public static String includedRouteId = "";
    /** 0 auto, 1 UDP (VPN), 2 TCP (proxy tun). */
    public static int protocol;
    /** 0 once, 1 continuously, 2 same city, 3 off. */
    public static int autoReconnectType;
    public static boolean networkLock;
    public static final ArrayList<String> customDnsServers = new ArrayList<>();
    public static boolean specifiedAppsEnabled;
    public static boolean specifiedAppsShowOnHome;
    /** Apps routed through the VPN: package name to label. */
    public static LinkedHashMap<String, String> specifiedApps = new LinkedHashMap<>();
    /** Installed apps by package name, filled by the app list loader. */
    public static LinkedHashMap<String, Object> installedApps = new LinkedHashMap<>();
    public static boolean allowRating = true;
    public static boolean allowMatchDialog = true;
    /** Sent as ClientSettings[SetType] with the settings report. */
    public static String setType = "";
    /** When the settings last changed, in seconds. */
    public static long settingsDatetime;
    /** Unread messages of the message center. */
    public static int unreadCount;
    /** The announcement shown on Home, or "". */
    public static String announceJson = "";

    private AppSelectionStore() {
    }

    private static SharedPreferences prefs() {
        return FVApp.appContext.getSharedPreferences(prefFileName, Context.MODE_PRIVATE);
    }

    public static String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public static void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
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

    /** Reads every selection and setting from the preferences. */
    public static void init() {
        SharedPreferences sp = prefs();
        selectedServerId = sp.getString("SelectedServerId", "");
        favorites = new ServerIdList("FavoriteServers");
        recentList = new ServerIdList("RecentServers");
        searchHistory.clear();
        searchHistory.addAll(AppUtil.parseJsonStringList(sp.getString("SearchHistory", "")));
        routeMode = sp.getInt("RouteMode", 0);
        excludedRouteId = sp.getString("ExcludedRouteId", "");
        includedRouteId = sp.getString("IncludedRouteId", "");
        protocol = sp.getInt("Protocol", 0);
        autoReconnectType = sp.getInt("AutoReconnectType", 0);
        networkLock = sp.getBoolean("NetworkLock", false);
        customDnsServers.clear();
        String dns = sp.getString("CustomDnsServers", "");
        if (StringUtils.isNotEmpty(dns)) {
            for (String server : dns.split(",")) {
                customDnsServers.add(server);
            }
        }
        specifiedAppsEnabled = sp.getBoolean("SpecifiedAppsEnabled", false);
        specifiedAppsShowOnHome = sp.getBoolean("SpecifiedAppsShowOnHome", false);
        specifiedApps = new LinkedHashMap<>();
        try {
            JSONObject apps = new JSONObject(sp.getString("SpecifiedApps", "{}"));
            Iterator<String> keys = apps.keys();
            while (keys.hasNext()) {
                String packageName = keys.next();
                specifiedApps.put(packageName, apps.optString(packageName));
            }
        } catch (JSONException ignored) {
            // a broken value leaves no apps selected
        }
        allowRating = sp.getBoolean("AllowRating", true);
        allowMatchDialog = sp.getBoolean("AllowMatchDialog", true);
        settingsDatetime = sp.getLong("SettingsDatetime", 0L);
        announceJson = sp.getString("JsonAnnounceString", "");
    }

    /** Forgets the selected server (a new sign-in). */
    public static void clearSelection() {
        selectedServerId = "";
        prefs().edit().remove("SelectedServerId").apply();
    }

    /** Puts keyword first in the search history (no duplicates, at most 10); empty ones are skipped. */
    public static void addSearchHistory(String keyword) {
        if (StringUtils.isEmpty(keyword)) {
            return;
        }
        searchHistory.remove(keyword);
        searchHistory.add(0, keyword);
        while (searchHistory.size() > 10) {
            searchHistory.remove(searchHistory.size() - 1);
        }
        putString("SearchHistory", AppUtil.toJsonArrayString(searchHistory));
    }

    /** Whether matching a server asks first (the "don't show again" choice clears it). */
    public static void setAllowMatchDialog(boolean allow) {
        allowMatchDialog = allow;
        putBoolean("AllowMatchDialog", allow);
        settingsChanged();
    }

    public static void setRouteMode(int mode) {
        routeMode = mode;
        settingsChanged();
        prefs().edit().putInt("RouteMode", mode).apply();
    }

    /** Keeps the given apps as the specified apps and writes them. */
    public static void save(Map<String, String> apps) {
        LinkedHashMap<String, String> copy = new LinkedHashMap<>(apps);
        specifiedApps = copy;
        settingsChanged();
        prefs().edit().putString("SpecifiedApps", new JSONObject(copy).toString()).apply();
    }

    /** A setting changed: its time is kept for the settings report. */
    public static void settingsChanged() {
        settingsDatetime = System.currentTimeMillis() / 1000;
        prefs().edit().putLong("SettingsDatetime", settingsDatetime).apply();
    }
}
