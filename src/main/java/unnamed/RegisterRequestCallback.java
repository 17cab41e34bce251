package unnamed;

import android.os.SystemClock;

import androidx.navigation.Navigation;

import com.garralia.android.fvclient.fragment.login.RegisterFragment;
import com.garralia.android.fvcore.FVNetClient;
import com.garralia.flyclient.R;

import org.json.JSONObject;

/**
 * Handles the reply to the register screen's register request (kind 0) or send-code request
 * (kind 1), the way ResetPasswordResponseHandler does for the reset password screen.
 */
public final class RegisterRequestCallback implements FVNetClient.ProgressCallback {
    public final RegisterFragment fragment;
    public final DialogBuilder dialog;
    public final int kind;

    public RegisterRequestCallback(RegisterFragment fragment, DialogBuilder dialog, int kind) {
        this.fragment = fragment;
        this.dialog = dialog;
        this.kind = kind;
    }

    @Override
    public final void onNetClientProgress(FVNetClient.ResponseInfo response) {
        if (kind == 0) {
            onRegisterReply(response);
        } else {
            onSendCodeReply(response);
        }
    }

    private void onRegisterReply(FVNetClient.ResponseInfo response) {
        // Only the reply to the stored request clears its id.
        if (response.isRequest(fragment.registerRequestId)) {
            fragment.registerRequestId = 0;
        }
        dialog.dismiss();
        JSONObject result = AppUtil.parseJsonObject(response.getResponseString());
        if (response.isOverSucceeded() && result != null) {
            if (StringUtils.isEqual(result.optString("Result"), "Success")) {
                String message = result.optString("Message");
                if (StringUtils.isEmpty(message)) {
                    message = fragment.getString(R.string.prompt_register_successful);
                }
                // OK leads back to the login screen to sign in with the new account.
                DialogBuilder done = new DialogBuilder();
                done.message = message;
                done.setPositiveButton(R.string.action_ok, () -> Navigation
                        .findNavController(fragment.loginActivity, R.id.loginContent)
                        .navigate(R.id.action_registerFragment_to_loginFragment));
                done.show();
            } else {
                // A failed registration gets a fresh captcha before the error is shown.
                fragment.requestCaptcha();
                String error = result.optString("Error");
                if (StringUtils.isNotEmpty(error)) {
                    DialogBuilder.showMessage(error);
                } else {
                    DialogBuilder.showMessage(R.string.prompt_register_failed_protocol_error);
                }
            }
        } else if (response.overError != FVNetClient.OverError.Canceled) {
            Logger2.log("register failed");
            DialogBuilder.showMessage(R.string.prompt_register_failed_network_error);
        }
    }

    private void onSendCodeReply(FVNetClient.ResponseInfo response) {
        if (response.isRequest(fragment.verificationRequestId)) {
            fragment.verificationRequestId = 0;
        }
        dialog.dismiss();
        JSONObject result = AppUtil.parseJsonObject(response.getResponseString());
        if (response.isOverSucceeded() && result != null) {
            String resultCode = result.optString("Result");
            String message = result.optString("Message");
            long countDownInMs = result.optInt("Countdown") * 1000L;
            if (countDownInMs > 0L) {
                // The end time is stored so the countdown survives leaving the screen.
                CommonParams.putLong("RegisterVerificationCountdownEndTimeV2",
                        SystemClock.elapsedRealtime() + countDownInMs);
                fragment.countdownTimer = new CountdownTimer(fragment, countDownInMs, 0);
                fragment.countdownTimer.start();
                fragment.getVerificationCodeButton.setEnabled(false);
            }
            if (!StringUtils.isEqual("Success", resultCode)) {
                fragment.requestCaptcha();
            }
            if (StringUtils.isNotEmpty(message)) {
                DialogBuilder.showMessage(message);
            } else if (!StringUtils.isEqual("Success", resultCode)) {
                DialogBuilder.showMessage(R.string.prompt_send_verification_code_failed_protocol_error);
            }
        } else if (response.overError != FVNetClient.OverError.Canceled) {
            Logger2.log("Send verification code failed");
            DialogBuilder.showMessage(R.string.prompt_send_verification_code_failed_network_error);
        }
    }
}
