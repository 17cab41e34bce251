/*
 * Static Android helpers for joining paths, decimal byte-size text, flag mipmap lookup, listing
 * launchable installed apps, installer and screen queries, URL query building and parsing, IPv4
 * text, an su-binary check and org.json conversions. The methods keep no shared state except
 * flagCache, which getFlagResource fills so a code is not resolved against resources again once
 * cached. appendQueryMap composes buildQueryString and appendQuery, and toJsonValue calls itself
 * for array elements. Most failures come back as empty strings, empty lists, zero or null rather
 * than as exceptions.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Array;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class AppUtil {
    /**
     * Maps a lowercased code to its mipmap resource id, filled by getFlagResource; misses are
     * stored as 0 too, so a missing flag is not looked up again. ConcurrentHashMap lets threads
     * share it without locking.
     */
    public static final ConcurrentHashMap flagCache = new ConcurrentHashMap();

    /**
     * Adds a slash between base and path when base lacks one and drops one leading slash from
     * path, so "a" + "/b" and "a/" + "b" both give "a/b". A null base counts as empty, so (null,
     * "b") gives "/b"; an empty path returns base untouched, with no slash added.
     */
    public static String joinPath(String base, String path) {
        String result;
        if (base == null) {
            base = "";
        }
        if (StringUtils.isNotEmpty(path)) {
            if (!base.endsWith("/")) {
                base = base + '/';
            }
            result = path.charAt(0) == '/' ? base + path.substring(1) : base + path;
        } else {
            result = base;
        }
        return result;
    }

    /**
     * Decimal units (powers of 1000) with one decimal place: the exponent is floor(log base 1000
     * of bytes), so 1,500,000 gives exponent 2, value 1.5 and "1.5 MB". Values under 1000 print as
     * whole bytes, e.g. "999 B".
     */
    public static String formatBytes(long bytes) {
        if (bytes < 1000) {
            return bytes + " B";
        }
        int exponent = (int) (Math.log(bytes) / Math.log(1000.0d));
        double value = bytes / Math.pow(1000.0d, exponent);
        // Rounding guard: 999,960 gives exponent 1 and 999.96, which %.1f would print as "1000.0
        // kB"; bumping the unit gives "1.0 MB" instead.
        if (value >= 999.95d) {
            value /= 1000.0d;
            exponent++;
        }
        // Exponent 1 picks 'k' at index 0; Long.MAX_VALUE reaches exponent 6, 'E', so the index
        // stays in range. String.format uses the default locale, so the decimal mark may be a
        // comma.
        return String.format("%.1f %sB", Double.valueOf(value), "" + "kMGTPE".charAt(exponent - 1));
    }

    /**
     * Returns the mipmap resource id named from the "flag_" prefix and the lowercased code, or 0
     * for an empty code or when no such resource exists.
     */
    public static int getFlagResource(Context context, String code) {
        if (StringUtils.isEmpty(code)) {
            return 0;
        }
        // Locale.ROOT keeps lowercasing locale-independent, so "IN" becomes "in" even under a
        // Turkish locale, and "US" and "us" share one cache entry.
        String lowerCase = code.toLowerCase(Locale.ROOT);
        ConcurrentHashMap cache = flagCache;
        Integer cached = (Integer) cache.get(lowerCase);
        if (cached != null) {
            return cached.intValue();
        }
        int identifier = context.getResources().getIdentifier(StringUtils2.concat("flag_", lowerCase), "mipmap", context.getPackageName());
        // getIdentifier returns 0 for a missing resource and that 0 is cached as well; two threads
        // missing at once may both look up and store the same id.
        cache.put(lowerCase, Integer.valueOf(identifier));
        return identifier;
    }

    /**
     * Returns AppEntry objects for installed apps that have a launcher activity, sorted by
     * AppEntry's natural order, so AppEntry must be Comparable. excludeSelf drops this app,
     * excludeSystem drops FLAG_SYSTEM apps, loadIcons loads drawables and loadDetails adds
     * version, install times and first signer.
     */
    public static ArrayList getInstalledLaunchableApps(Context context, boolean excludeSelf, boolean excludeSystem, boolean loadIcons, boolean loadDetails) {
        Signature[] signers;
        System.gc();
        ArrayList apps = new ArrayList();
        HashSet launchable = new HashSet();
        PackageManager packageManager = context.getPackageManager();
        List<ApplicationInfo> installedApplications = packageManager.getInstalledApplications(0);
        Intent intent = new Intent("android.intent.action.MAIN", null);
        intent.addCategory("android.intent.category.LAUNCHER");
        // An app counts as launchable if any MAIN/LAUNCHER activity belongs to its package; the
        // set collapses several such activities into one package name.
        for (ResolveInfo resolveInfo : packageManager.queryIntentActivities(intent, 0)) {
            String packageName = resolveInfo.activityInfo.packageName;
            if (packageName != null && packageName.length() > 0) {
                launchable.add(packageName);
            }
        }
        if (excludeSelf) {
            // Removing the own package from the set before the install walk keeps it from matching
            // below.
            launchable.remove(context.getPackageName());
        }
        for (ApplicationInfo applicationInfo : installedApplications) {
            if (launchable.contains(applicationInfo.packageName)) {
                // With excludeSystem false every launchable app passes; otherwise only apps
                // without FLAG_SYSTEM do.
                if (!excludeSystem || (applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                    AppEntry appEntry = new AppEntry();
                    appEntry.packageName = applicationInfo.packageName;
                    appEntry.label = applicationInfo.loadLabel(packageManager).toString();
                    if (loadIcons) {
                        appEntry.icon = applicationInfo.loadIcon(packageManager);
                    }
                    if (loadDetails) {
                        try {
                            PackageInfo packageInfo = packageManager.getPackageInfo(applicationInfo.packageName, 0);
                            if (packageInfo != null) {
                                // From API 28 the full long version code is read, older releases
                                // use the int field; either way it is stored as a decimal string.
                                appEntry.versionCode = String.valueOf(Build.VERSION.SDK_INT >= 28 ? packageInfo.getLongVersionCode() : (long) packageInfo.versionCode);
                                appEntry.versionName = packageInfo.versionName;
                                appEntry.firstInstallTime = packageInfo.firstInstallTime;
                                appEntry.lastUpdateTime = packageInfo.lastUpdateTime;
                                String entryPackage = applicationInfo.packageName;
                                if (StringUtils.isEmpty(entryPackage)) {
                                    signers = null;
                                } else {
                                    PackageManager signingManager = context.getPackageManager();
                                    // Signers come from SigningInfo on API 28 and later and from
                                    // the signatures array before that; either path may leave
                                    // signers null.
                                    if (Build.VERSION.SDK_INT >= 28) {
                                        // 134217728 is PackageManager.GET_SIGNING_CERTIFICATES
                                        PackageInfo signingPackageInfo = signingManager.getPackageInfo(entryPackage, 134217728);
                                        signers = (signingPackageInfo == null || signingPackageInfo.signingInfo == null) ? null : signingPackageInfo.signingInfo.getApkContentsSigners();
                                    } else {
                                        // 64 is PackageManager.GET_SIGNATURES
                                        PackageInfo signaturesPackageInfo = signingManager.getPackageInfo(entryPackage, 64);
                                        signers = signaturesPackageInfo != null ? signaturesPackageInfo.signatures : null;
                                    }
                                }
                                if (signers != null && signers.length > 0) {
                                    // Only the first signer is kept, encoded by ByteUtil.encode;
                                    // an entry with no signers keeps its default signature.
                                    appEntry.signature = ByteUtil.encode(signers[0].toByteArray());
                                }
                            }
                        } catch (PackageManager.NameNotFoundException ignored) {
                        }
                    }
                    // A package removed between listing and lookup throws NameNotFoundException;
                    // the entry is still added, with whatever details were set before the throw.
                    apps.add(appEntry);
                }
            }
        }
        if (!apps.isEmpty()) {
            Collections.sort(apps);
        }
        return apps;
    }

    /**
     * Returns the package name of the installer of packageName, or "" when context is null, the
     * name is empty, no installer is recorded, or the lookup throws, for example for a package
     * that is not installed.
     */
    public static String getInstallerPackage(Context context, String packageName) {
        String installer;
        if (context == null || StringUtils.isEmpty(packageName)) {
            return "";
        }
        try {
            PackageManager packageManager = context.getPackageManager();
            // getInstallSourceInfo exists only from API 30; older releases use
            // getInstallerPackageName.
            if (Build.VERSION.SDK_INT >= 30) {
                installer = packageManager.getInstallSourceInfo(packageName).getInstallingPackageName();
            } else {
                installer = packageManager.getInstallerPackageName(packageName);
            }
            return installer != null ? installer : "";
        } catch (Exception ignored) {
            return "";
        }
    }

    /**
     * Starts from a copy of the resource metrics so density fields are kept and the shared
     * Resources object is not changed, then overwrites the size with the full display size.
     */
    public static DisplayMetrics getScreenMetrics(Context context) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        displayMetrics.setTo(context.getResources().getDisplayMetrics());
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null) {
            // On API 30 and later the maximum window bounds are used; before that getRealMetrics
            // fills the physical display size. Without a WindowManager the resource values are
            // returned as copied.
            if (Build.VERSION.SDK_INT >= 30) {
                Rect bounds = windowManager.getMaximumWindowMetrics().getBounds();
                displayMetrics.widthPixels = bounds.width();
                displayMetrics.heightPixels = bounds.height();
            } else {
                Display defaultDisplay = windowManager.getDefaultDisplay();
                if (defaultDisplay != null) {
                    defaultDisplay.getRealMetrics(displayMetrics);
                }
            }
        }
        return displayMetrics;
    }

    /**
     * Builds key=value pairs joined by '&', each side URL-encoded as UTF-8, in the map's iteration
     * order, skipping null values: {a:"1", b:null, c:"x y"} gives "a=1&c=x+y". Keys and values
     * must be Strings or the cast throws; a null or empty map gives "".
     */
    public static String buildQueryString(Map map) {
        if (map != null) {
            if (!map.isEmpty()) {
                StringBuilder sb = new StringBuilder();
                for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
                    if (entry.getValue() != null) {
                        try {
                            sb.append(URLEncoder.encode((String) entry.getKey(), "UTF-8"));
                            sb.append('=');
                            sb.append(URLEncoder.encode((String) entry.getValue(), "UTF-8"));
                            sb.append('&');
                        } catch (UnsupportedEncodingException e) {
                            Log.e("Util", "failed to encode url for key " + ((String) entry.getKey()) + ": " + e.getMessage(), e);
                        }
                    }
                }
                // Drops the trailing '&' left by the loop; when every value was null nothing was
                // appended and the result is "".
                if (sb.length() > 0) {
                    sb.deleteCharAt(sb.length() - 1);
                }
                return sb.toString();
            }
        }
        return "";
    }

    /**
     * The device info map as JSON, Base64 (URL-safe, no line breaks); sent as the _os_dim param.
     */
    public static String encodeDeviceInfo(Map<String, String> info) {
        // URL_SAFE uses '-' and '_' in place of '+' and '/'; '=' padding is still emitted because
        // NO_PADDING is not set.
        String json = new JSONObject(info).toString();
        return Base64.encodeToString(json.getBytes(StandardCharsets.UTF_8),
                Base64.URL_SAFE | Base64.NO_WRAP);
    }

    public static String appendQuery(String url, String query) {
        String result;
        if (!StringUtils.isEmpty(url)) {
            if (!StringUtils.isEmpty(query)) {
                String separator = StringUtils.contains(url, "?") ? "&" : "?";
                StringBuilder sb = new StringBuilder();
                sb.append(url);
                result = StringUtils2.concatBuilder(sb, separator, query);
                return result;
            }
        }
        result = url;
        return result;
    }

    /**
     * A null or empty map returns url unchanged; a map whose values are all null builds "", so
     * appendQuery also returns url unchanged.
     */
    public static String appendQueryMap(String url, Map map) {
        return (StringUtils.isEmpty(url) || map == null || map.isEmpty()) ? url : appendQuery(url, buildQueryString(map));
    }

    public static String formatIpAddress(int address) {
        return (address & 255) + "." + ((address >> 8) & 255) + "." + ((address >> 16) & 255) + "." + ((address >> 24) & 255);
    }

    /**
     * True if an su binary exists at either of two fixed system paths; any exception from the file
     * checks, such as a SecurityException, counts as false.
     */
    public static boolean isDeviceRooted() {
        try {
            return new File("/system/bin/su").exists() || new File("/system/xbin/su").exists();
        } catch (Exception ignored) {
            return false;
        }
    }

    /**
     * Returns the array's elements as strings, with getString coercing non-string values; text
     * that is not a JSON array yields an empty list, never null.
     */
    public static ArrayList parseJsonStringList(String json) {
        ArrayList list = new ArrayList();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                list.add(array.getString(i));
            }
        } catch (JSONException ignored) {
        }
        return list;
    }

    /**
     * Any failure, including null or malformed text, yields null instead of an exception, so
     * callers must check the result.
     */
    public static JSONObject parseJsonObject(String json) {
        try {
            return new JSONObject(json);
        } catch (Exception ignored) {
            return null;
        }
    }

    /**
     * Converts a value into something org.json accepts: null becomes JSONObject.NULL; JSONArray,
     * JSONObject, NULL, boxed primitives and Strings pass through; Collections become JSONArray
     * and Maps JSONObject; arrays are converted element by element through this method. Other
     * java.* types, e.g. BigDecimal, become their toString text, and everything else, or any
     * exception, gives null.
     */
    public static Object toJsonValue(Object value) {
        if (value == null) {
            return JSONObject.NULL;
        }
        if (!(value instanceof JSONArray) && !(value instanceof JSONObject)) {
            if (value.equals(JSONObject.NULL)) {
                return value;
            }
            try {
                if (value instanceof Collection) {
                    return new JSONArray((Collection) value);
                }
                // Collections are checked before arrays; java.lang.reflect.Array boxes each
                // primitive element, so an int[] {1, 2} becomes [1,2].
                if (value.getClass().isArray()) {
                    int length = Array.getLength(value);
                    JSONArray array = new JSONArray();
                    for (int i = 0; i < length; i++) {
                        array.put(toJsonValue(Array.get(value, i)));
                    }
                    return array;
                } else if (value instanceof Map) {
                    return new JSONObject((Map) value);
                } else {
                    if (!(value instanceof Boolean) && !(value instanceof Byte) && !(value instanceof Character) && !(value instanceof Double) && !(value instanceof Float) && !(value instanceof Integer) && !(value instanceof Long) && !(value instanceof Short)) {
                        if (value instanceof String) {
                            return value;
                        }
                        // Only classes whose package name starts with "java." are turned into
                        // text; objects of any other package give null.
                        if (value.getClass().getPackage().getName().startsWith("java.")) {
                            return value.toString();
                        }
                        return null;
                    }
                    return value;
                }
            } catch (Exception ignored) {
                return null;
            }
        } else {
            return value;
        }
    }

    /**
     * Each element is cast to String, so any other type throws ClassCastException; null and empty
     * strings are left out, so ["a", "", null, "b"] gives ["a","b"].
     */
    public static String toJsonArrayString(ArrayList list) {
        JSONArray array = new JSONArray();
        Iterator it = list.iterator();
        while (it.hasNext()) {
            String item = (String) it.next();
            if (StringUtils.isNotEmpty(item)) {
                array.put(item);
            }
        }
        return array.toString();
    }

    /**
     * Splits the raw query on '&' and each pair on its first '=', then URL-decodes both sides as
     * UTF-8, so "a=b%3Dc&q=x+y" gives {a:"b=c", q:"x y"}. Decoding after splitting keeps encoded
     * '&' and '=' inside values. A later duplicate key replaces the value but keeps the first
     * key's position.
     */
    public static LinkedHashMap parseQueryParams(URI uri) {
        String value;
        LinkedHashMap params = new LinkedHashMap();
        String rawQuery = uri.getRawQuery();
        if (!StringUtils.isEmpty(rawQuery)) {
            for (String pair : TextUtils.split(rawQuery, "&")) {
                try {
                    int indexOf = pair.indexOf("=");
                    // A pair with no '=' or with '=' first keeps its whole text, undecoded, as the
                    // key with a null value: "flag" gives {flag:null} and "=x" gives {"=x":null}.
                    // TextUtils.split keeps empty pieces, so "a&&b" also adds key "" with null.
                    String key = indexOf > 0 ? URLDecoder.decode(pair.substring(0, indexOf), "UTF-8") : pair;
                    if (indexOf > 0) {
                        value = URLDecoder.decode(pair.substring(indexOf + 1), "UTF-8");
                    } else {
                        value = null;
                    }
                    params.put(key, value);
                } catch (UnsupportedEncodingException ignored) {
                }
            }
        }
        return params;
    }
}
