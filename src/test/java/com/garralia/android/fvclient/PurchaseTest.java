/*
 * Exercises purchasing without a Play store. It covers the purchase tab's WebView page and page
 * links followed the way the WebView client would follow them. It also feeds BillingManager
 * callbacks by hand and submits a payment result left in preferences. Dialog text comes from
 * Robolectric's shadow alert dialogs, and pages are fetched from the backend with the headers the
 * WebView last used. Each path ends in a failure, unpaid or submit-failed dialog.
 */
package com.garralia.android.fvclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.webkit.WebView;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.garralia.android.fvclient.activity.MainActivity;
import com.garralia.android.fvclient.fragment.main.PurchaseFragment;
import com.garralia.flyclient.R;

import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

import unnamed.BillingManager;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {
    private final AppDriver driver = new AppDriver();

    @After
    public void tearDown() {
        driver.stop();
    }

    private static String shown() {
        // Message of the most recently shown alert dialog, whether or not it is still on screen.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /** The shown dialog with this message. */
    private static AlertDialog dialog(int messageId) {
        // Scans every dialog shown so far but keeps only those still showing, so a dismissed
        // dialog with the same text is skipped; the test fails when none matches.
        for (Dialog d : ShadowAlertDialog.getShownDialogs()) {
            if (d.isShowing() && d instanceof AlertDialog && shadowOf((AlertDialog) d).getMessage().toString().equals(text(messageId))) {
                return (AlertDialog) d;
            }
        }
        throw new AssertionError("no dialog says " + text(messageId));
    }

    private static String text(int id) {
        // Resolves a string resource so the assertions follow the app's own wording.
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** The page the tab's WebView loaded, fetched from the backend with the same headers. */
    private static String page(PurchaseFragment f) {
        ShadowWebView web = shadowOf(f.webViewLayout.webView);
        return AppDriver.fetch(web.getLastLoadedUrl(), web.getLastAdditionalHttpHeaders(), null);
    }

    /** Follows a page link as the WebView would; a page that answers with an app command hands it to the app. */
    private void follow(PurchaseFragment f, String url) {
        WebView view = f.webViewLayout.webView;
        // Hands the link to the WebView client as a tap would; the page the WebView then holds is
        // fetched.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, url);
        String answer = page(f);
        // A page body starting with cmd: carries an app command, so its text is passed back to the
        // client as a URL.
        if (answer.startsWith("cmd:")) {
            shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, answer);
        }
        // 500 ms lets the dialogs and backend calls that the command started finish before the
        // caller asserts.
        driver.settle(500);
    }

    @Test
    public void thePurchaseTabListsTheProductsAndAPurchaseEndsUnpaid() {
        MainActivity main = (MainActivity) driver.startSignedIn();
        main.selectPurchaseTab();
        driver.settle(300);
        PurchaseFragment purchase = driver.fragment(PurchaseFragment.class);
        String url = shadowOf(purchase.webViewLayout.webView).getLastLoadedUrl();
        // no Play store here: billing never gets ready, so no setup flag and no products posted
        assertFalse(url.contains("_billing_setup_complete"));
        assertEquals("", purchase.postData);
        String html = page(purchase);
        assertTrue(html, html.contains("Monthly subscription, 3.99 USD / month"));
        // Choosing this product reaches billing, which is never ready, so the billing error dialog
        // follows.
        follow(purchase, AppDriver.link(url, html, "30 days, 4.99 USD"));
        assertEquals("Billing failed: Billing client not ready", shown());
        // Kept so later fetches use the same session as the WebView.
        Map<String, String> auth = shadowOf(purchase.webViewLayout.webView).getLastAdditionalHttpHeaders();
        follow(purchase, AppDriver.link(url, AppDriver.fetch(url, auth, null), "I have paid")); // the page answers /pay?result=timeout
        assertEquals(text(R.string.prompt_purchase_success), shown()); // Processing shares the Success dialog
        // Still Trial after the timeout result, so nothing was bought.
        assertTrue(AppDriver.fetch(url, auth, null).contains("Membership: Trial"));
    }

    @Test
    public void theStoreCancelsOrHandsAReceiptWhichTheBackendFindsUnpaid() throws Exception {
        driver.startSignedIn();
        BillingManager billing = BillingManager.getInstance();
        // Response code 1 is the Billing Library's USER_CANCELED, sent with no purchases.
        billing.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(1).build(), null); // canceled by the user
        driver.settle(300);
        assertEquals(text(R.string.prompt_purchase_failure), shown());
        // this test alone plays a store that took a payment: it hands the app a purchase
        Purchase paid = new Purchase("{\"orderId\":\"GPA.0000-1111\",\"packageName\":\"com.garralia.flyclient\",\"productId\":\"onetime\","
                + "\"purchaseTime\":1735689600000,\"purchaseState\":0,\"purchaseToken\":\"token-1\"}", "c2lnbmF0dXJl");
        // Code 0 is OK; the app forwards the purchase to the backend, and 1500 ms covers that
        // request.
        billing.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(0).build(), List.of(paid));
        driver.settle(1500);
        // The first notify request carries the user name, the purchase's original JSON unchanged
        // and its signature.
        Map<String, String> sent = driver.backend.requests("/Payment/NotifyGooglePlayBilling").get(0);
        assertEquals("demo@example.com", sent.get("username"));
        assertEquals(paid.getOriginalJson(), sent.get("purchaseData"));
        assertEquals("c2lnbmF0dXJl", sent.get("purchaseSignature"));
        // The backend does not accept the receipt, so the submit-failed dialog is the last one
        // shown.
        assertEquals(text(R.string.prompt_payment_result_submit_failed), shown());
    }

    @Test
    public void aStoredPaymentResultIsSubmittedAndTheAnswerShown() {
        // Seeds a stored, unsubmitted payment result; commit writes it synchronously, before the
        // app starts and reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("PrefPurchase", 0).edit().putString("LastPaymentResult",
                "{\"UserName\":\"demo@example.com\",\"PaymentGateway\":\"googleplay_billing\",\"NotifyUrlPath\":\"/Payment/NotifyPayment\","
                        + "\"Result\":{\"TradeNumber\":\"T1\"}}").commit();
        ((MainActivity) driver.startSignedIn()).selectPurchaseTab(); // the tab syncs the login, which finds the result
        driver.settle(1500);
        // Confirming the unsubmitted-result prompt sends the stored Result to the path named in
        // NotifyUrlPath.
        dialog(R.string.prompt_payment_result_unsubmitted).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        driver.settle(1500);
        // Only the Result object is sent, as its JSON text.
        assertEquals("{\"TradeNumber\":\"T1\"}", driver.backend.requests("/Payment/NotifyPayment").get(0).get("result"));
        assertEquals(text(R.string.prompt_payment_result_submit_failed), shown());
    }
}
