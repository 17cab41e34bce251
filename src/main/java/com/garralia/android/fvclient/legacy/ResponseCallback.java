/*
 * Receives the reply to an auto-match request and passes it to
 * BaseServersFragment.handleMatchResponse, keeping the progress dialog visible for a minimum time.
 * It first clears the fragment's matchRequestId so a new match can start. It then either handles
 * the reply at once or posts a DelayedResponder.
 */
package com.garralia.android.fvclient.legacy;

import android.os.Handler;

import com.garralia.android.fvclient.model.FVModelCategory;
import com.garralia.android.fvcore.FVNetClient;

import utils.Dialog;

class ResponseCallback implements FVNetClient.ProgressCallback {
    final BaseServersFragment fragment;
    final long startTimeMillis;
    final Dialog progressDialog;
    final FVModelCategory category;

    ResponseCallback(BaseServersFragment fragment, long startTimeMillis, Dialog progressDialog, FVModelCategory category) {
        this.fragment = fragment;
        this.startTimeMillis = startTimeMillis;
        this.progressDialog = progressDialog;
        this.category = category;
    }

    public void onNetClientProgress(FVNetClient.ResponseInfo info) {
        // Only a reply to the current request resets the id, so a stale reply cannot free a newer
        // request.
        if (info.isRequest(this.fragment.matchRequestId)) {
            this.fragment.matchRequestId = 0;
        }

        // abs keeps the difference non-negative if the clock moved back. A reply that arrives
        // after 300 ms is handled 700 ms later through DelayedResponder, while a cancelled reply,
        // or one arriving after 1000 ms or more, is handled at once.
        long delta = Math.abs(System.currentTimeMillis() - this.startTimeMillis);
        // Keep the progress dialog up for at least one second before handling the result.
        if (info.overError != FVNetClient.OverError.Canceled && delta < 1000L) {
            (new Handler()).postDelayed(new DelayedResponder(this, info), 1000L - delta);
        } else {
            this.fragment.handleMatchResponse(this.progressDialog, info, this.category);
        }

    }
}
