/*
 * Builds a content URI from a value type, a preferences file name and a key, then inserts a
 * one-entry ContentValues there for the provider to store. verifyChecksum streams a file through
 * MD5 and compares the hex digest with the expected string.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Writes preferences through SPContentProvider, so that another process (FVService) reads them,
 * and checks downloaded files.
 */
public final class CommonUtils {
    private static final String AUTHORITY = "content://com.garralia.flyclient.sphelper/";

    private CommonUtils() {
    }

    private static void put(Context context, String type, String prefsName, String key, ContentValues values) {
        // The path is type/prefsName/key: type "int", file "PrefCommon" and key "Protocol" give
        // ".../int/PrefCommon/Protocol".
        Uri uri = Uri.parse(AUTHORITY + type + "/" + prefsName + "/" + key);
        context.getContentResolver().insert(uri, values);
    }

    public static void putString(Context context, String prefsName, String key, String value) {
        ContentValues values = new ContentValues();
        // All four typed puts use this one column name, so only the URI's type segment tells their
        // inserts apart.
        values.put("Content_Values_Key", value);
        put(context, "string", prefsName, key, values);
    }

    public static void putInt(Context context, String prefsName, String key, int value) {
        ContentValues values = new ContentValues();
        values.put("Content_Values_Key", value);
        put(context, "int", prefsName, key, values);
    }

    public static void putLong(Context context, String prefsName, String key, long value) {
        ContentValues values = new ContentValues();
        values.put("Content_Values_Key", value);
        put(context, "long", prefsName, key, values);
    }

    public static void putBoolean(Context context, String prefsName, String key, boolean value) {
        ContentValues values = new ContentValues();
        values.put("Content_Values_Key", value);
        put(context, "boolean", prefsName, key, values);
    }

    /**
     * True when the file's MD5 digest, in hex, equals checksum (case ignored): the backend's
     * UpdateChecksum is the MD5 of the file.
     */
    public static boolean verifyChecksum(File file, String checksum) {
        // A null file or an empty expected sum counts as a mismatch rather than an error.
        if (file == null || StringUtils.isEmpty(checksum)) {
            return false;
        }
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int n;
            // Feeds the digest one chunk at a time, so a large file is never held in memory whole;
            // read returns -1 at end of file.
            while ((n = in.read(buffer)) > 0) {
                digest.update(buffer, 0, n);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                // b & 0xff maps the signed byte to 0..255 so %02x prints exactly two digits: byte
                // -1 gives "ff". 16 digest bytes give 32 characters.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString().equalsIgnoreCase(checksum);
        } catch (IOException | NoSuchAlgorithmException e) {
            return false;
        }
    }
}
