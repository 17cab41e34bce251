/*
 * Reads the optional showTutorial flag for the level-one servers fragment from a Bundle and falls
 * back to false when the key is absent. fromBundle is the only path that creates an instance, and
 * it always stores a Boolean. Because of that, getShowTutorial and the equality methods can unbox
 * the value without a null check.
 */
package com.garralia.android.fvclient.legacy;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import java.util.HashMap;

// ServersLevelOneFragment的args類別，可取出showTutorial
public class ServersLevelOneFragmentArgs implements NavArgs {
    private final HashMap arguments = new HashMap();

    private ServersLevelOneFragmentArgs() {
    }

    // 由bundle取出, 可取出showTutorial的args
    @NonNull
    public static ServersLevelOneFragmentArgs fromBundle(@NonNull Bundle bundle) {
        ServersLevelOneFragmentArgs __result = new ServersLevelOneFragmentArgs();
        bundle.setClassLoader(ServersLevelOneFragmentArgs.class.getClassLoader());
        // Without the key the flag defaults to false, so callers never see an absent value.
        if (bundle.containsKey("showTutorial")) {
            boolean showTutorial = bundle.getBoolean("showTutorial");
            __result.arguments.put("showTutorial", showTutorial);
        } else {
            __result.arguments.put("showTutorial", false);
        }
        return __result;
    }

    // 直接取出result內的ShowTurorial
    @SuppressWarnings("unchecked")
    public boolean getShowTutorial() {
        // The cast unboxes the stored Boolean; this relies on fromBundle having always put the
        // key.
        return (boolean)arguments.get("showTutorial") ;
    }

    // 比較二個ServersLevelOneFragmentArgs是否相等
    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || getClass() != object.getClass()) {
            return false;
        }
        ServersLevelOneFragmentArgs that = (ServersLevelOneFragmentArgs) object;
        if (arguments.containsKey("showTutorial") != that.arguments.containsKey("showTutorial")) {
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
        // Gives 32 when the flag is true and 31 when it is false.
        __result = 31 * __result + (getShowTutorial() ? 1 : 0);
        return __result;
    }

    @Override
    public String toString() {
        return "ServersLevelOneFragmentArgs{" +
            "showTutorial=" + getShowTutorial() +
        "}";
    }
}
