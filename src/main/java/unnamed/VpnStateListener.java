package unnamed;

import androidx.fragment.app.Fragment;

import com.garralia.android.fvclient.activity.MainActivity;
import com.garralia.android.fvclient.widget.FVAppWidgetProvider;

/**
 * MainActivity's listener of the VPN connection state (ConnectivityHelper.connectionManager's
 * stateListener): the current page redraws its connection state and the widgets are refreshed.
 */
public final class VpnStateListener implements Runnable {
    public final MainActivity activity;

    public VpnStateListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Fragment current = activity.getCurrentFragment();
        if (current instanceof BaseFragment && current.isAdded()) {
            ((BaseFragment) current).updateConnectionState();
            ((BaseFragment) current).onVpnStateChanged();
        }
        FVAppWidgetProvider.refreshWidget(null);
    }
}
