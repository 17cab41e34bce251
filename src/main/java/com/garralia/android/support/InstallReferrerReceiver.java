/*
 * Handles the install referrer broadcast by URL-decoding the "referrer" extra and splitting it
 * into &-separated key=value pairs. The value of any "_vrf" key is stored in CommonParams, saved,
 * and also stored as "DistChan".
 */
package com.garralia.android.support;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import unnamed.CommonParams;
import unnamed.StringUtils;

public class InstallReferrerReceiver extends BroadcastReceiver {

    public InstallReferrerReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
    	String referrer = intent.getStringExtra("referrer");
    	
    	if (StringUtils.isEmpty(referrer)) {
    		return;
    	}
    	String s;
		try {
			// A malformed percent escape throws IllegalArgumentException, and the whole referrer
			// is then ignored.
			s = URLDecoder.decode(referrer, "UTF-8");
		} catch (UnsupportedEncodingException | IllegalArgumentException e) {
			return;
		}
    	String[] params = TextUtils.split(s, "&");
    	for (String param : params) {
    		int ixEq = param.indexOf("=");
    		// For "_vrf=abc&x=1" the key is "_vrf" and the value is "abc". A bare "_vrf" with no
    		// '=' gives a null value.
    		String key = ixEq > 0 ? param.substring(0, ixEq) : param;
    		if (StringUtils.isEqual("_vrf", key)) {
    			String referrer1 = null;
    			if (ixEq > 0) {
    				referrer1 = param.substring(ixEq + 1);
    			}
    			// The value is put before save so that the save includes it.
    			CommonParams.commonParams.put("_vrf", referrer1);
    			CommonParams.save();
    			CommonParams.putString("DistChan", referrer1);
    		}
    	}
    }
}
