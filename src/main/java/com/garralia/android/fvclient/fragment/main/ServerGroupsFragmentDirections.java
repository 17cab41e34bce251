/*
 * Builds the navigation action that carries a required category from the server-groups screen to
 * the server-nodes screen. The static factory is the only way to create the action, since the
 * constructor is private. That constructor rejects a null category and stores it in a map under
 * the key "cat". Navigation reads getActionId for the destination and getArguments for the bundle,
 * and ServerNodesFragmentArgs.fromBundle unpacks that bundle on the receiving side under the same
 * key.
 */
package com.garralia.android.fvclient.fragment.main;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.navigation.NavDirections;

import com.garralia.android.fvclient.model.FVModelCategory;

import com.garralia.flyclient.R;

import java.io.Serializable;
import java.util.HashMap;

public abstract class ServerGroupsFragmentDirections {
    public static ActionServerGroupsFragmentToServerNodesFragment actionToServerNodesFragment(
            FVModelCategory cat) {
        return new ActionServerGroupsFragmentToServerNodesFragment(cat);
    }

    public static class ActionServerGroupsFragmentToServerNodesFragment implements NavDirections {
        /**
         * Raw map keyed by argument name; only "cat" is ever stored here.
         */
        private final HashMap values = new HashMap();

        private ActionServerGroupsFragmentToServerNodesFragment(FVModelCategory cat) {
            // Failing here means getArguments and the receiving fromBundle never see a missing
            // category from this path.
            if (cat == null) {
                throw new IllegalArgumentException("Argument \"cat\" is marked as non-null but was passed a null value.");
            } else {
                this.values.put("cat", cat);
            }
        }

        public boolean equals(Object object) {
            if (this == object) {
                return true;
            } else if (object != null && this.getClass() == object.getClass()) {
                ServerGroupsFragmentDirections.ActionServerGroupsFragmentToServerNodesFragment that = (ServerGroupsFragmentDirections.ActionServerGroupsFragmentToServerNodesFragment)object;
                // Two actions are equal only when both hold or both lack "cat", their categories
                // match by equals (or are both null), and the action ids match.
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

                    return this.getActionId() == that.getActionId();
                }
            } else {
                return false;
            }
        }

        public int getActionId() {
            return R.id.action_serverGroupsFragment_to_serverNodesFragment;
        }

        @SuppressWarnings("unchecked")
        public Bundle getArguments() {
            Bundle __result = new Bundle();
            if (this.values.containsKey("cat")) {
                FVModelCategory cat = (FVModelCategory)this.values.get("cat");
                // Chooses the bundle form from the category class: Parcelable if the class
                // implements it, otherwise Serializable. A null value is routed through
                // putParcelable. The check is made against the class, so every instance gets the
                // same outcome.
                if (Parcelable.class.isAssignableFrom(FVModelCategory.class) || cat == null) {
                    __result.putParcelable("cat", (Parcelable)Parcelable.class.cast(cat));
                } else {
                    // A class that is neither Parcelable nor Serializable cannot go into a Bundle,
                    // so this throws rather than silently dropping the argument.
                    if (!Serializable.class.isAssignableFrom(FVModelCategory.class)) {
                        throw new UnsupportedOperationException(FVModelCategory.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
                    }

                    __result.putSerializable("cat", (Serializable)Serializable.class.cast(cat));
                }
            }

            return __result;
        }

        public FVModelCategory getCategory() {
            return (FVModelCategory)this.values.get("cat");
        }

        public int hashCode() {
            // Computed as (categoryHash + 31) * 31 + actionId, with a null category counting as 0;
            // for example, a null category gives 961 + actionId.
            return ((this.getCategory() != null ? this.getCategory().hashCode() : 0) + 31) * 31 + this.getActionId();
        }

        public String toString() {
            return "ActionServerGroupsFragmentToServerNodesFragment(actionId=" + this.getActionId() + "){cat=" + this.getCategory() + "}";
        }
    }
}
