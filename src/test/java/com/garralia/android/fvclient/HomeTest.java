/*
 * Tests the main screen after sign-in: the home texts and announcement, the bottom tab switches,
 * closing an announcement, polling after the device clock restarts, and the toolbar's support
 * button. Each test first moves the Robolectric clock 11 minutes ahead and then signs in through
 * the driver. The backend's request log for ClientApiMessageCenter/GetAnnounce is how the tests
 * count polls, and the sign-in poll is the first one.
 */
package com.garralia.android.fvclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.View;

import com.garralia.android.fvclient.activity.MainActivity;
import com.garralia.android.fvclient.fragment.main.HomeFragment;
import com.garralia.android.fvclient.fragment.main.MineFragment;
import com.garralia.android.fvclient.fragment.main.PurchaseFragment;
import com.garralia.android.fvclient.fragment.main.SupportFragment;
import com.garralia.android.fvclient.fragment.main.TabFragment;
import com.garralia.flyclient.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import unnamed.CommonParams;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * The announcement text home is expected to show after sign-in.
     */
    private static final String ANNOUNCEMENT = "Welcome! Servers marked Free stay open after your trial ends.";
    private final AppDriver driver = new AppDriver();

    @Before
    public void signIn() {
        // the announcement is polled once ApiIntervalMessage (600 s) has passed on the device's clock
        ShadowSystemClock.advanceBy(Duration.ofMinutes(11));
        driver.startSignedIn();
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    @Test
    public void homeShowsTheAccountStateAndTheBottomTabsSwitch() {
        assertEquals(MainActivity.class, driver.current.getClass());
        TabFragment tabs = driver.fragment(TabFragment.class);
        assertTrue(tabs.getCurrentFragment() instanceof HomeFragment);
        List<String> home = driver.texts();
        assertTrue(home.containsAll(List.of("5 free uses left", driver.current.getString(R.string.state_tap_to_connect),
                ANNOUNCEMENT, "Choose a server", "Auto", "All traffic")));
        // The message text is expected INVISIBLE rather than GONE, so it still takes its place in
        // the layout.
        assertEquals(View.INVISIBLE, driver.current.findViewById(R.id.textMessageContent).getVisibility());

        // Selecting items on the bottom navigation switches tabs, and after 300 ms of settling
        // getCurrentFragment must return the matching fragment, ending back on home.
        tabs.bottomNav.setSelectedItemId(R.id.purchaseFragment);
        driver.settle(300);
        assertTrue(tabs.getCurrentFragment() instanceof PurchaseFragment);
        tabs.bottomNav.setSelectedItemId(R.id.mineFragment);
        driver.settle(300);
        assertTrue(tabs.getCurrentFragment() instanceof MineFragment);
        tabs.bottomNav.setSelectedItemId(R.id.homeFragment);
        driver.settle(300);
        assertTrue(tabs.getCurrentFragment() instanceof HomeFragment);
    }

    @Test
    public void aClosedAnnouncementStaysClosed() {
        driver.click(R.id.homeAnnounceTopClose);
        driver.settle(500);
        assertEquals(View.GONE, driver.current.findViewById(R.id.homeAnnounceTopLayout).getVisibility());
        // The close request names the announcement by its id, 1, in msgid.
        assertEquals("1", driver.backend.requests("ClientApiMessageCenter/CloseAnnounce").get(0).get("msgid"));

        // the next poll: the backend no longer hands it out
        ShadowSystemClock.advanceBy(Duration.ofMinutes(11));
        ((MainActivity) driver.current).fetchMessageNotifications();
        driver.settle(500);
        // Two GetAnnounce requests, the sign-in one and this one, prove the poll ran again after
        // another 11 minutes, while the banner stays gone.
        assertEquals(2, driver.backend.requests("ClientApiMessageCenter/GetAnnounce").size());
        assertEquals(View.GONE, driver.current.findViewById(R.id.homeAnnounceTopLayout).getVisibility());
    }

    @Test
    public void thePollGoesOnAfterARebootStartsTheDevicesClockAgain() {
        // stored a day into the device's uptime before the reboot: now is earlier than that
        CommonParams.putLong("LastGetMessageNumAndAnnounceTime", SystemClock.elapsedRealtime() + Duration.ofDays(1).toMillis());
        ((MainActivity) driver.current).fetchMessageNotifications();
        // The stored time is a day ahead of elapsedRealtime, as happens when uptime restarts at a
        // reboot. A second GetAnnounce shows the app polls anyway instead of waiting for the clock
        // to pass the stored value.
        driver.settle(500);
        assertEquals(2, driver.backend.requests("ClientApiMessageCenter/GetAnnounce").size());
    }

    @Test
    public void theToolbarsNavigationButtonOpensSupport() {
        ArrayList<View> button = new ArrayList<>();
        // The navigation button is found among the toolbar's views by its content description, the
        // contact-support string, and the first match is clicked.
        driver.fragment(HomeFragment.class).getView().findViewById(R.id.toolbar).findViewsWithText(button,
                driver.current.getString(R.string.action_contact_support), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        button.get(0).performClick();
        driver.settle(300);
        assertNotNull(driver.fragment(SupportFragment.class));
    }
}
