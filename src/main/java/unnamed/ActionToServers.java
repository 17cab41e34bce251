/*
 * Navigation directions that carry one FVModelCategory argument, under the key "cat", to the
 * destination bound to R.id.action_serversLevelTwoFragment_to_serversFragment. The constructor
 * stores the category in the arguments map. getArguments copies it into a Bundle as a Parcelable
 * or a Serializable, depending on which interface FVModelCategory implements. equals, hashCode and
 * toString all read the same map entry and the fixed action id.
 */
package unnamed;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.navigation.NavDirections;

import com.garralia.android.fvclient.model.FVModelCategory;
import com.garralia.flyclient.R;

import java.io.Serializable;
import java.util.HashMap;

public final class ActionToServers implements NavDirections {
    /**
     * Raw map keyed by argument name. Only "cat" is ever put here, and the constructor always puts
     * it, even when the category is null.
     */
    public final HashMap arguments = new HashMap();

    public ActionToServers(FVModelCategory category) {
        this.arguments.put("cat", category);
    }

    @Override
    public Bundle getArguments() {
        Bundle bundle = new Bundle();
        if (this.arguments.containsKey("cat")) {
            FVModelCategory category = (FVModelCategory)this.arguments.get("cat");
            // A null category goes through putParcelable even when the type is not Parcelable,
            // because casting null never fails. A non-null value of a type that is neither
            // Parcelable nor Serializable reaches the throw below.
            if (Parcelable.class.isAssignableFrom(FVModelCategory.class) || category == null) {
                Class<Parcelable> parcelableClass = Parcelable.class;
                bundle.putParcelable("cat", parcelableClass.cast(category));
            } else {
                if (!Serializable.class.isAssignableFrom(FVModelCategory.class)) {
                    StringBuilder builder = new StringBuilder();
                    Class categoryClass = FVModelCategory.class;
                    builder.append(categoryClass.getName());
                    builder.append(" must implement Parcelable or Serializable or must be an Enum.");
                    throw new UnsupportedOperationException(builder.toString());
                }

                Class<Serializable> serializableClass = Serializable.class;
                bundle.putSerializable("cat", serializableClass.cast(category));
            }
        }

        return bundle;
    }

    @Override
    public int getActionId() {
        return R.id.action_serversLevelTwoFragment_to_serversFragment;
    }

    public FVModelCategory getCategory() {
        return (FVModelCategory)this.arguments.get("cat");
    }

    @Override
    public boolean equals(Object other) {
        boolean result = true;
        if (this != other) {
            if (other != null && this.getClass() == other.getClass()) {
                ActionToServers action = (ActionToServers)other;
                // Presence of the key must match first. Categories are then compared with equals,
                // and two null categories count as equal.
                if (this.arguments.containsKey("cat") != action.arguments.containsKey("cat")) {
                    return false;
                } else if (this.getCategory() != null) {
                    if (this.getCategory().equals(action.getCategory())) {
                        return result;
                    }
                } else if (action.getCategory() == null) {
                    return result;
                }

                result = false;
            } else {
                result = false;
            }
        }

        return result;
    }

    @Override
    public int hashCode() {
        FVModelCategory category = this.getCategory();
        int categoryHash;
        if (category != null) {
            categoryHash = category.hashCode();
        } else {
            categoryHash = 0;
        }

        // Example: a null category gives categoryHash 0, so the result is 31*31 + id = 961 + id.
        // Equal actions give equal hashes because both inputs are the category and the fixed id.
        return (categoryHash + 31) * 31 + R.id.action_serversLevelTwoFragment_to_serversFragment;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("ActionServersLevelTwoFragmentToServersFragment(actionId=");
        builder.append(R.id.action_serversLevelTwoFragment_to_serversFragment);
        builder.append("){cat=");
        builder.append(this.getCategory());
        builder.append("}");
        return builder.toString();
    }
}
