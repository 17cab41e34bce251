package unnamed;

import com.garralia.android.fvclient.activity.MainActivity;
import com.garralia.flyclient.R;

/**
 * MainActivity's delayed tasks and dialog buttons, told apart by kind: 3 (after onCreate) and 9
 * (after onResume) poll the message counts when due; 4 (failed login, OK) signs out; 5 (payment
 * succeeded, OK) refreshes the login sync; 6 and 7 (VPN could not be set up, Help) open help;
 * 8 (Try again) connects again.
 */
public final class PurchaseClickListener implements Runnable {
    public final MainActivity activity;
    public final int kind;

    public PurchaseClickListener(MainActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 3:
            case 9:
                activity.fetchMessageNotifications();
                break;
            case 4:
                activity.logout();
                break;
            case 5:
                activity.refreshLoginSync();
                break;
            case 6:
            case 7:
                activity.navigateToDestination(R.id.action_global_helpFragment);
                break;
            case 8:
                activity.goToServerGroups();
                break;
            default:
                break;
        }
    }
}
