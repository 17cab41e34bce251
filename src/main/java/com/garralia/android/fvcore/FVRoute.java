/*
 * Wraps a native route generator: routes are prepared and processed natively, and getRoutes turns
 * the text output into address and prefix pairs.
 */
package com.garralia.android.fvcore;

import android.util.Pair;

import java.util.ArrayList;

public class FVRoute {
    public static FVRoute instance;

    public native void prepareRoutes(int routeMode, String items, String excludeItem);

    public native void cleanup();

    public native void processRoute(String routeResult);

    private native String generateRoutesNative(int maxTimeMs);
    public final ArrayList<Pair<String, Integer>> getRoutes() {
        String[] routes = generateRoutesNative(2000).split("\n");
        ArrayList<Pair<String, Integer>> result = new ArrayList<>();
        for (String route : routes) {
            String[] s = route.split("/");
            if (s.length == 2) {
                result.add(
                        new Pair<String, Integer>(s[0], Integer.valueOf(Integer.parseInt(s[1]))));
            }
        }
        return result;
    }
}
