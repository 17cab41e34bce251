/*
 * Plugs the design bottom-navigation item layout and its default margin dimension into Material's
 * NavigationBarItemView, which asks for both resource ids through these two overrides when it
 * builds an item.
 */
package unnamed;

import android.content.Context;

import com.garralia.flyclient.R;
import com.google.android.material.navigation.NavigationBarItemView;

public final class BottomNavItemView extends NavigationBarItemView {

    public BottomNavItemView(Context context) {
        super(context);
    }

    @Override
    public int getItemLayoutResId() {
        return R.layout.design_bottom_navigation_item;
    }

    @Override
    public int getItemDefaultMarginResId() {
        return R.dimen.design_bottom_navigation_margin;
    }
}
