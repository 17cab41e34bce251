/*
 * A CoordinatorLayout behavior that lays the child out through the overridable layoutChild hook,
 * records the child's resulting top and left in an OffsetHolder, then moves the view by the gap
 * between that recorded position and its current one. The holder is made on the first layout and
 * keeps that first view.
 */
package unnamed;

import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import java.util.WeakHashMap;

public abstract class ViewOffsetBehavior extends CoordinatorBehavior {
    public OffsetHolder offsetHelper;

    @Override
    public boolean onLayoutChild(CoordinatorLayout coordinatorLayout, View view, int i) {
        layoutChild(coordinatorLayout, view, i);
        OffsetHolder helper = this.offsetHelper;
        if (helper == null) {
            helper = new OffsetHolder();
            helper.view = view;
            this.offsetHelper = helper;
        }
        View child = (View) helper.view;
        helper.layoutTop = child.getTop();
        helper.layoutLeft = child.getLeft();
        OffsetHolder current = this.offsetHelper;
        View target = (View) current.view;
        // Each axis shifts by recorded minus current position, e.g. recorded top 30 and current
        // top 40 give -10.
        int dy = 0 - (target.getTop() - current.layoutTop);
        WeakHashMap viewMap = ViewCompat2.viewMap;
        target.offsetTopAndBottom(dy);
        target.offsetLeftAndRight(0 - (target.getLeft() - current.layoutLeft));
        return true;
    }

    public void layoutChild(CoordinatorLayout coordinatorLayout, View view, int i) {
        coordinatorLayout.onLayoutChild(view, i);
    }
}
