/*
 * Drives the signed-in app through AppDriver to check the message centre. After the device clock
 * moves past the poll interval, opening the Mine tab fetches an unread count of 2 and shows the
 * badge. The centre then lists the backend's two messages, with "New servers" above "Your trial
 * has started", and a pull to refresh asks for a page of 10. Leaving the centre hides the badge,
 * and a forced later poll keeps it hidden.
 */
package com.garralia.android.fvclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.garralia.android.fvclient.activity.MainActivity;
import com.garralia.android.fvclient.fragment.main.MessageCenterFragment;
import com.garralia.android.fvclient.fragment.main.MineFragment;
import com.garralia.flyclient.R;

import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import unnamed.AppSelectionStore;

@RunWith(RobolectricTestRunner.class)
public class MessageCenterTest {
    private final AppDriver driver = new AppDriver();

    @After
    public void tearDown() {
        // Runs after each test, pass or fail, so a failing assertion still stops the driver.
        driver.stop();
    }

    /**
     * Reads the badge from whichever MineFragment the driver finds at call time, so it reflects
     * the view after back navigation.
     */
    private int dot() {
        return driver.fragment(MineFragment.class).messageCenterDotImage.getVisibility();
    }

    @Test
    public void theCentreListsTheBackendsMessagesAndReadingThemClearsTheMineBadge() {
        // the unread count is polled once ApiIntervalMessage (600 s) has passed on the device's clock since the last poll
        ShadowSystemClock.advanceBy(Duration.ofMinutes(11));
        MineTest.openMine(driver);
        // The polled count lands in the shared selection store before the tab is shown.
        assertEquals(2, AppSelectionStore.unreadCount);
        assertEquals(View.VISIBLE, dot());

        driver.click(R.id.layoutMessageCenter);
        List<String> shown = driver.texts();
        assertTrue(shown.toString(), shown.containsAll(List.of("New servers", "Los Angeles #1 is now open to free accounts.",
                "Your trial has started", "Every server is open to you during the trial.")));
        assertTrue(shown.indexOf("New servers") < shown.indexOf("Your trial has started"));
        MessageCenterFragment centre = driver.fragment(MessageCenterFragment.class);
        // autoRefresh reloads the list; the 500 ms settle lets that request return before the
        // checks.
        centre.refreshLayout.autoRefresh();
        driver.settle(500);
        // Still 2 items after the refresh, so the reload replaces the list rather than appending
        // to it.
        assertEquals(2, centre.messageItems.size());
        // Index 1 is the refresh, coming after the request made when the centre opened.
        assertEquals("10", driver.backend.requests("ClientApiMessageCenter/GetNotificationList").get(1).get("pageSize"));

        driver.current.onBackPressed();
        driver.settle(300);
        // INVISIBLE, not GONE, is expected here.
        assertEquals(View.INVISIBLE, dot());
        // the next poll: the backend counts the listed messages as read, so the badge stays off
        ShadowSystemClock.advanceBy(Duration.ofMinutes(11));
        ((MainActivity) driver.current).fetchMessageNotifications();
        driver.settle(500);
        // Two count requests: the one from opening Mine and the forced one above, which the
        // 11-minute advance lets through.
        assertEquals(2, driver.backend.requests("ClientApiMessageCenter/GetUnreadNotificationCount").size());
        assertEquals(View.INVISIBLE, dot());
    }
}
