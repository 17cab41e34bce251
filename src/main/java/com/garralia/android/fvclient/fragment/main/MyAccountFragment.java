/*
 * Shows the account page in a web view and turns three in-page links into native
 * ModifyAccountWebViewFragment screens. handleUrlOverride compares the URL against the
 * change-password, change-email and change-phone paths. On a match it opens that mode through
 * mainActivity and returns true; any other URL returns false. Back goes to fragmentCallback when
 * it is set, otherwise to a new HomeFragment.
 */
package com.garralia.android.fvclient.fragment.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.garralia.android.fvclient.AppConstants;
import com.garralia.android.fvclient.FVApp;
import com.garralia.android.support.FVLog;
import com.garralia.android.support.StringUtils;
import com.garralia.flyclient.R;

public class MyAccountFragment extends AppWebViewFragment {

    @Override
    public boolean handleUrlOverride(String url) {
        FVLog.logWithTag("MyAccountFragment", "onWebViewOverrideUrlLoadingListener called without handler: " + url);

        if (StringUtils.isNotEmpty(url)) {
            ModifyAccountWebViewFragment fragment = null;

            // Exact string match: a URL with a host or a query string matches none of the cases
            // and falls through to false.
            switch (url) {
                case "/User/ChangePassword":
                    fragment = ModifyAccountWebViewFragment.newInstance(ModifyAccountWebViewFragment.Mode.Password);
                    break;
                case "/User/ChangeEmail":
                    fragment = ModifyAccountWebViewFragment.newInstance(ModifyAccountWebViewFragment.Mode.Email);
                    break;
                case "/User/ChangePhoneNumber":
                    fragment = ModifyAccountWebViewFragment.newInstance(ModifyAccountWebViewFragment.Mode.PhoneNumber);
                    break;
            }

            if (fragment != null) {
                mainActivity.showFragment(fragment);
                return true;
            }
        }

        return false;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The title and url are set before the base class creates the view.
        setTitleRes(R.string.action_my_account);
        url = FVApp.urlProvider.getUrl(AppConstants.MY_ACCOUNT_PAGE);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onBackPressed() {
        if (fragmentCallback != null) {
            fragmentCallback.goBack();
        } else {
            if (mainActivity != null) {
                mainActivity.showFragment(new HomeFragment());
            }
        }
    }

}
