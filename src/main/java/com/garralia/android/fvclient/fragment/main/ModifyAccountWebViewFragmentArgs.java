/*
 * Holds the "mode" argument for the modify-account web view screen in a public map, and compares
 * and hashes instances by that value.
 */
package com.garralia.android.fvclient.fragment.main;

import java.util.HashMap;

public final class ModifyAccountWebViewFragmentArgs {
    public final HashMap arguments;

    public ModifyAccountWebViewFragmentArgs() {
        // Starts empty, so getMode returns null until a caller puts "mode" into the map.
        this.arguments = new HashMap();
    }

    public ModifyAccountWebViewFragment.Mode getMode() {
        return (ModifyAccountWebViewFragment.Mode) this.arguments.get("mode");
    }

    public boolean equals(Object object) {
        if (this == object) {
            return true;
        } else if (object != null && this.getClass() == object.getClass()) {
            ModifyAccountWebViewFragmentArgs that = (ModifyAccountWebViewFragmentArgs) object;
            // A map holding "mode" never equals one without it, even when the first holds a null
            // mode.
            return this.arguments.containsKey("mode") != that.arguments.containsKey("mode") ? false : this.getMode() != null ? this.getMode().equals(that.getMode()) : that.getMode() == null;
        } else {
            return false;
        }
    }

    public int hashCode() {
        int result = 1;
        // Empty arguments hash to 31, since the null mode adds 0 to 31 * 1.
        result = 31 * result + (this.getMode() != null ? this.getMode().hashCode() : 0);
        return result;
    }

    public String toString() {
        return "ModifyAccountWebViewFragmentArgs{mode=" + this.getMode() + "}";
    }
}
