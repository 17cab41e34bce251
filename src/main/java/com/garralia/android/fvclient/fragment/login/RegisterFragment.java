/*
 * Runs the account registration screen. onCreateView binds the views, switches the form to email
 * mode, attaches listeners and asks for a captcha. From there the user either asks for a
 * verification code (onClick) or submits (submitRegister). Each of those sends a query-string
 * request to "/client.php" and keeps the returned id, so a duplicate is ignored while one is
 * pending and onDestroy can cancel it. registerMode picks both the account regex and the "Mode"
 * parameter. A stored end time keeps the verification cooldown across pauses, and an invitation
 * code may be pasted from the clipboard once the window has focus.
 */
package com.garralia.android.fvclient.fragment.login;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.navigation.NavController;
import androidx.navigation.NavDestination;
import androidx.navigation.Navigation;

import com.garralia.android.fvclient.FVApp;
import com.garralia.android.fvclient.activity.LoginActivity;
import com.garralia.android.fvclient.view.DrawableEditText;
import com.garralia.android.fvcore.FVNetClient;
import com.garralia.flyclient.R;
import com.google.android.gms.common.GoogleApiAvailability;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.Analytics;
import unnamed.AppUtil;
import unnamed.CaptchaLoadCallback;
import unnamed.Checks;
import unnamed.CommonParams;
import unnamed.CountdownTimer;
import unnamed.DialogBuilder;
import unnamed.EditorActionListener;
import unnamed.GoogleSignInClickListener;
import unnamed.FragmentClickAction;
import unnamed.IconClickListener;
import unnamed.InputFocusListener;
import unnamed.InputTextWatcher;
import unnamed.Logger2;
import unnamed.MarkClickListener;
import unnamed.RegisterAction;
import unnamed.RegisterRequestCallback;
import unnamed.RequestParams;
import unnamed.StringUtils;
import unnamed.WindowFocusListener;

/**
 * One onClick handles every button and input registered in onCreateView and tells them apart by
 * view id; the public view fields are filled only in onCreateView.
 */
public class RegisterFragment extends BaseLoginFragment implements View.OnClickListener {
    /**
     * 0 selects the phone rules and "mobile"; any other value selects the email rules and "email".
     * onCreateView sets it to 1 after configuring the email texts.
     */
    public int registerMode = 0;
    public TextView haveAccountButton;
    public TextView titleRegister;
    public TextView titleAccount;
    public DrawableEditText accountInput;
    public TextView accountInvalidText;
    public DrawableEditText captchaInput;
    public View refreshCaptchaLayout;
    public ImageView captchaImage;
    public View refreshCaptchaText;
    public View verificationCodeLayout;
    public DrawableEditText verificationCodeInput;
    public TextView getVerificationCodeButton;
    public View invitationCodeLayout;
    public DrawableEditText invitationCodeInput;
    public DrawableEditText passwordInput;
    public TextView passwordInvalidText;
    public View agreeLayout;
    public CheckBox agreeCheckBox;
    public TextView privacyTermsText;
    public TextView registerButton;
    public TextView cannotReceiveCodeButton;
    /**
     * Each id is the value returned by appHttpRequestParams. onDestroy cancels all four, and the guards in
     * submitRegister, requestCaptcha and onClick treat nonzero as pending.
     */
    public int initRequestId;
    public int registerRequestId;
    public int verificationRequestId;
    public int captchaRequestId;
    /**
     * These four backgrounds are loaded the first time a validate method needs them and then
     * reused, so later validations do not fetch the drawable again.
     */
    public Drawable normalAccountBackground;
    public Drawable errorAccountBackground;
    public Drawable normalPasswordBackground;
    public Drawable errorPasswordBackground;
    /**
     * Only one timer is kept; onResume cancels any existing one before creating a new one, so two
     * timers never drive the same button.
     */
    public CountdownTimer countdownTimer;
    /**
     * Holds the single window-focus listener that is registered, so removeWindowFocusListener can
     * detach it; null when none is attached.
     */
    public WindowFocusListener windowFocusListener;
    public boolean initialized = true;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view to the
        // container itself.
        View root = inflater.inflate(R.layout.fragment_register, container, false);
        haveAccountButton = root.findViewById(R.id.buttonHaveAccount);
        titleRegister = root.findViewById(R.id.textTitleRegister);
        titleAccount = root.findViewById(R.id.textTitleAccount);
        accountInput = root.findViewById(R.id.textAccount);
        accountInvalidText = root.findViewById(R.id.textAccountInvalid);
        captchaInput = root.findViewById(R.id.textCaptcha);
        refreshCaptchaLayout = root.findViewById(R.id.layoutRefreshCaptcha);
        captchaImage = root.findViewById(R.id.imageCaptcha);
        refreshCaptchaText = root.findViewById(R.id.textRefreshCaptcha);
        verificationCodeLayout = root.findViewById(R.id.layoutVerificationCode);
        verificationCodeInput = root.findViewById(R.id.textVerificationCode);
        getVerificationCodeButton = root.findViewById(R.id.buttonGetVerificationCode);
        invitationCodeLayout = root.findViewById(R.id.layoutInvitationCode);
        invitationCodeInput = root.findViewById(R.id.textInvitationCode);
        passwordInput = root.findViewById(R.id.textPassword);
        passwordInvalidText = root.findViewById(R.id.textPasswordInvalid);
        agreeLayout = root.findViewById(R.id.layoutAgree);
        agreeCheckBox = root.findViewById(R.id.checkBoxAgree);
        privacyTermsText = root.findViewById(R.id.textPrivacyUrlAndTerms);
        TextView antiFraudText = root.findViewById(R.id.textAntiFraud);
        registerButton = root.findViewById(R.id.buttonRegister);
        cannotReceiveCodeButton = root.findViewById(R.id.buttonCannotReceiveVerificationCode);

        LoginActivity activity = loginActivity;

        // Google Sign-up button
        View googleSignUpLayout = root.findViewById(R.id.layoutThirdPartySignUp);
        // isGooglePlayServicesAvailable returns 0 (ConnectionResult.SUCCESS) only when Play
        // services are usable. Any other result hides the whole third-party block, and the click
        // listener is never attached.
        if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(activity, GoogleApiAvailability.GOOGLE_PLAY_SERVICES_VERSION_CODE) != 0) {
            googleSignUpLayout.setVisibility(View.GONE);
        } else {
            root.findViewById(R.id.buttonGoogleSignUp).setOnClickListener(new GoogleSignInClickListener(activity, 1));
        }

        // Load title and hint texts from resource
        titleRegister.setText(getString(R.string.title_register, getString(R.string.app)));
        // The account field is set up for email: title, hint, email input type and invalid-text
        // message all match the email rules.
        titleAccount.setText(R.string.title_email);
        accountInput.setHint(R.string.prompt_email);
        accountInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        accountInvalidText.setText(R.string.prompt_email_invalid);
        verificationCodeInput.setHint(R.string.prompt_enter_email_verification_code);

        // With this layout hidden, pasteInvitationCodeFromClipboard returns at its first check.
        invitationCodeLayout.setVisibility(View.GONE);

        // This is set after the email texts and before requestCaptcha, so the first captcha
        // request carries Mode "email" and isValidAccount applies the email regex.
        registerMode = 1;

        focusEditText(accountInput);

        // Set click listener
        haveAccountButton.setOnClickListener(this);
        accountInput.setOnClickListener(this);
        captchaInput.setOnClickListener(this);
        refreshCaptchaLayout.setOnClickListener(this);
        verificationCodeInput.setOnClickListener(this);
        getVerificationCodeButton.setOnClickListener(this);
        passwordInput.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        cannotReceiveCodeButton.setOnClickListener(this);

        // Add on edit text changed listener
        TextWatcher textWatcher = new InputTextWatcher(this, 0);
        accountInput.addTextChangedListener(textWatcher);
        captchaInput.addTextChangedListener(textWatcher);
        verificationCodeInput.addTextChangedListener(textWatcher);
        passwordInput.addTextChangedListener(textWatcher);

        textWatcher = new InputTextWatcher(this, 1);
        accountInput.addTextChangedListener(textWatcher);
        captchaInput.addTextChangedListener(textWatcher);

        accountInput.setOnClickRightIconListener(new IconClickListener(9));

        // on edit text focus change listener
        verificationCodeInput.setOnFocusChangeListener(new InputFocusListener(this, 0));
        accountInput.setOnFocusChangeListener(new InputFocusListener(this, 1));
        passwordInput.setOnFocusChangeListener(new InputFocusListener(this, 2));

        passwordInput.setOnClickRightIconListener(new MarkClickListener(10, this));
        // The keyboard action on the password field goes through EditorActionListener with a
        // RegisterAction, which ties submitting to the last field.
        passwordInput.setOnEditorActionListener(new EditorActionListener(activity, new RegisterAction(this, 2)));

        // The captcha is fetched as soon as the view is built, so the image can be shown before
        // the user reaches the captcha field.
        requestCaptcha();

        agreeLayout.setOnClickListener(new FragmentClickAction(2, this));

        // The terms text embeds the app name, in the same way as the title.
        activity.setTermsText(privacyTermsText, getString(R.string.text_submitting_agree, getString(R.string.app)));
        return root;
    }

    @Override
    public final void onPause() {
        // The focus listener is removed while paused; onResume registers a fresh one if the window
        // still lacks focus.
        removeWindowFocusListener();

        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();

        // The end time is stored in SystemClock.elapsedRealtime units. For example, an end time of
        // 90,000 at a current reading of 60,000 leaves 30,000 ms, so the timer restarts for 30,000
        // ms and the button stays disabled.
        long verificationCountdownEndTime = CommonParams.getLong("RegisterVerificationCountdownEndTimeV2");
        long countdown = verificationCountdownEndTime - SystemClock.elapsedRealtime();
        if (countdown > 0) {
            if (countdownTimer != null) {
                countdownTimer.cancel();
            }
            countdownTimer = new CountdownTimer(this, countdown, 0);
            countdownTimer.start();
            getVerificationCodeButton.setEnabled(false);
        } else {
            // When no time remains, the button is enabled again and its label reset, in case a
            // countdown had changed it.
            getVerificationCodeButton.setEnabled(true);
            getVerificationCodeButton.setText(R.string.action_get_verification_code);
        }

        // Nothing further happens when there is no view.
        View root = getView();
        if (root == null) {
            return;
        }
        // Android 10 and later let only the focused app read the clipboard, so the paste runs at
        // once only if the window has focus. Otherwise a WindowFocusListener is registered,
        // replacing any earlier one.
        if (root.hasWindowFocus()) {
            pasteInvitationCodeFromClipboard();
        } else {
            removeWindowFocusListener();
            windowFocusListener = new WindowFocusListener(this);
            root.getViewTreeObserver().addOnWindowFocusChangeListener(windowFocusListener);
        }
    }

    @Override
    public final void onDestroy() {
        // All four ids are passed to the client here, whether or not their requests were ever
        // started.
        FVNetClient.Instance().httpRequestCancel(initRequestId);
        FVNetClient.Instance().httpRequestCancel(registerRequestId);
        FVNetClient.Instance().httpRequestCancel(verificationRequestId);
        FVNetClient.Instance().httpRequestCancel(captchaRequestId);

        CountdownTimer timer = countdownTimer;
        if (timer != null) {
            // cancel() removes the pending tick, so none runs after this.
            timer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Validates email or phone & update UI accordingly
     *
     * @param isPreCheck whether be pre-check when edit value changing, if true no error is shown
     * @return whether email or phone is valid
     */
    public final boolean validateAccount(boolean isPreCheck) {
        // Validity comes from isValidInput. The display depends on the mode: a pre-check always
        // shows the normal look, while a full check shows the error background and message when
        // the value is invalid.
        boolean valid = isValidInput(accountInput);
        // Example: while typing an invalid value, isPreCheck is true, so no error shows but false
        // is still returned; the same value on submit (isPreCheck false) shows the error.
        if (isPreCheck || valid) {
            Drawable background = normalAccountBackground;
            if (background == null) {
                background = loginActivity.getDrawable(R.drawable.selector_erroredittext_bg_normal);
                normalAccountBackground = background;
            }
            accountInput.setBackground(background);
            accountInvalidText.setVisibility(View.GONE);
        } else {
            Drawable background = errorAccountBackground;
            if (background == null) {
                background = loginActivity.getDrawable(R.drawable.shape_erroredittext_bg_error);
                errorAccountBackground = background;
            }
            accountInput.setBackground(background);
            accountInvalidText.setVisibility(View.VISIBLE);
        }
        return valid;
    }

    /**
     * Validates password & update UI accordingly
     *
     * @param isPreCheck whether be pre-check when edit value changing, if true no error is shown
     * @return whether password is valid
     */
    public final boolean validatePassword(boolean isPreCheck) {
        boolean valid;
        // The password is trimmed before its length is checked. "  abcd  " becomes "abcd", which
        // has 4 characters and fails; the accepted lengths are 5 to 32 inclusive, so 32 passes and
        // 33 fails.
        String password = passwordInput.getText() == null ? "" : passwordInput.getText().toString().trim();
        if (StringUtils.isNotEmpty(password)) {
            LoginActivity activity = loginActivity;
            if (password.length() < 5 || password.length() > 32) {
                valid = false;
            } else {
                valid = true;
            }
        } else {
            valid = false;
        }

        if (isPreCheck || valid) {
            Drawable background = normalPasswordBackground;
            if (background == null) {
                background = loginActivity.getDrawable(R.drawable.selector_erroredittext_bg_normal);
                normalPasswordBackground = background;
            }
            passwordInput.setBackground(background);
            passwordInvalidText.setVisibility(View.GONE);
        } else {
            Drawable background = errorPasswordBackground;
            if (background == null) {
                background = loginActivity.getDrawable(R.drawable.shape_erroredittext_bg_error);
                errorPasswordBackground = background;
            }
            passwordInput.setBackground(background);
            passwordInvalidText.setVisibility(View.VISIBLE);
        }
        return valid;
    }

    /**
     * Checks credential & make register request
     */
    public final void submitRegister() {
        // check check box
        if (!agreeCheckBox.isChecked()) {
            // An unchecked agreement box is checked here rather than stopping the submit, so it
            // never blocks registration.
            agreeCheckBox.setChecked(true);
        }

        // validate credential
        View focusView = loginActivity.getCurrentFocus();
        // 清除焦点使当前焦点输入框失焦
        if (focusView != null) {
            // Focus is taken off whatever input was being edited and moved to the register button
            // before the fields are validated.
            focusView.clearFocus();
        }
        // 注册按钮获取焦点
        registerButton.requestFocus();
        // The non-short-circuit | runs both validations, so account and password errors can show
        // together; with || an invalid account would hide any password error.
        if (!validateAccount(false)
                | !validatePassword(false)
        ) {
            return;
        }

        // Validation runs before this duplicate check, so error states update even while a
        // register request is pending.
        if (registerRequestId != 0) {
            Logger2.debug("mIsRegistering == true, ignore register");
            return;
        }

        Analytics.instance.logEvent("Click_SignUp", null);

        // Read other register values
        Editable editable;
        editable = verificationCodeInput.getText();
        String verificationCode = editable == null ? "" : editable.toString().trim();
        editable = invitationCodeInput.getText();
        String invitationCode = editable == null ? "" : editable.toString().trim();
        editable = passwordInput.getText();
        String password = editable == null ? "" : editable.toString().trim();

        // Show dialog
        DialogBuilder dialog = DialogBuilder.showProgress(R.string.prompt_registering, new RegisterAction(this, 1));
        // The request starts from the shared CommonParams.requestParams, and add takes the value
        // first and the parameter name second.
        RequestParams requestParams = new RequestParams(CommonParams.requestParams);

        requestParams.add("ClientApiRegister/Register", "cmd");
        editable = accountInput.getText();
        String accountName = editable == null ? "" : accountInput.getText().toString().trim();
        requestParams.add(accountName, "AccountName");
        requestParams.add(password, "Password");
        // The mode string follows registerMode, matching the captcha and verification-code
        // requests, so all three name the same channel.
        requestParams.add(registerMode == 0 ? "mobile" : "email", "Mode");
        requestParams.add(invitationCode, "InvitationCode");
        requestParams.add(verificationCode, "VerifyCode");

        String requestBody = AppUtil.buildQueryString(requestParams);

        // The id is kept so a second submit is ignored and onDestroy can cancel the request.
        registerRequestId = FVNetClient.Instance().appHttpRequestParams("/client.php", requestBody, new RegisterRequestCallback(this, dialog, 0));
    }

    /**
     * Request captcha from server
     */
    public final void requestCaptcha() {
        // A captcha request that is still pending blocks another one, so repeated taps on refresh
        // send only one request.
        if (captchaRequestId != 0) {
            Logger2.debug("Captcha is requesting, ignore");
            return;
        }
        RequestParams requestParams = new RequestParams(CommonParams.requestParams);

        requestParams.add("ClientApiVerifyCode/Captcha", "cmd");
        requestParams.add(registerMode == 0 ? "mobile" : "email", "Mode");
        // Usage "Register" marks this captcha as part of registration.
        requestParams.add("Register", "Usage");

        String requestBody = AppUtil.buildQueryString(requestParams);

        captchaRequestId = FVNetClient.Instance().appHttpRequestParams("/client.php", requestBody, new CaptchaLoadCallback(this, 1));
    }

    /**
     * The email regex needs one or more of '-', '.', '_' or word characters, then '@', then one or
     * more labels each ending in a dot, then at least two ASCII letters. The phone regex needs '1'
     * followed by exactly ten digits, so an 11-digit number starting with 1 matches and one
     * starting with 2 does not.
     */
    public final boolean isValidAccount(String account) {
        if (registerMode == 1) {
            return Pattern.matches("^[-._\\w]+@([-_\\w]+\\.)+[a-zA-Z]{2,}$", account);
        } else {
            return Pattern.matches("^1\\d{10}$", account);
        }
    }

    /**
     * This check is lighter than submitRegister: it needs a ticked agreement box, an account
     * matching the current mode, and non-empty trimmed code and password. It does not check the
     * password length or the captcha, and it returns false if any input returns null text.
     */
    public final boolean isFormValid() {
        if (!agreeCheckBox.isChecked()) {
            return false;
        }

        if (accountInput.getText() == null
                || verificationCodeInput.getText() == null
                || passwordInput.getText() == null
        ) {
            return false;
        }

        String account = accountInput.getText().toString().trim();
        String verificationCode = verificationCodeInput.getText().toString().trim();
        String password = passwordInput.getText().toString().trim();

        return isValidAccount(account) && StringUtils.isNotEmpty(verificationCode) && StringUtils.isNotEmpty(password);
    }

    /**
     * Does nothing if no listener is held, so it can be called repeatedly, as onPause and onResume
     * both do.
     */
    public final void removeWindowFocusListener() {
        WindowFocusListener listener = windowFocusListener;
        if (listener == null) {
            return;
        }

        View root = getView();
        if (root != null) {
            root.getViewTreeObserver().removeOnWindowFocusChangeListener(listener);
        }
        // Cleared even when there is no view, so a later call does nothing.
        windowFocusListener = null;
    }

    /**
     * Fills the invitation field only when its layout is visible and the field is empty, so text
     * the user has typed is never overwritten.
     */
    public final void pasteInvitationCodeFromClipboard() {
        // onCreateView sets this layout to GONE, so in that state this returns at once.
        if (!(invitationCodeLayout.getVisibility() == View.VISIBLE)) {
            return;
        }
        CharSequence editText = invitationCodeInput.getText();
        if (editText == null || editText.length() <= 0) {

            // paste invitation code from clipboard if found
            ClipboardManager clipboardManager = (ClipboardManager) FVApp.appContext.getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboardManager == null || !clipboardManager.hasPrimaryClip()) {
                return;
            }
            ClipData clipData = null;
            CharSequence text = null;
            // Any exception while reading the clip is logged and ends the paste, leaving the field
            // unchanged.
            try {
                clipData = clipboardManager.getPrimaryClip();
                if (clipData == null || clipData.getItemCount() == 0) {
                    return;
                }
                // Only the first clip item is used; coerceToText turns non-text items such as URIs
                // or intents into text.
                text = clipData.getItemAt(0).coerceToText(FVApp.appContext);
            } catch (Exception e) {
                Logger2.error("read clipboard failed", e);
                return;
            }
            if (text == null || text.length() == 0) {
                return;
            }

            // The match is an opening '[' or '【', then 1 to 20 ASCII letters or digits, then a
            // closing ']' or '】'. For example "Code【AB12cd】" gives "AB12cd", and mixed brackets
            // such as "[AB12】" also match. A 21-character code does not match, and only the first
            // match is used.
            Pattern pattern = Pattern.compile("[【\\[]([0-9a-zA-Z]{1,20})[】\\]]");
            Matcher matcher = pattern.matcher(text);
            if (matcher.find()) {
                invitationCodeInput.setText(matcher.group(1));
            }
        }
    }

    @Override
    public final void onClick(View view) {
        // Dispatches on the id of the clicked view; ids not listed here are ignored.
        int viewId = view.getId();
        if (viewId == R.id.buttonHaveAccount) {

            Analytics.instance.logEvent("Click_RegisterToSign", null);

            LoginActivity activity = loginActivity;
            NavController holder = Navigation.findNavController(activity, R.id.loginContent);
            NavDestination currentEntry = holder.getCurrentDestination();
            if (currentEntry == null) {
                // If there is no current destination the graph itself is used, so getAction still
                // has something to search.
                currentEntry = holder.getGraph();
            }
            // current destination has action
            if (currentEntry.getAction(R.id.action_registerFragment_to_loginFragment) != null) {
                holder.navigate(R.id.action_registerFragment_to_loginFragment, null, null);
            }
        } else if (viewId == R.id.textAccount
                || viewId == R.id.textCaptcha
                || viewId == R.id.textVerificationCode
                || viewId == R.id.textInvitationCode
                || viewId == R.id.textPassword
        ) {
            // Tapping any input opens the soft keyboard for it.
            Checks.showKeyboard(view);
        } else if (viewId == R.id.layoutRefreshCaptcha) {
            requestCaptcha();
        } else if (viewId == R.id.buttonGetVerificationCode) {

            // check whether verification code requesting
            if (verificationRequestId != 0) {
                Logger2.debug("Ignore Verification request");
                return;
            }

            // Check phone or email
            Editable editable = accountInput.getText();
            String accountName = editable == null ? "" : accountInput.getText().toString().trim();
            if (!isValidAccount(accountName)) {
                Logger2.debug("AccountName is invalid, return");
                return;
            }
            editable = captchaInput.getText();
            String captcha = editable == null ? "" : captchaInput.getText().toString().trim();
            if (StringUtils.isEmpty(captcha)) {
                Logger2.debug("Captcha is empty, return");
                return;
            }

            // Check whether less than countdown time from the last receive
            long verificationCountdownEndTime = CommonParams.getLong("RegisterVerificationCountdownEndTimeV2");
            // Uses the same stored end time as onResume, so the cooldown holds even if the button was
            // re-enabled.
            if (verificationCountdownEndTime > SystemClock.elapsedRealtime()) {
                Logger2.debug("Less than countdown time from the last receive, ignore");
                return;
            }

            // Show dialog
            DialogBuilder dialog = DialogBuilder.showProgress(R.string.prompt_sending, new RegisterAction(this, 0));

            // Send request
            RequestParams requestParams = new RequestParams(CommonParams.requestParams);

            requestParams.add("ClientApiVerifyCode/SendVerifyCode", "cmd");
            requestParams.add(registerMode == 0 ? "mobile" : "email", "Mode");
            requestParams.add("Register", "Usage");
            // The captcha text goes with the request alongside the account name.
            requestParams.add(captcha, "CaptchaText");
            editable = accountInput.getText();
            accountName = editable == null ? "" : accountInput.getText().toString().trim();
            requestParams.add(accountName, "AccountName");

            String requestBody = AppUtil.buildQueryString(requestParams);

            // Storing the id makes later taps return at the guard above until it is reset, and
            // lets onDestroy cancel the request.
            verificationRequestId = FVNetClient.Instance().appHttpRequestParams("/client.php", requestBody, new RegisterRequestCallback(this, dialog, 1));
        } else if (viewId == R.id.buttonRegister) {
            LoginActivity activity = loginActivity;
            // The keyboard is hidden before submitRegister validates the form, so any error text
            // is not covered by it.
            Checks.hideKeyboard(activity);
            // check agreement checkbox
            if (!agreeCheckBox.isChecked()) {
                submitRegister();
            } else {
                submitRegister();
            }
        } else if (viewId == R.id.buttonCannotReceiveVerificationCode) {
            // Show dialog
            DialogBuilder dialog = new DialogBuilder();
            dialog.setTitle(R.string.prompt_title_cannot_receive_verification_code);
            // The help message matches the mode: the phone text when registerMode is 0 and the
            // email text otherwise.
            dialog.setMessage(registerMode == 0 ? R.string.prompt_message_cannot_receive_phone_verification_code : R.string.prompt_message_cannot_receive_email_verification_code);
            dialog.setPositiveButton(R.string.action_ok, null);
            dialog.show();
        }
    }
}
