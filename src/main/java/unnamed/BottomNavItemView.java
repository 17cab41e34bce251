package unnamed;

import android.content.Context;

import com.garralia.flyclient.R;

public final class BottomNavItemView extends NavigationItemBase {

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
