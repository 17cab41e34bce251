/*
 * Checks the Mine tab of a signed-in app: the account texts, the orders row opening a WebView page
 * for this account, and the About row's new-version dot that clears once About has been seen.
 * Robolectric's WebView records loads but renders nothing, so each page is checked by fetching the
 * WebView's last URL with its last extra headers through AppDriver.fetch. openMine is shared with
 * MessageCenterTest and must run before anything reads MineFragment.
 */
package com.garralia.android.fvclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.garralia.android.fvclient.activity.MainActivity;
import com.garralia.android.fvclient.fragment.AppWebViewFragment;
import com.garralia.android.fvclient.fragment.main.MineFragment;
import com.garralia.android.fvclient.fragment.main.TabFragment;
import com.garralia.flyclient.R;

import android.view.View;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import unnamed.CommonParams;

@RunWith(RobolectricTestRunner.class)
public class MineTest {
    private final AppDriver driver = new AppDriver();

    @After
    public void tearDown() {
        driver.stop();
    }

    /** Opens the Mine tab of the signed-in app. */
    static void openMine(AppDriver driver) {
        // Switches the current TabFragment's bottom navigation to Mine; the 300 ms settle lets the
        // tab's fragment be created before callers look it up.
        MainActivity main = (MainActivity) driver.startSignedIn();
        ((TabFragment) main.getCurrentFragment()).bottomNav.setSelectedItemId(R.id.mineFragment);
        driver.settle(300);
    }

    @Test
    public void mineShowsTheAccountAndTheOrdersRowOpensItsPageForThisAccount() {
        openMine(driver);
        // a trial counts as expired: free-uses text, one device and the buy action; the status is the group title
        assertTrue(driver.texts().containsAll(List.of("demo@example.com", "5 free uses left", "Devices: 1", "Trial member", "Buy now")));

        driver.click(R.id.layoutOrderRecord);
        AppWebViewFragment page = driver.fragment(AppWebViewFragment.class);
        // pageName tells which page the shared web fragment was opened for.
        assertEquals("MyOrders", page.pageName);
        ShadowWebView web = shadowOf(page.webViewLayout.webView);
        // The URL must carry a query after the orders address; the query's contents are not
        // checked.
        assertTrue(web.getLastLoadedUrl().startsWith(CommonParams.myOrdersUrl + "?"));
        // The same headers are sent, so the backend answers as it would to the WebView, here with
        // an empty order list.
        String html = AppDriver.fetch(web.getLastLoadedUrl(), web.getLastAdditionalHttpHeaders(), null);
        assertTrue(html, html.contains("<h1>My orders</h1><p>No orders.</p>"));
    }

    @Test
    public void aboutShowsTheNewVersionUntilSeenAndItsTermsRowOpensTheAgreement() {
        openMine(driver);
        // The dot shows before About has been opened.
        assertEquals(View.VISIBLE, driver.fragment(MineFragment.class).aboutUsDotImage.getVisibility());
        driver.click(R.id.layoutAboutUs);
        assertTrue(driver.texts().toString(), driver.texts().containsAll(List.of("Version " + CommonParams.appVersion, "New version")));
        driver.click(R.id.textTermsOfService);
        AppWebViewFragment page = driver.fragment(AppWebViewFragment.class);
        assertEquals("Terms", page.pageName);
        ShadowWebView web = shadowOf(page.webViewLayout.webView);
        assertTrue(AppDriver.fetch(web.getLastLoadedUrl(), web.getLastAdditionalHttpHeaders(), null).contains("<h1>User agreement</h1>"));

        // The first back closes the terms page and the second closes About, returning to Mine,
        // where the dot is now hidden.
        driver.current.onBackPressed();
        driver.current.onBackPressed();
        driver.settle(300);
        assertEquals(View.INVISIBLE, driver.fragment(MineFragment.class).aboutUsDotImage.getVisibility());
    }
}
