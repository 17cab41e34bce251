/*
 * Builds the one navigation request that leaves the second servers level, which leads to the
 * servers screen with a non-null category under the key "cat". ServersLevelTwoFragment.openServers
 * hands the result of actionServersFragment to its activity's navigateWithArgs. The action stores
 * the category in a private map and derives its Bundle, equality, hash and text form from that
 * entry and its action id.
 */
package com.garralia.android.fvclient.fragment.main;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.navigation.NavDirections;

import com.garralia.android.fvclient.model.FVModelCategory;

import com.garralia.flyclient.R;

import java.io.Serializable;
import java.util.HashMap;

public abstract class ServersLevelTwoFragmentDirections {
    /**
     * Throws IllegalArgumentException through the constructor when category is null, so callers
     * must always pass a category.
     */
    public static ServersLevelTwoFragmentDirections.ActionServersLevelTwoFragmentToServersFragment actionServersFragment(FVModelCategory category) {
        return new ServersLevelTwoFragmentDirections.ActionServersLevelTwoFragmentToServersFragment(category);
    }
    
    public static class ActionServersLevelTwoFragmentToServersFragment implements NavDirections {
        /**
         * Raw map keyed by argument name, written only in the constructor and holding the single
         * entry "cat".
         */
        private final HashMap arguments = new HashMap();
        
        private ActionServersLevelTwoFragmentToServersFragment(FVModelCategory category) {
            // Null is rejected before storing, so getCat never returns null on a built instance.
            if (category == null) {
                throw new IllegalArgumentException("Argument \"cat\" is marked as non-null but was passed a null value.");
            } else {
                this.arguments.put("cat", category);
            }
        }
        
        @Override
        public int getActionId() {
            // This id names the move from the second servers level to the servers screen and is
            // also part of equals and hashCode.
            return R.id.action_serversLevelTwoFragment_to_serversFragment;
        }
        
        @Override
        public Bundle getArguments() {
            Bundle bundle = new Bundle();
            if (this.arguments.containsKey("cat")) {
                FVModelCategory category = (FVModelCategory)this.arguments.get("cat");
                // The encoding is chosen from the declared type of FVModelCategory: Parcelable
                // first, then Serializable. A type with neither throws
                // UnsupportedOperationException only when the Bundle is requested.
                if (!Parcelable.class.isAssignableFrom(FVModelCategory.class) && category != null) {
                    if (Serializable.class.isAssignableFrom(FVModelCategory.class)) {
                        bundle.putSerializable("cat", (Serializable)Serializable.class.cast(category));
                    } else {
                        StringBuilder builder = new StringBuilder();
                        builder.append(FVModelCategory.class.getName());
                        builder.append(" must implement Parcelable or Serializable or must be an Enum.");
                        throw new UnsupportedOperationException(builder.toString());
                    }
                } else {
                    // Taken when FVModelCategory is Parcelable, or when the value is null, in
                    // which case a null is stored under "cat".
                    bundle.putParcelable("cat", (Parcelable)Parcelable.class.cast(category));
                }
            }

            return bundle;
        }
        
        public FVModelCategory getCat() {
            return (FVModelCategory)this.arguments.get("cat");
        }
        
        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            } else if (o != null && this.getClass() == o.getClass()) {
                ServersLevelTwoFragmentDirections.ActionServersLevelTwoFragmentToServersFragment other = (ServersLevelTwoFragmentDirections.ActionServersLevelTwoFragmentToServersFragment)o;
                // Key presence is compared first, so an action without "cat" never equals one that
                // has it, whatever the values.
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

                    // Actions with equal categories still differ if their action ids differ.
                    return this.getActionId() == other.getActionId();
                }
            } else {
                return false;
            }
        }
        
        @Override
        public int hashCode() {
            int catHash;
            if (this.getCat() != null) {
                catHash = this.getCat().hashCode();
            } else {
                catHash = 0;
            }

            // Example: a category hashing to 5 with action id 100 gives (31 + 5) * 31 + 100 =
            // 1216, consistent with equals since both use the category and the action id.
            return (31 + catHash) * 31 + this.getActionId();
        }
        
        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder();
            // Produces text such as
            // "ActionServersLevelTwoFragmentToServersFragment(actionId=<id>){cat=<category
            // text>}", using the category's own toString.
            builder.append("ActionServersLevelTwoFragmentToServersFragment(actionId=");
            builder.append(this.getActionId());
            builder.append("){");
            builder.append("cat=");
            builder.append(this.getCat());
            builder.append("}");
            return builder.toString();
        }
    }
}
