package unnamed;

import android.content.Context;
import android.net.Uri;

/**
 * Reads preferences through SPContentProvider (the writing side is CommonUtils), so that the
 * VPN service's process sees what the app's process stored. The provider answers through
 * getType with the value as text; a missing answer gives the default.
 */
public final class PrefHelper {
    private static final String AUTHORITY = "content://com.garralia.flyclient.sphelper/";

    private PrefHelper() {
    }

    private static String read(Context context, String type, String prefsName, String key, String defValue) {
        Uri uri = Uri.parse(AUTHORITY + type + "/" + prefsName + "/" + key + "/" + Uri.encode(defValue));
        String value = context.getContentResolver().getType(uri);
        return value == null ? defValue : value;
    }

    public static String getString(Context context, String prefsName, String key, String defValue) {
        return read(context, "string", prefsName, key, defValue);
    }

    public static int getInt(Context context, String prefsName, String key, int defValue) {
        return Integer.parseInt(read(context, "int", prefsName, key, String.valueOf(defValue)));
    }

    public static long getLong(Context context, String prefsName, String key, long defValue) {
        return Long.parseLong(read(context, "long", prefsName, key, String.valueOf(defValue)));
    }

    public static boolean getBoolean(Context context, String prefsName, String key, boolean defValue) {
        return Boolean.parseBoolean(read(context, "boolean", prefsName, key, String.valueOf(defValue)));
    }
}
