/*
 * Measurement decides which children appear in the single row and records the result in
 * placedChildren, and onLayout then positions only those children. Layout goes in child index
 * order from the start padding, mirrored for right-to-left, and centers each child vertically.
 * Child 1 is measured last but placed second, right after child 0. Visible children that were not
 * placed are given empty bounds so they draw nothing.
 */
package com.garralia.android.fvclient.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Lays out children in a single row: child0 first, then the children from index 2 on while they fit,
 * and child1 in the width that is left. layout_weight is not supported.
 */
public class FVPriorityRowLayout extends ViewGroup {
  /**
   * Indexed by child position and shared between onMeasure and onLayout; onMeasure grows it when
   * there are more children but never shrinks it.
   */
  public boolean[] placedChildren = new boolean[6];

  public FVPriorityRowLayout(Context context) {
    super(context);
  }

  public FVPriorityRowLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  public final boolean checkLayoutParams(LayoutParams p) {
    // Margins are read by casting, so any other kind of params is rejected and converted by the
    // generators below.
    return p instanceof MarginLayoutParams;
  }

  @Override
  public final LayoutParams generateDefaultLayoutParams() {
    return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
  }

  @Override
  public final LayoutParams generateLayoutParams(AttributeSet attrs) {
    return new MarginLayoutParams(getContext(), attrs);
  }

  @Override
  public final LayoutParams generateLayoutParams(LayoutParams p) {
    return new MarginLayoutParams(p);
  }

  @Override
  public final void onLayout(boolean changed, int l, int t, int r, int b) {
    final int childLen = getChildCount();
    final boolean isRtl = getLayoutDirection() == LAYOUT_DIRECTION_RTL;
    final int width = r - l, height = b - t;
    int rowLeft = getPaddingStart();

    for (int i = 0; i < childLen; i++) {
      final View child = getChildAt(i);
      // A visible child left out of the row gets zero bounds so it does not keep drawing at an
      // older position.
      if (child == null || child.getVisibility() == GONE || !placedChildren[i]) {
        if (child != null && child.getVisibility() != GONE) {
          child.layout(0, 0, 0, 0);
        }
        continue;
      }
      final MarginLayoutParams childLP = (MarginLayoutParams) child.getLayoutParams();
      final int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
      // Centers inside the full height, ignoring vertical padding; with height 48 and child height
      // 20, top is 14.
      final int top = (height - h) / 2;
      // Mirrors the start offset; with width 300, rowLeft 10, start margin 4 and child width 50,
      // left is 14 in left-to-right and 236 in right-to-left.
      final int left = isRtl ? (width - (childLP.getMarginStart() + rowLeft) - w) : (childLP.getMarginStart() + rowLeft);
      child.layout(left, top, left + w, top + h);
      // Advances by the child's full margin box, so the next placed child starts after this
      // child's end margin.
      rowLeft += (childLP.getMarginStart() + w + childLP.getMarginEnd());
    }
  }

  @Override
  public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    final int childLen = getChildCount();
    // make sure placedChildren is large enough to record the placement status of every child
    if (placedChildren.length < childLen) {
      placedChildren = new boolean[childLen];
    }
    final int paddingHorizontal = getPaddingLeft() + getPaddingRight();
    // Available row width excludes left and right padding; every rowWidth check below compares
    // against this value.
    final int widthSize = MeasureSpec.getSize(widthMeasureSpec) - paddingHorizontal;
    final int heightSize = MeasureSpec.getSize(heightMeasureSpec);
    // Children may be as tall as the full height spec size, without subtracting vertical padding.
    final int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.AT_MOST);
    int maxChildHeight = 0;
    int rowWidth = 0;

    // measure child0 first
    final View view0 = getChildAt(0);
    // Child 0 is always placed when visible, even if it alone fills the width and leaves nothing
    // for the others.
    if (view0 != null && view0.getVisibility() != GONE) {
      final MarginLayoutParams child0LP = (MarginLayoutParams) view0.getLayoutParams();
      final int paddingHorizontal0 = child0LP.getMarginStart() + child0LP.getMarginEnd();
      // subtracting the margins keeps child0 within the available space
      final int child0MaxWidth = Math.max(0, widthSize - paddingHorizontal0);
      final int iw0MeasureSpec = MeasureSpec.makeMeasureSpec(child0MaxWidth, MeasureSpec.AT_MOST);
      view0.measure(iw0MeasureSpec, childHeightMeasureSpec);
      rowWidth += (paddingHorizontal0 + view0.getMeasuredWidth());
      maxChildHeight = Math.max(maxChildHeight, view0.getMeasuredHeight());
      placedChildren[0] = true;
    } else {
      placedChildren[0] = false;
    }

    // measure the children from child2 on
    for (int i = 2; i < childLen; i++) {
      final View childN = getChildAt(i);
      if (childN == null || childN.getVisibility() == GONE) {
        placedChildren[i] = false;
        continue;
      }
      final MarginLayoutParams childNLP = (MarginLayoutParams) childN.getLayoutParams();
      final int paddingHorizontalN = childNLP.getMarginStart() + childNLP.getMarginEnd();
      // no max width limit, but do make sure rowWidth <= widthSize
      final int childNMaxWidth = 0;
      // Width UNSPECIFIED lets each child report its natural width. A child that does not fit is
      // skipped, but later ones may still fit: with widthSize 200 and rowWidth 100, a 150 px child
      // is dropped and a 60 px one is placed, making rowWidth 160.
      final int childNMaxWidthMeasureSpec = MeasureSpec.makeMeasureSpec(childNMaxWidth, MeasureSpec.UNSPECIFIED);
      childN.measure(childNMaxWidthMeasureSpec, childHeightMeasureSpec);
      final int newRowWidth = paddingHorizontalN + childN.getMeasuredWidth() + rowWidth;
      if (newRowWidth > widthSize) {
        placedChildren[i] = false;
        continue;
      }
      rowWidth = newRowWidth;
      maxChildHeight = Math.max(maxChildHeight, childN.getMeasuredHeight());
      placedChildren[i] = true;
    }

    // measure child1 in the remaining width
    final View view1 = getChildAt(1);
    if (view1 != null && view1.getVisibility() != GONE) {
      final MarginLayoutParams child1LP = (MarginLayoutParams) view1.getLayoutParams();
      final int paddingHorizontal1 = child1LP.getMarginStart() + child1LP.getMarginEnd();
      // child1 is only placed if at least twice its text size is left
      int minTextWidth = Math.max(1, view1 instanceof TextView ? (int) (((TextView) view1).getTextSize() * 2f) : 0);
      // space left after the other children
      final int childNMaxWidth = widthSize - rowWidth - paddingHorizontal1;
      // With widthSize 200, rowWidth 160 and 4 px of margins, 36 px remain, which is at least 28,
      // so child 1 is measured with an AT_MOST width of 36.
      if (childNMaxWidth < minTextWidth) {
        placedChildren[1] = false;
      } else {
        final int child1MaxWidth = widthSize - rowWidth - paddingHorizontal1;
        final int child1MaxWidthMeasureSpec = MeasureSpec.makeMeasureSpec(child1MaxWidth, MeasureSpec.AT_MOST);
        view1.measure(child1MaxWidthMeasureSpec, childHeightMeasureSpec);
        maxChildHeight = Math.max(maxChildHeight, view1.getMeasuredHeight());
        placedChildren[1] = true;
      }
    } else {
      placedChildren[1] = false;
    }

    // An exact height spec is used as given; otherwise the row is as tall as its tallest placed
    // child plus vertical padding. Width always takes the spec size.
    final int finalHeight = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY ? heightSize :
        maxChildHeight + getPaddingTop() + getPaddingBottom();
    setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), finalHeight);
  }
}
