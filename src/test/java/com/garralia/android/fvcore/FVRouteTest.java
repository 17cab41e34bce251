package com.garralia.android.fvcore;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Pair;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The routes FVService hands to the tunnel, computed by the native engine from the route file's lines. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FVRouteTest {
    @BeforeClass
    public static void loadEngine() {
        System.loadLibrary("fvcore");
    }

    private static boolean covers(List<Pair<String, Integer>> routes, String ip) {
        long a = toLong(ip);
        for (Pair<String, Integer> r : routes) {
            long mask = r.second == 0 ? 0 : (0xFFFFFFFFL << (32 - r.second)) & 0xFFFFFFFFL;
            if ((toLong(r.first) & mask) == (a & mask)) {
                return true;
            }
        }
        return false;
    }

    private static long toLong(String ip) {
        long v = 0;
        for (String part : ip.split("\\.")) {
            v = (v << 8) | Integer.parseInt(part);
        }
        return v;
    }

    @Test
    public void exclusionRoutesEverythingButTheListedRangesAndTheServer() {
        FVRoute route = new FVRoute();
        route.prepareRoutes(2, "203.0.113.7", "");
        route.processRoute("10.0.0.0/8");
        route.processRoute("192.168.0.0/16");
        List<Pair<String, Integer>> routes = route.getRoutes();
        route.cleanup();

        assertFalse(covers(routes, "10.1.2.3"));
        assertFalse(covers(routes, "192.168.5.5"));
        assertFalse(covers(routes, "203.0.113.7"));
        assertTrue(covers(routes, "11.0.0.1"));
        assertTrue(covers(routes, "203.0.113.8"));
    }

    @Test
    public void inclusionRoutesOnlyTheListedRanges() {
        FVRoute route = new FVRoute();
        route.prepareRoutes(1, "203.0.113.7", "");
        route.processRoute("10.0.0.0/8");
        route.processRoute("not a route");
        List<Pair<String, Integer>> routes = route.getRoutes();
        route.cleanup();

        assertTrue(covers(routes, "10.200.0.1"));
        assertFalse(covers(routes, "11.0.0.1"));
    }
}
