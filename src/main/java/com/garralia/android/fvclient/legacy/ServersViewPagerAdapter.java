/*
 * Supplies a ViewPager with exactly two fixed pages, built from two views given up front, plus
 * their titles. The pager calls instantiateItem to attach a page, isViewFromObject to match the
 * page by identity, and destroyItem to detach it. The same two view objects are reused each time a
 * page comes back.
 */
package com.garralia.android.fvclient.legacy;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.garralia.android.fvclient.FVApp;

import res.StringIds;

public class ServersViewPagerAdapter extends PagerAdapter {

    /**
     * Kept for the adapter's lifetime and added again on every instantiateItem for position 0.
     */
    private View firstView;
    private View secondView;

    // 管理兩個頁面view之間的排列
    public ServersViewPagerAdapter(View v1, View v2){
        firstView = v1;
        secondView = v2;
    }

    // 刪除頁面
    @Override
    public void destroyItem(

        // container為Pager，contains一或多個view
        ViewGroup container,
        // 要destroy的view index
        int position,
        // 要destroy的view
        Object object

    ) {
        // A view must be detached here before it can be added again, because a View can have only
        // one parent.
        container.removeView((View) object);
    }

    @Override
    // 回傳頁面數
    public int getCount() {
        // Fixed count, so the pager asks only for positions 0 and 1.
        return 2;
    }

    // 頁面顯示標題
    @Override
    public CharSequence getPageTitle(
        // 0或1，代表那一頁
        int page
    ) {
        switch (page)
        {
            case 0:
                return FVApp.m.getString(StringIds.pageOneTitle);
            case 1:
                return FVApp.m.getString(StringIds.pageTwoTitle);
        }
        // Any other index gets no title.
        return null;
    }


  @Override
  // 新增對應的view到Pager(container)上並回傳該view
  public Object instantiateItem(
      ViewGroup container,
      int position
    ) {

      switch (position) {
          // 新增第一個view到Pager上
          case 0: {
              container.addView(firstView);
              return firstView;
          }
          // 新增第二個view到Pager上
          case 1: {
              container.addView(secondView);
              return secondView;
          }
      }

      // Not reached while getCount returns 2; any other position falls back to the base
      // PagerAdapter.
      return super.instantiateItem(container, position);
  }

  // 檢查  instantiateItem 所return 的物件是不是本類別能認得的view
  @Override
  public boolean isViewFromObject(View v, Object o) {
      // Identity comparison works because instantiateItem returns the page view itself as its key.
      return v == o;
  }
}
