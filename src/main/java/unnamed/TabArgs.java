/*
 * Gives the navigation action id and a bundle whose "tab" entry comes from the values map, so
 * callers fill values before navigating.
 */
package unnamed;

import android.os.Bundle;

import androidx.navigation.NavDirections;

import com.garralia.android.fvclient.fragment.main.TabFragment;
import com.garralia.flyclient.R;

import java.util.HashMap;

/**
 * Navigation to the tab screen with its "tab" argument (the global action to tabFragment).
 */
public final class TabArgs implements NavDirections {
    public final HashMap<String, Object> values = new HashMap<>();

    @Override
    public int getActionId() {
        return R.id.action_global_tabFragment;
    }

    @Override
    public Bundle getArguments() {
        Bundle bundle = new Bundle();
        // A missing "tab" key gives Tab.None; a present value must be a TabFragment.Tab, or the
        // cast throws.
        bundle.putSerializable("tab", values.containsKey("tab") ? (TabFragment.Tab) values.get("tab") : TabFragment.Tab.None);
        return bundle;
    }
}
