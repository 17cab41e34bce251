/*
 * Creates the navigation action from the tab screen to the server-groups screen, with an optional
 * showTutorial flag. The factory returns an action with no flag stored. Callers may chain
 * setShowTutorial onto it. getArguments then writes the flag into the bundle, using false when the
 * flag was never set.
 */
package com.garralia.android.fvclient.fragment.main;

import android.os.Bundle;

import androidx.navigation.NavDirections;

import com.garralia.flyclient.R;

import java.util.HashMap;

public abstract class TabFragmentDirections {
    public static ActionTabFragmentToServerGroupsFragment actionToServerGroupsFragment() {
        return new ActionTabFragmentToServerGroupsFragment();
    }

    public static class ActionTabFragmentToServerGroupsFragment implements NavDirections {
        private final HashMap values = new HashMap();

        private ActionTabFragmentToServerGroupsFragment() {
        }

        public boolean equals(Object object) {
            if (this == object) {
                return true;
            } else if (object != null && this.getClass() == object.getClass()) {
                ActionTabFragmentToServerGroupsFragment that = (ActionTabFragmentToServerGroupsFragment)object;
                // Key presence is compared before the values, so an action that never had
                // setShowTutorial called differs from one explicitly set to false.
                if (this.values.containsKey("showTutorial") != that.values.containsKey("showTutorial")) {
                    return false;
                } else if (this.getShowTutorial() != that.getShowTutorial()) {
                    return false;
                } else {
                    return this.getActionId() == that.getActionId();
                }
            } else {
                return false;
            }
        }

        public int getActionId() {
            return R.id.action_tabFragment_to_serverGroupsFragment;
        }

        public Bundle getArguments() {
            Bundle __result = new Bundle();
            if (this.values.containsKey("showTutorial")) {
                __result.putBoolean("showTutorial", (Boolean)this.values.get("showTutorial"));
            } else {
                // The receiving side always gets a boolean under "showTutorial"; an unset flag is
                // written as false.
                __result.putBoolean("showTutorial", false);
            }

            return __result;
        }

        public boolean getShowTutorial() {
            // The short-circuit returns false when the key is absent, so a missing value is never
            // unboxed.
            return this.values.containsKey("showTutorial") && (Boolean)this.values.get("showTutorial");
        }

        public int hashCode() {
            // True contributes 1 and false contributes 0; for example, true gives (1 + 31) * 31 +
            // actionId = 992 + actionId.
            return ((this.getShowTutorial() ? 1 : 0) + 31) * 31 + this.getActionId();
        }

        /**
         * Returns this so the setter can be chained onto the factory call before navigating.
         */
        public TabFragmentDirections.ActionTabFragmentToServerGroupsFragment setShowTutorial(boolean showTutorial) {
            this.values.put("showTutorial", showTutorial);
            return this;
        }

        public String toString() {
            return "ActionTabFragmentToServerGroupsFragment(actionId=" + this.getActionId() + "){showTutorial=" + this.getShowTutorial() + "}";
        }
    }
}
