/*
 * Runnable that hands a saved match reply to the fragment later, so ResponseCallback can post it
 * with a delay; run passes the callback's dialog and category on to handleMatchResponse.
 */
package com.garralia.android.fvclient.legacy;

import com.garralia.android.fvcore.FVNetClient;

class DelayedResponder implements Runnable {
    final ResponseCallback responseCallback;
    final FVNetClient.ResponseInfo info;

    DelayedResponder(ResponseCallback responseCallback, FVNetClient.ResponseInfo info) {
        this.responseCallback = responseCallback;
        this.info = info;
    }

    public void run() {
        ResponseCallback callback = this.responseCallback;
        callback.fragment.handleMatchResponse(callback.progressDialog, this.info, this.responseCallback.category);
    }
}
