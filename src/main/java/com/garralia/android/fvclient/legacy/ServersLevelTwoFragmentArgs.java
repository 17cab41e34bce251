/*
 * Recovers the required category argument for the level-two servers fragment from a Bundle. It
 * applies the same checks as for ServersFragment: a missing key, an unsupported type or a null
 * value each throw. Instances exist only through fromBundle, and getCat, equals, hashCode and
 * toString all read the stored category.
 */
package com.garralia.android.fvclient.legacy;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import com.garralia.android.fvclient.model.FVModelCategory;

import java.io.Serializable;
import java.util.HashMap;

// ServersLevelTwoFragment的args類別，可取出category
public class ServersLevelTwoFragmentArgs implements NavArgs {
    /**
     * Once fromBundle returns, holds exactly one non-null "cat" entry.
     */
    private final HashMap arguments = new HashMap();

    private ServersLevelTwoFragmentArgs() {
    }

    // 由bundle取出 , 可取出category的args
    @NonNull
    public static ServersLevelTwoFragmentArgs fromBundle(@NonNull Bundle bundle) {
        ServersLevelTwoFragmentArgs __result = new ServersLevelTwoFragmentArgs();
        // Needed before bundle.get so a Serializable or Parcelable category is loaded with this
        // app's class loader.
        bundle.setClassLoader(ServersLevelTwoFragmentArgs.class.getClassLoader());
        // The level-one action's getArguments writes this key, and there is no default value to
        // fall back on.
        if (!bundle.containsKey("cat")) {
            throw new IllegalArgumentException(
                "Required argument \"cat\" is missing and does not have an android:defaultValue");
        }
        if (!Parcelable.class.isAssignableFrom(FVModelCategory.class) &&
            !Serializable.class.isAssignableFrom(FVModelCategory.class)) {
            throw new UnsupportedOperationException(
                FVModelCategory.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
        // The cast throws ClassCastException if the key holds a value of another type.
        FVModelCategory cat =  (FVModelCategory) bundle.get("cat");
        if (cat == null) {
            throw new IllegalArgumentException("Argument \"cat\" is marked as non-null but was passed a null value.");
        }
        __result.arguments.put("cat", cat);
        return __result;
    }

    // 直接取出result內的Category
    public FVModelCategory getCat() {
        return (FVModelCategory) arguments.get("cat");
    }

    // 比較二個ServersLevelTwoFragmentArgs是否相等
    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || getClass() != object.getClass()) {
            return false;
        }
        ServersLevelTwoFragmentArgs that = (ServersLevelTwoFragmentArgs) object;
        if (arguments.containsKey("cat") != that.arguments.containsKey("cat")) {
            return false;
        }
        if (getCat() != null ? !getCat().equals(that.getCat()) : that.getCat() != null) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int __result = 1;
        // Only the category contributes; a category hash of 5 gives 36.
        __result = 31 * __result + (getCat() != null ? getCat().hashCode() : 0);
        return __result;
    }

    @Override
    public String toString() {
        return "ServersLevelTwoFragmentArgs{" +
            "cat=" + getCat() +
        "}";
    }
}
