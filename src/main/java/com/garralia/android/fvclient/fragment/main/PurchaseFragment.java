/*
 * Shows the purchase web page and starts Google Play purchases for it. onCreateView builds the
 * page URL. When BillingManager.hasPendingPurchases() is true, it also turns the ProductDetails
 * list held in BillingManager.helper into a JSON array that is sent as postData. The page then
 * calls back through handleCommand. "cmd" "/purchase" looks up the requested product in that same
 * list and launches the billing flow on the BillingClient held in BillingManager.state. "cmd"
 * "/pay" forwards a web payment result to MainActivity. A purchase ends in an error dialog when
 * its product id is not in the list.
 */
package com.garralia.android.fvclient.fragment.main;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garralia.android.fvclient.FVApp;
import com.garralia.android.fvclient.activity.MainActivity;
import com.garralia.flyclient.R;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Currency;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetails.OneTimePurchaseOfferDetails;
import com.android.billingclient.api.ProductDetails.PricingPhase;
import com.android.billingclient.api.ProductDetails.SubscriptionOfferDetails;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonIOException;
import com.google.gson.JsonObject;
import com.google.gson.stream.JsonWriter;

import java.io.StringWriter;
import java.util.List;

import unnamed.Analytics;
import unnamed.BillingManager;
import unnamed.StringUtils;
import unnamed.AppUtil;
import unnamed.CommonParams;
import unnamed.DialogBuilder;
import unnamed.BillingProvider;

public class PurchaseFragment extends BaseMainWebFragment {

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The _billing_setup_complete=1 flag is added under the same condition that fills postData
        // below, so the flag and the product JSON appear together.
        this.pageUrl = FVApp.appendBaseParams(CommonParams.baseUrl);
        if (BillingManager.getInstance().hasPendingPurchases()) {
            this.pageUrl = AppUtil.appendQuery(this.pageUrl, "_billing_setup_complete=1");
        }
        this.pageTitle = this.getString(R.string.text_purchase);

        // Stays empty when the check below is false or no product yields an entry, so postData is
        // then an empty string.
        String billingProducts = "";
        BillingManager billingManager = BillingManager.getInstance();
        if (billingManager.hasPendingPurchases()) {
            JsonArray productArray = new JsonArray();
            // BillingManager.helper is cast to a raw ArrayList and each element to ProductDetails;
            // an element of another type would throw ClassCastException here.
            Iterator it = ((ArrayList) billingManager.helper).iterator();
            while (it.hasNext()) {
                ProductDetails productDetailsInfo = (ProductDetails) it.next();
                String productId = productDetailsInfo.getProductId();
                String type = productDetailsInfo.getProductType();
                // A subscription yields one JSON entry per offer that has at least one pricing
                // phase, and a one-time product yields one entry; any other product type is
                // skipped.
                if (StringUtils.isEqual(type, "subs")) {
                    List<SubscriptionOfferDetails> subscriptionOffers = productDetailsInfo.getSubscriptionOfferDetails();
                    if (subscriptionOffers == null) continue;
                    for (SubscriptionOfferDetails subscriptionOffer : subscriptionOffers) {
                        List<PricingPhase> pricingPhases = subscriptionOffer.getPricingPhases().getPricingPhaseList();
                        if (pricingPhases.isEmpty()) continue;
                        // Only the first phase's price and currency are sent; later phases of the
                        // same offer are ignored.
                        PricingPhase pricingPhase = pricingPhases.get(0);
                        String currencyCode = pricingPhase.getPriceCurrencyCode();
                        JsonObject planObj = new JsonObject();
                        planObj.addProperty("productId", productId);
                        planObj.addProperty("type", type);
                        planObj.addProperty("basePlanId", subscriptionOffer.getBasePlanId());
                        // Price in micros as Play Billing reports it: 4990000 means 4.99 in
                        // currencyCode.
                        planObj.addProperty("priceMicros", pricingPhase.getPriceAmountMicros());
                        planObj.addProperty("currencyCode", currencyCode);
                        // The symbol comes from Currency for the default locale, so one code can
                        // give different text on different devices, e.g. USD as "$" or "US$".
                        Currency currency = Currency.getInstance(currencyCode);
                        String symbol = currency.getSymbol();
                        try {
                            // The symbol is URL-encoded as UTF-8 before it goes into the JSON: "$"
                            // becomes "%24" and "€" becomes "%E2%82%AC".
                            symbol = URLEncoder.encode(symbol, "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            // keep the unencoded symbol
                        }
                        planObj.addProperty("currencySymbol", symbol);
                        productArray.add(planObj);
                    }
                } else if (StringUtils.isEqual(type, "inapp")) {
                    // One-time products have no base plan, so their entry has no basePlanId key; a
                    // product without one-time offer details is skipped.
                    OneTimePurchaseOfferDetails pricingPhase = productDetailsInfo.getOneTimePurchaseOfferDetails();
                    if (pricingPhase == null) continue;
                    String currencyCode = pricingPhase.getPriceCurrencyCode();
                    JsonObject planObj = new JsonObject();
                    planObj.addProperty("productId", productId);
                    planObj.addProperty("type", type);
                    planObj.addProperty("priceMicros", pricingPhase.getPriceAmountMicros());
                    planObj.addProperty("currencyCode", currencyCode);
                    Currency currency = Currency.getInstance(currencyCode);
                    String symbol = currency.getSymbol();
                    try {
                        symbol = URLEncoder.encode(symbol, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        // keep the unencoded symbol
                    }
                    planObj.addProperty("currencySymbol", symbol);
                    productArray.add(planObj);
                }
            }
            // Nothing is posted when no product produced an entry.
            if (!productArray.isEmpty()) {
                GsonBuilder options = new GsonBuilder();
                options.disableHtmlEscaping();
                Gson jsonEncoder = options.create();
                StringWriter productJson = new StringWriter();
                try {
                    // The writer takes the encoder's settings (no HTML escaping).
                    JsonWriter jsonWriter = jsonEncoder.newJsonWriter(productJson);
                    jsonEncoder.toJson(productArray, jsonWriter);
                } catch (IOException e) {
                    // The checked exception is rethrown as Gson's unchecked JsonIOException, so
                    // onCreateView declares nothing.
                    throw new JsonIOException(e);
                }
                // Form-style body: the prefix followed by the raw JSON array, e.g.
                // billingProducts=[{"productId":"p1","type":"inapp","priceMicros":990000,...}];
                // the JSON itself is not URL-encoded here.
                billingProducts = "billingProducts=" + productJson;
            }
        }
        // All page fields are assigned before the base class's onCreateView runs, and its view is
        // returned.
        this.postData = billingProducts;
        this.showHomeAsUp = false;
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Empty body, so calling goBack does nothing on this page.
     */
    @Override
    public final void goBack() {}

    @Override
    public final boolean handleCommand(String prefix, String action, LinkedHashMap queries) {
        // Returns true for both actions handled under the "cmd" prefix, even when a purchase ends
        // in an error dialog; any other prefix or action goes to the base class.
        if ("cmd".equals(prefix)) {
            if (StringUtils.isEqual(action, "/purchase")) {
                HashMap<String, String> logParam = new HashMap<>();
                // The click is logged before the pay method is checked, so invalid methods are
                // logged too; a missing payMethod is put as null.
                logParam.put("PayMethod", (String) queries.get("payMethod"));
                Analytics.instance.logEvent("Click_Purchase", logParam);
                // Only one BillingProvider is listed, so at most one candidate can be chosen.
                ArrayList<BillingProvider> providers = new ArrayList<>();
                providers.add(new BillingProvider());
                String payMethod = (String) queries.get("payMethod");
                BillingProvider provider = null;
                if (!StringUtils.isEmpty(payMethod)) {
                    // A value with exactly one slash keeps its first part:
                    // "googleplay_billing/card" gives "googleplay_billing". A value with two or
                    // more slashes stays whole, so "googleplay_billing/a/b" matches nothing and
                    // shows the invalid-method dialog.
                    String[] parts = payMethod.split("/");
                    if (parts.length == 2) {
                        payMethod = parts[0];
                    }
                    // every provider in the list is the Google Play one
                    for (BillingProvider candidate : providers) {
                        if (StringUtils.isEqual(payMethod, "googleplay_billing")) {
                            provider = candidate;
                            break;
                        }
                    }
                }
                if (provider == null) {
                    DialogBuilder.showMessage("Invalid payment method");
                } else {
                    MainActivity mainActivity = this.mainActivity;
                    BillingManager billingManager = BillingManager.getInstance();
                    // Same check as in onCreateView; when it is false, no product is looked up and
                    // a dialog is shown.
                    if (!billingManager.hasPendingPurchases()) {
                        DialogBuilder.showMessage("Billing failed: Billing client not ready");
                        return true;
                    }
                    String productId = (String) queries.get("sku");
                    String basePlanId = (String) queries.get("basePlanId");
                    String offerId = (String) queries.get("offerId");
                    String accountId = (String) queries.get("userName");
                    String clientId = (String) queries.get("tradeNumber");
                    // sku and userName are required; tradeNumber, basePlanId and offerId may be
                    // missing.
                    if (StringUtils.isEmpty(productId) || StringUtils.isEmpty(accountId)) {
                        DialogBuilder.showMessage("Billing failed: Product empty");
                        return true;
                    }
                    ArrayList<ProductDetails> productDetailsList = (ArrayList<ProductDetails>) billingManager.helper;
                    ProductDetails productDetailsInfo = null;
                    if (productDetailsList != null) {
                        // There is no break: if several entries share the id, the last one wins.
                        for (ProductDetails productDetails : productDetailsList) {
                            if (StringUtils.isEqual(productDetails.getProductId(), productId)) {
                                productDetailsInfo = productDetails;
                            }
                        }
                    }
                    if (productDetailsInfo == null) {
                        DialogBuilder.showMessage("Billing failed: ProductDetails not found for: " + productId);
                        return true;
                    }
                    ArrayList<BillingFlowParams.ProductDetailsParams> productParams = new ArrayList<>();
                    try {
                        BillingFlowParams.ProductDetailsParams.Builder builder = BillingFlowParams.ProductDetailsParams.newBuilder();
                        builder.setProductDetails(productDetailsInfo);
                        // setProductDetails sets the one-time offer token first. For a subscription
                        // it is then overwritten by the token of the matched offer.
                        if (StringUtils.isEqual(productDetailsInfo.getProductType(), "subs")) {
                            List<SubscriptionOfferDetails> subscriptionOfferList = productDetailsInfo.getSubscriptionOfferDetails();
                            if (subscriptionOfferList == null) {
                                DialogBuilder.showMessage("Billing failed: SubscriptionOfferDetails not found for: " + productId);
                                return true;
                            }
                            String offerToken = null;
                            // The first offer whose basePlanId and offerId both equal the query
                            // values supplies the token; a missing query value is compared as
                            // null.
                            for (SubscriptionOfferDetails subscriptionOffer : subscriptionOfferList) {
                                if (StringUtils.isEqual(subscriptionOffer.getBasePlanId(), basePlanId) && StringUtils.isEqual(subscriptionOffer.getOfferId(), offerId)) {
                                    offerToken = subscriptionOffer.getOfferToken();
                                    break;
                                }
                            }
                            if (offerToken == null) {
                                DialogBuilder.showMessage("Billing failed: subscription offer details error");
                                return true;
                            }
                            // A matched offer with an empty token throws, and the catch below
                            // turns that into a "Billing failed" dialog.
                            if (TextUtils.isEmpty(offerToken)) {
                                throw new IllegalArgumentException("offerToken can not be empty");
                            }
                            builder.setOfferToken(offerToken);
                        }
                        if (productDetailsInfo == null) {
                            throw new NullPointerException("ProductDetails is required for constructing ProductDetailsParams.");
                        }
                        productParams.add(builder.build());
                        BillingFlowParams.Builder builder2 = BillingFlowParams.newBuilder();
                        builder2.setProductDetailsParamsList(new ArrayList<>(productParams));
                        builder2.setObfuscatedAccountId(accountId);
                        if (StringUtils.hasText(clientId)) {
                            builder2.setObfuscatedProfileId(clientId);
                        }
                        BillingFlowParams billingFlowParams = builder2.build();
                        // Launched on the BillingClient held in BillingManager.state with
                        // MainActivity as host; this result only tells whether the flow started,
                        // not how the purchase ended.
                        BillingResult billingResult = ((BillingClient) billingManager.state).launchBillingFlow(mainActivity, billingFlowParams);
                        // 0 is BillingResponseCode.OK; any other code shows the client's debug
                        // message.
                        if (billingResult.getResponseCode() != 0) {
                            DialogBuilder.showMessage("Billing failed: + " + billingResult.getDebugMessage());
                            return true;
                        }
                    } catch (Exception e) {
                        DialogBuilder.showMessage("Billing failed: " + e.getMessage());
                    }
                }
                return true;
            }
            if (StringUtils.isEqual(action, "/pay")) {
                // A result of "isPaid" sends 1 and "timeout" sends 2 to
                // MainActivity.sendWebPaymentResult; any other or missing result sends nothing but
                // still counts as handled.
                String res = (String) queries.get("result");
                if (StringUtils.isEqual(res, "isPaid")) {
                    MainActivity.sendWebPaymentResult(this.mainActivity, 1);
                } else if (StringUtils.isEqual(res, "timeout")) {
                    MainActivity.sendWebPaymentResult(this.mainActivity, 2);
                }
                return true;
            }
        }
        return super.handleCommand(prefix, action, queries);
    }
}
