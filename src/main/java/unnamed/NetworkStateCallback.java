package unnamed;

import android.net.ConnectivityManager;
import android.net.Network;

import com.garralia.android.fvclient.activity.MainActivity;
import com.garralia.android.fvcore.FVClient;

/**
 * MainActivity's default-network callback: when a network becomes available the engine is told
 * that the device's network is back.
 */
public final class NetworkStateCallback extends ConnectivityManager.NetworkCallback {
    public final MainActivity activity;

    public NetworkStateCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAvailable(Network network) {
        FVClient.Instance().onClientNetReady();
    }
}
