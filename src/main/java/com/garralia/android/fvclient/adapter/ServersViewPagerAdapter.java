/*
 * Serves two prebuilt page views to a ViewPager: the first is titled with the servers string and
 * the second with the favorites string. Each view is added to the container when the pager
 * instantiates its position and removed when the pager destroys it, so the adapter owns no state
 * beyond the two views.
 */
package com.garralia.android.fvclient.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.garralia.android.fvclient.FVApp;

import com.garralia.flyclient.R;

public class ServersViewPagerAdapter extends PagerAdapter {
    private View firstView;
    private View secondView;

    public ServersViewPagerAdapter(View firstView,View secondView) {
        this.firstView = firstView;
        this.secondView = secondView;
    }

    @Override
    public int getCount() {
        // The count must stay in step with the cases in instantiateItem and getPageTitle, which
        // only cover positions 0 and 1.
        return 2;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        switch (position) {
            case 0:
                container.addView(firstView);
                return firstView;
            case 1:
                container.addView(secondView);
                return secondView;
            default:
                // Any position other than 0 or 1 is handed to the base PagerAdapter
                // implementation.
                return super.instantiateItem(container, position);
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                // Titles are looked up through the application instance, so this relies on
                // FVApp.instance having been set before the tabs are built.
                return FVApp.instance.getString(R.string.tab_servers);
            case 1:
                return FVApp.instance.getString(R.string.tab_favorites);
            default:
                // A position without a page has no title.
                return null;
        }
    }
}
