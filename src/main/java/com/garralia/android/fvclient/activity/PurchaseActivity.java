/*
 * Shows the purchase web page and carries a payment from the page's request to its result. When
 * the page sends a "cmd" callback for "/purchase", a gateway is picked by name and starts the
 * payment. The result comes back in one of two ways: through onActivityResult, matched by request
 * code, or as an intent with the payment-result action, handled when the activity is created or
 * gets a new intent. Before showing the page, onCreate submits any pending results silently. It
 * finishes at once if that asks it to or if the launching intent already carries a result.
 */
package com.garralia.android.fvclient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.garralia.android.fvclient.AppConstants;
import com.garralia.android.fvclient.FVApp;
import com.garralia.android.fvclient.payment.PaymentGateway;
import com.garralia.android.fvclient.payment.PaymentGatewayManager;
import com.garralia.android.fvclient.payment.PaymentResult;
import com.garralia.android.fvclient.view.AppWebViewLayout;
import com.garralia.android.support.DialogBuilder;
import com.garralia.android.support.Logger;
import com.garralia.android.support.StringUtils;
import com.garralia.android.support.ViewUtils;
import com.garralia.flyclient.R;

import java.util.Map;

public class PurchaseActivity extends BaseCompatStatusBarActivity implements View.OnClickListener,
        AppWebViewLayout.WebViewCallback {

    private ImageView closeButton;
    private AppWebViewLayout webView;

    /**
     * Purchase page address built in onCreate, with an optional "_source" query added.
     */
    private String url;

    @Override
    public boolean handleCallback(String scheme, String reqType, Map<String, String> params) {
        // Only the "cmd" scheme with request "/purchase" is taken. Any other pair returns false,
        // so the caller knows this callback was not consumed.
        if ("cmd".equals(scheme) && "/purchase".equals(reqType)) {
            startPurchase(params);
            return true;
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A new manager is built on each call, and the gateway is looked up by the request code
        // the result came back with. An unknown code is logged and the result is dropped.
        PaymentGateway paymentGateway = new PaymentGatewayManager().findByRequestCode(requestCode);
        if (paymentGateway == null) {
            Logger.error("PaymentGatewayManagerBase",
                    "invalid payment gateway onActivityResult request code: " + requestCode);
            return;
        }
        // The gateway itself reads resultCode and data.
        paymentGateway.handleActivityResult(this, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.menuClose) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase);

        setStatusBarView(findViewById(R.id.statusBarView));

        // This is kept in a local before the condition so that both the silent submission and the
        // intent check always run. With toFinish written first in the "||", a true value would
        // skip handlePaymentResultIntent.
        boolean toFinish = PaymentResultSubmitActivity.submitPendingResults(this,
                PaymentResultSubmitActivity.PaymentSubmitMode.Silent);
        if (handlePaymentResultIntent(getIntent()) || toFinish) {
            finish();
            return;
        }

        closeButton = findViewById(R.id.menuClose);
        webView = findViewById(R.id.purchaseWebView);
        webView.setOnWebViewCallbackListener(this);
        closeButton.setOnClickListener(this);

        // The "_source" extra is URL-encoded and appended as a query. An empty or missing extra
        // leaves the url as built.
        url = FVApp.navigator.buildUrl(AppConstants.purchasePath);
        String source = getIntent().getStringExtra("_source");
        if (StringUtils.isNotEmpty(source)) {
            url = ViewUtils.appendQuery(url, "_source=" + ViewUtils.urlEncode(source));
        }

        // An empty url leaves the web view unloaded.
        if (StringUtils.isNotEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes later getIntent calls see this one. A payment-result
        // intent ends in onPaymentResult, which finishes the activity itself.
        setIntent(intent);
        handlePaymentResultIntent(intent);
    }

    private void startPurchase(Map<String, String> params) {
        // The page's "payMethod" parameter selects the gateway. A name with no matching gateway
        // shows a message and starts nothing.
        PaymentGateway paymentGateway = new PaymentGatewayManager().findByName(params.get("payMethod"));
        if (paymentGateway == null) {
            DialogBuilder.showMessage("Invalid payment method");
            return;
        }
        paymentGateway.startPayment(this, params);
    }

    /**
     * Returns true only for the payment-result action, and in that case onPaymentResult always
     * finishes the activity. A missing result extra makes valueOf(null) throw
     * NullPointerException, so the result stays Failure.
     */
    protected boolean handlePaymentResultIntent(Intent intent) {
        if (StringUtils.areEqual(intent.getAction(), "com.garralia.PurchaseActivity.PaymentResult")) {
            String gatewayName = intent.getStringExtra("com.garralia.PurchaseActivity.Extra.GatewayName");
            String paymentResultName = intent.getStringExtra("com.garralia.PurchaseActivity.Extra.PaymentResult");
            PaymentResult paymentResult = PaymentResult.Failure;
            try {
                paymentResult = PaymentResult.valueOf(paymentResultName);
            } catch (Exception e) {
                // missing or unknown result name is treated as a failure
            }
            onPaymentResult(gatewayName, paymentResult);
            return true;
        }

        return false;
    }

    /**
     * When the silent submission returns true, the result is not shown through MainActivity. An
     * unknown gateway name shows a toast instead. Every path finishes the activity.
     */
    public void onPaymentResult(String gatewayName, PaymentResult paymentResult) {
        PaymentGateway paymentGateway = new PaymentGatewayManager().findByName(gatewayName);
        if (paymentGateway != null) {
            if (!PaymentResultSubmitActivity.submitPendingResults(this,
                    PaymentResultSubmitActivity.PaymentSubmitMode.Silent)) {
                MainActivity.showPaymentResult(this, paymentGateway, paymentResult);
            }
        } else {
            Toast.makeText(this, "Invalid payment result", Toast.LENGTH_LONG).show();
        }
        finish();
    }

}
