/*
 * Reads back the category sent to the second servers level. fromBundle is the only way to build an
 * instance, and it either returns one holding a non-null "cat" or throws. getCat exposes that
 * value, and equals, hashCode and toString depend on nothing else.
 */
package com.garralia.android.fvclient.fragment.main;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import com.garralia.android.fvclient.model.FVModelCategory;

import java.io.Serializable;
import java.util.HashMap;

public class ServersLevelTwoFragmentArgs implements NavArgs {
    private final HashMap arguments = new HashMap();
    
    private ServersLevelTwoFragmentArgs() {
    }
    
    @NonNull
    public static ServersLevelTwoFragmentArgs fromBundle(@NonNull Bundle bundle) {
        ServersLevelTwoFragmentArgs args = new ServersLevelTwoFragmentArgs();
        // The class loader is set before reading so that a parcelled or serialized category can be
        // rebuilt with this app's classes when bundle.get unpacks it.
        bundle.setClassLoader(ServersLevelTwoFragmentArgs.class.getClassLoader());
        // Three failure cases throw here. A missing key gives IllegalArgumentException. A type
        // that is neither Parcelable nor Serializable gives UnsupportedOperationException. A key
        // present with a null value gives IllegalArgumentException.
        if (bundle.containsKey("cat")) {
            if (!Parcelable.class.isAssignableFrom(FVModelCategory.class) && !Serializable.class.isAssignableFrom(FVModelCategory.class)) {
                throw new UnsupportedOperationException(FVModelCategory.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
            } else {
                // The cast throws ClassCastException if the Bundle holds some other type under
                // "cat".
                FVModelCategory category = (FVModelCategory)bundle.get("cat");
                if (category == null) {
                    throw new IllegalArgumentException("Argument \"cat\" is marked as non-null but was passed a null value.");
                } else {
                    args.arguments.put("cat", category);
                    return args;
                }
            }
        } else {
            throw new IllegalArgumentException("Required argument \"cat\" is missing and does not have an android:defaultValue");
        }
    }
    
    public FVModelCategory getCat() {
        return (FVModelCategory)this.arguments.get("cat");
    }
    
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o != null && this.getClass() == o.getClass()) {
            ServersLevelTwoFragmentArgs other = (ServersLevelTwoFragmentArgs)o;
            // With no action id to compare, two instances are equal exactly when their categories
            // are equal or both absent.
            if (this.arguments.containsKey("cat") != other.arguments.containsKey("cat")) {
                return false;
            } else {
                if (this.getCat() != null) {
                    if (!this.getCat().equals(other.getCat())) {
                        return false;
                    }
                } else if (other.getCat() != null) {
                    return false;
                }

                return true;
            }
        } else {
            return false;
        }
    }
    
    @Override
    public int hashCode() {
        int catHash = 0;
        if (this.getCat() != null) {
            catHash = this.getCat().hashCode();
        }

        // No action id term, unlike the direction classes; a category hashing to 5 gives 31 + 5 =
        // 36, and a null category gives 31.
        return 31 + catHash;
    }
    
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("ServersLevelTwoFragmentArgs{");
        builder.append("cat=");
        builder.append(this.getCat());
        builder.append("}");
        return builder.toString();
    }
}
