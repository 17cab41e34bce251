/*
 * Reads the reset password screen's single argument from a Bundle. accountName is required and
 * must not be null, so fromBundle throws IllegalArgumentException when it is missing or null.
 * Otherwise the value goes into a map that getAccountName reads. equals, hashCode and toString use
 * only that value.
 */
package com.garralia.android.fvclient.fragment.login;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import java.util.HashMap;

public class ResetPasswordFragmentArgs implements NavArgs {
    /**
     * Holds only the "accountName" key once fromBundle has run.
     */
    final HashMap arguments = new HashMap();

    /**
     * Package-private; instances come from fromBundle.
     */
    ResetPasswordFragmentArgs() {
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public static ResetPasswordFragmentArgs fromBundle(@NonNull Bundle bundle) {
        ResetPasswordFragmentArgs __result = new ResetPasswordFragmentArgs();
        // The class loader is set before the bundle is read.
        bundle.setClassLoader(ResetPasswordFragmentArgs.class.getClassLoader());
        if (bundle.containsKey("accountName")) {
            String accountName;
            accountName = bundle.getString("accountName");
            if (accountName == null) {
                throw new IllegalArgumentException("Argument \"accountName\" is marked as non-null but was passed a null value.");
            }
            __result.arguments.put("accountName", accountName);
        } else {
            throw new IllegalArgumentException("Required argument \"accountName\" is missing and does not have an android:defaultValue");
        }
        return __result;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getAccountName() {
        return (String) arguments.get("accountName");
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
        ResetPasswordFragmentArgs that = (ResetPasswordFragmentArgs) object;
        // Objects built by fromBundle always contain the key, so this check only matters for an
        // instance made directly through the constructor.
        if (arguments.containsKey("accountName") != that.arguments.containsKey("accountName")) {
            return false;
        }
        return getAccountName() != null ? getAccountName().equals(that.getAccountName()) : that.getAccountName() == null;
    }

    @Override
    public int hashCode() {
        int result = 1;
        // Yields 31 + the name's hash, or 31 when the name is null.
        result = 31 * result + (getAccountName() != null ? getAccountName().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "ResetPasswordFragmentArgs{"
                + "accountName=" + getAccountName()
                + "}";
    }
}
