/*
 * Drives the VPN connect flow end to end. connect signs in, pickServer opens the server groups and
 * picks Tokyo #1, and answerConsent answers the consent request, in that order. The tests then
 * check the connection manager's state, the home texts, the tunnel settings ShadowVpnBuilder
 * recorded, the backend's vpn requests and the foreground notification. Teardown stops the service
 * through the shared connectionManager and settles before stopping the driver. It also clears the
 * backend data property the auth test sets, so nothing carries into the next test.
 */
package com.garralia.android.fvclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;

import com.garralia.android.fvclient.vpn.FVConnectionState;
import com.garralia.android.fvclient.vpn.FVService;
import com.garralia.flyclient.R;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSystemClock;

import unnamed.ConnectivityHelper;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowVpnBuilder.class)
public class ConnectTest {
    /**
     * Not final, because the auth test replaces it with a driver created after the backend data
     * property points at an edited file.
     */
    private AppDriver driver = new AppDriver();

    @After
    public void tearDown() {
        ConnectivityHelper.connectionManager.stopService();
        // The 300 ms of settling lets the service stop take effect on the looper before the driver
        // is torn down.
        driver.settle(300);
        driver.stop();
        System.clearProperty("fvstub.backend.data");
    }

    /** Signs in, picks Tokyo #1 and answers the consent dialog. */
    static void connect(AppDriver driver, int consent) {
        driver.startSignedIn();
        pickServer(driver);
        answerConsent(driver, consent);
    }

    /** Taps Connect with no server chosen (the server groups open) and picks Tokyo #1, which connects it. */
    static void pickServer(AppDriver driver) {
        driver.click(R.id.buttonOnOff);
        driver.clickText("Tokyo");
        driver.clickText("Tokyo #1");
    }

    /** Answers VpnService's consent dialog, which the app started for result with request code 0. */
    static void answerConsent(AppDriver driver, int result) {
        // Pops started-for-result requests one at a time, skipping any earlier ones, until it
        // reaches the consent request with code 0.
        ShadowActivity.IntentForResult asked;
        do {
            asked = shadowOf(driver.current).getNextStartedActivityForResult();
        } while (asked.requestCode != 0);
        // Feeding the result back to the current activity lets the app go on or report the
        // refusal, and 1500 ms of settling lets the connection attempt finish.
        shadowOf(driver.current).receiveResult(asked.intent, result, null);
        driver.settle(1500);
    }

    static FVConnectionState state() {
        return ConnectivityHelper.connectionManager.getConnectionState();
    }

    @Test
    public void connectingShowsConnectedOverTheConfiguredTunnelAndDisconnectStopsIt() throws Exception {
        connect(driver, Activity.RESULT_OK);
        assertEquals(200, state().mState);
        assertEquals(View.VISIBLE, driver.current.findViewById(R.id.imageButtonConnected).getVisibility());
        assertEquals(View.VISIBLE, driver.current.findViewById(R.id.layoutNetRxBytes).getVisibility());
        List<String> home = driver.texts();
        assertEquals("Tokyo #1", home.get(home.indexOf("Current server") + 1));
        assertTrue(ShadowVpnBuilder.established.containsAll(List.of("address 10.8.0.2/32", "route 10.8.0.1/32", "dns 10.8.0.1")));
        assertEquals("OK 10.8.0.2 10.8.0.1", driver.backend.requests("vpn").get(0).get("result"));
        NotificationManager notifications = (NotificationManager) driver.current.getSystemService(Context.NOTIFICATION_SERVICE);
        // The foreground notification has id 1, and its first action, Disconnect, is fired further
        // down through its PendingIntent.
        assertEquals("Disconnect", shadowOf(notifications).getNotification(1).actions[0].title.toString());

        // Tapping on/off while connected ends the connection: the state goes back to 0, the
        // tap-to-connect text returns, and assertEnded confirms that the notification is gone and
        // the service has stopped.
        driver.click(R.id.buttonOnOff);
        driver.settle(1000);
        assertEquals(0, state().mState);
        assertTrue(driver.texts().contains(driver.current.getString(R.string.state_tap_to_connect)));
        assertEnded(notifications);

        // connectTo reconnects straight to the server id, so that the notification's Disconnect
        // action can be checked to end things the same way as the button.
        driver.connectTo("jp-tyo-1");
        assertEquals(200, state().mState);
        shadowOf(notifications).getNotification(1).actions[0].actionIntent.send();
        driver.settle(1000);
        assertEquals(0, state().mState);
        assertEnded(notifications);

        // A dropped connection schedules a reconnect, which keeps the notification.
        driver.connectTo("jp-tyo-1");
        // Stopping the backend under a live tunnel is what produces the net failure type checked
        // below.
        driver.backend.stop();
        driver.settle(1000);
        assertEquals("net", state().mFailureType);
        assertNotNull(shadowOf(notifications).getNotification(1));
        assertFalse(shadowOf(FVService.instance).isForegroundStopped());
    }

    /** The notification is gone and the service out of the foreground. */
    static void assertEnded(NotificationManager notifications) {
        assertNull(shadowOf(notifications).getNotification(1));
        assertTrue(shadowOf(FVService.instance).isForegroundStopped());
        assertTrue(shadowOf(FVService.instance).isStoppedBySelf());
    }

    @Test
    public void refusedConsentStartsNothingAndSaysSo() {
        // A cancelled consent shows the VPN configuration failed dialog, and no vpn request ever
        // reaches the backend.
        connect(driver, Activity.RESULT_CANCELED);
        assertEquals(driver.current.getString(R.string.title_vpn_configuration_failed),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertTrue(driver.backend.requests("vpn").isEmpty());
    }

    @Test
    public void anUnreachableServerShowsTheFailure() {
        driver.startSignedIn();
        pickServer(driver);
        driver.backend.stop();
        answerConsent(driver, Activity.RESULT_OK);
        assertEquals("net", state().mFailureType);
        assertTrue(driver.texts().contains(driver.current.getString(R.string.state_disconnected)));
        assertTrue(driver.texts().toString().contains("(net Cannot reach 127.0.0.1:"));
    }

    @Test
    public void anAuthFailureStopsAndIsNotReconnected() throws Exception {
        // The field's driver is stopped first. The replacement is created only after
        // fvstub.backend.data points at a copy of stubs/backend-data.json in which NewAccount's
        // FreeUsageAllowed is 0.
        driver.stop();
        JSONObject data = new JSONObject(Files.readString(new File("stubs/backend-data.json").toPath()));
        data.getJSONObject("NewAccount").put("FreeUsageAllowed", 0);
        File file = File.createTempFile("backend", ".json");
        file.deleteOnExit();
        Files.writeString(file.toPath(), data.toString());
        System.setProperty("fvstub.backend.data", file.getPath());
        driver = new AppDriver();

        connect(driver, Activity.RESULT_OK);
        assertEquals("auth.limit", state().mFailureType);
        assertTrue(driver.texts().contains("(" + driver.current.getString(R.string.state_auth_limit_test_user) + ")"));
        // Advancing the clock 11 s and settling gives any scheduled reconnect its chance to run.
        // Exactly one vpn request and an ended notification show that none was made after
        // auth.limit.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(11));
        driver.settle(1000);
        assertEquals(1, driver.backend.requests("vpn").size());
        assertEnded((NotificationManager) driver.current.getSystemService(Context.NOTIFICATION_SERVICE));
    }
}
