/*
 * Exposes SharedPreferences files through content URIs shaped /action/name/key[/default], where
 * name is the preferences file. getType is the read channel and returns the stored value as a
 * string. insert and update write the value found under "Content_Values_Key". delete removes one
 * key, or clears a whole file for the "clean" action. query returns nothing.
 */
package com.garralia.android.fvclient.sphelper;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;


public class SPContentProvider extends ContentProvider {
    /** The preferences file of the given name in this process. */
    private static SharedPreferences getPreferences(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    @Override
    public final int delete(Uri uri, String selection, String[] selectionArgs) {
        // A leading slash makes element 0 empty. For example, "/int/settings/count/5" splits into
        // ["", "int", "settings", "count", "5"], so index 1 is the action, 2 the file and 3 the
        // key.
        String[] path = uri.getPath().split("/");
        String action = path[1];
        String name = path[2];
        // "clean" wipes the whole file and needs no key segment. Every other action reads path[3]
        // as the key to remove.
        if (action.equals("clean")) {
            getPreferences(getContext(), name).edit().clear().commit();
            return 0;
        }
        String key = path[3];
        SharedPreferences sp = getPreferences(getContext(), name);
        // The key is removed only if it exists. Every path returns 0 whether or not anything was
        // deleted.
        if (sp != null && sp.contains(key)) {
            SharedPreferences prefs = getPreferences(getContext(), name);
            if (prefs == null) {
                return 0;
            }
            SharedPreferences.Editor editor = prefs.edit();
            editor.remove(key);
            editor.commit();
        }
        return 0;
    }

    @Override
    public final String getType(Uri uri) {
        String[] path = uri.getPath().split("/");
        String action = path[1];
        String name = path[2];
        String key = path[3];
        if (action.equals("contain")) {
            SharedPreferences sp = getPreferences(getContext(), name);
            // Returns the text "true" or "false".
            return (sp != null && sp.contains(key)) + "";
        }
        // The optional fifth segment is the default value. Without it, int and long reads fail
        // because parsing an empty string throws NumberFormatException, while boolean reads fall
        // back to false.
        String initValue = path.length > 4 ? path[4] : "";
        Context context = getContext();
        if (action.equalsIgnoreCase("string")) {
            SharedPreferences sp = getPreferences(context, name);
            return sp == null ? initValue : sp.getString(key, initValue);
        } else if (action.equalsIgnoreCase("int")) {
            int defValue = Integer.parseInt(initValue);
            SharedPreferences sp = getPreferences(context, name);
            return "" + (sp != null ? sp.getInt(key, defValue) : defValue);
        } else if (action.equalsIgnoreCase("long")) {
            long defValue = Long.parseLong(initValue);
            SharedPreferences sp = getPreferences(context, name);
            return "" + (sp != null ? sp.getLong(key, defValue) : defValue);
        } else if (action.equalsIgnoreCase("boolean")) {
            boolean defValue = Boolean.parseBoolean(initValue);
            SharedPreferences sp = getPreferences(context, name);
            return "" + (sp != null ? sp.getBoolean(key, defValue) : defValue);
        }
        // Any other action yields null.
        return null;
    }

    @Override
    public final boolean onCreate() {
        return false;
    }

    @Override
    public final Uri insert(Uri uri, ContentValues values) {
        if (values == null)
            return null;
        String[] path = uri.getPath().split("/");
        String action = path[1];
        String name = path[2];
        String key = path[3];
        Context context = getContext();
        // The action must match the value's runtime type, for example "int" with an Integer. On a
        // mismatch nothing is put, but commit still runs and the URI is still returned.
        Object value = values.get("Content_Values_Key");
        // Serializes writes with any other code that locks SPContentProvider.class in this process.
        synchronized (SPContentProvider.class) {
            SharedPreferences sp = getPreferences(context, name);
            if (sp != null) {
                SharedPreferences.Editor editor = sp.edit();
                if (action.equalsIgnoreCase("string") && value instanceof String) {
                    editor.putString(key, (String) value);
                } else if (action.equalsIgnoreCase("int") && value instanceof Integer) {
                    editor.putInt(key, (Integer) value);
                } else if (action.equalsIgnoreCase("long") && value instanceof Long) {
                    editor.putLong(key, (Long) value);
                } else if (action.equalsIgnoreCase("boolean") && value instanceof Boolean) {
                    editor.putBoolean(key, (Boolean) value);
                }
                // commit writes synchronously, so the value is on disk before insert returns.
                editor.commit();
                return uri;
            }
        }
        return uri;
    }

    @Override
    public final int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // An update is a plain insert of the same path and value. It always reports 0 rows.
        insert(uri, values);
        return 0;
    }

    @Override
    public final Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }
}
