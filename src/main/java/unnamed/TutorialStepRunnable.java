/*
 * Posted by TutorialState to draw one step. It clears the shared overlay, tints it, inflates the
 * step layout into a full-size FrameLayout and shifts that layout to sit just below the anchor. It
 * reads activity, overlayView and backgroundColor from the shared TutorialState, so once dismiss
 * clears activity it draws nothing.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * Shows one tutorial step: the overlay is tinted, and the step's layout is placed under the
 * anchor view (moved by the given offsets in dp). A tap on the step runs the next action (a
 * Runnable, or a VariantWrapper's execute).
 */
public final class TutorialStepRunnable implements Runnable {
    public final TutorialState state;
    public final View anchor;
    /**
     * A Runnable or a VariantWrapper; anything else, null included, makes a tap dismiss the
     * tutorial.
     */
    public final Object next;
    public final int layoutRes;
    public final int offsetX;
    public final int offsetY;

    public TutorialStepRunnable(TutorialState state, View anchor, Object next, int layoutRes, int offsetX, int offsetY) {
        this.state = state;
        this.anchor = anchor;
        this.next = next;
        this.layoutRes = layoutRes;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    @Override
    public void run() {
        // Runs some time after it was posted, so the tutorial may already be over or the overlay
        // may not be a LinearLayout; either way nothing is drawn.
        if (state.activity == null || !(state.overlayView instanceof LinearLayout)) {
            return;
        }
        LinearLayout overlay = (LinearLayout) state.overlayView;
        // Clearing first leaves only the current step on the overlay.
        overlay.removeAllViews();
        overlay.setBackgroundColor(state.backgroundColor);
        FrameLayout frame = new FrameLayout(overlay.getContext());
        overlay.addView(frame, new LinearLayout.LayoutParams(-1, -1));
        View stepView = LayoutInflater.from(overlay.getContext()).inflate(layoutRes, frame, false);
        float density = overlay.getResources().getDisplayMetrics().density;
        int[] location = new int[2];
        if (anchor != null) {
            anchor.getLocationInWindow(location);
            // Places the step just below the anchor's bottom edge; with no anchor it stays at 0,0
            // plus the offsets. For example, an anchor at y 400 px that is 120 px tall, with
            // offsetY 8 at density 2, gives translationY 536.
            location[1] += anchor.getHeight();
        }
        stepView.setTranslationX(location[0] + offsetX * density);
        stepView.setTranslationY(location[1] + offsetY * density);
        frame.addView(stepView);
        stepView.setOnClickListener(v -> {
            if (next instanceof Runnable) {
                ((Runnable) next).run();
            } else if (next instanceof VariantWrapper) {
                ((VariantWrapper) next).execute();
            } else {
                state.dismiss();
            }
        });
    }
}
