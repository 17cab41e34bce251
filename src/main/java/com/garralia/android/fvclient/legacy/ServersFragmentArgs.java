/*
 * Rebuilds the single required navigation argument, a FVModelCategory under the key "cat", from a
 * Bundle for the servers fragment. fromBundle is the only way to create an instance because the
 * constructor is private. It stores the category in a map that getCat, equals, hashCode and
 * toString all read. A missing key, a null value or a category type that a Bundle cannot store
 * fails at once with an exception instead of yielding an object.
 */
package com.garralia.android.fvclient.legacy;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import com.garralia.android.fvclient.model.FVModelCategory;

import java.io.Serializable;
import java.util.HashMap;

// server列表fragment的args類別，可取出category
public class ServersFragmentArgs implements NavArgs {
    /**
     * Keyed by argument name; once fromBundle returns it holds exactly one entry, "cat", and that
     * entry is never null.
     */
    private final HashMap arguments = new HashMap();

    private ServersFragmentArgs() {
    }

    // 由bundle取出, 可取出category的args
    @NonNull
    public static ServersFragmentArgs fromBundle(@NonNull Bundle bundle) {
        ServersFragmentArgs __result = new ServersFragmentArgs();
        // Set before reading so a category written as a Parcelable or Serializable is unmarshalled
        // with this app's classes.
        bundle.setClassLoader(ServersFragmentArgs.class.getClassLoader());
        if (!bundle.containsKey("cat")) {
            throw new IllegalArgumentException(
                "Required argument \"cat\" is missing and does not have an android:defaultValue");
        }
        // A check on the class rather than on the bundle's content: the category type must be
        // something a Bundle can store.
        if (!Parcelable.class.isAssignableFrom(FVModelCategory.class) &&
            !Serializable.class.isAssignableFrom(FVModelCategory.class)) {
            throw new UnsupportedOperationException(
                FVModelCategory.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
        // 取出Category
        FVModelCategory cat =  (FVModelCategory) bundle.get("cat");
        if (cat == null) {
            throw new IllegalArgumentException("Argument \"cat\" is marked as non-null but was passed a null value.");
        }
        // 儲存
        __result.arguments.put("cat", cat);
        return __result;
    }

    // 直接取出result內的Category
    public FVModelCategory getCat() {
        return (FVModelCategory) arguments.get("cat");
    }

    // 比較二個ServersFragmentArgs是否相等
    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || getClass() != object.getClass()) {
            return false;
        }
        ServersFragmentArgs that = (ServersFragmentArgs) object;
        if (arguments.containsKey("cat") != that.arguments.containsKey("cat")) {
            return false;
        }
        // Two args are equal when their categories are equal by FVModelCategory.equals.
        if (getCat() != null ? !getCat().equals(that.getCat()) : that.getCat() != null) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int __result = 1;
        // Only the category contributes; a category whose hashCode is 5 gives 31 * 1 + 5 = 36.
        __result = 31 * __result + (getCat() != null ? getCat().hashCode() : 0);
        return __result;
    }

    @Override
    public String toString() {
        return "ServersFragmentArgs{" +
            "cat=" + getCat() +
        "}";
    }
}
