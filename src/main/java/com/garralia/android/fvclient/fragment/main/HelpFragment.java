/*
 * Shows the help web page, built from CommonParams.helpUrl plus the app's base params, using the
 * command and URL handling inherited from BaseMainWebFragment.
 */
package com.garralia.android.fvclient.fragment.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garralia.android.fvclient.FVApp;
import com.garralia.flyclient.R;

import unnamed.CommonParams;

public class HelpFragment extends BaseMainWebFragment {
  // Events

  @Override
  public final View onCreateView(
      LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
    // Init
    pageUrl = FVApp.instance.appendBaseParams(CommonParams.helpUrl);
    pageTitle = getStringResource(R.string.action_using_help);

    return super.onCreateView(layoutInflater, viewGroup, bundle);
  }
}
