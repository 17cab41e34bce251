/*
 * Takes the "referrer" extra of a received intent, URL-decodes it as UTF-8, splits it on '&' into
 * key=value pairs, and for each pair whose key matches "_vrf" hands the value to b_2.u, b_2.c()
 * and b_2.b under "DistChan".
 */
package com.garralia.android.fvclient.receiver;

import a.a.a.c.m;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.garralia.android.fvclient.b_2;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class InstallReferrerReceiver extends BroadcastReceiver {
    public InstallReferrerReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String referrerRaw = intent.getStringExtra("referrer");
        if (m.a(referrerRaw))
            return;
        try {
            // A malformed percent escape throws IllegalArgumentException, so the whole broadcast
            // is ignored.
            referrerRaw = URLDecoder.decode(referrerRaw, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return;
        }
        // Store the "_vrf" referrer parameter as the distribution channel
        String[] querys = TextUtils.split(referrerRaw, "&");
        for (String query : querys) {
            int equalFlag = query.indexOf("=");
            // With no '=' at index one or later, the whole pair is the key: "_vrf" gives key
            // "_vrf" and an empty value.
            String key = equalFlag > 0 ? query.substring(0, equalFlag) : query;
            // Each matching pair repeats the three calls below, in this order.
            if (m.a("_vrf", key)) {
                String value = "";
                if (equalFlag > 0)
                    value = query.substring(equalFlag + 1);
                b_2.u.put("_vrf", value);
                b_2.c();
                b_2.b("DistChan", value);
            }
        }
    }
}
