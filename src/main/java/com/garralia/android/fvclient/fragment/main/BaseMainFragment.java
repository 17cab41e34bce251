package com.garralia.android.fvclient.fragment.main;

import com.garralia.android.fvcore.FVClient;

import unnamed.BaseFragment;
import unnamed.ConnectivityHelper;

/**
 * Base of the older main-area pages (server lists and others): a BaseFragment that is told each
 * time it comes to the front (onVisible).
 */
public class BaseMainFragment extends BaseFragment {

    @Override
    public void onResume() {
        super.onResume();
        onVisible();
    }

    /** The page came to the front; pages redraw what may have changed meanwhile. */
    public void onVisible() {
    }

    /** Runs the connected-time timer while the VPN is connected (state 200), else stops it. */
    public void refreshConnectionTimer() {
        if (ConnectivityHelper.connectionManager.getConnectionState().mState == FVClient.State_Connected) {
            startTimer();
        } else {
            stopTimer();
        }
    }
}
