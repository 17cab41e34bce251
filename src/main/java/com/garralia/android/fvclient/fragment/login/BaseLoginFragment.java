/*
 * Base class for login screen fragments. It caches the hosting LoginActivity, reports page start
 * and end to Analytics under the runtime class name on resume and pause, and offers helpers to
 * validate an account field and to focus an edit field.
 */
package com.garralia.android.fvclient.fragment.login;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.garralia.android.fvclient.FVApp;
import com.garralia.android.fvclient.activity.LoginActivity;

import unnamed.Analytics;

import unnamed.InputValidator;
import unnamed.StringUtils;

public abstract class BaseLoginFragment extends Fragment {

    public LoginActivity loginActivity;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requireActivity throws IllegalStateException if the fragment is not attached. The cast
        // throws ClassCastException if the host is not a LoginActivity.
        loginActivity = (LoginActivity) requireActivity();
    }

    @Override
    public void onPause() {
        // Page end is reported before super.onPause, mirroring onResume, which reports page start
        // after super.onResume.
        Analytics.instance.onPageEnd(getClass().getName());
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.instance.onPageStart(getClass().getName());
    }

    boolean isValidInput(EditText editView) {
        if (editView.getText() == null) {
            return false;
        }

        String txt = editView.getText().toString().trim();
        if (StringUtils.hasText(txt)) {
            if (InputValidator.isPhoneNumber(txt)) {
                return true;
            } else if (!FVApp.isPhoneLoginOnly()) {
                return InputValidator.isEmailAddress(txt);
            }
        }

        return false;
    }

    void clearErrorState(TextView view) {
    }

    protected void focusEditText(EditText view) {
        // Posted so the focus request runs later on the UI thread, not in the middle of the
        // current call.
        view.post(view::requestFocus);
    }
}
