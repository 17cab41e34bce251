package com.garralia.android.fvclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.garralia.android.fvclient.view.AdvancedRoutingItemView;
import com.garralia.flyclient.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import unnamed.DialogBuilder;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowVpnBuilder.class)
public class AdvancedRoutingTest {
    private final AppDriver driver = new AppDriver();

    @After
    public void tearDown() {
        driver.stop();
    }

    /** Whether a route the tunnel was given covers the address. */
    private static boolean routed(String ip) {
        for (String line : ShadowVpnBuilder.established) {
            // Lines other than "route a.b.c.d/n" are skipped; bits is the prefix length.
            String[] route = line.startsWith("route ") ? line.substring(6).split("/") : null;
            int bits = route == null ? 0 : Integer.parseInt(route[1]);
            if (route != null && (bits == 0 || (toLong(route[0]) ^ toLong(ip)) >>> (32 - bits) == 0)) {
                return true;
            }
        }
        return false;
    }

    private static long toLong(String ip) {
        long v = 0;
        for (String part : ip.split("\\.")) {
            v = v << 8 | Integer.parseInt(part);
        }
        return v;
    }

    @Test
    public void anExclusionPresetsRouteFileIsDownloadedAndLeftOutOfTheTunnel() {
        driver.startSignedIn();
        driver.tab(R.id.mineFragment);
        driver.click(R.id.layoutSettings);
        driver.click(R.id.menuRouting);
        driver.click(R.id.menuRouteModeExclusion);
        ((AdvancedRoutingItemView) driver.current.findViewById(R.id.menuRouteModeExclusion)).editImage.performClick();
        // The preset list is the custom view of the latest dialog that DialogBuilder recorded, and
        // position 1 is expected to be Local networks.
        ListView presets = (ListView) DialogBuilder.dialogs.get(DialogBuilder.dialogs.size() - 1).customView;
        assertEquals("Local networks", presets.getItemAtPosition(1).toString());
        presets.performItemClick(null, 1, 1);
        driver.settle(300);
        assertTrue(driver.texts().contains("Local networks"));
        // Backs out twice before connecting.
        for (int i = 0; i < 2; i++) {
            driver.current.onBackPressed();
            driver.settle(300);
        }
        driver.connectTo("jp-tyo-1");

        assertFalse(routed("10.1.2.3"));
        assertFalse(routed("192.168.1.1"));
        assertTrue(routed("11.0.0.1"));
        assertTrue(routed("8.8.8.8"));
    }
}
