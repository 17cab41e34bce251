/*
 * Drives a password-reset screen for email accounts: onCreateView binds the inputs, prefills the
 * account from navigation arguments and loads a captcha image. The user then asks for a
 * verification code with the account and captcha, and submits the code with a new password. Three
 * request ids guard the captcha, code and reset requests against duplicates and are cancelled in
 * onPause. A countdown end time stored in CommonParams keeps the get-code button disabled across
 * pauses, and onResume rebuilds the timer from it. validateAccount and validatePassword swap each
 * input between normal and error backgrounds and show or hide its error prompt.
 */
package com.garralia.android.fvclient.fragment.login;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.navigation.Navigation;

import com.garralia.android.fvclient.view.DrawableEditText;
import com.garralia.android.fvcore.FVNetClient;
import com.garralia.flyclient.R;

import unnamed.AppUtil;
import unnamed.CaptchaLoadCallback;
import unnamed.Checks;
import unnamed.CommonParams;
import unnamed.CountdownTimer;
import unnamed.DialogBuilder;
import unnamed.EditorActionListener;
import unnamed.ExceptionUtil;
import unnamed.FocusChangeListener;
import unnamed.IconClickListener;
import unnamed.InputTextWatcher;
import unnamed.Logger2;
import unnamed.MarkClickListener;
import unnamed.RequestParams;
import unnamed.ResetPasswordResponseHandler;
import unnamed.ResetPasswordRunnable;
import unnamed.StringUtils;
import unnamed.TitleClickListener;

public class ResetPasswordFragment extends BaseLoginFragment implements View.OnClickListener {
	/**
	 * Image - back button.
	 */
	public ImageView mImageBack;
	
	/**
	 * TextView - "Reset Password" label.
	 */
	public TextView mTextTitle;
	
	/**
	 * TextView - "Account" or "Email" title label.
	 */
	public TextView mTextAccountTitle;
	
	/**
	 * Input - account or email.
	 */
	public DrawableEditText mTextAccount;
	
	/**
	 * TextView - prompt after mTextAccount for user's knowing, shown only when account is invalid
	 */
	public TextView mTextAccountInvalid;
	
	/**
	 * Input - captcha.
	 */
	public DrawableEditText mTextCaptcha;
	
	/**
	 * View - captcha refresh button.
	 */
	public View mLayoutRefreshCaptcha;
	
	/**
	 * ImageView - captcha refresh button's child
	 */
	public ImageView mImageCaptcha;
	
	/**
	 * TextView - captcha refresh button's child
	 */
	public View mTextRefreshCaptcha;
	
	/**
	 * Layout - verification code input and button.
	 */
	public View mLayoutVerificationCode;
	
	/**
	 * Input - verification code.
	 */
	public DrawableEditText mTextVerificationCode;
	
	/**
	 * Button - get verification code.
	 */
	public TextView mButtonGetVerificationCode;
	
	/**
	 * Input - new password.
	 */
	public DrawableEditText mTextPassword;
	
	/**
	 * TextView - prompt after mTextPassword for user's knowing, shown only when password is invalid
	 */
	public TextView mTextPasswordInvalid;
	
	/**
	 * Button - reset password.
	 */
	public TextView mButtonResetPassword;
	
	// Drawables
	/**
	 * One of email input's background.
	 */
	public Drawable mAccountNormalBackground;
	
	/**
	 * One of email input's background.
	 */
	public Drawable mAccountErrorBackground;
	
	/**
	 * One of newPassword input's background.
	 */
	public Drawable mPasswordNormalBackground;
	
	/**
	 * One of newPassword input's background.
	 */
	public Drawable mPasswordErrorBackground;
	
	public boolean mIsFirstResume = true;
	
	/**
	 * Countdown timer for the get verification code button.
	 */
	public CountdownTimer mCountdownTimer;
	
	public long mCountdownEndTime;
	
	public int mCountdownSeconds;
	
	/**
	 * Reset request id, for cancel.
	 */
	public int mResetRequestId;
	
	/**
	 * Receiving verification code request id, for cancel.
	 */
	public int mVerifyCodeRequestId;
	
	/**
	 * Requesting captcha image request id, for cancel.
	 */
	public int mCaptchaRequestId;
	
	public ResetPasswordFragment() {}
	
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is inflated without attaching it to the container, since the fragment manager
		// attaches the returned view itself.
		View view = inflater.inflate(R.layout.fragment_reset_password, container, false);
		mImageBack = view.findViewById(R.id.imageBack);
		mTextTitle = view.findViewById(R.id.textTitle);
		mTextAccountTitle = view.findViewById(R.id.textTitleAccount);
		mTextAccount = view.findViewById(R.id.textAccount);
		mTextAccountInvalid = view.findViewById(R.id.textAccountInvalid);
		mTextCaptcha = view.findViewById(R.id.textCaptcha);
		mLayoutRefreshCaptcha = view.findViewById(R.id.layoutRefreshCaptcha);
		mImageCaptcha = view.findViewById(R.id.imageCaptcha);
		mTextRefreshCaptcha = view.findViewById(R.id.textRefreshCaptcha);
		mLayoutVerificationCode = view.findViewById(R.id.layoutVerificationCode);
		mTextVerificationCode = view.findViewById(R.id.textVerificationCode);
		mButtonGetVerificationCode = view.findViewById(R.id.buttonGetVerificationCode);
		mTextPassword = view.findViewById(R.id.textPassword);
		mTextPasswordInvalid = view.findViewById(R.id.textPasswordInvalid);
		mButtonResetPassword = view.findViewById(R.id.buttonResetPassword);

		// The fragment listens for clicks on all eight of these views itself, and onClick tells
		// them apart by view id.
		mImageBack.setOnClickListener(this);
		mTextAccount.setOnClickListener(this);
		mTextCaptcha.setOnClickListener(this);
		mLayoutRefreshCaptcha.setOnClickListener(this);
		mTextVerificationCode.setOnClickListener(this);
		mButtonGetVerificationCode.setOnClickListener(this);
		mTextPassword.setOnClickListener(this);
		mButtonResetPassword.setOnClickListener(this);

		// The account input is always labelled for email, which matches the email mode that both
		// outgoing requests send.
		mTextAccountTitle.setText(R.string.title_email);
		mTextAccount.setHint(R.string.prompt_email);
		mTextAccountInvalid.setText(R.string.prompt_email_invalid);
		// Two watchers are registered. The one built with 0 watches all four inputs, while the one
		// built with 1 watches only the account and captcha.
		TextWatcher textWatcher = new InputTextWatcher(this, 0);
		mTextAccount.addTextChangedListener(textWatcher);
		mTextCaptcha.addTextChangedListener(textWatcher);
		mTextVerificationCode.addTextChangedListener(textWatcher);
		mTextPassword.addTextChangedListener(textWatcher);
		textWatcher = new InputTextWatcher(this, 1);
		mTextAccount.addTextChangedListener(textWatcher);
		mTextCaptcha.addTextChangedListener(textWatcher);
		
		// Arguments are optional. When they are present, accountName must exist and be non-null,
		// and its trimmed value prefills the account input.
		Bundle args = getArguments();
		if(args != null) {
			ResetPasswordFragmentArgs accountArgs = new ResetPasswordFragmentArgs();
			// The class loader is set before the bundle is read so that its values can be unpacked
			// with this fragment's classes.
			args.setClassLoader(ResetPasswordFragmentArgs.class.getClassLoader());
			if (args.containsKey("accountName")) {
				String accountName = args.getString("accountName");
				if (accountName != null) {
					accountArgs.arguments.put("accountName", accountName);
				} else {
					ExceptionUtil.illegalArgument("Argument \"accountName\" is marked as non-null but was passed a null value.");
					accountArgs = null;
				}
			} else {
				ExceptionUtil.illegalArgument("Required argument \"accountName\" is missing and does not have an android:defaultValue");
				accountArgs = null;
			}
			mTextAccount.setText(accountArgs.getAccountName().trim());
		}
		
		mTextAccount.setOnClickRightIconListener(new IconClickListener(10));

		mTextVerificationCode.setOnFocusChangeListener(new FocusChangeListener(this, 0));
		mTextAccount.setOnFocusChangeListener(new FocusChangeListener(this, 1));
		mTextPassword.setOnFocusChangeListener(new FocusChangeListener(this, 2));
		mTextPassword.setOnClickRightIconListener(new MarkClickListener(11, this));
		mTextPassword.setOnEditorActionListener(new EditorActionListener(loginActivity, new ResetPasswordRunnable(this, 1)));
		mTextTitle.setOnClickListener(new TitleClickListener(3, this));
		// Initialize captcha image
		requestCaptcha();
		
		return view;
	}
	
	@Override
	public final void onResume() {
		super.onResume();
		// The stored end time is compared with elapsedRealtime, the same clock used when a code is
		// requested in onClick. For example, an end time 45000 ms ahead gives remainTime 45000, so
		// a timer starts for the rest of that time and the button stays disabled.
		long currentTime = SystemClock.elapsedRealtime();
		long resetCountdownEndTime = CommonParams.getLong("ResetPasswordVerificationCountdownEndTimeV2");
		long remainTime = resetCountdownEndTime - currentTime;
		if (remainTime > 0) {
			mCountdownTimer = new CountdownTimer(this, remainTime, 1);
			mCountdownTimer.start();
			mButtonGetVerificationCode.setEnabled(false);
		} else {
			// When the end time has passed, or was never stored, the button is enabled again and
			// its label is reset, replacing any countdown text.
			mButtonGetVerificationCode.setEnabled(true);
			mButtonGetVerificationCode.setText(R.string.action_get_verification_code);
		}
	}
	
	@Override
	public final void onPause() {
		// Pending captcha, code and reset requests are cancelled by id so that no callback reaches
		// this fragment while it is paused.
		FVNetClient.Instance().httpRequestCancel(mResetRequestId);
		FVNetClient.Instance().httpRequestCancel(mVerifyCodeRequestId);
		FVNetClient.Instance().httpRequestCancel(mCaptchaRequestId);
		
		// The timer is cancelled here, and onResume rebuilds it from the stored end time, so the
		// countdown picks up at the right point on return.
		CountdownTimer countdownTimer = mCountdownTimer;
		if (countdownTimer != null) {
			// cancel() removes the pending tick, so none runs after this.
			countdownTimer.cancel();
		}
		super.onPause();
	}

	/**
	 * Returns whether the account passes isValidInput. When xForce is true, the normal look is
	 * shown even for invalid input, but the real result is still returned. Both backgrounds are
	 * loaded once and cached in fields.
	 */
	public final boolean validateAccount(boolean xForce) {
		boolean xValid = isValidInput(mTextAccount);
		if (xForce || xValid) {
			if (mAccountNormalBackground == null) {
				mAccountNormalBackground = loginActivity.getDrawable(R.drawable.selector_erroredittext_bg_normal);
			}
			mTextAccount.setBackground(mAccountNormalBackground);
			mTextAccountInvalid.setVisibility(View.GONE);
		} else {
			if (mAccountErrorBackground == null) {
				mAccountErrorBackground = loginActivity.getDrawable(R.drawable.shape_erroredittext_bg_error);
			}
			mTextAccount.setBackground(mAccountErrorBackground);
			mTextAccountInvalid.setVisibility(View.VISIBLE);
		}
		return xValid;
	}

	/*Check password, prompting error if validity == false*/
	public final boolean validatePassword(boolean noPrompt) {
		// A null Editable is treated as an empty password, and surrounding spaces are trimmed
		// before the length check.
		String xPassword = mTextPassword.getText() == null ? "" : mTextPassword.getText().toString().trim();
		boolean ss = StringUtils.isNotEmpty(xPassword);
		if (ss) {
			// Password must be 5 to 32 characters long
			ss = xPassword.length() >= 5 && xPassword.length() <= 32;
		}
		// As in validateAccount, noPrompt hides the error look without changing the returned
		// result.
		if (noPrompt || ss) {
			if (mPasswordNormalBackground == null) {
				mPasswordNormalBackground = loginActivity.getDrawable(R.drawable.selector_erroredittext_bg_normal);
			}
			mTextPassword.setBackground(mPasswordNormalBackground);
			mTextPasswordInvalid.setVisibility(View.GONE);
		} else {
			if (mPasswordErrorBackground == null) {
				mPasswordErrorBackground = loginActivity.getDrawable(R.drawable.shape_erroredittext_bg_error);
			}
			mTextPassword.setBackground(mPasswordErrorBackground);
			mTextPasswordInvalid.setVisibility(View.VISIBLE);
		}
		return ss;
	}

	/**
	 * Request captcha image to display.
	 */
	public final void requestCaptcha() {
		// A nonzero id means a captcha request is taken as still in flight, and only a zero id
		// lets a new one start.
		if (mCaptchaRequestId != 0) {
			Logger2.log("Captcha is requesting, ignore");
			return;
		}
		// The shared CommonParams.requestParams are copied into a new RequestParams, and each add
		// call passes the value first and the parameter name second. The captcha is requested for
		// reset-password usage.
		RequestParams params = new RequestParams(CommonParams.requestParams);
		params.add("ClientApiVerifyCode/Captcha", "cmd");
		params.add("ResetPassword", "Usage");
		String url = "/client.php";
		String queryString = AppUtil.buildQueryString(params);
		// The id is stored so that onPause can cancel the request and later calls can see one is
		// pending.
		mCaptchaRequestId = FVNetClient.Instance().appHttpRequestParams(url, queryString, new CaptchaLoadCallback(this, 2));
	}
	
	/**
	 * Check whether input's content is complete for submitting.
	 */
	public final boolean isInputComplete() {
		// Returns false if any input has a null Editable. Otherwise it needs a valid account and a
		// non-empty captcha, code and password after trimming.
		if (mTextAccount.getText() != null && mTextCaptcha.getText() != null &&
			mTextVerificationCode.getText() != null && mTextPassword.getText() != null) {
			String xCaptcha = mTextCaptcha.getText().toString().trim();
			String xVerificationCode = mTextVerificationCode.getText().toString().trim();
			String xPassword = mTextPassword.getText().toString().trim();
			return (isValidInput(mTextAccount) && StringUtils.isNotEmpty(xCaptcha) && StringUtils.isNotEmpty(xVerificationCode) && StringUtils.isNotEmpty(xPassword));
		}
		return false;
	}

	/**
	 * Check input and send reset password request if password is valid.
	 */
	public final void resetPassword() {
		// Check whether any input has focus, if so, clear its focus
		View xView = loginActivity.getCurrentFocus();
		// Clearing the focused input and moving focus to the reset button first lets the focus
		// listeners on the inputs react before validation runs.
		if (xView != null) {
			xView.clearFocus();
		}
		mButtonResetPassword.requestFocus();
		// The non-short-circuit | makes both validators run, so the account and password error
		// prompts are both updated even when the account check already failed.
		if (!validateAccount(false) | !validatePassword(false)) {
			return;
		}
		
		// This guard comes after validation, so the prompts still refresh while a reset request is
		// pending.
		if (mResetRequestId != 0) {
			Logger2.log("mIsResetting == true, ignore reset");
			return;
		}
		
		String xAccount = mTextAccount.getText() == null ? "" : mTextAccount.getText().toString().trim();
		String xVerificationCode = mTextVerificationCode.getText() == null ? "" : mTextVerificationCode.getText().toString().trim();
		String xPassword = mTextPassword.getText() == null ? "" : mTextPassword.getText().toString().trim();
		// The captcha is not sent with the reset request. Only the account, the verification code
		// and the new password go to the server.
		if (!StringUtils.isEmpty(xAccount) && !StringUtils.isEmpty(xVerificationCode) && !StringUtils.isEmpty(xPassword)) {
			RequestParams params = new RequestParams(CommonParams.requestParams);
			params.add("ClientApiUser/ResetPassword", "cmd");
			params.add("email", "Mode");
			params.add(xAccount, "AccountName");
			params.add(xVerificationCode, "VerifyCode");
			params.add(xPassword, "NewPassword");
			String url = "/client.php";
			String queryString = AppUtil.buildQueryString(params);

			// The progress dialog is created before the request is sent, so that the same dialog
			// can be passed to the response handler built with 0.
			DialogBuilder dialog = DialogBuilder.showProgress(R.string.prompt_resetting, new ResetPasswordRunnable(this, 0));
			mResetRequestId = FVNetClient.Instance().appHttpRequestParams(url, queryString, new ResetPasswordResponseHandler(this, dialog, 0));
		} else {
			Logger2.log("Input content is empty, return");
		}
	}
	
	@Override
	public final void onClick(View xView) {
		int id = xView.getId();
		// Clicking any of the four inputs only brings up the keyboard for it.
		if (id == R.id.textAccount || id == R.id.textCaptcha || id == R.id.textVerificationCode || id == R.id.textPassword) {
			Checks.showKeyboard(xView);
			return;
		} else if (id == R.id.imageBack) {
			// Going back pops the login navigation graph hosted in loginContent.
			Navigation.findNavController(loginActivity, R.id.loginContent).navigateUp();
			return;
		} else if (id == R.id.layoutRefreshCaptcha) {
			requestCaptcha();
			return;
		} else if (id == R.id.buttonGetVerificationCode) {
			// A nonzero id blocks a second code request while the first is pending.
			if (mVerifyCodeRequestId != 0) {
				Logger2.log("Ignore Verification request");
				return;
			}
			String xAccount = mTextAccount.getText() == null ? "" : mTextAccount.getText().toString().trim();
			String xCaptcha = mTextCaptcha.getText() == null ? "" : mTextCaptcha.getText().toString().trim();
			// The account and captcha must both be non-empty after trimming, and whitespace-only
			// input is logged and dropped.
			if (!StringUtils.isEmpty(xAccount) && !StringUtils.isEmpty(xCaptcha)) {
				long currentTime = SystemClock.elapsedRealtime();
				long resetCountdownEndTime = CommonParams.getLong("ResetPasswordVerificationCountdownEndTimeV2");
				// The countdown end time stored in CommonParams is checked again here, so a click
				// that arrives before the button is disabled still cannot send a new request
				// early.
				if (resetCountdownEndTime > currentTime) {
					// Countdown has not finished yet, cannot request another verification code
					Logger2.log("Less than countdown time from the last receive, ignore");
					return;
				}

				DialogBuilder dialog = DialogBuilder.showProgress(R.string.prompt_sending, new ResetPasswordRunnable(this, 3));
				RequestParams params = new RequestParams(CommonParams.requestParams);
				params.add("ClientApiVerifyCode/SendVerifyCode", "cmd");
				params.add("email", "Mode");
				params.add("ResetPassword", "Usage");
				params.add(xCaptcha, "CaptchaText");
				params.add(xAccount, "AccountName");
				String url = "/client.php";
				String queryString = AppUtil.buildQueryString(params);

				// The same handler class as the reset request is used, built with 1 and given this
				// request's dialog. The id is kept so the request can be cancelled in onPause.
				mVerifyCodeRequestId = FVNetClient.Instance().appHttpRequestParams(url, queryString, new ResetPasswordResponseHandler(this, dialog, 1));
			} else {
				Logger2.log("Input content is empty, return");
			}
			return;
		} else if (id == R.id.buttonResetPassword) {
			// The keyboard is hidden before resetPassword runs its validation and possibly shows
			// the progress dialog.
			Checks.hideKeyboard(loginActivity);
			resetPassword();
			return;
		}
	}
}
