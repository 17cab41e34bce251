/*
 * Finishes a load on a SmartRefreshLayout in up to two passes on the layout's handler. The first
 * pass, with retryCount 0, settles the current phase: it resets a recorded Loading phase, cancels
 * a running footer animator, or, while Loading with z0 and A0 both set, moves to LoadFinish and
 * reposts itself after delayMillis. The second pass asks z0.onFinish for a delay, works out how
 * far to scroll back, feeds synthetic touch events when w or k0 is set, and posts a
 * ScrollDelayRunnable.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.os.Handler;
import android.view.MotionEvent;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public final class RefreshFinishRunnable implements Runnable {
    public final SmartRefreshLayout layout;
    public int retryCount;
    public final boolean isSuccess;
    public final int delayMillis;
    public final boolean noMoreData;

    public RefreshFinishRunnable(SmartRefreshLayout layout, int delayMillis, boolean isSuccess, boolean noMoreData) {
        this.layout = layout;
        this.delayMillis = delayMillis;
        this.isSuccess = isSuccess;
        this.noMoreData = noMoreData;
        this.retryCount = 0;
    }

    @Override
    public final void run() {
        int count = this.retryCount;
        SmartRefreshLayout layout = this.layout;
        Handler handler = layout.C0;
        boolean success = this.isSuccess;
        // retryCount 0 marks the first run; the repost below raises it, so the next run goes
        // straight to the finish step.
        if (count == 0) {
            RefreshPhase stateRefresh = layout.E0;
            // With the phase None and F0 holding Loading, F0 is reset to None and only the success
            // check below follows.
            if (stateRefresh == RefreshPhase.None && layout.F0 == RefreshPhase.Loading) {
                layout.F0 = RefreshPhase.None;
            } else {
                ValueAnimator animator = layout.N0;
                // A running animator during a dragging or released footer phase is cancelled and
                // cleared; returning here means no second pass is scheduled.
                if (animator != null && (stateRefresh.isDragging || stateRefresh == RefreshPhase.LoadReleased) && stateRefresh.isFooter) {
                    layout.N0 = null;
                    animator.cancel();
                    layout.D0.setState(RefreshPhase.None);
                    if (!success) {
                        return;
                    }
                    layout.w(true);
                    return;
                }
                // The second pass dereferences both z0 and A0, so the repost happens only when
                // both are non-null.
                if (stateRefresh == RefreshPhase.Loading && layout.z0 != null && layout.A0 != null) {
                    this.retryCount = count + 1;
                    handler.postDelayed(this, (long) this.delayMillis);
                    layout.u(RefreshPhase.LoadFinish);
                    return;
                }
            }
            if (!success) {
                return;
            }
            layout.w(true);
            return;
        }
        int delay = layout.z0.onFinish(layout, this.noMoreData);
        // A delay of Integer.MAX_VALUE or more ends the run with no scroll-back posted.
        if (delay >= Integer.MAX_VALUE) {
            return;
        }
        boolean reduceOffset = success && layout.P && layout.k < 0 && layout.A0.canLoadMore();
        int spinner = layout.k;
        // With reduceOffset, offset is spinner minus max(spinner, -q0): spinner -300 and q0 100
        // give -300 - (-100) = -200, while spinner -50 gives 0. Otherwise offset equals spinner.
        int offset = spinner - (reduceOffset ? Math.max(spinner, -layout.q0) : 0);
        // Actions 0, 2 and 1 are MotionEvent's DOWN, MOVE and UP; with w set a DOWN and a MOVE go
        // through j and k, with k0 set an UP goes through l, and each flag is cleared once
        // handled.
        if (layout.w || layout.k0) {
            long now = System.currentTimeMillis();
            if (layout.w) {
                float sy = layout.r = layout.t;
                layout.m = layout.k - offset;
                layout.w = false;
                int newOffset = layout.O ? offset : 0;
                MotionEvent eventD = MotionEvent.obtain(now, now, 0,
                        layout.s, sy + newOffset + layout.j * 2, 0);
                SmartRefreshLayout.j(layout, eventD);
                SmartRefreshLayout.k(layout, MotionEvent.obtain(now, now, 2, layout.s, layout.t + newOffset, 0));
            }
            if (layout.k0) {
                layout.j0 = 0;
                SmartRefreshLayout.l(layout, MotionEvent.obtain(now, now,
                        1, layout.s, layout.t, 0));
                layout.k0 = false;
                layout.m = 0;
            }
        }
        // The scroll-back waits for delay only while k is negative; otherwise it is posted at
        // once.
        handler.postDelayed(new ScrollDelayRunnable(this, offset, 3), layout.k < 0 ? delay : 0L);
    }
}
