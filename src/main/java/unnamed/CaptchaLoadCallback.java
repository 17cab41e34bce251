/*
 * Handles the end of a network request for one of three targets, chosen by type. Type 0 marks a
 * service's route data as ready. Type 1 loads a captcha into a registration screen, and any other
 * value does the same for a password-reset screen. In the captcha cases the response JSON is
 * parsed. An error message in it is shown; otherwise a Base64 image is decoded to a bitmap. The
 * image view and the refresh text are then toggled so that only one of them is visible. The target
 * must be the class that type implies, or the cast throws ClassCastException.
 */
package unnamed;

import android.content.ComponentCallbacks;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.view.View;

import com.garralia.android.fvclient.fragment.login.RegisterFragment;
import com.garralia.android.fvclient.fragment.login.ResetPasswordFragment;
import com.garralia.android.fvclient.vpn.FVService;
import com.garralia.android.fvcore.FVNetClient;

import org.json.JSONObject;

public final class CaptchaLoadCallback implements FVNetClient.ProgressCallback {

    /**
     * Picks the branch in onNetClientProgress: 0 for the service, 1 for registration, and every
     * other value for the password-reset path.
     */
    public final int type;

    /**
     * Cast to FVService, RegisterFragment or ResetPasswordFragment, depending on type.
     */
    public final ComponentCallbacks target;

    public CaptchaLoadCallback(ComponentCallbacks target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onNetClientProgress(FVNetClient.ResponseInfo responseInfo) {
        switch (type) {
            case 0: {
                FVService service = (FVService) target;
                FVService tmp = FVService.instance;
                service.routeDataReady = true;
            }
            break;
            case 1: {
                RegisterFragment fragment = (RegisterFragment) target;
                // The stored request id is cleared only when this response matches it, so the
                // fragment's pending id is not reset by a different request.
                if (responseInfo.isRequest(fragment.captchaRequestId)) {
                    fragment.captchaRequestId = 0;
                }
                JSONObject json = AppUtil.parseJsonObject(responseInfo.getResponseString());

                Bitmap bitmap = null;
                // bitmap stays null when the request did not succeed, the body is not a JSON
                // object, an ErrorMessage is present, or Captcha is empty or undecodable.
                // ErrorMessage wins over Captcha when both are set.
                if (responseInfo.isOverSucceeded() && json != null) {
                    String captchaBase64 = json.optString("Captcha");
                    String errorMessage = json.optString("ErrorMessage");
                    if (StringUtils.isNotEmpty(errorMessage)) {
                        DialogBuilder.showMessage(errorMessage);
                    } else if (StringUtils.isNotEmpty(captchaBase64)) {
                        byte[] imageBytes = null;
                        // Malformed Base64 throws IllegalArgumentException; it is swallowed so
                        // that imageBytes stays null and the failure branch below runs.
                        try {
                            imageBytes = Base64.decode(captchaBase64, Base64.DEFAULT);
                        } catch (IllegalArgumentException ignore) {
                        }

                        if (imageBytes != null) {
                            // decodeByteArray returns null for bytes that are not a decodable
                            // image, which also leads to the failure branch.
                            bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
                        }
                    }
                }

                // On failure the old image is cleared and hidden with INVISIBLE, which keeps its
                // layout space, and the refresh text is shown in its place.
                if (bitmap == null) {
                    Logger2.log("load captcha failed");
                    fragment.captchaImage.setImageDrawable(null);
                    fragment.refreshCaptchaText.setVisibility(View.VISIBLE);
                    fragment.captchaImage.setVisibility(View.INVISIBLE);
                } else {
                    Logger2.log("load captcha succeeded");
                    fragment.captchaImage.setImageBitmap(bitmap);
                    fragment.captchaImage.setVisibility(View.VISIBLE);
                    fragment.refreshCaptchaText.setVisibility(View.INVISIBLE);
                }
            }
            break;
            default: {
                ResetPasswordFragment fragment = (ResetPasswordFragment) target;
                // Same flow as the registration case, using the password-reset fragment's request
                // id, image view and refresh text.
                if (responseInfo.isRequest(fragment.mCaptchaRequestId)) {
                    fragment.mCaptchaRequestId = 0;
                }
                JSONObject json = AppUtil.parseJsonObject(responseInfo.getResponseString());

                Bitmap bitmap = null;
                if (responseInfo.isOverSucceeded() && json != null) {
                    String captchaBase64 = json.optString("Captcha");
                    String errorMessage = json.optString("ErrorMessage");
                    if (StringUtils.isNotEmpty(errorMessage)) {
                        DialogBuilder.showMessage(errorMessage);
                    } else if (StringUtils.isNotEmpty(captchaBase64)) {
                        byte[] imageBytes = null;
                        try {
                            imageBytes = Base64.decode(captchaBase64, Base64.DEFAULT);
                        } catch (IllegalArgumentException ignore) {
                        }

                        if (imageBytes != null) {
                            bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
                        }
                    }
                }

                if (bitmap == null) {
                    Logger2.log("load captcha failed");
                    fragment.mImageCaptcha.setImageDrawable(null);
                    fragment.mTextRefreshCaptcha.setVisibility(View.VISIBLE);
                    fragment.mImageCaptcha.setVisibility(View.INVISIBLE);
                } else {
                    Logger2.log("load captcha succeeded");
                    fragment.mImageCaptcha.setImageBitmap(bitmap);
                    fragment.mImageCaptcha.setVisibility(View.VISIBLE);
                    fragment.mTextRefreshCaptcha.setVisibility(View.INVISIBLE);
                }
            }
            break;
        }
    }
}
