/*
 * Receives the auto-match reply: it clears the fragment's requestId when the reply belongs to that
 * request, then hands the reply to onMatchResponse. Delivery is delayed so the progress dialog
 * stays up for at least a second, except for canceled requests.
 */
package com.garralia.android.fvclient.fragment.main;

import com.garralia.android.fvclient.FVApp;
import com.garralia.android.fvclient.model.FVModelCategory;
import com.garralia.android.fvcore.FVNetClient;

import unnamed.DialogBuilder;

class MatchServerCallback implements FVNetClient.ProgressCallback {

    final BaseServersFragment fragment;
    final long startTime;
    final DialogBuilder dialog;
    final FVModelCategory category;

    MatchServerCallback(BaseServersFragment fragment, long startTime, DialogBuilder dialog, FVModelCategory category) {
        this.fragment = fragment;
        this.startTime = startTime;
        this.dialog = dialog;
        this.category = category;
    }

    @Override
    public void onNetClientProgress(final FVNetClient.ResponseInfo result) {
        if (result.isRequest(fragment.requestId)) {
            fragment.requestId = 0;
        }

        // Keep the progress dialog visible for at least one second
        long d = Math.abs(System.currentTimeMillis() - startTime);
        // A reply after 300 ms is delivered 700 ms later; a canceled reply is delivered at once.
        // Math.abs keeps d non-negative if the wall clock moves backwards.
        if (result.overError != FVNetClient.OverError.Canceled && d < 1000) {
            FVApp.mainHandler.postDelayed(() -> fragment.onMatchResponse(dialog, result, category), 1000 - d);
        } else {
            fragment.onMatchResponse(dialog, result, category);
        }
    }
}
