/*
 * Runs one button action of a HomeFragment dialog, chosen by the kind fixed at construction,
 * through the fragment's mainActivity. Each run either opens a page through a navigation action or
 * calls an activity method.
 */
package unnamed;

import com.garralia.android.fvclient.fragment.main.HomeFragment;
import com.garralia.flyclient.R;

/**
 * Button actions of HomeFragment's dialogs: 0 identity verification (account security page),
 * 1 continue connecting, 2 and 4 choose another server, 3 buy a plan (Purchase tab).
 */
public final class DialogClickListener implements Runnable {
    public final HomeFragment fragment;
    public final int kind;

    public DialogClickListener(HomeFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void run() {
        // Without an attached activity there is nothing to navigate with, so the action does
        // nothing.
        if (fragment.mainActivity == null) {
            return;
        }
        switch (kind) {
            case 0:
                fragment.mainActivity.navigateToDestination(R.id.action_tabFragment_to_accountSecurityFragment);
                break;
            // Kind 1 goes to the server groups through the activity's own method rather than
            // through a navigation action id.
            case 1:
                fragment.mainActivity.goToServerGroups();
                break;
            case 3:
                fragment.mainActivity.selectPurchaseTab();
                break;
            // Kinds 2 and 4, and any kind not matched above, land here and open the server groups
            // page through the navigation action.
            default:
                fragment.mainActivity.navigateToDestination(R.id.action_tabFragment_to_serverGroupsFragment);
                break;
        }
    }
}
