/*
 * Holds the single navigation argument "cat", an FVModelCategory. fromBundle reads it from a
 * Bundle and getCategory exposes it. A successfully built instance always holds a non-null
 * category, because a missing or null value throws. Equality, the hash code and the string form
 * depend on that one value alone.
 */
package com.garralia.android.fvclient.fragment.main;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import com.garralia.android.fvclient.model.FVModelCategory;

import java.io.Serializable;
import java.util.HashMap;

public class ServersFragmentArgs implements NavArgs {
    private final HashMap values = new HashMap();

    private ServersFragmentArgs() {
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public static ServersFragmentArgs fromBundle(@NonNull Bundle bundle) {
        ServersFragmentArgs __result = new ServersFragmentArgs();
        // The class loader is set so that the category stored in the bundle can be unmarshalled
        // with the app's own classes.
        bundle.setClassLoader(ServersFragmentArgs.class.getClassLoader());
        if (bundle.containsKey("cat")) {
            // The category type is checked before reading, because a Bundle can only carry it if
            // it is Parcelable or Serializable. Otherwise an UnsupportedOperationException is
            // thrown.
            if (!Parcelable.class.isAssignableFrom(FVModelCategory.class) &&
                    !Serializable.class.isAssignableFrom(FVModelCategory.class)) {
                throw new UnsupportedOperationException(FVModelCategory.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
            }
            FVModelCategory category = (FVModelCategory) bundle.get("cat");
            // A key that is present but holds null is rejected, just as a missing key is rejected
            // further down.
            if (category == null) {
                throw new IllegalArgumentException("Argument \"cat\" is marked as non-null but was passed a null value.");
            }
            __result.values.put("cat", category);
        } else {
            throw new IllegalArgumentException("Required argument \"cat\" is missing and does not have an android:defaultValue");
        }
        return __result;
    }

    @SuppressWarnings("unchecked")
    public FVModelCategory getCategory() {
        return (FVModelCategory) values.get("cat");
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
        ServersFragmentArgs that = (ServersFragmentArgs) object;
        // Key presence is compared first, then the categories themselves with a null-safe equals.
        if (values.containsKey("cat") != that.values.containsKey("cat")) {
            return false;
        }
        if (getCategory() != null ? !getCategory().equals(that.getCategory()) : that.getCategory() != null) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int __result = 1;
        // The result is 31 plus the category's hash code, or exactly 31 when there is no category.
        __result = 31 * __result + (getCategory() != null ? getCategory().hashCode() : 0);
        return __result;
    }

    @Override
    public String toString() {
        return "ServersFragmentArgs{"
                + "cat=" + getCategory()
                + "}";
    }
}
