/*
 * Base for per-child interaction behaviors of a CoordinatorLayout, meant to be subclassed with
 * only the needed hooks overridden. By default each boolean hook answers false, the void hooks do
 * nothing, and saving returns an empty state. An unmodified subclass therefore claims no measure,
 * layout, touch or nested-scroll handling. onNestedScroll is the one default with an effect.
 */
package unnamed;

import android.graphics.Rect;
import android.os.Parcelable;
import android.view.MotionEvent;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

/**
 * Interaction behavior plugin for child views of {@link CoordinatorLayout}.
 * Every hook does nothing by default.
 */
public abstract class CoordinatorBehavior {

    public CoordinatorBehavior() {
    }

    public void onAttachedLayoutParams(ChildLayoutParams params) {
    }

    public void onDetachedFromLayout(View view) {
    }

    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        return false;
    }

    public void resetState() {
    }

    public boolean onInterceptTouchEvent(CoordinatorLayout parent, View child, MotionEvent event) {
        return false;
    }

    public boolean onTouchEvent(View child, MotionEvent event) {
        return false;
    }

    public boolean onMeasureChild(CoordinatorLayout parent, View child,
            int parentWidthMeasureSpec, int widthUsed, int parentHeightMeasureSpec) {
        return false;
    }

    public boolean onLayoutChild(CoordinatorLayout parent, View child, int layoutDirection) {
        return false;
    }

    public boolean isAnchorChild(View child) {
        return false;
    }

    public boolean shouldHandle(View child) {
        return false;
    }

    public boolean onStartNestedScroll(View child, int axes, int type) {
        return false;
    }

    public void onStopNestedScroll(View child, View target, int type) {

    }

    public void onNestedPreScroll(View child, View target, int dy, int[] consumed, int type) {

    }

    /**
     * Reports all unconsumed scroll distance as consumed.
     */
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, View child,
            int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] consumed) {
        // consumed must hold at least two entries: index 0 collects x and index 1 collects y, and
        // dyConsumed is ignored. For example, dxUnconsumed 4 and dyUnconsumed -6 turn {1, 0} into
        // {5, -6}.
        consumed[0] += dxUnconsumed;
        consumed[1] += dyUnconsumed;
    }

    public boolean getChildRect(CoordinatorLayout parent, View child, Rect rect) {
        return false;
    }

    public void onRestoreInstanceState(View child, Parcelable state) {
    }

    public Parcelable onSaveInstanceState(View child) {
        // Returns the shared empty state rather than null, so callers get a non-null Parcelable
        // from the default.
        return View.BaseSavedState.EMPTY_STATE;
    }
}
