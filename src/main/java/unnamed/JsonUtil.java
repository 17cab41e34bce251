/*
 * Static readers over gson trees. Each field getter first calls member, which turns a null object,
 * an absent name and a JSON null into null, then checks the element's kind before converting it.
 * The index getters check the array's bounds instead, so a null array or an index outside
 * 0..size-1 gives null.
 */
package unnamed;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Null-safe reads from gson trees: a missing member, a JSON null or a value of another kind gives
 * the default (or null).
 */
public final class JsonUtil {
    private JsonUtil() {
    }

    /**
     * Because JSON null also comes back as null, each caller needs only one null test.
     */
    private static JsonElement member(JsonObject object, String name) {
        if (object == null) {
            return null;
        }
        JsonElement e = object.get(name);
        return (e == null || e.isJsonNull()) ? null : e;
    }

    public static JsonObject getObject(JsonObject object, String name) {
        JsonElement e = member(object, name);
        return (e != null && e.isJsonObject()) ? e.getAsJsonObject() : null;
    }

    public static JsonArray getArray(JsonObject object, String name) {
        JsonElement e = member(object, name);
        return (e != null && e.isJsonArray()) ? e.getAsJsonArray() : null;
    }

    public static String getString(JsonObject object, String name, String defValue) {
        JsonElement e = member(object, name);
        // Any primitive is accepted, so a number 5 or a boolean true comes back as the text "5" or
        // "true".
        return (e != null && e.isJsonPrimitive()) ? e.getAsString() : defValue;
    }

    public static int getInt(JsonObject object, String name, int defValue) {
        JsonElement e = member(object, name);
        try {
            return (e != null && e.isJsonPrimitive()) ? e.getAsInt() : defValue;
        } catch (NumberFormatException ex) {
            return defValue;
        }
    }

    /** 0 when absent. */
    public static long getLong(JsonObject object, String name) {
        JsonElement e = member(object, name);
        try {
            return (e != null && e.isJsonPrimitive()) ? e.getAsLong() : 0L;
        } catch (NumberFormatException ex) {
            return 0L;
        }
    }

    public static boolean getBoolean(JsonObject object, String name, boolean defValue) {
        JsonElement e = member(object, name);
        return (e != null && e.isJsonPrimitive()) ? e.getAsBoolean() : defValue;
    }

    public static JsonObject getObjectAt(JsonArray array, int index) {
        // The bounds are checked before get, so an out-of-range index, say 3 on a two-element
        // array, returns null instead of throwing.
        if (array == null || index < 0 || index >= array.size()) {
            return null;
        }
        JsonElement e = array.get(index);
        return (e != null && e.isJsonObject()) ? e.getAsJsonObject() : null;
    }

    public static String getStringAt(JsonArray array, int index) {
        if (array == null || index < 0 || index >= array.size()) {
            return null;
        }
        JsonElement e = array.get(index);
        return (e != null && e.isJsonPrimitive()) ? e.getAsString() : null;
    }
}
