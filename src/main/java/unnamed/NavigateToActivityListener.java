/*
 * On click, sends MainActivity to the advanced routing destination through its global action. Kind
 * 3 and every other kind take the same branch, so kind never changes the result.
 */
package unnamed;

import android.view.View;

import com.garralia.android.fvclient.activity.MainActivity;
import com.garralia.flyclient.R;

/** Row click that opens another screen of MainActivity. Kind 3: the advanced routing screen. */
public final class NavigateToActivityListener implements View.OnClickListener {
    public final int kind;
    public final MainActivity activity;

    public NavigateToActivityListener(int kind, MainActivity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (kind) {
            case 3:
            default:
                activity.navigateToDestination(R.id.action_global_advancedRoutingFragment);
                break;
        }
    }
}
