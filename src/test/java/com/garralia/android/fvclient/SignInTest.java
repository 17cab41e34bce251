/*
 * Drives the app's sign-in flows end to end under Robolectric through AppDriver, whose backend
 * records each request by name so a test can check what the app sent. The tests cover several
 * cases: password sign-in and the preferences it saves, a restart that reuses the saved login,
 * failed sign-ins that show the backend's answer in an alert dialog, Google sign-in answered
 * through an activity result, signing out from settings, and a refresh the backend refuses after
 * the password changed elsewhere. restart and openMine replay the app's own triggers for loading
 * and refreshing the login, and message reads whatever alert dialog was shown last.
 */
package com.garralia.android.fvclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TextView;

import com.garralia.android.fvclient.activity.LoginActivity;
import com.garralia.android.fvclient.activity.MainActivity;
import com.garralia.android.fvclient.fragment.main.TabFragment;
import com.garralia.android.fvcore.FVNetClient;
import com.garralia.flyclient.R;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    /**
     * JUnit creates a new test instance for each test method, so every test starts with its own
     * driver and backend request log.
     */
    private final AppDriver driver = new AppDriver();
    /**
     * The preferences file the app keeps its login in; tests read saved values from it and write
     * IsNeverLoggedIn or AccountName into it before start to choose where the launcher lands.
     */
    private final SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("PrefCommon", Context.MODE_PRIVATE);

    @After
    public void tearDown() {
        // @After runs even when a test fails, so the driver is stopped after every test.
        driver.stop();
    }

    private static String message() {
        // Reads only the most recently shown dialog, so each check must come right after the step
        // that shows it.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /** A new process: the app's start-up load of the saved login, then the launcher. */
    private void restart() {
        // Loading the saved login before start is what lets the launcher go straight to
        // MainActivity, as the check after restart in the first test expects.
        FVNetClient.loadSavedUserLoginInfo();
        driver.start();
    }

    /** Opening the Mine tab is one of the occasions that refresh the login. */
    private void openMine() {
        ((TabFragment) ((MainActivity) driver.current).getCurrentFragment()).bottomNav.setSelectedItemId(R.id.mineFragment);
    }

    @Test
    public void passwordSignInOpensHomeKeepsTheAccountAndTheCachedLoginSkipsSignInNextTime() {
        // A sign-in leaves MainActivity opened with the OnLogin action, which separates it from a
        // plain launch.
        MainActivity main = (MainActivity) driver.startSignedIn();
        assertEquals("com.garralia.android.fvclient.activity.MainActivity.OnLogin", main.getIntent().getAction());
        // The first ApiLoginSync carries trigger "login"; the one after the restart carries
        // "refresh" and is checked at index 1 below.
        assertEquals("login", driver.backend.requests("ApiLoginSync").get(0).get("trigger"));
        assertEquals("demo1234", prefs.getString("Password", null));
        assertEquals("demo@example.com", prefs.getString("UserName", null));
        // Only checked for being set: the saved connection password's value is not compared.
        assertFalse(prefs.getString("ConnectPassword", "").isEmpty());
        // The account history is saved as a JSON array of account names.
        assertEquals("[\"demo@example.com\"]", prefs.getString("HistoryAccountList", null));

        restart();
        assertEquals(MainActivity.class, driver.current.getClass());
        openMine();
        // Gives the refresh request time to go out and its answer time to be handled before the
        // log is read.
        driver.settle(1000);
        List<Map<String, String>> syncs = driver.backend.requests("ApiLoginSync");
        assertEquals("refresh", syncs.get(1).get("trigger"));
        // The refresh sends the token from the current sync response as _client_login, not the
        // password.
        assertEquals(FVNetClient.mResponseApiLoginSync.loginToken, syncs.get(1).get("_client_login"));
    }

    @Test
    public void aPhoneAccountShowsWithoutItsPrefixAndWrongOrEmptyFieldsShowTheBackendsAnswer() {
        // With IsNeverLoggedIn false the launcher opens LoginActivity. "+1-5550100" is saved so
        // that the field shows "5550100", with the part up to the dash left out.
        prefs.edit().putBoolean("IsNeverLoggedIn", false).putString("AccountName", "+1-5550100").commit();
        restart();
        assertEquals("5550100", ((TextView) driver.current.findViewById(R.id.textAccountName)).getText().toString());

        // An empty account name is still sent: the "Please sign in" text comes from the backend's
        // answer, not from a check on the client.
        driver.type(R.id.textAccountName, "");
        driver.click(R.id.buttonLogin); // the button sends the fields as they are
        driver.settle(2000);
        assertEquals("", driver.backend.requests("ApiLoginSync").get(0).get("AccountName"));
        assertEquals("Please sign in", message());

        driver.type(R.id.textAccountName, "demo@example.com");
        driver.type(R.id.textPassword, "wrong-one");
        driver.click(R.id.buttonLogin);
        driver.settle(2000);
        // A refused password keeps the user on LoginActivity.
        assertEquals(LoginActivity.class, driver.current.getClass());
        assertEquals("Wrong account name or password", message());
    }

    @Test
    public void aGoogleSignInThatPlayServicesCannotServeShowsItsFailure() {
        prefs.edit().putBoolean("IsNeverLoggedIn", false).commit();
        ((LoginActivity) driver.start()).startGoogleSignIn();
        // Under Robolectric the Google sign-in activity cannot be served, so its failure is shown
        // and no ApiLoginSync is ever sent.
        driver.runForResult();
        assertEquals("Sign in failed: A non-recoverable sign in failure occurred", message());
        assertTrue(driver.backend.requests("ApiLoginSync").isEmpty());
    }

    @Test
    public void aGoogleAccountWithAServerAuthCodeSignsInThroughTheLoginSync() throws Exception {
        prefs.edit().putBoolean("IsNeverLoggedIn", false).commit();
        ((LoginActivity) driver.start()).startGoogleSignIn();
        // Google's sign-in screen answers with the account, here built from the library's own JSON form of one
        GoogleSignInAccount account = GoogleSignInAccount.zab("{\"obfuscatedIdentifier\":\"g1\",\"expirationTime\":\"0\","
                + "\"grantedScopes\":[\"email\"],\"serverAuthCode\":\"code-7\"}");
        // The result carries the account under "googleSignInAccount"; its server auth code
        // "code-7" must reach the sync as AuthCode, with AuthProvider "Google".
        driver.answerForResult(Activity.RESULT_OK, new Intent().putExtra("googleSignInAccount", account));
        driver.settle(3000);
        Map<String, String> sync = driver.backend.requests("ApiLoginSync").get(0);
        assertEquals("Google", sync.get("AuthProvider"));
        assertEquals("code-7", sync.get("AuthCode"));
        assertEquals(MainActivity.class, driver.current.getClass());
    }

    @Test
    public void signingOutInSettingsReturnsToSignInAndForgetsTheLogin() {
        MainActivity main = (MainActivity) driver.startSignedIn();
        main.navigateToDestination(R.id.action_tabFragment_to_settingsFragment);
        driver.settle(300);
        driver.click(R.id.buttonLogout);
        // Sign-out asks for confirmation first; only the positive button signs out.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        driver.settle(1000);
        assertEquals(LoginActivity.class, driver.current.getClass());
        // Signing out clears the login response and the saved password, but keeps the account name
        // so the sign-in form is prefilled.
        assertFalse(FVNetClient.mResponseApiLoginSync.isLoginOk());
        assertNull(prefs.getString("Password", null));
        assertEquals("demo@example.com", ((TextView) driver.current.findViewById(R.id.textAccountName)).getText().toString());

        restart();
        assertEquals(LoginActivity.class, driver.current.getClass());
    }

    @Test
    public void aRefreshTheBackendRefusesSignsOut() {
        driver.startSignedIn();
        // Changing the password on the backend directly makes the app's saved password stale, so
        // the refresh set off by openMine is refused.
        String form = "_client_login=" + FVNetClient.mResponseApiLoginSync.loginToken + "&OldPassword=demo1234&NewPassword=fresh5678";
        AppDriver.fetch(driver.backend.url() + "/m/account/password", Map.of(), form);
        openMine();
        driver.settle(1000);
        assertEquals("Wrong account name or password", message());
        // Acknowledging the refusal is what sends the app back to LoginActivity.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        driver.settle(1000);
        assertEquals(LoginActivity.class, driver.current.getClass());
    }
}
