package unnamed;

import android.view.View;

import com.garralia.android.fvclient.activity.MainActivity;
import com.garralia.flyclient.R;

/**
 * Opens a screen of the main graph on click. Kind 1: advanced routing (the home route-mode row).
 */
public final class NavigateClickListener implements View.OnClickListener {
    public final int kind;
    public final MainActivity activity;

    public NavigateClickListener(int kind, MainActivity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (kind == 1) {
            activity.navigateToDestination(R.id.action_global_advancedRoutingFragment);
        }
    }
}
