package unnamed;

import android.view.View;
import android.view.ViewGroup;

import com.garralia.android.fvclient.FVApp;
import com.garralia.flyclient.R;

/**
 * The first-login tutorial overlay over MainActivity's window: the step reached (0 none shown,
 * then 1, 2, 3), the overlay view added to the window's decor view, its colour and timings.
 */
public final class TutorialState {
    public int step;
    /** The MainActivity shown under the overlay; null once dismissed. */
    public Object activity;
    public int backgroundColor;
    /** Delay before the first step, in ms. */
    public int animDuration;
    /** Delay between later steps, in ms. */
    public long delay;
    /** The window's decor view (a ViewGroup) the overlay is added to. */
    public Object rootView;
    /** The overlay: a vertical LinearLayout that swallows touches. */
    public View overlayView;

    /** Removes the overlay and ends the tutorial. */
    public void dismiss() {
        if (overlayView != null && overlayView.getParent() instanceof ViewGroup) {
            ((ViewGroup) overlayView.getParent()).removeView(overlayView);
        }
        activity = null;
    }

    /** Told when the user taps a step shown by showStep or showFinalStep. */
    public interface OnStepListener {
        void onStepDone();
    }

    /** Shows step 2 over target after the step delay; tapping it calls listener. */
    public void showStep(View target, OnStepListener listener) {
        showStep(2, target, listener, R.layout.view_tutorual_bottom_step_two);
    }

    /** Shows the last step (3) over target after the step delay; tapping it calls listener. */
    public void showFinalStep(View target, OnStepListener listener) {
        showStep(3, target, listener, R.layout.view_tutorual_bottom_step_three);
    }

    private void showStep(int newStep, View target, OnStepListener listener, int layoutRes) {
        // Each step is shown once, and only while the overlay is up.
        if (activity == null || step >= newStep || target == null) {
            return;
        }
        step = newStep;
        Runnable next = listener::onStepDone;
        FVApp.mainHandler.postDelayed(new TutorialStepRunnable(this, target, next, layoutRes, 0, 0), delay);
    }

    /** Ends the tutorial. */
    public void finish() {
        dismiss();
    }
}
