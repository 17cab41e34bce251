package unnamed;

import com.garralia.android.fvclient.activity.MainActivity;
import com.garralia.flyclient.R;

/**
 * A dialog button's action. Kind 2: the user agreed to let the app list installed apps; the
 * consent is kept (AgreeSpecifyAppsPermission) and the specify-apps screen opens.
 */
public final class DialogActionListener implements Runnable {
    public final MainActivity activity;
    public final int kind;

    public DialogActionListener(MainActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 2:
            default:
                CommonParams.putBoolean("AgreeSpecifyAppsPermission", true);
                activity.navigateToDestination(R.id.action_global_specifyAppsFragment);
                break;
        }
    }
}
