/*
 * Submits Google Play purchases, passed in as a JSON array, to the server. start packs a fixed
 * name and the raw JSON string into intent extras and launches this screen in a new task. onCreate
 * reads both extras, parses the array into PurchaseParams in purchases, and calls submitPurchases.
 * submitPurchases sends one request per purchase to the billing notify endpoint, and each request
 * gets its own SubmitResultCallback. A missing extra, unparseable JSON or no usable purchase
 * finishes the screen without any request.
 */
package com.garralia.android.fvclient.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.garralia.android.fvcore.FVNetClient;
import com.garralia.flyclient.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppUtil;
import unnamed.BaseActivity;
import unnamed.CommonParams;
import unnamed.Logger2;
import unnamed.PurchaseParams;
import unnamed.RequestParams;
import unnamed.StringUtils;
import unnamed.SubmitResultCallback;

public class GoogleBillingResultSubmitActivity extends BaseActivity {
    /**
     * Holds PurchaseParams parsed from the intent; it is filled once in onCreate.
     */
    public final ArrayList purchases = new ArrayList();

    /**
     * Replaced by a copy of purchases on each submitPurchases call. The loop iterates over a
     * further copy, so changes to this list while requests go out do not disturb the iteration.
     */
    public final ArrayList pendingPurchases = new ArrayList();

    /**
     * Static and shared by all instances: true from onCreate until finish or onDestroy clears it.
     */
    public static boolean isRunning = false;

    /** Debug switch read by SubmitResultCallback; off. */
    public static final boolean DEBUG = false;

    public String activityName;

    /**
     * A null or empty JSON string starts nothing. FLAG_ACTIVITY_NEW_TASK lets the caller pass a
     * context that is not an activity.
     */
    public static void start(Context context, String purchasesJson) {
        if (StringUtils.isEmpty(purchasesJson)) return;
        String activityName = "googleplay_billing";
        if (StringUtils.isEmpty(activityName)) return;
        Intent intent = new Intent(context, GoogleBillingResultSubmitActivity.class);
        intent.putExtra("com.garralia.android.fvclient.activity.GoogleBillingResultSubmitActivityName", activityName);
        intent.putExtra("com.garralia.android.fvclient.activity.GoogleBillingResultSubmitActivityPurchasesJson",
                purchasesJson);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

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

        // Raised before the extras are checked, so a screen that finishes at once still goes
        // through finish, which clears the flag again.
        isRunning = true;

        activityName = getIntent()
                .getStringExtra("com.garralia.android.fvclient.activity.GoogleBillingResultSubmitActivityName");
        if (StringUtils.isEmpty(activityName)) {
            Logger2.info("Name is empty, finish.");
            finish();
            return;
        }

        String purchasesJson = getIntent()
                .getStringExtra("com.garralia.android.fvclient.activity.GoogleBillingResultSubmitActivityPurchasesJson");
        if (StringUtils.isEmpty(purchasesJson)) {
            Logger2.info("PurchasesJson is empty, finish.");
            finish();
            return;
        }

        JSONArray jsonArray;
        try {
            jsonArray = new JSONArray(purchasesJson);
        } catch (JSONException e) {
            Logger2.info("PurchasesJson to json error, finish.");
            finish();
            return;
        }

        // Entries whose OriginalJson, Signature or PurchaseToken is missing or empty are dropped,
        // because optString yields an empty string for an absent key. Only OriginalJson and
        // Signature are kept. Example: two entries, the second without Signature, give one
        // submitted purchase.
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.optJSONObject(i);
            String originalJson = jsonObject.optString("OriginalJson");
            String signature = jsonObject.optString("Signature");
            String purchaseToken = jsonObject.optString("PurchaseToken");
            if (StringUtils.isNotEmpty(originalJson)
                    && StringUtils.isNotEmpty(signature)
                    && StringUtils.isNotEmpty(purchaseToken)) {
                PurchaseParams purchaseParams = new PurchaseParams();
                purchaseParams.originalJson = originalJson;
                purchaseParams.signature = signature;
                purchases.add(purchaseParams);
            }
        }

        submitPurchases();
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

    public final void submitPurchases() {
        if (purchases.isEmpty()) {
            Logger2.info("PurchaseParamsList is empty, finish.");
            finish();
            return;
        }

        pendingPurchases.clear();
        pendingPurchases.addAll(purchases);
        ArrayList purchaseParamsList = new ArrayList(pendingPurchases);
        for (Object object : purchaseParamsList) {
            PurchaseParams purchaseParams = (PurchaseParams) object;
            // Each request is built from CommonParams.requestParams plus the user name from the
            // last login sync response and the purchase's data and signature.
            RequestParams requestParams = new RequestParams(CommonParams.requestParams);
            // add takes the value first, then the key
            requestParams.add(FVNetClient.mResponseApiLoginSync.userName, "username");
            requestParams.add(purchaseParams.originalJson, "purchaseData");
            requestParams.add(purchaseParams.signature, "purchaseSignature");

            // Requests are issued one after another without waiting for replies. Each callback is
            // given this activity, mode 1 and the purchase it belongs to.
            FVNetClient.Instance().appHttpRequestParams(
                    "/Payment/NotifyGooglePlayBilling", AppUtil.buildQueryString(requestParams),
                    new SubmitResultCallback(GoogleBillingResultSubmitActivity.this, 1, purchaseParams));
        }
    }
}
