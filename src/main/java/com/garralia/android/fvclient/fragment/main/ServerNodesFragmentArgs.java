/*
 * Rebuilds the server-nodes screen's arguments from the Bundle made by
 * ServerGroupsFragmentDirections and requires a non-null category under "cat". Because the
 * constructor is private, fromBundle is the only way to get an instance. It validates the bundle
 * and fills the map that getCategory, equals, hashCode and toString read.
 */
package com.garralia.android.fvclient.fragment.main;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import com.garralia.android.fvclient.model.FVModelCategory;

import java.io.Serializable;
import java.util.HashMap;

public class ServerNodesFragmentArgs implements NavArgs {
    private final HashMap values = new HashMap();

    private ServerNodesFragmentArgs() {
    }

    @NonNull
    public static ServerNodesFragmentArgs fromBundle(@NonNull Bundle bundle) {
        ServerNodesFragmentArgs __result = new ServerNodesFragmentArgs();
        // The class loader is set first so the bundle can unmarshal the custom category class when
        // get is called below.
        bundle.setClassLoader(ServerNodesFragmentArgs.class.getClassLoader());
        if (bundle.containsKey("cat")) {
            // The type is checked before reading, so an unsupported category class fails with a
            // clear message instead of a cast error.
            if (!Parcelable.class.isAssignableFrom(FVModelCategory.class) && !Serializable.class.isAssignableFrom(FVModelCategory.class)) {
                throw new UnsupportedOperationException(FVModelCategory.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
            }

            FVModelCategory cat = (FVModelCategory)bundle.get("cat");
            if (cat == null) {
                throw new IllegalArgumentException("Argument \"cat\" is marked as non-null but was passed a null value.");
            }

            __result.values.put("cat", cat);
        } else {
            // There is no default value, so a bundle without "cat" is rejected outright.
            throw new IllegalArgumentException("Required argument \"cat\" is missing and does not have an android:defaultValue");
        }

        return __result;
    }

    public FVModelCategory getCategory() {
        return (FVModelCategory)this.values.get("cat");
    }

    public boolean equals(Object object) {
        if (this == object) {
            return true;
        } else if (object != null && this.getClass() == object.getClass()) {
            ServerNodesFragmentArgs that = (ServerNodesFragmentArgs)object;
            // Equality compares whether the key is present first, then compares the categories by
            // equals.
            if (this.values.containsKey("cat") != that.values.containsKey("cat")) {
                return false;
            } else {
                if (this.getCategory() != null) {
                    if (!this.getCategory().equals(that.getCategory())) {
                        return false;
                    }
                } else if (that.getCategory() != null) {
                    return false;
                }

                return true;
            }
        } else {
            return false;
        }
    }

    public int hashCode() {
        // A null category hashes to 0, giving 31; unlike the directions action, no action id is
        // mixed in.
        return 31 + (this.getCategory() != null ? this.getCategory().hashCode() : 0);
    }

    public String toString() {
        return "ServerNodesFragmentArgs{cat=" + this.getCategory() + "}";
    }
}
