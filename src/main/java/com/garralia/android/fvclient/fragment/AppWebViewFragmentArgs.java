/*
 * Holds the navigation arguments for a web view fragment. fromBundle reads a required url, a title
 * string resource id that defaults to R.string.text_anti_fraud, and a name that defaults to
 * "AntiFraud". The values live in one map keyed by argument name. The getters, equals, hashCode
 * and toString all read from that map.
 */
package com.garralia.android.fvclient.fragment;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import com.garralia.flyclient.R;

import java.util.HashMap;

public class AppWebViewFragmentArgs implements NavArgs {
    /**
     * Keys are "url", "title" and "name". fromBundle always fills all three, so the getters never
     * see a missing key.
     */
    final HashMap arguments = new HashMap();

    /**
     * Package-private; outside code gets instances through fromBundle.
     */
    AppWebViewFragmentArgs() {
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public static AppWebViewFragmentArgs fromBundle(@NonNull Bundle bundle) {
        AppWebViewFragmentArgs __result = new AppWebViewFragmentArgs();
        // The class loader is set before any value is read from the bundle.
        bundle.setClassLoader(AppWebViewFragmentArgs.class.getClassLoader());
        if (bundle.containsKey("url")) {
            String url;
            url = bundle.getString("url");
            if (url == null) {
                // A key that is present but holds null is rejected, just as a missing key is
                // below.
                throw new IllegalArgumentException("Argument \"url\" is marked as non-null but was passed a null value.");
            }
            __result.arguments.put("url", url);
        } else {
            throw new IllegalArgumentException("Required argument \"url\" is missing and does not have an android:defaultValue");
        }
        if (bundle.containsKey("title")) {
            int title;
            // title is an int string resource id, not text.
            title = bundle.getInt("title");
            __result.arguments.put("title", title);
        } else {
            // If title is absent, R.string.text_anti_fraud is used.
            __result.arguments.put("title", R.string.text_anti_fraud);
        }
        if (bundle.containsKey("name")) {
            String name;
            name = bundle.getString("name");
            // A name that is present but null throws; only a missing name gets the default.
            if (name == null) {
                throw new IllegalArgumentException("Argument \"name\" is marked as non-null but was passed a null value.");
            }
            __result.arguments.put("name", name);
        } else {
            __result.arguments.put("name", "AntiFraud");
        }
        return __result;
    }

    @SuppressWarnings("unchecked")
    public String getName() {
        return (String) arguments.get("name");
    }

    @SuppressWarnings("unchecked")
    public int getTitle() {
        // Unboxing would throw NullPointerException if "title" were absent, but fromBundle always
        // stores it.
        return (int) arguments.get("title");
    }

    @SuppressWarnings("unchecked")
    public String getUrl() {
        return (String) arguments.get("url");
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
        AppWebViewFragmentArgs that = (AppWebViewFragmentArgs) object;
        // For objects built by fromBundle these key checks always match, so the value comparisons
        // decide the result.
        if (arguments.containsKey("url") != that.arguments.containsKey("url")) {
            return false;
        }
        if (getUrl() != null ? !getUrl().equals(that.getUrl()) : that.getUrl() != null) {
            return false;
        }
        if (arguments.containsKey("title") != that.arguments.containsKey("title")) {
            return false;
        }
        if (getTitle() != that.getTitle()) {
            return false;
        }
        if (arguments.containsKey("name") != that.arguments.containsKey("name")) {
            return false;
        }
        return getName() != null ? getName().equals(that.getName()) : that.getName() == null;
    }

    @Override
    public int hashCode() {
        int result = 1;
        result = 31 * result + (getUrl() != null ? getUrl().hashCode() : 0);
        // Each field is folded in as 31 * result + value: 1, then 31 + urlHash, then 31 * (31 +
        // urlHash) + title, then the same step for name (0 if null).
        result = 31 * result + getTitle();
        result = 31 * result + (getName() != null ? getName().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "AppWebViewFragmentArgs{"
                + "url=" + getUrl()
                + ", title=" + getTitle()
                + ", name=" + getName()
                + "}";
    }
}
