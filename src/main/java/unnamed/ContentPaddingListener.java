/*
 * Keeps a view's bottom padding clear of the soft keyboard while the manager's options have
 * keyboardEnabled set. The constructor picks a target view and records its original padding. On
 * each global layout, onGlobalLayout measures how far the keyboard reaches into the adjusted view
 * and calls setBottomPadding to add that amount to the recorded bottom padding. On API 30 and
 * above it reads the IME window insets. Otherwise it compares the visible display frame with the
 * navigation bar size. When the measured value changes, notifyVisibilityChanged reports whether
 * the keyboard is shown, and on hide it also restores the parent manager's listener.
 */
package unnamed;

import android.app.Fragment;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowInsets;
import android.widget.FrameLayout;

import java.util.Iterator;

public final class ContentPaddingListener
implements ViewTreeObserver.OnGlobalLayoutListener {
    public final com.gyf.immersionbar.a manager;
    /**
     * The four original paddings of targetView, taken once at construction; they stay 0 when there
     * is no target view.
     */
    public int paddingLeft;
    public int paddingTop;
    public int paddingRight;
    public int paddingBottom;
    /**
     * Last measured keyboard amount; onGlobalLayout notifies only when a new measurement differs
     * from it, so repeated layouts with the same keyboard are ignored.
     */
    public int lastKeyboardHeight;
    public View targetView;
    public final View decorView;
    /**
     * Read by a child's notifyVisibilityChanged before it resets this listener's padding; this
     * class never sets it.
     */
    public boolean listening;
    /**
     * The view whose padding is changed: targetView when present, else the content frame.
     */
    public final View adjustedView;
    public final FrameLayout contentLayout;
    public final Window window;

    public ContentPaddingListener(com.gyf.immersionbar.a immersionBar) {
        this.paddingLeft = 0;
        this.paddingTop = 0;
        this.paddingRight = 0;
        this.paddingBottom = 0;
        this.manager = immersionBar;
        this.window = immersionBar.n;
        this.decorView = this.window.getDecorView();
        FrameLayout layout = (FrameLayout) this.decorView.findViewById(android.R.id.content);
        View view = layout;
        this.contentLayout = layout;
        // With the manager's s flag set, the target is the fragment root, taken from the
        // LazyLoader's rootView first and else from the plain Fragment's view; otherwise it is the
        // content frame's first child, which is null for an empty frame.
        if (immersionBar.s) {
            LazyLoader lazyLoader = immersionBar.k;
            if (lazyLoader != null) {
                this.targetView = lazyLoader.rootView;
            } else {
                Fragment fragment = immersionBar.l;
                if (fragment != null) {
                    this.targetView = fragment.getView();
                }
            }
        } else {
            this.targetView = this.contentLayout.getChildAt(0);
        }
        if (this.targetView != null) {
            this.paddingLeft = this.targetView.getPaddingLeft();
            this.paddingTop = this.targetView.getPaddingTop();
            this.paddingRight = this.targetView.getPaddingRight();
            this.paddingBottom = this.targetView.getPaddingBottom();
        }
        this.adjustedView = this.targetView != null ? this.targetView : view;
    }

    /**
     * Only acts when the manager's G collection is empty. On hide it calls q unless hideType is 4,
     * then restores the parent listener's padding and zeroes its lastKeyboardHeight so the
     * parent's next layout measures afresh.
     */
    public final void notifyVisibilityChanged(boolean keyboardVisible) {
        com.gyf.immersionbar.a bar = this.manager;
        Iterator iterator = bar.G.iterator();
        if (!iterator.hasNext()) {
            if (!keyboardVisible && bar.f().hideType != 4) {
                bar.q();
            }
            if (!keyboardVisible) {
                com.gyf.immersionbar.a parent = bar.q;
                if (parent != null) {
                    ContentPaddingListener parentListener = parent.B;
                    if (parentListener != null) {
                        if (parentListener.listening) {
                            parentListener.setBottomPadding(parentListener.targetView != null ? parentListener.paddingBottom : parentListener.manager.S);
                        }
                        bar.q.B.lastKeyboardHeight = 0;
                    }
                }
            }
            return;
        }
        iterator.next().getClass();
        ObjectFactory.throwClassCast();
    }

    /**
     * Left, top and right come from the recorded padding when a target exists; without one, left
     * is 0 and top and right come from the manager's Q and R. It returns early when all four
     * values already match, so an unchanged keyboard leaves the view untouched.
     */
    public final void setBottomPadding(int n) {
        com.gyf.immersionbar.a bar = this.manager;
        View view = this.targetView;
        int left = view != null ? this.paddingLeft : 0;
        int top = view != null ? this.paddingTop : bar.Q;
        int right = view != null ? this.paddingRight : bar.R;
        View adjusted = this.adjustedView;
        if (adjusted.getPaddingLeft() == left && adjusted.getPaddingTop() == top && adjusted.getPaddingRight() == right && adjusted.getPaddingBottom() == n) {
            return;
        }
        adjusted.setPadding(left, top, right, n);
    }

    @Override
    public final void onGlobalLayout() {
        com.gyf.immersionbar.a bar = this.manager;
        // Does nothing unless the manager and its options exist and keyboardEnabled is set.
        if (bar != null && bar.f() != null && bar.f().keyboardEnabled) {
            int sdk = Build.VERSION.SDK_INT;
            int bottomPadding = this.paddingBottom;
            FrameLayout frameLayout = this.contentLayout;
            View view = this.targetView;
            View adjusted = this.adjustedView;
            View decor = this.decorView;
            boolean visible = false;
            boolean shown = true;
            // When getRootWindowInsets returns null, control falls through to the display-frame
            // path below.
            if (sdk >= 30) {
                WindowInsets windowInsets = decor.getRootWindowInsets();
                if (windowInsets != null) {
                    int imeBottom = windowInsets.getInsets(WindowInsets.Type.ime()).bottom;
                    int overlap;
                    if (windowInsets.isVisible(WindowInsets.Type.ime()) && imeBottom > 0) {
                        int[] decorLocation = new int[2];
                        int[] adjustedLocation = new int[2];
                        decor.getLocationInWindow(decorLocation);
                        adjusted.getLocationInWindow(adjustedLocation);
                        // Example: decor at 0 with height 2400 and IME bottom inset 800 puts the
                        // keyboard top at 1600; an adjusted view at 0 with height 2400 and a
                        // target present overlaps by 2400 - 1600 = 800.
                        int decorTop = decorLocation[1];
                        int decorBottom = decor.getHeight() + decorTop;
                        int adjustedTop = adjustedLocation[1];
                        // part of the adjusted view covered by the keyboard
                        overlap = Math.max(0, adjusted.getHeight() + adjustedTop - (view == null ? bar.S : 0) - (decorBottom - imeBottom));
                    } else {
                        overlap = 0;
                    }
                    if (overlap > 0) {
                        visible = true;
                    }
                    if (!com.gyf.immersionbar.a.a(frameLayout)) {
                        // Bottom padding becomes the original bottom (or the manager's S without a
                        // target) plus the overlap, so an overlap of 0 restores it.
                        this.setBottomPadding((view == null ? bar.S : bottomPadding) + overlap);
                    }
                    if (overlap == this.lastKeyboardHeight) {
                        return;
                    }
                    this.lastKeyboardHeight = overlap;
                    this.notifyVisibilityChanged(visible);
                    return;
                }
            }
            // The ScreenMetrics are cached in the manager's A field and built from its j field on
            // first use.
            ScreenMetrics metrics = bar.A;
            if (metrics == null) {
                metrics = new ScreenMetrics(bar.j);
                bar.A = metrics;
            }
            int navigationBarSize;
            if (metrics.isPortrait) {
                navigationBarSize = metrics.navigationBarHeight;
            } else {
                navigationBarSize = metrics.navigationBarWidth;
            }
            Rect rect = new Rect();
            decor.getWindowVisibleDisplayFrame(rect);
            // Example: adjusted height 2400 and visible frame bottom 1600 give 800.
            int keyboardHeight = adjusted.getHeight() - rect.bottom;
            if (keyboardHeight != this.lastKeyboardHeight) {
                this.lastKeyboardHeight = keyboardHeight;
                if (!com.gyf.immersionbar.a.a(frameLayout)) {
                    int padding;
                    if (view != null) {
                        bar.f().getClass();
                        if (bar.f().addStatusBarHeight) {
                            keyboardHeight += metrics.statusBarHeight;
                        }
                        // Example: with height 2000, a visible bottom of 1900 and a 100 px bar,
                        // the loss of 100 is not above 100. Padding returns to the original and
                        // the keyboard counts as hidden.
                        if (keyboardHeight > navigationBarSize) {
                            padding = bottomPadding + keyboardHeight;
                        } else {
                            padding = bottomPadding;
                            shown = false;
                        }
                    } else {
                        // Without a target, the navigation bar size is subtracted and the rest
                        // must still exceed it. For example, a loss of 900 with a 100 px bar
                        // leaves 800, so the padding becomes 900; a loss of 150 leaves 50, so the
                        // padding stays at S and the keyboard counts as hidden.
                        padding = bar.S;
                        keyboardHeight -= navigationBarSize;
                        if (keyboardHeight > navigationBarSize) {
                            padding = keyboardHeight + navigationBarSize;
                        } else {
                            shown = false;
                        }
                    }
                    this.setBottomPadding(padding);
                } else {
                    // Padding is left alone here, but visibility uses the same
                    // subtract-then-compare test as the no-target branch.
                    keyboardHeight -= navigationBarSize;
                    if (keyboardHeight <= navigationBarSize) {
                        shown = false;
                    }
                }
                Math.max(0, keyboardHeight);
                this.notifyVisibilityChanged(shown);
            }
        }
    }
}
