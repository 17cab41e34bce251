/*
 * Callback that runs when a network response arrives. It first clears the pending request token on
 * the shared login object, but only if that token matches this response. It then stores up to
 * three comparison strings under fixed keys in AppSelectionStore, each one only if its flag was
 * set at construction.
 */
package unnamed;

import com.garralia.android.fvcore.FVNetClient;

public final class ComparisonCacheCallback implements FVNetClient.ProgressCallback {
    /**
     * Shared object whose requestToken identifies the outstanding request; this callback may reset
     * it to zero.
     */
    public final NotificationManager2 loginData;
    public final boolean saveAppData;
    public final String appData;
    public final boolean saveDeviceData;
    public final String deviceData;
    public final boolean saveNetworkData;
    public final String networkData;

    public ComparisonCacheCallback(NotificationManager2 loginData, boolean saveNetworkData, String networkData, boolean saveDeviceData, String deviceData, boolean saveAppData, String appData) {
        this.loginData = loginData;
        this.saveNetworkData = saveNetworkData;
        this.networkData = networkData;
        this.saveDeviceData = saveDeviceData;
        this.deviceData = deviceData;
        this.saveAppData = saveAppData;
        this.appData = appData;
    }

    @Override
    public final void onNetClientProgress(FVNetClient.ResponseInfo responseInfo) {
        // A response for some other request leaves the stored token untouched.
        if (responseInfo.isRequest(this.loginData.requestToken)) {
            this.loginData.requestToken = 0;
        }
        // The saves below run on every callback, whether or not the token matched.
        if (this.saveNetworkData) {
            AppSelectionStore.putString("LastComparisonNetworkData", this.networkData);
        }
        if (this.saveDeviceData) {
            AppSelectionStore.putString("LastComparisonDeviceData", this.deviceData);
        }
        if (this.saveAppData) {
            AppSelectionStore.putString("LastComparisonAppData", this.appData);
        }
    }
}
