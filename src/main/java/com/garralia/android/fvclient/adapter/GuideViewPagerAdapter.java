/*
 * Supplies a ViewPager with a fixed list of page views that loops. With more than one view, the
 * reported count is inflated so that any position wraps onto the list by modulo. The same view
 * object therefore serves many positions, and it is detached from its old parent before being
 * added again.
 */
package com.garralia.android.fvclient.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class GuideViewPagerAdapter extends PagerAdapter {

    private List pageViews;

    public GuideViewPagerAdapter(List pageViews) {
        this.pageViews = pageViews;
    }

    @Override
    public void destroyItem(ViewGroup viewGroup, int i, Object o) {
        viewGroup.removeView((View) o);
    }

    @Override
    public int getCount() {
        // With three views this reports 3,000,000 positions, and instantiateItem maps position 4
        // to view 4 % 3 = 1. A single view, or an empty list, gives no looping.
        if (pageViews.size() > 1)
            return pageViews.size() * 1000000;
        else
            return pageViews.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager drop and re-instantiate every page whenever
        // notifyDataSetChanged is called.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = (View)pageViews.get(position % pageViews.size());
        ViewGroup parent = (ViewGroup)view.getParent();
        // A view can still be attached at another position, because views are shared across
        // positions. Adding a view that already has a parent would fail, so it is removed first.
        if (parent != null)
            parent.removeView(view);
        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }
}
