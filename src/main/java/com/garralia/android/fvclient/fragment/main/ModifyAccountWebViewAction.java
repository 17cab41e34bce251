/*
 * Describes the navigation action from the account security screen to the modify-account web view,
 * which carries one "mode" argument. The constructor stores the mode in a map. getArguments turns
 * that map into a Bundle for the navigation component, and equals, hashCode and toString read the
 * mode back through getMode.
 */
package com.garralia.android.fvclient.fragment.main;

import android.os.Bundle;
import android.os.Parcelable;

import com.garralia.flyclient.R;

import java.io.Serializable;
import java.util.HashMap;

import androidx.navigation.NavDirections;

public final class ModifyAccountWebViewAction implements NavDirections {
    /**
     * Keyed by argument name. The constructor always puts "mode", even when the given mode is
     * null.
     */
    public final HashMap arguments;

    public ModifyAccountWebViewAction(ModifyAccountWebViewFragment.Mode mode) {
        this.arguments = new HashMap();
        this.arguments.put("mode", mode);
    }

    @Override
    public Bundle getArguments() {
        Bundle bundle = new Bundle();
        if (this.arguments.containsKey("mode")) {
            ModifyAccountWebViewFragment.Mode mode = (ModifyAccountWebViewFragment.Mode) this.arguments.get("mode");
            // A non-null mode whose type is not Parcelable takes the Serializable path. A
            // Parcelable type, or a null value of any type, is stored with putParcelable.
            if (!Parcelable.class.isAssignableFrom(ModifyAccountWebViewFragment.Mode.class) && mode != null) {
                if (Serializable.class.isAssignableFrom(ModifyAccountWebViewFragment.Mode.class)) {
                    bundle.putSerializable("mode", (Serializable) Serializable.class.cast(mode));
                } else {
                    // Reached only when Mode is neither Parcelable nor Serializable and the value
                    // is non-null.
                    throw new UnsupportedOperationException(ModifyAccountWebViewFragment.Mode.class.getName().concat(" must implement Parcelable or Serializable or must be an Enum."));
                }
            } else {
                bundle.putParcelable("mode", (Parcelable) Parcelable.class.cast(mode));
            }
        }
        return bundle;
    }

    @Override
    public int getActionId() {
        return R.id.action_accountSecurityFragment_to_modifyAccountWebViewFragment;
    }

    public ModifyAccountWebViewFragment.Mode getMode() {
        return (ModifyAccountWebViewFragment.Mode) this.arguments.get("mode");
    }

    public boolean equals(Object object) {
        if (this == object) {
            return true;
        } else if (object != null && this.getClass() == object.getClass()) {
            final ModifyAccountWebViewAction that = (ModifyAccountWebViewAction) object;
            // Key presence is compared first, so an action whose map lacks "mode" never equals one
            // that holds a null mode.
            return this.arguments.containsKey("mode") == that.arguments.containsKey("mode") && (this.getMode() != null ? this.getMode().equals(that.getMode()) : that.getMode() == null);
        } else {
            return false;
        }
    }

    public int hashCode() {
        int result = 1;
        result = 31 * result + (this.getMode() != null ? this.getMode().hashCode() : 0);
        // The action id is the same for every instance, so it shifts all hashes equally; with a
        // null mode the result is 31 * 31 + id, that is 961 + id.
        result = 31 * result + R.id.action_accountSecurityFragment_to_modifyAccountWebViewFragment;
        return result;
    }

    public String toString() {
        return "ActionAccountSecurityFragmentToModifyAccountWebViewFragment(actionId=" + R.id.action_accountSecurityFragment_to_modifyAccountWebViewFragment + "){mode=" + this.getMode() + "}";
    }
}
