/*
 * Shows a web page for changing the password, email or phone number, chosen by a Mode argument.
 * onCreateView reads and validates the "mode" argument, then sets the page title, the success path
 * and the page URL before the base web fragment builds its view. handleCommand waits for a "cmd"
 * command whose action equals that success path; it then stores the new credentials, reloads login
 * data and shows a confirmation dialog, passing every other command to the base class.
 */
package com.garralia.android.fvclient.fragment.main;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garralia.android.fvclient.FVApp;
import com.garralia.android.fvcore.FVNetClient;
import com.garralia.flyclient.R;

import java.io.Serializable;
import java.util.LinkedHashMap;

import unnamed.CommonParams;
import unnamed.DialogBuilder;
import unnamed.ObjectFactory;
import unnamed.StringUtils;
import unnamed.TaskRunnable2;

public class ModifyAccountWebViewFragment extends BaseMainWebFragment {
    /**
     * Set only in onCreateView, and read again by handleCommand to pick how the credentials are
     * updated.
     */
    public Mode mode;
    /**
     * The command action the web page sends once the change has succeeded.
     */
    public String successPath;

    public enum Mode {
        Password, Email, PhoneNumber
    }

    /** The fragment for a mode, with the arguments its navigation action carries. */
    public static ModifyAccountWebViewFragment newInstance(Mode mode) {
        ModifyAccountWebViewFragment fragment = new ModifyAccountWebViewFragment();
        fragment.setArguments(new ModifyAccountWebViewAction(mode).getArguments());
        return fragment;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        if (arguments != null) {
            ModifyAccountWebViewFragmentArgs args = new ModifyAccountWebViewFragmentArgs();
            arguments.setClassLoader(ModifyAccountWebViewFragmentArgs.class.getClassLoader());
            if (arguments.containsKey("mode")) {
                // Mode is an enum and every Java enum is Serializable, so this check passes for
                // the current type.
                if (!Parcelable.class.isAssignableFrom(Mode.class) && !Serializable.class.isAssignableFrom(Mode.class)) {
                    throw new UnsupportedOperationException(Mode.class.getName()
                            .concat(" must implement Parcelable or Serializable or must be an Enum."));
                }
                Mode argMode = (Mode) arguments.get("mode");
                if (argMode != null) {
                    args.arguments.put("mode", argMode);
                } else {
                    ObjectFactory.argumentError("Argument \"mode\" is marked as non-null but was passed a null value.");
                    args = null;
                }
            } else {
                ObjectFactory.argumentError("Required argument \"mode\" is missing and does not have an android:defaultValue");
                args = null;
            }
            mode = args.getMode();

            switch (mode) {
                case Password:
                    pageTitle = getStringResource(R.string.title_modify_password);
                    // Email and phone changes share the same success path; only the password uses
                    // its own.
                    successPath = "/changePasswordSuccess";
                    pageUrl = FVApp.appendBaseParams(CommonParams.modifyPasswordUrl);
                    break;
                case Email:
                    pageTitle = getStringResource(R.string.title_modify_email);
                    successPath = "/changeAccountSuccess";
                    pageUrl = FVApp.appendBaseParams(CommonParams.modifyEmailUrl);
                    break;
                case PhoneNumber:
                    pageTitle = getStringResource(R.string.title_modify_phone_number);
                    successPath = "/changeAccountSuccess";
                    pageUrl = FVApp.appendBaseParams(CommonParams.modifyPhoneUrl);
                    break;
            }
        }

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public final boolean handleCommand(String protocolName, String action, LinkedHashMap keyValues) {
        if ("cmd".equals(protocolName)
                && successPath.equals(action)) {

            // A password change keeps the current account name even if the page sends one; for
            // email and phone, an empty UserName also falls back to the stored name.
            String accountName = (String) keyValues.get("UserName");
            if (StringUtils.isEmpty(accountName)
                    || mode == Mode.Password) {
                accountName = FVNetClient.mAccountName;
            }
            // An empty or absent password from the page keeps the stored password.
            String password = (String) keyValues.get("Password");
            if (StringUtils.isEmpty(password)) {
                password = FVNetClient.mPassword;
            }

            // For a password change the user is logged out before the new credentials are saved.
            if (mode == Mode.Password) {
                FVNetClient.Instance().appUserLogout();
            }
            FVNetClient.Instance().appSetAccountNamePassword(accountName, password);

            mainActivity.refreshLoginSync();

            // The same callback runs whether the dialog is confirmed or dismissed, since it is
            // both the dismiss listener and the positive button action.
            TaskRunnable2 onFinishedCallback = new TaskRunnable2(19, this);

            DialogBuilder dialogBuilder = new DialogBuilder();
            dialogBuilder.setMessage(R.string.prompt_changed_successfully);
            dialogBuilder.cancelable = true;
            dialogBuilder.onDismissListener = onFinishedCallback;
            dialogBuilder.setPositiveButton(R.string.action_ok, onFinishedCallback);
            dialogBuilder.show();

            // Returning true marks the command as handled, so the base class never sees it.
            return true;
        } else {
            return super.handleCommand(protocolName, action, keyValues);
        }
    }
}
