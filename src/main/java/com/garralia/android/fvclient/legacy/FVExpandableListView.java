/*
 * Lets an ExpandableListView take the full height of its content: onMeasure keeps the parent's
 * width spec but swaps the height for an AT_MOST spec with a very large limit, so all rows count
 * toward the measured height.
 */
package com.garralia.android.fvclient.legacy;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

// 自适应高度的 ExpandableListView
public class FVExpandableListView extends ExpandableListView {

    public FVExpandableListView(Context context) {
        super(context);
    }

    public FVExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 以最大可用高度 (AT_MOST) 测量，使全部条目展开显示
        int expandSpec = MeasureSpec.makeMeasureSpec(536870911, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
