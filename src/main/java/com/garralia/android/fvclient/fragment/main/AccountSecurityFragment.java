/*
 * Shows the account and security web page and turns three account-editing paths from that page
 * into ModifyAccountWebViewAction navigation.
 */
package com.garralia.android.fvclient.fragment.main;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garralia.android.fvclient.FVApp;
import com.garralia.flyclient.R;

import unnamed.StringUtils;
import unnamed.CommonParams;
import unnamed.Logger2;

public class AccountSecurityFragment extends BaseMainWebFragment {
  // Events
  @Override
  public final View onCreateView(
      LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
    // Init
    pageTitle = getStringResource(R.string.action_account_and_security);
    // pageTitle and pageUrl are inherited from the web-view superclass and are filled before
    // super.onCreateView builds the view.
    pageUrl = FVApp.instance.appendBaseParams(CommonParams.accountUrl);

    return super.onCreateView(layoutInflater, viewGroup, bundle);
  }

  /**
   * This replaces the base version without calling it, so only the three change paths are
   * intercepted here, and /purchase and /help return false.
   */
  @Override
  public final boolean shouldOverrideUrlLoading(String url) {
    Logger2.log(Log.DEBUG, "AccountSecurityFragment",
        "onWebViewOverrideUrlLoadingListener called without handler: " + url);
    // Matching is exact: "/User/ChangeEmail?x=1" maps to no mode, and the method returns false.
    if (StringUtils.isNotEmpty(url)) {
      ModifyAccountWebViewFragment.Mode mode = null;

      switch (url) {
        case "/User/ChangeEmail":
          mode = ModifyAccountWebViewFragment.Mode.Email;
          break;
        case "/User/ChangePhoneNumber":
          mode = ModifyAccountWebViewFragment.Mode.PhoneNumber;
          break;
        case "/User/ChangePassword":
          mode = ModifyAccountWebViewFragment.Mode.Password;
          break;
      }

      if (mode != null) {
        mainActivity.navigateWithArgs(new ModifyAccountWebViewAction(mode));
        return true;
      }
    }

    return false;
  }
}
