/*
 * Checks the app commands that its web pages reach through links. Each page helper fetches what a
 * fragment's WebView loaded, with the same headers, and AppDriver.link picks a link out of the
 * HTML. follow passes that link to the WebView's client and returns true when the app handled it
 * instead of the WebView. The account pages open the password form and sign out, a changed
 * password leads to a sync with the new one, Share sends the invitation text, the help page opens
 * inner pages and prompts, and an expired sign-in sends the user back to LoginActivity. Unknown
 * commands are left to the WebView.
 */
package com.garralia.android.fvclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;

import com.garralia.android.fvclient.activity.LoginActivity;
import com.garralia.android.fvclient.fragment.AppWebViewFragment;
import com.garralia.android.fvclient.fragment.main.AccountSecurityFragment;
import com.garralia.android.fvclient.fragment.main.HelpFragment;
import com.garralia.android.fvclient.fragment.main.InvitationFragment;
import com.garralia.android.fvclient.fragment.main.ModifyAccountWebViewFragment;
import com.garralia.android.fvcore.FVNetClient;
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

@RunWith(RobolectricTestRunner.class)
public class WebCommandsTest {
    private final AppDriver driver = new AppDriver();

    @After
    public void tearDown() {
        driver.stop();
    }

    /** The page the fragment's WebView loaded, fetched from the backend with the same headers. */
    private static String page(AppWebViewFragment f) {
        // The Robolectric WebView loads nothing, so the page is fetched again from the same URL
        // with the same extra headers to get what the backend would have served it.
        ShadowWebView web = shadowOf(f.webViewLayout.webView);
        return AppDriver.fetch(web.getLastLoadedUrl(), web.getLastAdditionalHttpHeaders(), null);
    }

    /** Follows a link as the fragment's WebView would: returns whether the app took it over. */
    private boolean follow(AppWebViewFragment f, String url) {
        WebView view = f.webViewLayout.webView;
        // true means the app took the link as a command; false leaves loading to the WebView.
        boolean taken = shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, url);
        // Lets any navigation or dialog that the command starts finish before the caller looks.
        driver.settle(300);
        return taken;
    }

    private AccountSecurityFragment openAccount() {
        // Shared with MineTest so that both open the Mine tab the same way.
        MineTest.openMine(driver);
        driver.click(R.id.layoutAccountInfo);
        return driver.fragment(AccountSecurityFragment.class);
    }

    @Test
    public void theAccountPagesSignOutAndChangeThePassword() {
        AccountSecurityFragment account = openAccount();
        String url = shadowOf(account.webViewLayout.webView).getLastLoadedUrl();
        String html = page(account);
        // "Change password" opens the modify fragment in Password mode.
        assertTrue(follow(account, AppDriver.link(url, html, "Change password")));
        ModifyAccountWebViewFragment modify = driver.fragment(ModifyAccountWebViewFragment.class);
        assertEquals(ModifyAccountWebViewFragment.Mode.Password, modify.mode);
        // the page's form, posted as the WebView would; the answer sends the WebView on to the app command
        String form = "_client_login=" + FVNetClient.mResponseApiLoginSync.loginToken + "&OldPassword=demo1234&NewPassword=fresh5678";
        // Posted as the page's form would be: the login token plus the old and new passwords.
        String done = AppDriver.fetch(driver.backend.url() + "/m/account/password", Map.of(), form);
        // The backend's answer holds the "Continue" link; it is resolved against the backend's
        // base URL.
        assertTrue(follow(modify, AppDriver.link(driver.backend.url(), done, "Continue")));
        driver.settle(1500);
        List<Map<String, String>> syncs = driver.backend.requests("ApiLoginSync");
        // The command signs in again with the new password, and the sync succeeds.
        assertEquals("fresh5678", syncs.get(syncs.size() - 1).get("Password"));
        assertTrue(FVNetClient.mResponseApiLoginSync.isLoginOk());
        assertEquals("Changed successfully.", dialogOk());
        driver.settle(300);
        // Fetched again because the screen went back to the account page after the dialog.
        account = driver.fragment(AccountSecurityFragment.class);
        assertTrue(follow(account, AppDriver.link(url, html, "Sign out")));
        driver.settle(1000);
        assertEquals(LoginActivity.class, driver.current.getClass());
    }

    @Test
    public void shareSendsTheInvitationTextAndUnknownCommandsAreLeftToTheWebView() {
        MineTest.openMine(driver);
        driver.click(R.id.imageBanner);
        InvitationFragment invite = driver.fragment(InvitationFragment.class);
        String html = page(invite);
        // The greedy leading ".*" makes this keep the text of the last <b>…</b>; with no <b> the
        // whole HTML would be left unchanged.
        String code = html.replaceAll("(?s).*<b>([^<]+)</b>.*", "$1");
        WebView view = invite.webViewLayout.webView;
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, AppDriver.link("http://x/", html, "Share")));
        // Share starts a chooser; the SEND intent is inside it as EXTRA_INTENT.
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("invitation code 【" + code + "】"));

        // An unknown command returns false, so the WebView would load it itself.
        assertFalse(follow(invite, "cmd:///noSuchCommand?x=1"));
    }

    private static String dialogOk() {
        // The message is read before the button closes the dialog.
        String message = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return message;
    }

    @Test
    public void theHelpPagesLinksOpenAPagePromptAndAskToSignInAgain() {
        MineTest.openMine(driver);
        driver.click(R.id.layoutUsingHelp);
        HelpFragment help = driver.fragment(HelpFragment.class);
        String url = shadowOf(help.webViewLayout.webView).getLastLoadedUrl();
        String html = page(help);
        assertTrue(follow(help, AppDriver.link(url, html, "Contact support")));
        AppWebViewFragment inner = driver.fragment(AppWebViewFragment.class);
        // An inner page is named "innerWeb=" plus its URL.
        assertEquals("innerWeb=" + driver.backend.url() + "/m/support", inner.pageName);
        assertTrue(page(inner).contains("<h1>Support</h1>"));

        driver.current.onBackPressed();
        driver.settle(300);
        // After going back, the help fragment is looked up again, since the inner page replaced
        // it.
        help = driver.fragment(HelpFragment.class);
        assertTrue(follow(help, AppDriver.link(url, html, "Support email")));
        assertEquals("Write to support@example.com", dialogOk());
        // a page answered for an expired sign-in links to /reLogin
        String expired = AppDriver.fetch(driver.backend.url() + "/m/usageRecords", Map.of(), null);
        assertTrue(follow(help, AppDriver.link(url, expired, "Sign in again")));
        assertEquals("Account verification failed. Please sign in again.", dialogOk());
        driver.settle(500);
        assertEquals(LoginActivity.class, driver.current.getClass());
    }
}
