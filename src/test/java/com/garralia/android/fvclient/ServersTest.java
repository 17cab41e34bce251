/*
 * Walks the server picker from a signed-in start: region groups, a region's servers, and picking
 * one for home. It also covers membership and maintenance refusals, the keyword search with its
 * history, and favourites kept by the backend. Every test begins with openServerGroups. Texts are
 * read from the driver's visible views, so checks of what is absent also show that lists were
 * filtered.
 */
package com.garralia.android.fvclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;

import com.garralia.flyclient.R;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The server groups, a region's servers, the search and the favourites, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class ServersTest {
    private final AppDriver driver = new AppDriver();

    private void openServerGroups() {
        driver.startSignedIn();
        driver.click(R.id.buttonOnOff); // no server chosen yet: the connect button opens the server groups
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    @Test
    public void theListShowsTheBackendsServersAndPickingOneShowsItOnHome() {
        openServerGroups();
        assertTrue(driver.texts().containsAll(List.of("Frankfurt", "Osaka", "Tokyo", "Singapore")));
        driver.clickText("Tokyo");
        assertTrue(driver.texts().containsAll(List.of("Tokyo #1", "Tokyo #2")));
        // A server of another region must not appear in Tokyo's list.
        assertFalse(driver.texts().contains("Osaka #1"));

        driver.clickText("Tokyo #2");
        driver.settle(500);
        List<String> home = driver.texts();
        // The chosen name is the text right after the "Current server" label on home.
        assertEquals("Tokyo #2", home.get(home.indexOf("Current server") + 1));
        // The choice persists as a server id in PrefSelection.
        assertEquals("jp-tyo-2", RuntimeEnvironment.getApplication().getSharedPreferences("PrefSelection", Context.MODE_PRIVATE)
                .getString("SelectedServerId", null));
    }

    @Test
    public void aMembersServerIsNotPickedForAFreeAccount() {
        // Ending the trial before the app starts makes the account free, so Tokyo #2 counts as
        // members-only.
        driver.backend.endTrial("demo@example.com");
        openServerGroups();
        driver.clickText("Tokyo");
        driver.clickText("Tokyo #2");
        // Still on the server list, with a toast that explains the refusal.
        assertEquals("ServerNodesFragment", driver.fragments().get(0));
        assertEquals(driver.current.getString(R.string.prompt_server_membership_only), ShadowToast.getTextOfLatestToast());
        driver.clickText("Tokyo #1"); // a free server still can be
        List<String> home = driver.texts();
        assertEquals("Tokyo #1", home.get(home.indexOf("Current server") + 1));
    }

    @Test
    public void aServerUnderMaintenanceShowsItsMarkAndItsTipInsteadOfConnecting() {
        openServerGroups();
        driver.clickText("Frankfurt");
        // imageMark is the maintenance mark on the row.
        assertEquals(View.VISIBLE, driver.row("Frankfurt #1").findViewById(R.id.imageMark).getVisibility());
        driver.clickText("Frankfurt #1");
        List<String> tip = driver.dialogTexts();
        // The second dialog text is the tip with its return date; only its start is matched.
        assertTrue(tip.get(1).startsWith("This server is under maintenance, please pick another one.\nBack by 2027-01-0")); // ConnectTip, HoverTip
        // No continue-connect action is offered, and the list stays open.
        assertFalse(tip.contains(driver.current.getString(R.string.action_continue_connect)));
        assertEquals("ServerNodesFragment", driver.fragments().get(0));
    }

    @Test
    public void searchFindsServersByNameAndAKeywordWithNoHitShowsNothing() {
        openServerGroups();
        driver.click(R.id.layoutSearch);
        assertTrue(driver.texts().containsAll(List.of("Streaming", "Gaming", "Tokyo", "Free"))); // ServerSearchHotKeywords
        driver.clickText("Gaming"); // a hot mark searches for its text
        // "[1]" is the result count shown with the hits.
        assertTrue(driver.texts().containsAll(List.of("[1]", "Osaka #1")));

        driver.type(R.id.textSearchKeyword, "zzz");
        // A keyword with no match shows a count of [0] and the empty layout.
        assertTrue(driver.texts().contains("[0]"));
        assertFalse(driver.texts().contains("Osaka #1"));
        assertEquals(View.VISIBLE, driver.current.findViewById(R.id.layoutSearchResultEmpty).getVisibility());

        driver.type(R.id.textSearchKeyword, "tokyo");
        assertTrue(driver.texts().containsAll(List.of("[2]", "Tokyo #1", "Tokyo #2")));
        assertFalse(driver.texts().contains("Osaka #1"));

        // Picking a result selects it and keeps the keyword among the history chips.
        driver.clickText("Tokyo #1");
        assertTrue(driver.texts().contains("Current server"));
        // Back to the server groups, then into search again.
        driver.click(R.id.layoutSelectServer);
        driver.click(R.id.layoutSearch);
        assertEquals(View.VISIBLE, driver.current.findViewById(R.id.layoutSearchHistory).getVisibility());
        // The picked keyword now appears among the history chips.
        assertTrue(driver.texts().contains("tokyo"));
    }

    @Test
    public void aFavouriteIsKeptByTheBackendAndSurvivesARefresh() {
        openServerGroups();
        driver.clickText("Tokyo");
        driver.row("Tokyo #2").findViewById(R.id.buttonFavorite).performClick();
        driver.settle(1000);
        // One favourite request after the row's favourite button is tapped.
        assertEquals(1, driver.backend.requests("ClientApiUser/VpnServerFavorite").size());

        // Back home and in again: the groups reload the favourites from UserVpnServerFavoriteList.
        driver.current.onBackPressed();
        driver.current.onBackPressed();
        driver.settle(300);
        driver.click(R.id.buttonOnOff);
        driver.settle(1000);
        // The second list fetch; the first came when the groups first opened.
        assertEquals(2, driver.backend.requests("ClientApiUser/UserVpnServerFavoriteList").size());
        List<String> groups = driver.texts();
        // The count after the favourites label shows one server.
        assertEquals("[1]", groups.get(groups.indexOf("My favorites") + 1));
        driver.click(R.id.layoutTabFavorite);
        driver.settle(300);
        assertTrue(driver.dialogTexts().contains("Tokyo #2"));
    }
}
