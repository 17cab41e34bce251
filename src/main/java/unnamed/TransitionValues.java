/*
 * Records a view together with a map of captured values and a list of targets; equality and
 * hashing use the view's identity and the map, ignoring targets.
 */
package unnamed;

import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public final class TransitionValues {
    public final HashMap values = new HashMap();
    public final View view;
    public final ArrayList targets = new ArrayList();

    public TransitionValues(View view) {
        this.view = view;
    }

    @Override
    public final boolean equals(Object other) {
        if (other instanceof TransitionValues) {
            TransitionValues that = (TransitionValues)other;
            // Views compare by reference and maps by content, so a different view with equal
            // values is not equal.
            return this.view == that.view && this.values.equals(that.values);
        } else {
            return false;
        }
    }

    @Override
    public final int hashCode() {
        // Consistent with equals; the view must be non-null here and in toString, which calls
        // this.
        return 31 * this.view.hashCode() + this.values.hashCode();
    }

    @Override
    public final String toString() {
        String returnValue = "TransitionValues@" + Integer.toHexString(this.hashCode()) + ":\n";
        returnValue = returnValue + "    view = " + this.view + "\n";
        // No line break follows "values:", so the first entry continues that line; each entry then
        // ends with one.
        returnValue = returnValue + "    values:";
        HashMap values = this.values;

        for (String s : (Set<String>) values.keySet()) {
            returnValue = returnValue + "    " + s + ": " + values.get(s) + "\n";
        }

        return returnValue;
    }
}
