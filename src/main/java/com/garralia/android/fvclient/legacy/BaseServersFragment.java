/*
 * Lets the user pick a server directly, auto-match one within a category, or toggle favourites,
 * and receives ping results through FVPingManager. matchServer sends an auto-match request whose
 * reply reaches handleMatchResponse through ResponseCallback, sometimes delayed by
 * DelayedResponder. A successful match connects; a failed one falls back to matchFromCategory,
 * which picks a random usable server locally. toggleFavorite either changes AppSettings.favorites
 * at once or uploads the change first, tracking each in-flight upload per server in
 * favoriteRequests. onStart registers for ping callbacks, and onStop cancels pending requests and
 * unregisters.
 */
package com.garralia.android.fvclient.legacy;

import adapter.ServerItemHolder;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

import com.garralia.android.fvclient.FVApp;
import com.garralia.android.fvclient.fragment.main.BaseMainFragment;
import com.garralia.android.fvclient.model.FVModelCategory;
import com.garralia.android.fvclient.widget.FVAppWidgetProvider;
import com.garralia.android.fvcore.FVNetClient;
import com.garralia.android.fvcore.FVNetClient.OverError;
import com.garralia.android.fvcore.FVNetClient.ProgressCallback;
import com.garralia.android.fvcore.FVNetClient.ResponseInfo;
import com.garralia.android.fvcore.FVPingManager;

import res.ActionIds;
import res.AppConfig;
import res.NavGraphs;
import res.StringIds;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import api.ApiLoginSync;
import api.ServerInfo;

import org.json.JSONObject;

import settings.AppSettings;

import helper.Analytics;
import helper.Toaster;

import vpn.VpnManager;

import utils.Dialog;
import utils.HttpParams;
import utils.AppLog;
import utils.StringUtils;
import utils.WidgetUtils;

public class BaseServersFragment extends BaseMainFragment implements FVPingManager.PingCallback {
    /**
     * Shared by all instances; this fragment adds itself as a callback in onStart and removes
     * itself in onStop.
     */
    private static FVPingManager pingManager = FVPingManager.Instance();
    /**
     * Id of the in-flight auto-match request, or 0 when none is running. ResponseCallback resets
     * it, and matchServer checks it to refuse a second request.
     */
    int matchRequestId;
    /**
     * Maps a server to the id of its pending favourite upload, so each server has at most one
     * upload running at a time.
     */
    private Map favoriteRequests = new HashMap();

    private boolean isResponseOk(ServerInfo infr) {
        // A server counts as usable only when it was found, reports status "ok" and has no error
        // set.
        return infr != null && "ok".equals(infr.status) && infr.error == null;
    }

    private void matchFromCategory(FVModelCategory cat) {
        // Shuffling in place spreads picks across the category instead of always taking the first
        // listed server; this reorders the category's own list.
        Collections.shuffle(cat.mServerIds);
        Iterator iterator = cat.mServerIds.iterator();

        while(iterator.hasNext()) {
            String serverId = (String)iterator.next();
            ServerInfo infr = FVNetClient.mResponseApiLoginSync.findServer(serverId);
            if (this.isResponseOk(infr)) {
                this.connectToServer(infr.id);
                return;
            }
        }

        // Reached only when no server in the category is usable. The message depends on the
        // account type, and trial accounts read the secondary or primary remaining count depending
        // on the app mode.
        ApiLoginSync mrapi = FVNetClient.mResponseApiLoginSync;
        if ("Free".equals(mrapi.userType)) {
            Toaster.showMessage(this.mainActivity, StringIds.match_free_no_server);
        } else if ("Trial".equals(mrapi.userType) && (FVApp.isSecondaryMode() ? FVNetClient.mResponseApiLoginSync.secondaryTrialRemaining : FVNetClient.mResponseApiLoginSync.trialRemaining) == 0) {
            Toaster.showMessage(this.mainActivity, StringIds.match_trial_used_up);
        } else {
            Dialog.builder().title(StringIds.dialog_title).message(StringIds.match_no_server).positiveButton(StringIds.ok, (Runnable)null).show();
        }

    }

    void handleMatchResponse(Dialog progressDialog, ResponseInfo info, FVModelCategory cat) {
        // The dialog is dismissed first so it closes on every path, including a null info.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        if (info != null) {
            JSONObject json = HttpParams.parseJson(info.getResponseString());
            // A transport failure or an unparseable body falls through to the local fallback
            // below.
            if (!info.isOverSucceeded() || json == null) {
                AppLog.error("matchServerFromWeb isOverSucceeded = Failed");
            } else {
                String reason;
                if (StringUtils.isSameText(json.optString("Result"), "Success")) {
                    AppLog.info("matchServerFromWeb success");
                    JSONObject data = json.optJSONObject("Data");
                    if (data != null) {
                        // The reason variable is reused to hold the matched server id. If that id
                        // is not a usable server, control falls through to the local fallback.
                        reason = data.optString("VpnServerId");
                        ServerInfo infr = FVNetClient.mResponseApiLoginSync.findServer(reason);
                        if (this.isResponseOk(infr)) {
                            this.connectToServer(infr.id);
                            return;
                        }
                    }
                } else if (StringUtils.isNotEmpty(reason = json.optString("Error"))) {
                    AppLog.error("matchServerFromWeb failed, %s", reason);
                    if (StringUtils.isSameText(json.optString("PopupType"), "NeedPay")) {
                        // For a payment popup, only the text before the first full-width comma is
                        // shown as a toast; for example, "A，B" shows "A". A reason without that
                        // comma is shown whole.
                        String[] as = reason.split("，");
                        String tip = as.length > 1 ? as[0] : reason;
                        Toaster.showText(this.mainActivity, tip);
                        return;
                    }

                    Dialog.builder().title(StringIds.dialog_title).messageText(reason).positiveButton(StringIds.ok, (Runnable)null).show();
                    return;
                }
            }

            // A cancelled request skips the fallback, so closing the progress dialog does not
            // connect anyway. Otherwise, a failed or unusable match with a category tries a local
            // pick.
            if (cat != null && info.overError != OverError.Canceled) {
                this.matchFromCategory(cat);
            }

        }
    }

    private void applyFavorite(ServerInfo infr, boolean isFavorited) {
        if (isFavorited) {
            AppSettings.favorites.add(infr.id);
        } else {
            AppSettings.favorites.remove(infr.id);
        }

        // Subclasses refresh their lists first. Passing null results afterwards matches
        // refreshPingViews, which treats a null map as all rows.
        this.onServerListChanged();
        this.onPingResults(null);
    }

    private void uploadFavorite(final ServerInfo infr, final boolean isFavorited) {
        Integer prevRequest = (Integer)this.favoriteRequests.get(infr);
        // A stored request id other than 0 means an upload for this server is already running, so
        // the new toggle is dropped.
        if (prevRequest != null && prevRequest != 0) {
            AppLog.info("Ignore upload server favorited request");
        } else {
            HttpParams.Builder params = HttpParams.builder(AppConfig.API_BASE).add("_client_login", FVNetClient.mResponseApiLoginSync.clientLogin).add("username", FVNetClient.mResponseApiLoginSync.username).add("cmd", "ClientApiUser/VpnServerFavorite").add("Action", isFavorited ? "favorite" : "unfavorite").add("ServerId", infr.id);
            // The server is marked pending before sending; the callback clears the mark with false
            // whatever the outcome.
            this.onFavoriteStateChanged(infr, true);
            this.favoriteRequests.put(infr, FVNetClient.Instance().appHttpRequestParams("/client.php", HttpParams.encode(params), new ProgressCallback() {
                public void onNetClientProgress(ResponseInfo info) {
                    // An empty map means onStop already cancelled and cleared the requests, so
                    // late replies are ignored.
                    if (BaseServersFragment.this.favoriteRequests != null && BaseServersFragment.this.favoriteRequests.size() != 0) {
                        Integer prevRequest = (Integer)BaseServersFragment.this.favoriteRequests.get(infr);
                        // The entry is removed only when this reply belongs to the request stored
                        // for the server.
                        if (info.isRequest(prevRequest == null ? 0 : prevRequest)) {
                            BaseServersFragment.this.favoriteRequests.remove(infr);
                        }

                        JSONObject json = HttpParams.parseJson(info.getResponseString());
                        if (info.isOverSucceeded() && json != null) {
                            if (StringUtils.isEqual(json.optString("Result"), "Success")) {
                                // The local favourite list changes only after the server accepted
                                // the change.
                                BaseServersFragment.this.applyFavorite(infr, isFavorited);
                            } else {
                                AppLog.error("uploadServerFavoritedToWeb result failed");
                                Toast.makeText(BaseServersFragment.this.mainActivity, StringIds.favorite_failed, 0).show();
                            }
                        } else if (info.overError != OverError.Canceled) {
                            AppLog.error("uploadServerFavoritedToWeb failed");
                            Toast.makeText(BaseServersFragment.this.mainActivity, StringIds.favorite_failed, 0).show();
                        }

                        BaseServersFragment.this.onFavoriteStateChanged(infr, false);
                    }
                }
            }));
        }
    }

    void onServerListChanged() {
    }

    public void connectToServer(String serverId) {
        // Without a parent fragment, the method returns before any settings or navigation change.
        Fragment parent = this.getParentFragment();
        if (parent == null) {
            return;
        }
        WidgetUtils.refresh(this.mainActivity);
        AppSettings.setCurrentServer(serverId);
        FVAppWidgetProvider.updateAll();
        // Returns to the tab screen, keeping that screen on the stack, before the activity is told
        // about the selection.
        NavHostFragment.findNavController(this).popBackStack(ActionIds.tabFragment, false);
        // The selection callback runs 200 ms later on the app handler, after the back-stack pop
        // has been issued.
        FVApp.handler.postDelayed(() -> {
            BaseServersFragment.this.mainActivity.onServerSelected();
        }, 200L);
    }

    public void matchServer(FVModelCategory cat) {
        // Only one match request runs at a time; a tap while one is pending is logged and ignored.
        if (this.matchRequestId != 0) {
            AppLog.info("Match server is requesting, ignore");
        } else if (cat != null && !StringUtils.isEmpty(cat.mCode)) {
            Map dict = new HashMap();
            dict.put("regionCode", cat.mCode);
            Analytics.getInstance().logEvent("Click_MatchServers", dict);
            AppLog.debug("matchServerFromWeb", "level = %d, code = %s", cat.mLevel, cat.mCode);
            // Cancelling the dialog cancels the request by matchRequestId; handleMatchResponse
            // then skips the fallback for a Canceled result.
            Dialog progressDialog = Dialog.showProgress(StringIds.matching_server, () -> {
                FVNetClient.Instance().httpRequestCancel(this.matchRequestId);
            });
            HttpParams.Builder params = HttpParams.builder(AppConfig.API_BASE).add("cmd", "ClientApiVpnServer/AutoMatch").add("LocationLevel", String.valueOf(cat.mLevel)).add("LocationCode", cat.mCode).add("username", FVNetClient.mAccountName).add("_client_login", FVNetClient.mResponseApiLoginSync.clientLogin);
            // The start time lets ResponseCallback keep the progress dialog up for at least one
            // second.
            long start = System.currentTimeMillis();
            this.matchRequestId = FVNetClient.Instance().appHttpRequestParams("/client.php", HttpParams.encode(params), new ResponseCallback(this, start, progressDialog, cat));
        } else {
            AppLog.debug("matchServerFromWeb", "locCode isEmpty");
        }

    }

    void pingUntestedServers(List servers) {
        List testServers = new ArrayList();
        Iterator iterator = servers.iterator();

        while(iterator.hasNext()) {
            ServerInfo si = (ServerInfo)iterator.next();
            FVPingManager.Report report = FVPingManager.Instance().getReport(si.id);
            // A negative delay marks a server with no ping result yet; only those servers are
            // pinged.
            if (report.delay < 0) {
                testServers.add(si);
            }
        }

        FVPingManager.Instance().pingServers(testServers, 86400);
    }

    void onFavoriteStateChanged(ServerInfo infr, boolean isPending) {
    }

    void updateFavoriteViews(ListView lv, ServerInfo toggled, boolean targetFavorited) {
        // Walks the child views by index and updates rows showing the toggled server, or every row
        // when toggled is null.
        for(int i = 0; i <= lv.getCount(); ++i) {
            View listItemView = lv.getChildAt(i);
            if (listItemView != null) {
                Object tag = listItemView.getTag(ActionIds.tag_server_item);
                if (tag instanceof ServerItemHolder) {
                    ServerItemHolder holder = (ServerItemHolder)tag;
                    if (holder.server != null && (toggled == null || StringUtils.isEqual(holder.server.id, toggled.id))) {
                        holder.setFavoriteState(targetFavorited);
                    }
                }
            }
        }

    }

    /**
     * Result keys are server ids; a null map refreshes every visible row.
     */
    void refreshPingViews(ListView lv, Map results) {
        Set keySet = null;
        if (results != null) {
            keySet = results.keySet();
        }

        int first = lv.getFirstVisiblePosition();
        int last = lv.getLastVisiblePosition();

        for(int i = first; i <= last; ++i) {
            // Child views are indexed from the first visible position, so list position i maps to
            // child i - first.
            View listItemView = lv.getChildAt(i - first);
            if (listItemView != null) {
                Object tag = listItemView.getTag(ActionIds.tag_server_item);
                if (tag instanceof ServerItemHolder) {
                    ServerItemHolder holder = (ServerItemHolder)tag;
                    if (holder.server != null && (keySet == null || keySet.contains(holder.server.id))) {
                        FVPingManager.Report report = FVPingManager.Instance().getReport(holder.server.id);
                        holder.bind(holder.server, report, holder.displayMode);
                    }
                }
            }
        }

    }

    public void toggleFavorite(ServerInfo infr) {
        // The target state is the opposite of the current local state.
        boolean favorite = !AppSettings.favorites.contains(infr.id);
        // When favoriteSync is 1, the change goes to the server first; otherwise it is applied
        // locally at once.
        if (FVNetClient.mResponseApiLoginSync.favoriteSync == 1) {
            this.uploadFavorite(infr, favorite);
        } else {
            this.applyFavorite(infr, favorite);
        }

    }

    @Override
    public void onPingResults(Map results) {
    }

    public void onStart() {
        super.onStart();
        pingManager.addCallback(this);
        // While the VPN is active and the fragment has a parent, the navigation graph is reset to
        // the main graph with empty arguments.
        if (this.getParentFragment() != null && VpnManager.getInstance().isActive()) {
            NavHostFragment.findNavController(this).setGraph(NavGraphs.nav_main, new Bundle());
        }

    }

    public void onStop() {
        // Passing a null server with pending false signals that no server is pending any more.
        this.onFavoriteStateChanged((ServerInfo)null, false);
        Iterator iterator = this.favoriteRequests.values().iterator();

        while(iterator.hasNext()) {
            Object reqId = iterator.next();
            FVNetClient.Instance().httpRequestCancel((Integer)reqId);
        }

        // Clearing the map after cancelling makes any late favourite reply find an empty map and
        // do nothing.
        this.favoriteRequests.clear();
        // Also cancels the running match request; this id is 0 when none is running.
        FVNetClient.Instance().httpRequestCancel(this.matchRequestId);
        pingManager.removeCallback(this);
        super.onStop();
    }
}
