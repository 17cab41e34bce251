/*
 * Builds the about screen: it shows the app version, an update badge and a check-for-updates row
 * driven by the last login-sync response, and one onClick handles taps on the rating, update,
 * terms and privacy rows. Opening the screen also records the sync response's latest version as
 * read.
 */
package com.garralia.android.fvclient.fragment.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.garralia.android.fvclient.activity.UpdateActivity;
import com.garralia.android.fvcore.FVNetClient;
import com.garralia.flyclient.R;

import unnamed.BaseFragment;
import unnamed.WebPageArgs;
import unnamed.CommonParams;
import unnamed.ConnectivityHelper;

public class AboutUsFragment extends BaseFragment implements View.OnClickListener {
  @Override
  public final View onCreateView(
      LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
    View rootView =
        layoutInflater.inflate(R.layout.fragment_about_us, viewGroup, false);

    // Views
    Toolbar toolbar = rootView.findViewById(R.id.toolbar);
    TextView textVersionName = rootView.findViewById(R.id.textVersionName);
    TextView textNewVersion = rootView.findViewById(R.id.textNewVersion);
    rootView.findViewById(R.id.layoutRating).setOnClickListener(this);
    rootView.findViewById(R.id.textTermsOfService).setOnClickListener(this);
    rootView.findViewById(R.id.textPrivacyPolicy).setOnClickListener(this);
    TextView textRecord = rootView.findViewById(R.id.textRecord);

    setupToolbar(toolbar);
    initActionBar();

    // Init
    textVersionName.setText(getFormattedString(R.string.text_version_name,
        CommonParams.appVersion));
    // INVISIBLE rather than GONE keeps the badge's space in the layout, so the row does not shift
    // when an update appears.
    textNewVersion.setVisibility(FVNetClient.mResponseApiLoginSync.hasUpdate() ? View.VISIBLE : View.INVISIBLE);

    // When updates are disabled, the row and its divider are removed and no listener is set, so
    // the layoutCheckForUpdates branch of onClick cannot be reached.
    if (CommonParams.appUpdateDisabled) {
      rootView.findViewById(R.id.layoutCheckForUpdates).setVisibility(View.GONE);
      rootView.findViewById(R.id.dividerCheckForUpdates).setVisibility(View.GONE);
    }
    else {
      rootView.findViewById(R.id.layoutCheckForUpdates).setOnClickListener(this);
    }

    String latestVersion = FVNetClient.mResponseApiLoginSync.latestVersion;
    // This runs unconditionally on every view creation, so the stored value tracks the latest
    // version in the current sync response, even when the badge is hidden.
    CommonParams.putString("LastVersionHaveRead", latestVersion);

    return rootView;
  }

  @Override
  public final void onClick(View view) {
    int viewId = view.getId();
    if (viewId == R.id.layoutRating) {
      // App rating opens only while no VPN is active; otherwise a short toast asks the user to
      // disconnect first.
      if (ConnectivityHelper.connectionManager.isVpnActive()) {
        Toast.makeText(mainActivity, R.string.prompt_disconnect_and_try_again, Toast.LENGTH_SHORT)
            .show();
      }
      else {
        UpdateActivity.openAppRating();
      }
    }
    else if (viewId == R.id.layoutCheckForUpdates) {
      UpdateActivity.showUpdatePrompt(2, FVNetClient.mResponseApiLoginSync);
    }
    else if (viewId == R.id.textPrivacyPolicy) {
      String privacyUrl = CommonParams.privacyUrl;
      // The terms and privacy rows differ only in tag, URL and title resource, and both open an
      // in-app web page through mainActivity.
      WebPageArgs webPageArgs = new WebPageArgs("Privacy", privacyUrl);
      webPageArgs.setTitleRes(R.string.text_privacy_policy);
      mainActivity.navigateWithArgs(webPageArgs);
    }
    else if (viewId == R.id.textTermsOfService) {
      String termsUrl = CommonParams.agreementUrl;
      WebPageArgs webPageArgs = new WebPageArgs("Terms", termsUrl);
      webPageArgs.setTitleRes(R.string.text_terms_of_agreement);
      mainActivity.navigateWithArgs(webPageArgs);
    }
  }
}
