/*
 * Holds the "tab" argument for TabFragment in a public map. TabFragment.onViewCreated fills it
 * with the passed tab or Tab.None and reads it back through getTab.
 */
package com.garralia.android.fvclient.fragment.main;

import java.util.HashMap;

public final class TabFragmentArgs {
    public final HashMap arguments;

    public TabFragmentArgs() {
        this.arguments = new HashMap();
    }

    public TabFragment.Tab getTab() {
        return (TabFragment.Tab) this.arguments.get("tab");
    }

    public boolean equals(Object object) {
        if (this == object) {
            return true;
        } else if (object != null && this.getClass() == object.getClass()) {
            TabFragmentArgs that = (TabFragmentArgs) object;
            // Key presence is compared first, then the tab values, and two null tabs count as
            // equal.
            return this.arguments.containsKey("tab") != that.arguments.containsKey("tab") ? false : this.getTab() != null ? this.getTab().equals(that.getTab()) : that.getTab() == null;
        } else {
            return false;
        }
    }

    public int hashCode() {
        int result = 1;
        // Enum hash codes come from object identity, so this value can differ between runs even
        // for the same tab.
        result = 31 * result + (this.getTab() != null ? this.getTab().hashCode() : 0);
        return result;
    }

    public String toString() {
        return "TabFragmentArgs{tab=" + this.getTab() + "}";
    }
}
