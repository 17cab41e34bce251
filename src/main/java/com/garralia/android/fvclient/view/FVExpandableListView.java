package com.garralia.android.fvclient.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ExpandableListView;

/**
 * Expandable list that sizes itself to the height of all its rows instead of scrolling within a
 * bounded height.
 */
public class FVExpandableListView
        extends ExpandableListView
{
  public FVExpandableListView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }
  
  /**
   * Integer.MIN_VALUE is the AT_MOST mode bit, and 536870911 equals Integer.MAX_VALUE >> 2.
   */
  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
  {
    // Measure with the largest AT_MOST height so all items are laid out at full height.
    super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(536870911, Integer.MIN_VALUE));
  }
}
