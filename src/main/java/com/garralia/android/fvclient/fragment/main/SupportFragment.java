/*
 * Shows the support page in the shared web view base, with the app's base parameters added to the
 * support URL, and offers a close menu item that navigates up.
 */
package com.garralia.android.fvclient.fragment.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.garralia.android.fvclient.FVApp;
import com.garralia.flyclient.R;

import unnamed.CommonParams;

public class SupportFragment extends BaseMainWebFragment {

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_close, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Set before super.onCreateView, so the base class already holds the URL when it builds
        // its view.
        pageUrl = FVApp.instance.appendBaseParams(CommonParams.supportUrl);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_close) {
            mainActivity.tryNavigateUp();
            return true;
        }
        return false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Enabled before super.onViewCreated runs, so the setting is in place for whatever the
        // base class does there.
        webViewLayout.setDomStorageEnabled(true);
        super.onViewCreated(view, savedInstanceState);
    }

}
