/*
 * Checks the home-screen widget against the VPN connection. After sign-in it shows "Not connected"
 * and asks for a server; once a server is picked it shows the state, the server's title and a
 * running chronometer. Its toggle disconnects and connects again, and each connect sends a "vpn"
 * request to the backend. text reads a view from the widget as Robolectric's widget manager last
 * drew it.
 */
package com.garralia.android.fvclient;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.view.View;
import android.widget.TextView;

import com.garralia.android.fvclient.widget.FVAppWidgetProvider;
import com.garralia.flyclient.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowVpnService;

import unnamed.ConnectivityHelper;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowVpnBuilder.class)
public class WidgetTest {
    private final AppDriver driver = new AppDriver();
    /**
     * Robolectric's widget manager builds real views for each widget, so widget content can be
     * read as ordinary TextViews.
     */
    private final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()));
    private int widget;

    @After
    public void tearDown() {
        // Stops the VPN service before the driver, so a connection made in the test does not last
        // past it.
        ConnectivityHelper.connectionManager.stopService();
        driver.settle(300);
        driver.stop();
    }

    private String text(int id) {
        View view = widgets.getViewFor(widget).findViewById(id);
        // A view that is not VISIBLE reads as "", so a hidden label and an empty one look alike
        // here.
        return view.getVisibility() == View.VISIBLE ? ((TextView) view).getText().toString() : "";
    }

    @Test
    public void theWidgetShowsTheConnectionAndItsToggleDisconnectsAndConnects() {
        ShadowVpnService.setPrepareResult(null); // the user allowed this app's VPN before
        driver.startSignedIn();
        // Created after sign-in; the returned id is used by text and by the toggle clicks.
        widget = widgets.createWidget(FVAppWidgetProvider.class, R.layout.layout_appwidget);
        assertEquals("Not connected", text(R.id.textState));
        assertEquals("Choose a server", text(R.id.buttonToggle));

        ConnectTest.pickServer(driver);
        driver.settle(1500);
        assertEquals("Connected", text(R.id.textState));
        assertEquals("Tokyo #1", text(R.id.textCurrentServerTitle));
        assertEquals(View.VISIBLE, widgets.getViewFor(widget).findViewById(R.id.chronometer).getVisibility());

        widgets.getViewFor(widget).findViewById(R.id.buttonToggle).performClick();
        driver.settle(1500);
        // State 0 after the toggle means the connection manager has fully stopped.
        assertEquals(0, ConnectivityHelper.connectionManager.getConnectionState().mState);
        assertEquals("Not connected", text(R.id.textState));
        assertEquals("Connect", text(R.id.buttonToggle));

        widgets.getViewFor(widget).findViewById(R.id.buttonToggle).performClick();
        driver.settle(1500);
        assertEquals("Connected", text(R.id.textState));
        // One "vpn" request for the first connect and one for the reconnect from the widget.
        assertEquals(2, driver.backend.requests("vpn").size());
    }
}
