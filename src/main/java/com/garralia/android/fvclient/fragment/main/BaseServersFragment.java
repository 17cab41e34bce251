/*
 * Turns a chosen location category into a VPN connection, keeps a favorites set, and keeps list
 * rows and a floating status view in step with ping reports and the connection state; server-list
 * screens extend it. matchServer checks for a match already in flight, an active VPN and an
 * optional confirmation dialog, then requestMatch sends an auto-match request. The reply reaches
 * onMatchResponse through MatchServerCallback, and a failed or unusable match falls back to a
 * random usable server in the category. connectToServer stores the selection, pops back to the tab
 * fragment and starts the connection, stopping an active VPN first. The requestId field and the
 * favoriteRequests map hold in-flight request ids; onStop cancels them and removes the ping
 * callback that onStart adds.
 */
package com.garralia.android.fvclient.fragment.main;

import android.os.Build;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.navigation.fragment.NavHostFragment;

import com.garralia.android.fvclient.FVApp;
import com.garralia.android.fvclient.activity.MainActivity;
import com.garralia.android.fvclient.model.FVModelCategory;
import com.garralia.android.fvclient.view.FVFocusListView;
import com.garralia.android.fvclient.view.FVStatusFloating;
import com.garralia.android.fvclient.widget.FVAppWidgetProvider;
import com.garralia.android.fvcore.FVClient;
import com.garralia.android.fvcore.FVNetClient;
import com.garralia.android.fvcore.FVPingManager;

import com.garralia.flyclient.R;
import unnamed.AppSelectionStore;
import unnamed.ConnectivityHelper;
import unnamed.DialogBuilder;
import unnamed.Logger2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import unnamed.ServerRowHolder;

import unnamed.LoginSyncData;
import unnamed.ServerInfo;

import org.json.JSONObject;

import unnamed.MatchServerFragment;

import unnamed.Analytics;
import unnamed.PingReport;

import unnamed.RequestParams;

import unnamed.AppUtil;
import unnamed.DeviceUtils;
import unnamed.CommonParams;
import com.garralia.android.fvclient.widget.FVAppWidgetProvider;
import unnamed.StringUtils;
import android.util.Log;

public class BaseServersFragment extends MatchServerFragment {

    /**
     * Process-wide ping manager; this fragment adds itself as a callback in onStart and removes
     * itself in onStop.
     */
    private static final FVPingManager pingManager = FVPingManager.Instance();

    /**
     * Maps each ServerInfo with a favorite upload in flight to its request id, so another toggle
     * of the same server is ignored until the reply arrives; keys are matched by ServerInfo's
     * equals.
     */
    private final Map favoriteRequests = new HashMap();
    private FVStatusFloating statusFloating;

    /**
     * Connection state last drawn on the status view; -1 means nothing is drawn yet, so the next
     * updateStatus always redraws.
     */
    private int lastVpnState = -1;

    /**
     * Id of the in-flight auto-match request, or 0 when there is none; MatchServerCallback resets
     * it when the matching reply arrives, and matchServer refuses to start another while it is
     * nonzero.
     */
    int requestId;

    /**
     * Splits the raw template at its "%1$s" placeholder and rebuilds it with the category name in
     * the highlight color. For example, "Match %1$s now?" with "Tokyo" gives idx 6, a span over
     * characters 6 to 11, then " now?". A template without the placeholder falls back to plain
     * formatting with no color.
     */
    private CharSequence formatHighlighted(String str) {
        // A null name is treated as empty, so the span covers zero characters.
        if (str == null) {
            str = "";
        }

        String template = getString(R.string.prompt_match_server_confirm);

        int idx = template.indexOf("%1$s");
        if (idx < 0) {
            return getString(R.string.prompt_match_server_confirm, str);
        }

        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(template, 0, idx);
        int startIndex = builder.length();
        builder.append(str);
        int endIndex = builder.length();
        builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mainActivity, R.color.colorMatchHighlight)), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // idx + 4 skips exactly the four characters of "%1$s".
        builder.append(template.substring(idx + 4));

        return builder;
    }

    /**
     * Re-checks every 200 ms whether the VPN is still active; once it is down, it asks the
     * connection manager to connect to the newly selected server. A retryCount of 10 schedules
     * nothing further, so there are at most 11 checks (about 2.2 s) and it gives up silently.
     */
    private void retryConnect(MainActivity activity, int retryCount) {
        // Poll until the VPN has disconnected, then leave the server list
        FVApp.mainHandler.postDelayed(() -> {
            // The lambda holds the activity rather than the fragment, so only the activity's
            // liveness is checked.
            if (activity == null || activity.isFinishing()) {
                return;
            }

            if (!ConnectivityHelper.connectionManager.isVpnActive()) {
                ConnectivityHelper.connectionManager.requestConnect(activity);
                return;
            }

            if (retryCount < 10) {
                retryConnect(activity, retryCount + 1);
            }
        }, 200L);
    }

    /**
     * Logs the analytics event and shows a progress dialog whose cancel action aborts the current
     * requestId. It then posts ClientApiVpnServer/AutoMatch with the category's level and code,
     * the account name and the login token; RequestParams.add takes the value first and the key
     * second. startTime lets the callback keep the dialog up for at least a second.
     */
    private void requestMatch(final FVModelCategory category) {
        Map params = new HashMap();
        params.put("regionCode", category.mCode);
        Analytics.instance.logEvent("Click_MatchServers", params);

        Logger2.log(Log.DEBUG, "matchServerFromWeb", "level = %d, code = %s", category.mLevel, category.mCode);

        DialogBuilder dialog = DialogBuilder.showProgress(R.string.prompt_matching, () -> {
            FVNetClient.Instance().httpRequestCancel(requestId);
        });

        RequestParams builder = new RequestParams(CommonParams.commonParams)
            .add("ClientApiVpnServer/AutoMatch", "cmd")
            .add(String.valueOf(category.mLevel), "LocationLevel")
            .add(category.mCode, "LocationCode")
            .add(FVNetClient.mAccountName, "username")
            .add(FVNetClient.mResponseApiLoginSync.loginToken, "_client_login");

        long startTime = System.currentTimeMillis();

        // Storing the id marks a match as in flight until the callback clears it.
        requestId = FVNetClient.Instance().appHttpRequestParams("/client.php", AppUtil.buildQueryString(builder), new MatchServerCallback(this, startTime, dialog, category));
    }

    /**
     * A server is usable only if it is in the login-sync cache, its status is "ok" and it has no
     * restriction.
     */
    private boolean isServerAvailable(ServerInfo server) {
        return server != null && "ok".equals(server.status) && server.restriction == null;
    }

    /**
     * Fallback when matching fails: shuffles a copy of the category's ids so repeated fallbacks
     * spread across servers, and connects to the first usable one. An empty category or no usable
     * server shows the unavailable notice.
     */
    private void connectRandomServer(FVModelCategory category) {
        if (category == null || category.mServerIds == null || category.mServerIds.isEmpty()) {
            showMatchUnavailable();
            return;
        }

        ArrayList<String> serverIds = new ArrayList<>(category.mServerIds);
        Collections.shuffle(serverIds);

        for (String serverId : serverIds) {
            ServerInfo server = FVNetClient.mResponseApiLoginSync.getCachedServer(serverId);
            if (isServerAvailable(server)) {
                connectToServer(server.id);
                return;
            }
        }

        showMatchUnavailable();
    }

    /**
     * Dismisses the dialog first, so it closes even when the fragment has been detached. On
     * "Success" with a usable VpnServerId, it connects to that server. A failure that carries
     * Error text is shown to the user and ends without fallback. A transport failure, unparsable
     * JSON, an unusable matched server or a failure without text falls through to the random
     * fallback.
     */
    final void onMatchResponse(DialogBuilder dialog, FVNetClient.ResponseInfo result, FVModelCategory category) {
        if (dialog != null) {
            dialog.dismiss();
        }

        // A null result or a detached fragment returns before anything touches mainActivity or
        // opens dialogs.
        if (result == null || !isAdded()) {
            return;
        }

        JSONObject json = AppUtil.parseJsonObject(result.getResponseString());
        if (result.isOverSucceeded() && json != null) {
            if (StringUtils.isEqual(json.optString("Result"), "Success")) {
                Logger2.info("matchServerFromWeb success");

                JSONObject data = json.optJSONObject("Data");
                if (data != null) {
                    String serverId = data.optString("VpnServerId");
                    ServerInfo server = FVNetClient.mResponseApiLoginSync.getCachedServer(serverId);
                    if (isServerAvailable(server)) {
                        connectToServer(server.id);
                        return;
                    }
                }
            } else {
                String error = json.optString("Error");
                if (StringUtils.isNotEmpty(error)) {
                    Logger2.warn("matchServerFromWeb failed, %s", error);

                    if (StringUtils.isEqual(json.optString("PopupType"), "NeedPay")) {
                        // Only the part before the full-width comma is shown
                        String[] subStrs = error.split("\uff0c");
                        // For example, "Upgrade needed，see plans" shows "Upgrade needed"; text
                        // without the comma is shown whole.
                        String text = subStrs.length > 1 ? subStrs[0] : error;
                        Toast.makeText(mainActivity, text, Toast.LENGTH_SHORT).show();
                        return;
                    }

                    new DialogBuilder()
                        .setTitle(R.string.title_tips)
                        .setMessage(error)
                        .setPositiveButton(R.string.action_got_it, null)
                        .show();
                    return;
                }
            }
        } else {
            Logger2.warn("matchServerFromWeb isOverSucceeded = Failed");
        }

        // Canceled requests, from the progress dialog or from onStop, get no fallback connection.
        if (category != null && result.overError != FVNetClient.OverError.Canceled) {
            connectRandomServer(category);
        }
    }

    /**
     * Resolves the category's ids through the login-sync cache in mServerIds order and skips ids
     * that are not cached; a null category or null id list yields an empty list.
     */
    protected static List getServersOf(FVModelCategory category) {
        List categoryServers = new ArrayList();
        if (category != null && category.mServerIds != null) {
            for (String id : category.mServerIds) {
                ServerInfo server = FVNetClient.mResponseApiLoginSync.getCachedServer(id);
                if (server != null) {
                    categoryServers.add(server);
                }
            }
        }
        return categoryServers;
    }

    /**
     * Free members get the no-free-server toast, and trial members with freeUsageLeft at 0 get the
     * trial-limit toast. Everyone else, including trial members with usage left, gets the dialog.
     */
    private void showMatchUnavailable() {
        LoginSyncData _client_login = FVNetClient.mResponseApiLoginSync;
        if ("Free".equals(_client_login.membershipStatus)) {
            DialogBuilder.showToast(R.string.prompt_match_server_no_free_server_available);
        } else if ("Trial".equals(_client_login.membershipStatus)
                && _client_login.freeUsageLeft == 0) {
            DialogBuilder.showToast(R.string.prompt_auth_limit_test_user);
        } else {
            new DialogBuilder()
                .setTitle(R.string.title_tips)
                .setMessage(R.string.prompt_match_server_no_server_available)
                .setPositiveButton(R.string.action_got_it, null)
                .show();
        }
    }

    /**
     * Changes only the in-memory favorites set, then refreshes the list through
     * onFavoritesChanged.
     */
    private void updateFavoriteLocal(ServerInfo server, boolean favorite) {
        if (favorite) {
            AppSelectionStore.favorites.add(server.id);
        } else {
            AppSelectionStore.favorites.remove(server.id);
        }
        onFavoritesChanged();
    }

    /**
     * Sends favorite or unfavorite to the server and changes the local set only when the reply
     * says Success; the row shows a loading state while the request runs.
     */
    private void uploadFavorite(final ServerInfo server, final boolean favorite) {
        Integer requestId = (Integer) favoriteRequests.get(server);
        // A nonzero stored id means an upload for this server is still running, so the tap is
        // dropped.
        if (requestId != null && requestId != 0) {
            Logger2.info("Ignore upload server favorited request");
            return;
        }

        RequestParams builder = new RequestParams(CommonParams.commonParams)
            .add(FVNetClient.mResponseApiLoginSync.loginToken, "_client_login")
            .add(FVNetClient.mResponseApiLoginSync.userName, "username")
            .add("ClientApiUser/VpnServerFavorite", "cmd")
            .add(favorite ? "favorite" : "unfavorite", "Action")
            .add(server.id, "ServerId");

        setFavoriteLoading(server, true);

        Integer requestId1 = FVNetClient.Instance().appHttpRequestParams("/client.php", AppUtil.buildQueryString(builder), new FVNetClient.ProgressCallback() {
            @Override
            public void onNetClientProgress(FVNetClient.ResponseInfo result) {
                // An empty map means no upload is tracked, as after onStop, so the late reply is
                // dropped without a toast or view update.
                if (favoriteRequests.isEmpty()) {
                    return;
                }

                Integer requestId = (Integer) favoriteRequests.get(server);
                // The entry is removed only when the reply matches the stored id, so a stale reply
                // cannot free a newer request's slot.
                if (result.isRequest(requestId == null ? 0 : requestId)) {
                    favoriteRequests.remove(server);
                }

                JSONObject json = AppUtil.parseJsonObject(result.getResponseString());
                if (result.isOverSucceeded() && json != null) {
                    if (StringUtils.equalsIgnoreCase(json.optString("Result"), "Success")) {
                        updateFavoriteLocal(server, favorite);
                    } else {
                        Logger2.warn("uploadServerFavoritedToWeb result failed");
                        Toast.makeText(mainActivity, R.string.prompt_favorite_failed, Toast.LENGTH_SHORT).show();
                    }
                } else if (result.overError != FVNetClient.OverError.Canceled) {
                    Logger2.warn("uploadServerFavoritedToWeb failed");
                    Toast.makeText(mainActivity, R.string.prompt_favorite_failed, Toast.LENGTH_SHORT).show();
                }

                setFavoriteLoading(server, false);
            }
        });

        // The entry is added after the request is issued, with the id the client returned.
        favoriteRequests.put(server, requestId1);
    }

    /**
     * The status view's action button reconnects using the current selection.
     */
    protected void setStatusFloating(FVStatusFloating statusFloating) {
        this.statusFloating = statusFloating;
        if (statusFloating == null) {
            return;
        }

        statusFloating.setOnActionClick(v -> ConnectivityHelper.connectionManager.requestConnect(mainActivity));
    }

    /**
     * Does nothing unless the fragment is nested in a parent. It persists the selection under
     * "SelectedServerId", refreshes the home-screen widgets and pops back to tabFragment. It then
     * connects after 200 ms, or stops the active VPN and leaves the reconnect to retryConnect.
     */
    public void connectToServer(String serverId) {
        if (getParentFragment() == null) {
            return;
        }

        AppSelectionStore.selectedServerId = serverId;

        AppSelectionStore.putString("SelectedServerId", serverId);
        FVAppWidgetProvider.refreshWidget(null);

        // Passing false for inclusive keeps tabFragment itself on the back stack.
        NavHostFragment.findNavController(this).popBackStack(R.id.tabFragment, false);

        // The delayed lambdas capture this local so they do not depend on the fragment still being
        // attached after the pop.
        MainActivity activity = mainActivity;
        if (ConnectivityHelper.connectionManager.isVpnActive()) {
            ConnectivityHelper.connectionManager.stopService();

            retryConnect(activity, 0);
        } else {
            FVApp.mainHandler.postDelayed(() -> {
                if (activity == null || activity.isFinishing()) {
                    return;
                }

                ConnectivityHelper.connectionManager.requestConnect(activity);
            }, 200L);
        }
    }

    void onFavoritesChanged() {
        onRefresh();
    }

    /**
     * Runs its checks in this order: a match already in flight, an empty location code, an active
     * VPN (a confirm dialog without the opt-out), the allowMatchDialog flag (skip the prompt), and
     * otherwise the custom prompt with the highlighted name and an opt-out checkbox.
     */
    public void matchServer(final FVModelCategory category) {
        if (requestId != 0) {
            Logger2.info("Match server is requesting, ignore");
            return;
        }

        if (category == null || StringUtils.isEmpty(category.mCode)) {
            Logger2.log(Log.DEBUG, "matchServerFromWeb", "locCode isEmpty");
            return;
        }

        if (ConnectivityHelper.connectionManager.isVpnActive()) {
            new DialogBuilder()
                .setTitle(R.string.title_match_server_connected)
                .setMessage(R.string.prompt_match_server_connected)
                .setNegativeButton(R.string.action_cancel, null)
                .setPositiveButton(R.string.action_ok, () -> requestMatch(category))
                .show();

            return;
        }

        if (!AppSelectionStore.allowMatchDialog) {
            requestMatch(category);
            return;
        }

        View v = View.inflate(mainActivity, R.layout.dialog_match_server, null);

        TextView tvMessage = v.findViewById(R.id.textMatchServerMessage);
        tvMessage.setText(formatHighlighted(category.mName));

        CheckBox cbNoMore = v.findViewById(R.id.checkMatchServerNoMore);
        // Clicking anywhere on the opt-out row toggles the checkbox, not just the box itself.
        v.findViewById(R.id.layoutMatchServerNoMore).setOnClickListener(v1 -> cbNoMore.toggle());

        new DialogBuilder()
            .setView(v)
            .setNegativeButton(R.string.action_cancel, null)
            .setPositiveButton(R.string.action_match_now, () -> {
                // Ticking the box turns off this prompt for later matches before the request
                // starts.
                if (cbNoMore.isChecked()) {
                    AppSelectionStore.setAllowMatchDialog(false);
                }

                requestMatch(category);
            })
            .show();
    }

    public void onCategorySelected(FVModelCategory category) {
    }

    /**
     * Pings only servers that have no result yet (negative pingResult), in a single batch using
     * the day-long outdate window.
     */
    void pingServers(List servers) {
        if (servers == null || servers.isEmpty()) {
            return;
        }

        List pings = new ArrayList();
        for (Object serverObj : servers) {
            ServerInfo server = (ServerInfo) serverObj;
            if (pingManager.getReport(server.id).pingResult < 0) {
                pings.add(server);
            }
        }
        if (!pings.isEmpty()) {
            pingManager.pingServers(pings, FVPingManager.OUTDATE_SECONDS_DAY);
        }
    }

    /**
     * Runs the runnable only while no VPN is active; otherwise it shows the cannot-speedtest
     * dialog.
     */
    protected void runIfLoggedIn(Runnable runnable) {
        if (ConnectivityHelper.connectionManager.isVpnActive()) {
            new DialogBuilder()
                .setTitle(R.string.title_cannot_speedtest)
                .setMessage(R.string.prompt_cannot_speedtest)
                .setPositiveButton(R.string.action_got_it, null)
                .show();
        } else {
            runnable.run();
        }
    }

    /**
     * Shows the connected time from the connection timer on the status view, formatted by
     * formatDuration.
     */
    @Override
    public void onDurationUpdated(long seconds) {
        if (statusFloating != null) {
            statusFloating.setDuration(formatDuration(seconds));
        }
    }

    /**
     * Updates only the row views currently attached to the list; a null server updates every row.
     */
    void updateFavoriteViews(ListView listView, ServerInfo server, boolean favorite) {
        if (listView == null) {
            return;
        }

        int count = listView.getChildCount();
        for (int i = 0; i < count; ++i) {
            View child = listView.getChildAt(i);
            if (child == null) {
                continue;
            }

            Object tag = child.getTag(R.id.tag_holder);
            if (!(tag instanceof ServerRowHolder)) {
                continue;
            }

            ServerRowHolder serverViewHolder = (ServerRowHolder) tag;
            ServerInfo _tmp = serverViewHolder.serverItem;
            if (_tmp == null) {
                continue;
            }

            if (server == null || StringUtils.equalsIgnoreCase(_tmp.id, server.id)) {
                serverViewHolder.favoriteButton.setImageResource(favorite ? R.drawable.legacy_ic_favorite_selected : R.drawable.legacy_ic_favorite_normal);
            }
        }
    }

    /**
     * Delegates to onServerSelected with the loading flag; onStop passes null to clear it.
     */
    void setFavoriteLoading(ServerInfo server, boolean loading) {
        onServerSelected(server, loading);
    }

    /**
     * Re-renders visible rows, where the child index is the position minus the first visible
     * position. A null reports map refreshes every visible row from the ping manager. Otherwise
     * only rows whose id is a key are refreshed, using the ping manager when the map's value is
     * null.
     */
    void refreshPingViews(ListView listView, Map reports) {
        if (listView == null) {
            return;
        }

        Set serverIds = reports != null ? reports.keySet() : null;

        int start = listView.getFirstVisiblePosition();
        int last = listView.getLastVisiblePosition();
        for (int i = start; i <= last; i += 1) {
            View itemView = listView.getChildAt(i - start);
            if (itemView == null) {
                continue;
            }

            Object tag = itemView.getTag(R.id.tag_holder);
            if (!(tag instanceof ServerRowHolder)) {
                continue;
            }

            ServerRowHolder serverViewHolder = (ServerRowHolder) tag;
            ServerInfo _tmp = serverViewHolder.serverItem;
            // && binds tighter than ||, so rows are skipped when they have no server or when their
            // id is missing from a non-null key set.
            if (_tmp == null || serverIds != null && !serverIds.contains(_tmp.id)) {
                continue;
            }

            PingReport report = null;
            if (reports != null) {
                report = (PingReport) reports.get(_tmp.id);
            }
            if (report == null) {
                report = pingManager.getReport(_tmp.id);
            }

            serverViewHolder.updateRow(_tmp, report, serverViewHolder.isLastRow);
        }
    }

    @Override
    public void onReportsUpdated(Map map) {
    }

    /**
     * Flips the server's membership in the favorites set. When useCount is 1 the change goes
     * through the server upload; otherwise it applies locally only.
     */
    public void toggleFavorite(ServerInfo server) {
        boolean favorite = !AppSelectionStore.favorites.contains(server.id);
        if (FVNetClient.mResponseApiLoginSync.useCount == 1) {
            uploadFavorite(server, favorite);
        } else {
            updateFavoriteLocal(server, favorite);
        }
    }

    /**
     * Rebinds one row by passing its existing child to the adapter's getView as the convert view;
     * positions off screen are skipped. For example, with first visible 10 and index 12, child 2
     * is rebound.
     */
    protected void refreshItemView(ListView lv, int index) {
        if (lv == null || index < 0) {
            return;
        }
        if (lv.getAdapter() == null) {
            return;
        }

        int start = lv.getFirstVisiblePosition();
        int end = lv.getLastVisiblePosition();
        if (index < start || index > end) {
            return;
        }

        View child = lv.getChildAt(index - start);
        if (child != null) {
            lv.getAdapter().getView(index, child, lv);
        }
    }

    /**
     * The navigation icon calls tryNavigateUp. On a television running API 26 or later,
     * touchscreen focus blocking is turned off so D-pad focus can move into the toolbar.
     */
    protected void setupToolbar(View view) {
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.setNavigationOnClickListener(v -> mainActivity.tryNavigateUp());

            if (DeviceUtils.isTelevision(mainActivity) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                toolbar.setTouchscreenBlocksFocus(false);
            }
        }
    }

    /**
     * Registers for ping reports. Resetting lastVpnState makes updateStatus redraw even if the
     * state has not changed since the last stop.
     */
    @Override
    public void onStart() {
        super.onStart();

        pingManager.addCallback(this);

        lastVpnState = -1;
        updateStatus();
        refreshConnectionTimer();
    }

    @Override
    public void onVisible() {
        updateStatus();
    }

    /**
     * Hides the status view and stops the timer when the selected server is not cached, and
     * redraws only when the state changes. Only the connected state runs the timer; any state
     * other than connected or stopped is drawn as connecting.
     */
    protected void updateStatus() {
        if (statusFloating == null) {
            return;
        }

        ServerInfo server = FVNetClient.mResponseApiLoginSync.getCachedServer(AppSelectionStore.selectedServerId);
        if (server == null) {
            statusFloating.setVisibility(View.GONE);
            lastVpnState = -1;
            stopTimer();
            return;
        }

        int state = ConnectivityHelper.connectionManager.getConnectionState().mState;
        if (lastVpnState == state) {
            return;
        }

        if (state == FVClient.State_Connected) {
            statusFloating.showConnected(server.title);
            startTimer();
        } else if (state == FVClient.State_Stopped) {
            statusFloating.showDisconnected(server.title);
            stopTimer();
        } else {
            statusFloating.showConnecting(server.title);
            stopTimer();
        }

        lastVpnState = state;
    }

    /**
     * Applies only on television devices and only to an FVFocusListView; it links D-pad focus both
     * ways between the list and the views above and below it.
     */
    protected void setupFocusTargets(ListView listView, View upward, View downward) {
        if (!DeviceUtils.isTelevision(mainActivity)) {
            return;
        }

        if (!(listView instanceof FVFocusListView)) {
            return;
        }

        FVFocusListView focusListView = (FVFocusListView) listView;

        focusListView.setFocusUpTarget(upward);
        focusListView.setFocusDownTarget(downward);

        if (upward != null) {
            upward.setNextFocusDownId(listView.getId());
        }

        if (downward != null) {
            downward.setNextFocusUpId(listView.getId());
        }
    }

    /**
     * Clears the row loading indicator, cancels every favorite upload and the match request, and
     * empties the map so replies that arrive later are dropped. It then removes the ping callback
     * before calling super.
     */
    @Override
    public void onStop() {
        stopTimer();
        setFavoriteLoading(null, false);

        for (Object obj : favoriteRequests.values()) {
            int requestId = (Integer) obj;
            FVNetClient.Instance().httpRequestCancel(requestId);
        }
        favoriteRequests.clear();

        FVNetClient.Instance().httpRequestCancel(requestId);

        pingManager.removeCallback(this);

        super.onStop();
    }
}
