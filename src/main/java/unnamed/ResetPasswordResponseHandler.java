/*
 * Handles network replies for the reset-password screen: mode 0 handles the reset request, and any
 * other mode handles the send-verification-code request. Both paths clear the matching request id,
 * dismiss the dialog, and parse the body as JSON. On a non-success result they request a new
 * captcha. Cancelled requests end silently, while other failures, including an unparsable body,
 * show a network-error message.
 */
package unnamed;

import android.os.SystemClock;

import com.garralia.android.fvclient.fragment.login.ResetPasswordFragment;
import com.garralia.android.fvcore.FVNetClient;
import com.garralia.flyclient.R;

import org.json.JSONObject;

public final class ResetPasswordResponseHandler implements FVNetClient.ProgressCallback
{
	public ResetPasswordResponseHandler(ResetPasswordFragment fragment, DialogBuilder dialog, int mode)
	{
		this.mode = mode;
		this.fragment = fragment;
		this.dialog = dialog;
	}

	@Override
	public final void onNetClientProgress(FVNetClient.ResponseInfo response)
	{
		int mode = this.mode;
		DialogBuilder dialog = this.dialog;
		ResetPasswordFragment fragment = this.fragment;
		switch(mode)
		{
		case 0: {
			// The id is cleared only when this response matches the stored request id.
			if(response.isRequest(fragment.mResetRequestId))
				fragment.mResetRequestId = 0;
			dialog.dismiss();
			JSONObject result = AppUtil.parseJsonObject((response.getResponseString()));

			// An unparsable body makes result null, so even a succeeded response takes the
			// network-error branch unless overError is Canceled.
			if(response.isOverSucceeded() && result != null)
			{
				String resultCode = result.optString("Result");
				if(StringUtils.isEqual(resultCode, "Success"))
				{
					String message = result.optString("Message");
					if(StringUtils.isEmpty((message)))
						message = (fragment.getString(R.string.prompt_reset_successful));
					DialogBuilder dlg = new DialogBuilder();
					dlg.message = (message);
					dlg.setPositiveButton( R.string.action_ok, new ResetPasswordRunnable(fragment, 2));
					dlg.show();
				}
				else
				{
					fragment.requestCaptcha();

					String errorMessage = result.optString("Error");
					if(StringUtils.isNotEmpty((errorMessage)))
						DialogBuilder.showMessage((errorMessage));
					else
						DialogBuilder.showMessage((R.string.prompt_reset_failed_protocol_error));
				}
			}
			else if(response.overError != FVNetClient.OverError.Canceled)
			{
				Logger2.log("reset failed");
				DialogBuilder.showMessage((R.string.prompt_reset_failed_network_error));
			}
			break;
		}
		default: {
			if(response.isRequest(fragment.mVerifyCodeRequestId))
				fragment.mVerifyCodeRequestId = 0;

			dialog.dismiss();
			JSONObject result = AppUtil.parseJsonObject(response.getResponseString());
			if(response.isOverSucceeded() && result != null)
			{
				String resultCode = result.optString("Result");
				String message = result.optString("Message");
				int countDown = result.optInt("Countdown");
				// Seconds become milliseconds, e.g. a Countdown of 60 gives 60000. A missing
				// Countdown reads as 0 through optInt, so no timer starts and the button is left
				// as it was.
				long countDownInMs = countDown * 1000L;
				if(countDownInMs > 0L)
				{
					// Remember when the countdown ends so it survives leaving the screen
					CommonParams.putLong("ResetPasswordVerificationCountdownEndTimeV2", SystemClock.elapsedRealtime() + countDownInMs);
					fragment.mCountdownTimer = new CountdownTimer(fragment, countDownInMs, 1);
					fragment.mCountdownTimer.start();
					fragment.mButtonGetVerificationCode.setEnabled(false);
				}
				// A server message is shown even on success; the protocol-error text appears only
				// when the result is not Success and no message came back.
				if(!StringUtils.isEqual("Success", resultCode))
					fragment.requestCaptcha();
				if(StringUtils.isNotEmpty((message)))
					DialogBuilder.showMessage((message));
				else if(!StringUtils.isEqual("Success", resultCode))
					DialogBuilder.showMessage((R.string.prompt_send_verification_code_failed_protocol_error));
			}
			else if(response.overError != FVNetClient.OverError.Canceled)
			{
				Logger2.log("Send verification code failed");
				DialogBuilder.showMessage((R.string.prompt_send_verification_code_failed_network_error));
			}

			break;
		}
		}
	}

	public final int mode;
	public final ResetPasswordFragment fragment;
	public final DialogBuilder dialog;
}
