/*
 * Shows the inviter page from the login-sync response with a share action. The toolbar share item
 * and the page's /shareInvitationPage command both log Click_Share and share through the same
 * call.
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
import com.garralia.android.fvcore.FVNetClient;
import com.garralia.flyclient.R;

import java.util.LinkedHashMap;

import unnamed.StringUtils;
import unnamed.Analytics;

public class InvitationFragment extends BaseMainWebFragment{
  // Events

  // Options menu
  @Override
  public final void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
    menuInflater.inflate(R.menu.menu_share_black, menu);
  }

  @Override
  public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
    // Init
    pageUrl = FVApp.instance.appendBaseParams(FVNetClient.mResponseApiLoginSync.shareInviterUrl);
    pageTitle = getStringResource(R.string.title_invitation);

    return super.onCreateView(layoutInflater, viewGroup, bundle);
  }

  @Override
  public final boolean onOptionsItemSelected(MenuItem item) {
    int itemId = item.getItemId();
    if (itemId == R.id.menu_share) {
      Analytics.instance.logEvent("Click_Share", null);
      StringUtils.shareInvitationPage(mainActivity);
      return true;
    }

    // Other menu items return false so the host can handle them.
    return false;
  }

  // Command receiver
  @Override
  public final boolean handleCommand(String commandType, String command,
                                     LinkedHashMap<String, String> paramMap) {
    if ("cmd".equals(commandType)) {
      if ("/shareInvitationPage".equals(command)) {
        Analytics.instance.logEvent("Click_Share", null);
        StringUtils.shareInvitationPage(mainActivity);
        return true;
      }
    }

    // Commands other than /shareInvitationPage return false without reaching
    // BaseMainWebFragment.handleCommand, so the base navigation commands are not handled on this
    // page.
    return false;
  }
}
