package unnamed;

import android.view.View;

import com.garralia.android.fvclient.FVApp;
import com.garralia.flyclient.R;

/**
 * The "next" action of a tutorial step. Kind 4 (tapping step 2 on the server groups screen) shows
 * step 3 over the match button of the row held in the slot; any other kind ends the tutorial.
 */
public final class GuideTask implements Runnable {
    public final ViewSlot slot;
    public final int kind;
    public final TutorialState state;

    public GuideTask(ViewSlot slot, int kind, TutorialState state) {
        this.slot = slot;
        this.kind = kind;
        this.state = state;
    }

    @Override
    public void run() {
        View button = slot.view == null ? null : slot.view.findViewById(R.id.buttonCategoryMatch);
        // Step 3 follows step 2 once; without a target the tutorial ends.
        if (kind == 4 && button != null && state.activity != null && state.step == 2) {
            state.step = 3;
            FVApp.mainHandler.postDelayed(new TutorialStepRunnable(state, button, null,
                    R.layout.view_tutorual_bottom_step_three, 0, 0), state.delay);
        } else {
            state.dismiss();
        }
    }
}
