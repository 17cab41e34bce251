/*
 * Holds the navigation arguments of the server-groups destination: a single boolean, showTutorial,
 * which defaults to false when the bundle lacks it. The constructor is private, so instances come
 * from fromBundle, and that always stores the key. Equality, hashing and the string form are all
 * based on that one value.
 */
package com.garralia.android.fvclient.fragment.main;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import java.util.HashMap;

public class ServerGroupsFragmentArgs implements NavArgs {

    private final HashMap arguments = new HashMap();

    private ServerGroupsFragmentArgs() {
    }

    @NonNull
    public static ServerGroupsFragmentArgs fromBundle(@NonNull Bundle bundle) {
        ServerGroupsFragmentArgs args = new ServerGroupsFragmentArgs();
        // Sets the bundle's class loader to this class's loader before any values are read.
        bundle.setClassLoader(ServerGroupsFragmentArgs.class.getClassLoader());

        if (bundle.containsKey("showTutorial")) {
            boolean showTutorial = bundle.getBoolean("showTutorial");
            args.arguments.put("showTutorial", showTutorial);
        } else {
            args.arguments.put("showTutorial", false);
        }

        return args;
    }

    public boolean getShowTutorial() {
        // The unboxing is non-null because fromBundle always stores the key.
        return (boolean) arguments.get("showTutorial");
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }

        if (object == null || getClass() != object.getClass()) {
            return false;
        }

        ServerGroupsFragmentArgs other = (ServerGroupsFragmentArgs) object;

        if (arguments.containsKey("showTutorial") != other.arguments.containsKey("showTutorial")) {
            return false;
        }

        return getShowTutorial() == other.getShowTutorial();
    }

    @Override
    public int hashCode() {
        // The result is 31 for false and 32 for true.
        return 31 + (getShowTutorial() ? 1 : 0);
    }

    @Override
    public String toString() {
        return "ServerGroupsFragmentArgs{" + "showTutorial=" + getShowTutorial() + "}";
    }
}
