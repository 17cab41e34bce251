/*
 * Tests auto-match from the server groups. With VPN consent already granted, the driver signs in
 * and opens the groups, a row's match button sends ClientApiVpnServer/AutoMatch, and the app
 * connects to the server the reply names. For a Free account, matching yields either a no-server
 * message or a members-only offer, with no vpn request. Under the older server pages, a
 * confirmation dialog comes first, and its "don't ask again" choice clears
 * AppSelectionStore.allowMatchDialog.
 */
package com.garralia.android.fvclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.garralia.flyclient.R;

import java.util.List;
import java.util.Map;

import unnamed.AppSelectionStore;
import unnamed.ConnectivityHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowVpnService;

/** Auto-match: a region's match button asks the backend for a server and connects to it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowVpnBuilder.class)
public class MatchTest {
    private final AppDriver driver = new AppDriver();

    @Before
    public void consentGiven() {
        // With a null prepare result, connecting goes on without a consent dialog to answer.
        ShadowVpnService.setPrepareResult(null); // the VPN consent was given before
    }

    private void openServerGroups() {
        driver.startSignedIn();
        driver.click(R.id.buttonOnOff);
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    @Test
    public void matchingARegionConnectsToTheServerTheBackendNames() {
        openServerGroups();
        // The row is found by its label. Tokyo, a city row, asks with LocationLevel 1 and code
        // JP-TYO, while the Japan row in the last test asks with level 0 and code JP.
        driver.row("Tokyo").findViewById(R.id.buttonCategoryMatch).performClick();
        // 3000 ms covers both the match request and the connection that follows it.
        driver.settle(3000);
        Map<String, String> asked = driver.backend.requests("ClientApiVpnServer/AutoMatch").get(0);
        assertEquals("1", asked.get("LocationLevel"));
        assertEquals("JP-TYO", asked.get("LocationCode"));

        List<String> home = driver.texts();
        assertEquals("Tokyo #1", home.get(home.indexOf("Current server") + 1)); // the least loaded usable one
        assertTrue(driver.backend.requests("vpn").get(0).get("result").startsWith("OK")); // the connection went through

        assertEquals(200, ConnectivityHelper.connectionManager.getConnectionState().mState); // connected

        // The connection is recorded in the Recent list.
        driver.click(R.id.layoutSelectServer);
        List<String> groups = driver.texts();
        assertEquals("[1]", groups.get(groups.indexOf("Recently used") + 1));
    }

    @Test
    public void aMatchWithNoServerForTheAccountShowsWhy() {
        driver.backend.endTrial("demo@example.com"); // a Free account: member servers are closed to it
        openServerGroups();
        // Under the Free account, Frankfurt's match yields the no-server message, while
        // Singapore's yields the members-only upgrade offer.
        driver.row("Frankfurt").findViewById(R.id.buttonCategoryMatch).performClick();
        driver.settle(2000);
        assertTrue(driver.dialogTexts().contains("No server in this location is available now, please try again later"));
        // Dismissing the first dialog leaves the Singapore reply's dialog as the latest one read
        // below.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        driver.row("Singapore").findViewById(R.id.buttonCategoryMatch).performClick(); // NeedPay
        driver.settle(2000);
        List<String> offer = driver.dialogTexts();
        assertTrue(offer.toString(), offer.containsAll(List.of("Servers in this location are for members only",
                driver.current.getString(R.string.text_upgrade_to_premium), driver.current.getString(R.string.action_purchase_now))));
        // The app stays on ServerGroupsFragment, and no vpn request was sent for either region.
        assertEquals("ServerGroupsFragment", driver.fragments().get(0));
        assertTrue(driver.backend.requests("vpn").isEmpty());
    }

    @Test
    public void theOlderServerPagesAskBeforeMatchingUntilTheDialogIsTurnedOff() {
        // The UseLegacyServerPages flag in PrefSelection turns on the older pages, and commit
        // writes it synchronously before the app starts.
        RuntimeEnvironment.getApplication().getSharedPreferences("PrefSelection", Context.MODE_PRIVATE).edit()
                .putBoolean("UseLegacyServerPages", true).commit();
        openServerGroups();
        driver.row("Japan").findViewById(R.id.buttonCategoryMatch).performClick();
        driver.settle(300);
        // Right after the tap nothing has been sent, because the confirmation dialog is waiting
        // for an answer.
        assertTrue(driver.backend.requests("ClientApiVpnServer/AutoMatch").isEmpty());
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.findViewById(R.id.layoutMatchServerNoMore).performClick(); // "don't ask again"
        // Confirming sends the match, and the ticked option leaves allowMatchDialog false, which
        // is checked last.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        driver.settle(3000);

        Map<String, String> asked = driver.backend.requests("ClientApiVpnServer/AutoMatch").get(0);
        assertEquals("0", asked.get("LocationLevel"));
        assertEquals("JP", asked.get("LocationCode"));
        List<String> home = driver.texts();
        assertEquals("Tokyo #1", home.get(home.indexOf("Current server") + 1));
        assertFalse(AppSelectionStore.allowMatchDialog);
    }
}
