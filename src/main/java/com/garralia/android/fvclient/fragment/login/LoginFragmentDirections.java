/*
 * Builds the navigation action from the login fragment to the reset password fragment, carrying a
 * required account name. The factory method creates an action object that stores the name in a
 * map. That object exposes the name as a Bundle under "accountName" and reports its action id.
 * ResetPasswordFragmentArgs.fromBundle reads the same key on the receiving side, so the key
 * strings must stay in step.
 */
package com.garralia.android.fvclient.fragment.login;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.garralia.flyclient.R;

import java.util.HashMap;

public abstract class LoginFragmentDirections {
    @NonNull
    public static ActionLoginFragmentToResetPasswordFragment actionLoginFragmentToResetPasswordFragment(@NonNull String accountName) {
        return new ActionLoginFragmentToResetPasswordFragment(accountName);
    }

    public static class ActionLoginFragmentToResetPasswordFragment implements NavDirections {
        private final HashMap arguments = new HashMap();

        /**
         * Private, so the static factory is the only way to create one.
         */
        private ActionLoginFragmentToResetPasswordFragment(@NonNull String accountName) {
            // @NonNull is not enforced at run time, so null is checked explicitly.
            if (accountName == null) {
                throw new IllegalArgumentException("Argument \"accountName\" is marked as non-null but was passed a null value.");
            }
            arguments.put("accountName", accountName);
        }

        @NonNull
        @Override
        @SuppressWarnings("unchecked")
        public Bundle getArguments() {
            Bundle __result = new Bundle();
            // Always true for objects made by the factory, since the constructor stores the key.
            if (arguments.containsKey("accountName")) {
                String accountName = (String) arguments.get("accountName");
                __result.putString("accountName", accountName);
            }
            return __result;
        }

        @Override
        public int getActionId() {
            // The id comes from the generated resources and must match the action defined in the
            // navigation graph.
            return R.id.action_loginFragment_to_resetPasswordFragment;
        }

        @SuppressWarnings("unchecked")
        @NonNull
        public String getAccountName() {
            return (String) arguments.get("accountName");
        }

        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (object == null || getClass() != object.getClass()) {
                return false;
            }
            ActionLoginFragmentToResetPasswordFragment that = (ActionLoginFragmentToResetPasswordFragment) object;
            if (arguments.containsKey("accountName") != that.arguments.containsKey("accountName")) {
                return false;
            }
            if (getAccountName() != null ? !getAccountName().equals(that.getAccountName()) : that.getAccountName() != null) {
                return false;
            }
            // The action id is the same for every instance, so in practice equality depends on the
            // account name.
            return getActionId() == that.getActionId();
        }

        @Override
        public int hashCode() {
            int result = 1;
            // Hash is 31 * (31 + nameHash) + actionId, with 0 used for a null name.
            result = 31 * result + (getAccountName() != null ? getAccountName().hashCode() : 0);
            result = 31 * result + getActionId();
            return result;
        }

        @Override
        public String toString() {
            return "ActionLoginFragmentToResetPasswordFragment(actionId=" + getActionId() + "){"
                + "accountName=" + getAccountName()
                + "}";
        }
    }
}
