/*
 * Resends a stored payment result to the server. The result is kept as JSON under
 * LastPaymentResult in the PrefPurchase preferences, and loadLastPaymentResult turns it into a
 * PaymentResult. checkPendingPayment uses that result to decide whether to prompt for this screen
 * or open it. onCreate loads the result and hands it to submitResult, which posts it to the notify
 * path stored with it. The static isRunning flag, raised in onCreate and lowered in finish and
 * onDestroy, keeps checkPendingPayment from opening a second copy while one is running.
 */
package com.garralia.android.fvclient.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.garralia.android.fvclient.FVApp;
import com.garralia.android.fvcore.FVNetClient;
import com.garralia.flyclient.R;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppUtil;
import unnamed.BaseActivity;
import unnamed.CommonParams;
import unnamed.DialogBuilder;
import unnamed.PaymentResult;
import unnamed.RequestParams;
import unnamed.StringUtils;
import unnamed.SubmitResultCallback;
import unnamed.UnsubmittedClickListener;

public class PaymentResultSubmitActivity extends BaseActivity {
    /**
     * Static and shared by all instances; checkPendingPayment reads it.
     */
    public static boolean isRunning = false;

    /** Debug switch read by SubmitResultCallback; off. */
    public static final boolean DEBUG = false;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_result_submit);

        setupImmersionBar();

        Toolbar toolbar = findViewById(R.id.toolbar);
        setToolbar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);

        // Raised before loading, so checkPendingPayment treats the screen as running for the whole
        // submission.
        isRunning = true;

        // Process pending purchased
        PaymentResult paymentResult =
                PaymentResultSubmitActivity.loadLastPaymentResult();
        submitResult(paymentResult);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        isRunning = false;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void finish() {
        super.finish();
        isRunning = false;
    }

    /**
     * Returns null when the key is missing or empty, and when the stored text is not valid JSON.
     * Absent string fields become empty strings and an absent Result becomes null, because
     * optString and optJSONObject substitute those values.
     */
    public static PaymentResult loadLastPaymentResult() {
        SharedPreferences prefPurchase = FVApp.instance.getSharedPreferences("PrefPurchase",
                Context.MODE_PRIVATE);

        String lastPaymentResultJson =
                prefPurchase.getString("LastPaymentResult", "");
        if (!StringUtils.isEmpty(lastPaymentResultJson)) {
            PaymentResult paymentResult;
            try {
                paymentResult = new PaymentResult();
                JSONObject jsonObject = new JSONObject(lastPaymentResultJson);
                paymentResult.userName = jsonObject.optString("UserName");
                paymentResult.paymentGateway = jsonObject.optString("PaymentGateway");
                paymentResult.notifyUrlPath = jsonObject.optString("NotifyUrlPath");
                paymentResult.result = jsonObject.optJSONObject("Result");
            } catch (JSONException e) {
                paymentResult = null;
            }
            return paymentResult;
        }

        return null;
    }

    /**
     * Returns true whenever a stored result exists, even if nothing is opened because the screen
     * is already running. Mode 1 asks the user first; any other mode opens the screen
     * directly.
     */
    public static boolean checkPendingPayment(final Context context, final int appSelectionIndex) {
        PaymentResult paymentResult = PaymentResultSubmitActivity.loadLastPaymentResult();
        if (paymentResult != null) {
            if (!PaymentResultSubmitActivity.isRunning) {
                if (appSelectionIndex == 1) {
                    DialogBuilder loginSuccessDialogBuilder = new DialogBuilder();
                    loginSuccessDialogBuilder.setMessage(R.string.prompt_payment_result_unsubmitted);
                    loginSuccessDialogBuilder.setNegativeButton(R.string.action_no, null);
                    // Only the positive button has a listener, built from the caller's context.
                    loginSuccessDialogBuilder.setPositiveButton(R.string.action_yes,
                            new UnsubmittedClickListener(context, 1));
                    loginSuccessDialogBuilder.show();

                } else {
                    Intent intent = new Intent(context, PaymentResultSubmitActivity.class);
                    // context may be the application (BillingManager's results)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            }
            return true;
        }

        return false;
    }

    public final void submitResult(PaymentResult paymentResult) {
        // With no stored result there is nothing to send, so the screen closes at once.
        if (paymentResult == null) {
            finish();
            return;
        }

        // A missing Result object is sent as an empty string under the result key rather than
        // being skipped.
        JSONObject jsonObject = (JSONObject) paymentResult.result;
        String purchaseResultJson = "";
        if (jsonObject != null)
            purchaseResultJson = jsonObject.toString();

        RequestParams requestParams = new RequestParams(CommonParams.requestParams);
        // add takes the value first, then the key
        requestParams.add(purchaseResultJson, "result");

        // The request path is the NotifyUrlPath saved with the result. The callback is given this
        // activity, mode 2 and the result.
        FVNetClient.Instance().appHttpRequestParams((String) paymentResult.notifyUrlPath, AppUtil.buildQueryString(requestParams),
                new SubmitResultCallback(this, 2, paymentResult));
    }
}
