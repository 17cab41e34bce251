/*
 * Handles a network response in one of three ways chosen by mode, with target and payload cast to
 * suit. Mode 0 forwards to FVNetClient.handleReportClientSettings. Mode 1 tracks Google Billing
 * purchase submissions on the activity's two lists and, after the last reply, either finishes or
 * offers a retry dialog. Any other mode settles a single payment result, clearing it from
 * preferences when it was accepted or already fulfilled, or else asking whether to retry.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.garralia.android.fvclient.FVApp;
import com.garralia.android.fvclient.activity.GoogleBillingResultSubmitActivity;
import com.garralia.android.fvclient.activity.MainActivity;
import com.garralia.android.fvclient.activity.PaymentResultSubmitActivity;
import com.garralia.android.fvcore.FVNetClient;
import com.garralia.flyclient.R;

import java.util.ArrayList;

import org.json.JSONObject;

public final class SubmitResultCallback implements FVNetClient.ProgressCallback {

    public final int mode;

    public final Object target;

    public final Object payload;

    public SubmitResultCallback(Object target, int mode, Object payload) {
        this.mode = mode;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void onNetClientProgress(final FVNetClient.ResponseInfo respInfo) {
        // mode is fixed at construction, and every value other than 0 or 1 takes the default
        // branch.
        switch (mode) {
            case 0:
                FVNetClient.handleReportClientSettings(((FVNetClient) target), (String) payload, respInfo);
                break;
            case 1: {
                final GoogleBillingResultSubmitActivity activity = (GoogleBillingResultSubmitActivity) target;
                final PurchaseParams purchaseData = (PurchaseParams) payload;
                final boolean DEBUG = GoogleBillingResultSubmitActivity.DEBUG;
                final ArrayList<PurchaseParams> unsentPurchaseDataForRetry = activity.pendingPurchases;
                final ArrayList<PurchaseParams> unsentPurchaseDataToFinish = activity.purchases;
                final JSONObject obj = AppUtil.parseJsonObject(respInfo.getResponseString());
                // Success needs a completed response that parses as JSON with NotifyResult equal
                // to Success; a null parse counts as failure.
                boolean succeed = (respInfo.isOverSucceeded() && obj != null) && StringUtils.isEqual("Success", obj.optString("NotifyResult"));
                if (succeed) {
                    // purchases holds what is still unconfirmed, and only a confirmed purchase
                    // leaves it, so failures stay for the retry prompt.
                    unsentPurchaseDataToFinish.remove(purchaseData);
                }
                // pendingPurchases tracks replies still awaited, so each reply removes its
                // purchase whatever the outcome. For example, with two sent and one failing, the
                // second reply empties pendingPurchases while purchases still holds the failed
                // one, so the dialog shows.
                unsentPurchaseDataForRetry.remove(purchaseData);
                if (unsentPurchaseDataForRetry.isEmpty()) {
                    if (!unsentPurchaseDataToFinish.isEmpty()) {
                        final DialogBuilder dialog = new DialogBuilder();
                        dialog.setMessage(R.string.prompt_payment_result_submit_failed);
                        dialog.setNegativeButton(R.string.action_no, new RetryDialogListener(activity, 0));
                        dialog.setPositiveButton(R.string.action_yes, new RetryDialogListener(activity, 1));
                        dialog.cancelable = false;
                        dialog.onDismissListener = null;
                        dialog.canceledOnTouchOutside = false;
                        dialog.show();
                    } else {
                        // Every purchase was confirmed, so the activity closes and reports result
                        // code 1 with its activityName.
                        activity.finish();
                        MainActivity.sendPaymentResult(1, activity, activity.activityName);
                    }
                }
                break;
            }
            default: {
                final PaymentResultSubmitActivity activity = (PaymentResultSubmitActivity) target;
                final PaymentResult paymentResult = (PaymentResult) payload;
                final boolean DEBUG = PaymentResultSubmitActivity.DEBUG;
                boolean succeed = false;
                boolean alreadyFulfilled = false;
                final JSONObject obj = AppUtil.parseJsonObject(respInfo.getResponseString());
                // Both flags stay false unless the response completed and its body parsed as JSON.
                if (respInfo.isOverSucceeded() && obj != null) {
                    succeed = ("Success".equals(obj.optString("NotifyResult")));
                    alreadyFulfilled = ("Success".equals(obj.optString("ApiResult")));
                }
                // NotifyResult is checked before ApiResult, so when both are Success the result
                // code sent is 1, not 3.
                if (succeed) {
                    ((SharedPreferences) FVApp.instance
                            .getSharedPreferences("PrefPurchase", Context.MODE_PRIVATE)).edit()
                            .remove("LastPaymentResult").apply();
                    // The saved LastPaymentResult entry in PrefPurchase is dropped before
                    // finishing, here and in the next branch.
                    activity.finish();
                    MainActivity.sendPaymentResult(1, activity, (String) paymentResult.paymentGateway);
                } else if (alreadyFulfilled) {
                    ((SharedPreferences) FVApp.instance
                            .getSharedPreferences("PrefPurchase", Context.MODE_PRIVATE)).edit()
                            .remove("LastPaymentResult").apply();
                    // ApiResult Success without NotifyResult Success reports result code 3 instead
                    // of 1.
                    activity.finish();
                    MainActivity.sendPaymentResult(3, activity, (String) paymentResult.paymentGateway);
                } else {
                    // Any other outcome, including a failed request or an unparsable body, keeps
                    // the saved entry and offers a retry through PaymentRetryDialogListener with 0
                    // or 1, with the dialog tied to the activity.
                    final DialogBuilder dialog = new DialogBuilder();
                    dialog.setMessage(R.string.prompt_payment_result_submit_failed);
                    dialog.setNegativeButton(R.string.action_no, new PaymentRetryDialogListener(activity, paymentResult, 0));
                    dialog.setPositiveButton(R.string.action_yes, new PaymentRetryDialogListener(activity, paymentResult, 1));
                    dialog.activity = activity;
                    dialog.show();
                }
                break;
            }
        }
    }

}
