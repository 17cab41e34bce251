/*
 * Shows the about screen: the app version, a new-version marker taken from the last login-sync
 * response, and entries for terms, privacy policy and update check. Terms and privacy open an
 * AppWebViewFragment whose back action returns to this fragment. Creating the view records the
 * latest version as read and asks the main activity to refresh its badges.
 */
package com.garralia.android.fvclient.fragment.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.garralia.android.fvclient.AppConstants;
import com.garralia.android.fvclient.activity.UpdateActivity;
import com.garralia.android.fvcore.FVNetClient;
import com.garralia.flyclient.R;

public class AboutFragment extends BaseMainFragment implements View.OnClickListener {

    private void initViews(View rootView) {
        TextView versionNameText = rootView.findViewById(R.id.textVersionName);
        TextView newVersionText = rootView.findViewById(R.id.textNewVersion);
        // INVISIBLE rather than GONE keeps the marker's space in the layout either way.
        newVersionText.setVisibility(FVNetClient.mResponseApiLoginSync.hasNewVersion() ? View.VISIBLE : View.INVISIBLE);

        rootView.findViewById(R.id.menuTerms).setOnClickListener(this);
        rootView.findViewById(R.id.menuPrivacyPolicy).setOnClickListener(this);
        rootView.findViewById(R.id.menuCheckUpdate).setOnClickListener(this);

        versionNameText.setText(getString(R.string.text_version, AppConstants.versionName));
    }

    @Override
    public void onClick(View v) {
        // Stays null for the update check, so only the two web pages are pushed as fragments
        // below.
        AppWebViewFragment aboutFragment = null;

        int id = v.getId();
        if (id == R.id.menuPrivacyPolicy) {
            aboutFragment = AppWebViewFragment.newInstance(AppConstants.privacyPolicyPath);
            aboutFragment.setTitleRes(R.string.action_privacy_policy);
        } else if (id == R.id.menuTerms) {
            aboutFragment = AppWebViewFragment.newInstance(AppConstants.termsPath);
            aboutFragment.setTitleRes(R.string.action_terms_of_agreement);
        } else if (id == R.id.menuCheckUpdate) {
            // The update screen gets the same login-sync response that drives the new-version
            // marker, with the user as its source.
            UpdateActivity.showUpdate(UpdateActivity.UpdateSource.User, FVNetClient.mResponseApiLoginSync);
        }

        if (aboutFragment != null) {
            // Back from the web page returns to this same AboutFragment instance instead of the
            // web fragment's default home screen.
            aboutFragment.setBackCallback(new BaseMainFragment.FragmentCallback() {
                @Override
                public void onBack() {
                    mainActivity.backToFragment(AboutFragment.this, true);
                }
            });
            mainActivity.showFragment(aboutFragment);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        setToolbarTitle(R.string.action_about_us);

        View rootView = inflater.inflate(R.layout.fragment_about, container, false);
        initViews(rootView);

        // remember the latest version as seen so the new-version badges can be cleared
        AppConstants.putPreference("LastVersionHaveRead", FVNetClient.mResponseApiLoginSync.latestVersion);
        // These calls come after the preference write, so the badge refresh runs once the latest
        // version is recorded.
        mainActivity.updateMenuBadge();
        mainActivity.updateNewVersionBadge();
        return rootView;
    }

}
