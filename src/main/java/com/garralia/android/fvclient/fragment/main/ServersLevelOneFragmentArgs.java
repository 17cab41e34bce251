/*
 * Holds the single optional navigation argument "showTutorial". fromBundle reads it and stores
 * false when it is absent, and getShowTutorial exposes it. Equality, the hash code and the string
 * form depend only on this flag.
 */
package com.garralia.android.fvclient.fragment.main;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import java.util.HashMap;

public class ServersLevelOneFragmentArgs implements NavArgs {

    private final HashMap values = new HashMap();

    private ServersLevelOneFragmentArgs() {
    }

    @NonNull
    public static ServersLevelOneFragmentArgs fromBundle(@NonNull Bundle bundle) {
        ServersLevelOneFragmentArgs __result = new ServersLevelOneFragmentArgs();
        bundle.setClassLoader(ServersLevelOneFragmentArgs.class.getClassLoader());
        if (bundle.containsKey("showTutorial")) {
            boolean showTutorial = bundle.getBoolean("showTutorial");
            __result.values.put("showTutorial", showTutorial);
        } else {
            // Storing false for an absent key means the map always holds the key, so the unboxing
            // in getShowTutorial never meets null.
            __result.values.put("showTutorial", Boolean.valueOf(false));
        }
        return __result;
    }

    @SuppressWarnings("unchecked")
    public boolean getShowTutorial() {
        return (boolean) values.get("showTutorial");
    }

    @SuppressWarnings("unchecked")
    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || getClass() != object.getClass()) {
            return false;
        }
        ServersLevelOneFragmentArgs that = (ServersLevelOneFragmentArgs) object;
        // After fromBundle both instances always hold the key, so in practice the flag values
        // decide equality.
        if (values.containsKey("showTutorial") != that.values.containsKey("showTutorial")) {
            return false;
        }
        if (getShowTutorial() != that.getShowTutorial()) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int __result = 1;
        // The hash is 31 * 1 + 1 = 32 when the flag is true and 31 when it is false.
        __result = 31 * __result + (getShowTutorial() ? 1 : 0);
        return __result;
    }

    @Override
    public String toString() {
        return "ServersLevelOneFragmentArgs{"
                + "showTutorial=" + getShowTutorial()
                + "}";
    }
}
