/*
 * Draws one small dot view per page, or per viewCount pages, in a LinearLayout and highlights the
 * dot for the ViewPager's selected page. Construction runs applyAttributes and then applyDefaults
 * to settle sizes, drawables and animators; setViewPager then builds the dots with
 * rebuildIndicators and registers pageChangeListener. On each selection the listener maps the
 * position into the dot range. It gives the previous dot the unselected drawable with the reverse
 * animation and the new dot the selected drawable with the forward animation, then records the new
 * dot in selectedPosition. dataSetObserver rebuilds the dots when the adapter's count changes.
 */
package com.garralia.android.fvclient.view;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;

import androidx.annotation.DrawableRes;
import androidx.viewpager.widget.ViewPager;

import com.garralia.flyclient.R;

public class CircleIndicator extends LinearLayout {
  private ViewPager viewPager;

  /**
   * Margin, width and height are in pixels; -1 means unset until applyDefaults substitutes the
   * px16 and px12 dimensions.
   */
  private int indicatorMargin = -1;

  private int indicatorWidth = -1;

  private int indicatorHeight = -1;

  private int animatorResId = R.animator.animator_circle_indicator_scale_with_alpha;

  /**
   * 0 means there is no separate reverse animator, so the unselect animation replays animatorResId
   * through ReverseInterpolator.
   */
  private int animatorReverseResId = 0;

  private int drawableSelectedResId = R.drawable.shape_circle_indicator_blue;

  private int drawableUnselectedResId = R.drawable.shape_circle_indicator_gray;

  /**
   * When positive, this is the number of dots and pager positions are taken modulo it; otherwise
   * there is one dot per adapter page.
   */
  private int viewCount = -1;

  /**
   * Index of the dot shown as selected, or -1 when none is, so the next selection has nothing to
   * unselect.
   */
  private int selectedPosition = -1;

  private Animator animatorSelected;

  private Animator animatorUnselected;

  /**
   * Zero-duration copies used while rebuilding, so new dots jump straight to their final state.
   */
  private Animator animatorSelectedInstant;

  private Animator animatorUnselectedInstant;

  public CircleIndicator(Context context) {
    super(context);
    init(context, null);
  }

  public CircleIndicator(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context, attrs);
  }

  public CircleIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context, attrs);
  }

  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  public CircleIndicator(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    init(context, attrs);
  }

  /**
   * Nothing in this class registers the observer; a caller must register it with the adapter for
   * onChanged to rebuild the dots when the page count changes.
   */
  public DataSetObserver getDataSetObserver() {
    return dataSetObserver;
  }

  @Deprecated
  public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
    if (viewPager == null) {
      throw new NullPointerException("can not find Viewpager , setViewPager first");
    }
    viewPager.removeOnPageChangeListener(listener);
    viewPager.addOnPageChangeListener(listener);
  }

  public void setViewCount(int count) {
    this.viewCount = count;
  }

  /**
   * Call after setViewCount and after the pager has an adapter; without an adapter this only
   * stores the pager and builds no dots.
   */
  public void setViewPager(ViewPager viewPager) {
    this.viewPager = viewPager;
    if (viewPager == null || viewPager.getAdapter() == null) {
      return;
    }

    selectedPosition = -1;

    rebuildIndicators();
    // Removing before adding keeps repeated calls from stacking duplicate listeners.
    viewPager.removeOnPageChangeListener(pageChangeListener);
    viewPager.addOnPageChangeListener(pageChangeListener);

    // Fires the selection by hand so the dot for the current item is highlighted and animated
    // without waiting for a page change.
    pageChangeListener.onPageSelected(viewPager.getCurrentItem());
  }

  private Animator loadAnimator(Context context) {
    return AnimatorInflater.loadAnimator(context, animatorResId);
  }

  private Animator createIndicatorAnimator(Context context) {
    Animator animator;
    if (animatorReverseResId == 0) {
      animator = AnimatorInflater.loadAnimator(context, animatorResId);
      animator.setInterpolator(new ReverseInterpolator());
    } else {
      animator = AnimatorInflater.loadAnimator(context, animatorReverseResId);
    }
    return animator;
  }

  private void applyAttributes(Context context, AttributeSet attrs) {
    if (attrs == null) {
      return;
    }
    TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CircleIndicator);
    // Indexes are positional and must match the order of R.styleable.CircleIndicator. -1 marks
    // "unset" for applyDefaults.
    indicatorWidth =
            typedArray.getDimensionPixelSize(8, -1);
    indicatorHeight =
            typedArray.getDimensionPixelSize(5, -1);
    indicatorMargin =
            typedArray.getDimensionPixelSize(6, -1);

    // When attributes are given but these two are not, the drawables fall back to shape_radius_*,
    // not to the shape_circle_indicator_* values the fields start with.
    animatorResId = typedArray.getResourceId(0,
            R.animator.animator_circle_indicator_scale_with_alpha);
    animatorReverseResId = typedArray.getResourceId(1, 0);

    drawableSelectedResId =
            typedArray.getResourceId(2,
                    R.drawable.shape_radius_blue);
    drawableUnselectedResId =
            typedArray.getResourceId(3,
                    R.drawable.shape_radius_gray);

    int orientation = typedArray.getInt(7, -1);
    // Only the value 1 selects vertical; an absent or any other value gives horizontal.
    setOrientation(orientation == 1 ? VERTICAL : HORIZONTAL);

    int gravity = typedArray.getInt(4, -1);
    // A negative value, including the -1 default for an absent attribute, centres the dots.
    setGravity(gravity >= 0 ? gravity : Gravity.CENTER);

    typedArray.recycle();
  }

  private void init(Context context, AttributeSet attrs) {
    // Attributes are read first, so applyDefaults replaces only what stayed unset (-1 or 0).
    applyAttributes(context, attrs);
    applyDefaults(context);
  }

  private void applyDefaults(Context context) {

    Resources resources = getResources();
    int defaultSize =
            resources.getDimensionPixelSize(R.dimen.px12);
    int defaultMargin =
            resources.getDimensionPixelSize(R.dimen.px16);

    indicatorWidth = indicatorWidth < 0 ? defaultSize : indicatorWidth;
    indicatorHeight = indicatorHeight < 0 ? defaultSize : indicatorHeight;
    indicatorMargin = indicatorMargin < 0 ? defaultMargin : indicatorMargin;

    animatorResId = animatorResId == 0 ? R.animator.animator_circle_indicator_scale_with_alpha
            : animatorResId;

    animatorSelected = loadAnimator(context);
    animatorSelectedInstant = loadAnimator(context);
    animatorSelectedInstant.setDuration(0);

    animatorUnselected = createIndicatorAnimator(context);
    animatorUnselectedInstant = createIndicatorAnimator(context);
    animatorUnselectedInstant.setDuration(0);

    drawableSelectedResId = drawableSelectedResId == 0
            ? R.drawable.shape_radius_blue
            : drawableSelectedResId;
    // With no unselected drawable, unselected dots reuse the selected drawable.
    drawableUnselectedResId = drawableUnselectedResId == 0
            ? drawableSelectedResId
            : drawableUnselectedResId;
  }

  private final ViewPager.OnPageChangeListener pageChangeListener =
          new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
              if (viewPager.getAdapter() == null || viewPager.getAdapter().getCount() <= 0) {
                return;
              }
              if (viewCount > 0) {
                // For example, with viewCount 3, pager page 4 lights dot 1.
                position = position % viewCount;
              }

              if (animatorUnselected.isRunning()) {
                // Ending jumps a running animator to its final values before it is retargeted to
                // another dot.
                animatorUnselected.end();
                animatorUnselected.cancel();
              }
              if (animatorSelected.isRunning()) {
                animatorSelected.end();
                animatorSelected.cancel();
              }

              // getChildAt returns null for an out-of-range index, so a position beyond the dots
              // is skipped instead of failing.
              if (selectedPosition >= 0) {
                View currentIndicator = getChildAt(selectedPosition);
                if (currentIndicator != null) {
                  currentIndicator.setBackgroundResource(
                          drawableUnselectedResId);
                  animatorUnselected.setTarget(currentIndicator);
                  animatorUnselected.start();
                }
              }

              View selectedIndicator = getChildAt(position);
              if (selectedIndicator != null) {
                selectedIndicator.setBackgroundResource(
                        drawableSelectedResId);
                animatorSelected.setTarget(selectedIndicator);
                animatorSelected.start();
              }

              selectedPosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
              // Do Nothing
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
              // Do Nothing
            }
          };

  private DataSetObserver dataSetObserver = new DataSetObserver() {
    @Override
    public void onChanged() {
      super.onChanged();
      if (viewPager == null) {
        return;
      }
      // If the count is unchanged the dots still fit. Otherwise selectedPosition becomes the
      // pager's current item when the old value is still in range, or -1, before rebuilding.
      int newCount = viewPager.getAdapter().getCount();
      int currentCount = getChildCount();
      if (newCount == currentCount) {
        return;
      } else if (selectedPosition < newCount) {
        selectedPosition = viewPager.getCurrentItem();
      } else {
        selectedPosition = -1;
      }
      rebuildIndicators();
    }
  };

  private void rebuildIndicators() {
    removeAllViews();
    // For example, 6 pages with viewCount 3 give three dots, and current item 3 gives 3 % 3 = 0,
    // so the first dot is built selected.
    int count = viewCount;
    if (count <= 0) {
      count = viewPager.getAdapter().getCount();
    }
    if (count <= 0) {
      return;
    }
    int currentItem;
    if (viewCount > 0) {
      currentItem = viewPager.getCurrentItem() % viewCount;
    } else {
      currentItem = viewPager.getCurrentItem();
    }
    int orientation = getOrientation();

    for (int i = 0; i < count; i++) {
      if (currentItem == i) {
        addIndicatorView(orientation, drawableSelectedResId,
                animatorSelectedInstant);
      } else {
        addIndicatorView(orientation, drawableUnselectedResId,
                animatorUnselectedInstant);
      }
    }
  }

  private void addIndicatorView(int orientation,
                                @DrawableRes int drawableRes, Animator animator) {
    // The same instant animator serves every dot, so a running one is ended before it is pointed
    // at the new view.
    if (animator.isRunning()) {
      animator.end();
      animator.cancel();
    }

    View Indicator = new View(getContext());
    Indicator.setBackgroundResource(drawableRes);
    // addView with a width and height creates LinearLayout params, which the cast below relies on.
    // Margins go on both sides along the layout axis, so a 16 px margin leaves 32 px between
    // neighbouring dots.
    addView(Indicator, indicatorWidth, indicatorHeight);

    LayoutParams layoutParams = (LayoutParams) Indicator.getLayoutParams();
    if (orientation == HORIZONTAL) {
      layoutParams.leftMargin = indicatorMargin;
      layoutParams.rightMargin = indicatorMargin;
    } else {
      layoutParams.topMargin = indicatorMargin;
      layoutParams.bottomMargin = indicatorMargin;
    }

    Indicator.setLayoutParams(layoutParams);

    animator.setTarget(Indicator);
    animator.start();
  }

  private class ReverseInterpolator implements Interpolator {
    @Override
    public float getInterpolation(float value) {
      // For a fraction f from 0 to 1 this returns 1 - f, so 0.25 becomes 0.75 and the animation
      // plays backwards.
      return Math.abs(1.0f - value);
    }
  }
}
