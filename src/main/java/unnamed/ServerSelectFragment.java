/*
 * Holds the shared state of the server pages: the shared ping manager, the pending HTTP request
 * ids, the status panel and the last connection state drawn on it. onResume registers the ping
 * callback and forces the panel to repaint, and onPause undoes this after cancelling any pending
 * request. A match runs from startMatch through MatchRequestCallback into onMatchComplete, which
 * ends in selectServer, a dialog, or a random fallback among the category's cached servers. The
 * row helpers rebind visible ListView rows through the ServerRowHolder2 stored under the
 * tag_holder tag. Subclasses fill in the empty hooks for selections, reports, server refreshes and
 * favorites.
 */
package unnamed;

import android.os.Build;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * Server list screen base: it shows the selected server's connection status, pings servers that
 * have no report yet, and asks the server to auto-match a server for a category. If that gives no
 * usable server, it falls back to a random usable one. It listens for ping results only between
 * onResume and onPause.
 *
 * <p>The base of ServerGroupsFragment, ServerNodesFragment and SearchServersFragment.
 */
public class ServerSelectFragment extends BaseFragment implements MatchCallback {
    /**
     * One static ping manager is shared by every instance, so each page adds and removes only
     * itself as a callback.
     */
    public static final FVPingManager pingManager = FVPingManager.Instance();
    /**
     * onPause cancels every request id held here and then clears the map, so any request stored in
     * it ends when the page pauses.
     */
    public final HashMap<Object, Integer> requestIds = new HashMap<>();
    public FVStatusFloating statusView;
    /**
     * updateStatusView repaints only when the current connection state differs from this value,
     * and it stores the state it drew.
     */
    public int lastState = -1;
    /**
     * Holds the id of the latest auto-match request. Both the progress dialog's cancel action and
     * onPause cancel this id.
     */
    public int requestId;

    /**
     * When the VPN is active it shows an explanation dialog and never runs the action. Otherwise
     * it runs the action at once on the calling thread.
     */
    public static void runIfSpeedTestAllowed(@NonNull Runnable action) {
        final VpnConnectionManager controller = ConnectivityHelper.connectionManager;
        if (controller.isVpnActive()) {
            final DialogBuilder alert = new DialogBuilder();
            alert.setTitle(R.string.title_cannot_speedtest);
            alert.setMessage(R.string.prompt_cannot_speedtest);
            alert.setPositiveButton(R.string.action_got_it, null);
            alert.show();
        } else {
            action.run();
        }
    }

    /**
     * Does nothing for a negative position, a null list or a list without an adapter.
     */
    public static void refreshListItem(ListView listView, int pos) {
        if (pos >= 0 && listView != null && listView.getAdapter() != null) {
            final int firstVisible = listView.getFirstVisiblePosition();
            // Only rows on screen have a child view. For example, if the first visible position is
            // 10 and pos is 12, the row is child 2.
            if (pos < firstVisible || pos > listView.getLastVisiblePosition()) {
                // row is not visible
            } else {
                // rebind the visible row
                final View itemView = listView.getChildAt(pos - firstVisible);
                if (itemView != null) {
                    final ListAdapter adapter = listView.getAdapter();
                    // The returned view is discarded, so the row changes only if the adapter fills
                    // in the passed itemView.
                    adapter.getView(pos, itemView, listView);
                }
            }
        }
    }

    /**
     * Server ids missing from the login-sync cache are skipped, and the category's order is kept.
     * A null category or id list gives an empty list, never null.
     */
    public static @NonNull ArrayList<ServerInfo> getServersInCategory(@Nullable FVModelCategory category) {
        final ArrayList<ServerInfo> servers = new ArrayList<>();
        if (category != null && category.mServerIds != null) {
            for (String serverId : category.mServerIds) {
                final ServerInfo server = FVNetClient.mResponseApiLoginSync.getCachedServer(serverId);
                if (server != null) {
                    servers.add(server);
                }
            }
        }
        return servers;
    }

    @Override
    @CallSuper
    @UiThread
    public void onResume() {
        super.onResume();

        pingManager.addCallback(this);

        // update status
        lastState = -1;
        // lastState was reset just above, so the panel repaints even if the connection state did
        // not change while the page was paused.
        updateStatusView();

        // Removing the runnable before posting it keeps a single timer chain running, so resuming
        // while connected does not make the duration tick twice.
        if (ConnectivityHelper.connectionManager.getConnectionState().mState == FVClient.State_Connected) {
            // start updating timer
            timerHandler.removeCallbacks(timerRunnable);
            timerHandler.post(timerRunnable);
        } else {
            Analytics.instance.logEvent("ConnectSuccessTime", null);
            stopTimer();
        }
    }

    /**
     * Timer, selection and requests are torn down before the ping callback is removed and the
     * superclass is paused.
     */
    @Override
    @CallSuper
    @UiThread
    public void onPause() {
        // stop timer
        stopTimer();

        // remove all selections
        onSelectionChanged(null, false);

        // cancel all requests
        for (int requestId: requestIds.values()) {
            // Each pending request in the map is cancelled. The match request is cancelled
            // separately by its own id.
            FVNetClient.Instance().httpRequestCancel(requestId);
        }
        // The map is emptied so that a later pause does not cancel the same ids again.
        requestIds.clear();

        // cancel match request
        FVNetClient.Instance().httpRequestCancel(requestId);

        // remove ping callback
        pingManager.removeCallback(this);

        super.onPause();
    }

    //*********************************************************************************************
    // server ping
    //*********************************************************************************************

    public final void pingUnreportedServers(List<ServerInfo> servers) {
        // A null or empty list returns without contacting the ping manager.
        if (servers == null || servers.isEmpty()) {
            return;
        }

        // select servers without report
        final List<ServerInfo> unreportedServers = new ArrayList<>();
        for (ServerInfo server : servers) {
            final PingReport report = pingManager.getReport(server.id);
            // A negative pingResult counts as having no report, so only those servers are queued.
            if (report.pingResult < 0) {
                unreportedServers.add(server);
            }
        }

        // ping unreported servers, 1 day
        if (!unreportedServers.isEmpty()) {
            // All unreported servers go out in one batch with the one-day outdate constant.
            // Nothing is sent when every server already has a result.
            pingManager.pingServers(unreportedServers, FVPingManager.OUTDATE_SECONDS_DAY);
        }
    }

    //*********************************************************************************************
    // match server
    //*********************************************************************************************
    public final void startMatch(FVModelCategory category) {
        // track
        HashMap<String, String> customVariables = new HashMap<>();
        // The category must not be null, because its code is read here. The code is logged as
        // regionCode for the match click.
        customVariables.put("regionCode", category.mCode);
        Analytics.instance.logEvent("Click_MatchServers", customVariables);

        Logger2.log(3, "matchServerFromWeb", "level = %d, code = %s", category.mLevel, category.mCode);

        // show progressbar
        final DialogBuilder progress = DialogBuilder.showProgress(R.string.prompt_matching,
                () -> FVNetClient.Instance().httpRequestCancel(requestId));

        // Each add call passes the value first and the name second, for example the level value
        // under LocationLevel.
        final RequestParams params = new RequestParams(CommonParams.commonParams);
        params.add("ClientApiVpnServer/AutoMatch", "cmd");
        params.add(String.valueOf(category.mLevel), "LocationLevel");
        params.add(category.mCode, "LocationCode");
        params.add(FVNetClient.mAccountName, "username");
        params.add(FVNetClient.mResponseApiLoginSync.loginToken, "_client_login");

        // onMatchComplete() is called when completed
        final long startTimeMs = System.currentTimeMillis();
        // Every call overwrites requestId. The progress dialog's cancel lambda reads the field
        // only when it runs, so it cancels the newest match request.
        requestId = FVNetClient.Instance().appHttpRequestParams("/client.php", AppUtil.buildQueryString(params),
                new MatchRequestCallback(this, startTimeMs, progress, category));
    }

    /**
     * The progress dialog is dismissed before the isAdded check, so it also closes when the
     * fragment was detached while the request ran.
     */
    public final void onMatchComplete(DialogBuilder progress, @NonNull FVNetClient.ResponseInfo response, FVModelCategory category) {
        // hide progress
        progress.dismiss();
        if (!isAdded()) {
            return;
        }

        final JSONObject jsonObj = AppUtil.parseJsonObject(response.getResponseString());
        // Parsing the result needs both a response marked over-succeeded and a body that parses as
        // a JSON object. Anything else is logged and falls to the fallback below.
        if (response.isOverSucceeded() && jsonObj != null) {
            final String resultCode = jsonObj.optString("Result");
            if (StringUtils.isEqual(resultCode, "Success")) {
                Logger2.info("matchServerFromWeb success");
                final JSONObject dataObj = jsonObj.optJSONObject("Data");
                if (dataObj != null) {
                    final String serverId = dataObj.optString("VpnServerId");
                    final ServerInfo server = FVNetClient.mResponseApiLoginSync.getCachedServer(serverId);
                    // The matched server is accepted only when it is cached, its status is "ok"
                    // and it has no restriction. Otherwise control falls through to the random
                    // fallback.
                    if (server != null && "ok".equals(server.status) && server.restriction == null) {
                        selectServer(server.id);
                        return;
                    }
                }
            } else {
                final String errStr = jsonObj.optString("Error");
                // An error text is shown only when it is non-empty. With an empty Error the code
                // reaches the fallback.
                if (StringUtils.hasText(errStr)) {
                    Logger2.warn("matchServerFromWeb failed, %s", errStr);
                    final String popupType = jsonObj.optString("PopupType");
                    if (StringUtils.isEqual(popupType, "NeedPay")) {
                        // The dialog title is the part before the first full-width comma. For
                        // "abc，def" the tokens are ["abc","def"] and the title is "abc". Without
                        // such a comma the whole text is used.
                        final String[] tokens = errStr.split("，");
                        final String detail = (tokens.length > 1) ? tokens[0] : errStr;
                        final MainActivity activity = mainActivity;
                        final DialogBuilder purchaseDialog = new DialogBuilder();
                        purchaseDialog.setMessage(R.string.text_upgrade_to_premium);
                        purchaseDialog.emphasized = true;
                        // The method reference binds to the activity captured just above, so the
                        // purchase tab opens on that activity.
                        purchaseDialog.setPositiveButton(R.string.action_purchase_now, activity::selectPurchaseTab);
                        purchaseDialog.setNegativeButton(R.string.action_got_it, null);
                        purchaseDialog.title = detail;
                        purchaseDialog.show();
                        return;
                    } else {
                        final DialogBuilder alert = new DialogBuilder();
                        alert.setTitle(R.string.title_tips);
                        alert.message = errStr;
                        alert.setPositiveButton(R.string.action_got_it, null);
                        alert.show();
                        return;
                    }
                }
            }
        } else {
            Logger2.warn("matchServerFromWeb isOverSucceeded = Failed");
        }
        // The fallback runs for every outcome that did not return above except a cancel. A cancel
        // comes from dismissing the progress dialog or from onPause, and it shows nothing.
        if (response.overError != FVNetClient.OverError.Canceled) {
            // fall back to a usable server of the category
            if (category.mServerIds != null && !category.mServerIds.isEmpty()) {
                // The ids are copied so that shuffling does not reorder the category's own list.
                final List<String> serverIds = new ArrayList<>(category.mServerIds);
                // match server by random
                Collections.shuffle(serverIds);
                // The first usable server in shuffled order wins. It must pass the same test as an
                // auto-matched server: cached, status "ok" and no restriction.
                for (String serverId : serverIds) {
                    final ServerInfo server = FVNetClient.mResponseApiLoginSync.getCachedServer(serverId);
                    if (server != null && "ok".equals(server.status) && server.restriction == null) {
                        selectServer(server.id);
                        return;
                    }
                }
                // Every server in the category was missing or unusable.
                showNoServerDialog();
            } else {
                showNoServerDialog();
            }
        }
    }

    public final void showNoServerDialog() {
        final LoginSyncData loginSync = FVNetClient.mResponseApiLoginSync;
        // Checks run in order: a Free member gets one toast, and a Trial member with no free usage
        // left gets another. Any other case gets the general alert dialog.
        if ("Free".equals(loginSync.membershipStatus)) {
            DialogBuilder.showToast(R.string.prompt_match_server_no_free_server_available);
            return;
        }
        if ("Trial".equals(loginSync.membershipStatus) && FVNetClient.mResponseApiLoginSync.freeUsageLeft == 0) {
            DialogBuilder.showToast(R.string.prompt_auth_limit_test_user);
            return;
        }
        final DialogBuilder alert = new DialogBuilder();
        alert.setTitle(R.string.title_tips);
        alert.setMessage(R.string.prompt_match_server_no_server_available);
        alert.setPositiveButton(R.string.action_got_it, null);
        alert.show();
    }

    public final void selectServer(String serverId) {
        // Without a parent fragment nothing is saved and no connection is started.
        if (getParentFragment() == null) {
            return;
        }
        // save server id to pref
        AppSelectionStore.selectedServerId = serverId;
        // The id is kept both in the in-memory field read by updateStatusView and in preferences.
        AppSelectionStore.putString("SelectedServerId", serverId);
        // invalidate widget; appWidgetId = null;
        FVAppWidgetProvider.refreshWidget(null);
        // pop to main tab
        NavHostFragment.findNavController(this).popBackStack(R.id.tabFragment, false);
        // The activity and controller are captured before the delayed call. In both branches the
        // connect request runs 200 ms later on the main handler, and an active VPN is stopped
        // first.
        final MainActivity activity = mainActivity;
        final VpnConnectionManager vpnController = ConnectivityHelper.connectionManager;
        if (vpnController.isVpnActive()) {
            vpnController.stopService();
            FVApp.mainHandler.postDelayed(() -> vpnController.requestConnect(activity), 200L);
        } else {
            FVApp.mainHandler.postDelayed(() -> vpnController.requestConnect(activity), 200L);
        }
    }

    //*********************************************************************************************
    // server rows
    //*********************************************************************************************
    public void onSelectionChanged(ServerInfo server, boolean isFavoredServer) {
    }

    /**
     * A null server matches every row with a server. Otherwise only rows whose server id equals
     * server.id change.
     */
    public final void updateProgress(ListView listView, ServerInfo server, boolean showProgress) {
        if (listView != null) {
            for (int i = 0, count = listView.getChildCount(); i < count; ++i) {
                final View row = listView.getChildAt(i);
                if (row == null) {
                    continue;
                }
                final Object holder = row.getTag(R.id.tag_holder);
                if (holder instanceof ServerRowHolder2) {
                    final ServerRowHolder2 serverRow = (ServerRowHolder2) holder;
                    final ServerInfo rowServer = serverRow.server;
                    if (rowServer == null || (server != null && !StringUtils.isEqual(rowServer.id, server.id))) {
                        continue;
                    }
                    if (showProgress) {
                        serverRow.favoriteProgress.setVisibility(View.VISIBLE);
                        // The icon is made invisible rather than gone, so it keeps its space while
                        // the spinner shows. The rotation is loaded fresh for each matching row.
                        serverRow.favoriteIcon.setVisibility(View.INVISIBLE);

                        final Animation rotateAnimation = AnimationUtils.loadAnimation(FVApp.appContext, R.anim.anim_ios_progress);
                        rotateAnimation.setInterpolator(ServerRowHolder2.PROGRESS_INTERPOLATOR);
                        serverRow.favoriteProgress.startAnimation(rotateAnimation);
                    } else {
                        serverRow.favoriteProgress.setVisibility(View.INVISIBLE);
                        // Clearing the animation stops the spinner rotating after it is hidden.
                        serverRow.favoriteProgress.clearAnimation();
                        serverRow.favoriteIcon.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    /**
     * Visible positions map to child views by their offset from the first visible position.
     */
    public final void updatePingReports(ListView listView, @Nullable Map<String, PingReport> reports) {
        if (listView == null) {
            return;
        }
        // null reports means: refresh every visible row from the ping manager
        final Set<String> reportedIds = (reports != null) ? reports.keySet() : null;
        final int firstVisible = listView.getFirstVisiblePosition();
        final int lastVisible = listView.getLastVisiblePosition();
        for (int i = firstVisible; i <= lastVisible; i++) {
            final View row = listView.getChildAt(i - firstVisible);
            if (row == null) {
                continue;
            }
            final Object holder = row.getTag(R.id.tag_holder);
            if (holder instanceof ServerRowHolder2) {
                final ServerRowHolder2 serverRow = (ServerRowHolder2) holder;
                final ServerInfo rowServer = serverRow.server;
                // With a report map, only rows whose server id is a key are rebound. For example,
                // reports {"a": r} rebinds row "a" and skips row "b".
                if (rowServer == null || (reportedIds != null && !reportedIds.contains(rowServer.id))) {
                    continue;
                }
                PingReport report = (reports != null) ? reports.get(rowServer.id) : null;
                // A null map value, or a null map, falls back to the ping manager's stored report
                // for that server.
                if (report == null) {
                    report = pingManager.getReport(rowServer.id);
                }
                // The row keeps its current favored flag, and only the report changes.
                serverRow.bind(rowServer, report, serverRow.favored);
            }
        }
    }

    public final void updateStatusView() {
        if (statusView == null) {
            return;
        }
        final String serverId = AppSelectionStore.selectedServerId;
        final ServerInfo server = FVNetClient.mResponseApiLoginSync.getCachedServer(serverId);
        // With no cached selected server, the panel shows a "choose a server" prompt and the timer
        // stops. lastState is reset so that picking a server repaints at once.
        if (server == null) {
            statusView.statusDot.setBackgroundResource(R.drawable.shape_dot_idle);
            statusView.hintText.setVisibility(View.GONE);
            statusView.serverText.setText(R.string.text_choose_a_server);
            statusView.serverText.setTextColor(statusView.captionColor);
            statusView.timeRow.setVisibility(View.GONE);
            statusView.actionButton.setVisibility(View.GONE);

            lastState = -1;
            stopTimer();
            return;
        }

        final int state = ConnectivityHelper.connectionManager.getConnectionState().mState;
        // Repainting happens only on a state change. Connected shows the time row and a disconnect
        // action, Stopped shows the hint and a connect action, and every other state shows a
        // connecting action.
        if (lastState != state) {
            final String serverName = server.title;
            if (state == FVClient.State_Connected) {
                statusView.statusDot.setBackgroundResource(R.drawable.shape_dot_connected);
                statusView.hintText.setVisibility(View.GONE);
                statusView.serverText.setText(serverName);
                statusView.serverText.setTextColor(statusView.titleColor);
                statusView.timeRow.setVisibility(View.VISIBLE);
                // The arguments are a string, a drawable and a color resource for the action
                // button.
                statusView.configureAction(R.string.action_disconnect, R.drawable.selector_bg_btn_disconnect,
                        R.color.colorServerBadgeText);

                // start timer
                timerHandler.removeCallbacks(timerRunnable);
                // The runnable is removed before posting, as in onResume, so a single timer chain
                // runs.
                timerHandler.post(timerRunnable);
            } else if (state == FVClient.State_Stopped) {
                statusView.statusDot.setBackgroundResource(R.drawable.shape_dot_idle);
                statusView.hintText.setVisibility(View.VISIBLE);
                statusView.serverText.setText(serverName);
                statusView.serverText.setTextColor(statusView.captionColor);
                statusView.timeRow.setVisibility(View.GONE);
                statusView.configureAction(R.string.action_connect, R.drawable.selector_bg_btn_connect,
                        R.color.colorWhite);

                // stop timer
                stopTimer();
            } else {
                statusView.statusDot.setBackgroundResource(R.drawable.shape_dot_idle);
                statusView.hintText.setVisibility(View.GONE);
                statusView.serverText.setText(serverName);
                statusView.serverText.setTextColor(statusView.captionColor);
                statusView.timeRow.setVisibility(View.GONE);
                statusView.configureAction(R.string.action_connecting, R.drawable.selector_bg_btn_disconnect,
                        R.color.colorServerBadgeText);

                // stop timer
                stopTimer();
            }
            // update state
            lastState = state;
        }
    }

    /**
     * The seconds are formatted by BaseFragment.formatDuration. The update is ignored before a
     * status panel exists.
     */
    @Override
    public final void onDurationUpdated(long totalDurationSeconds) {
        if (statusView != null) {
            statusView.setDuration(BaseFragment.formatDuration(totalDurationSeconds));
        }
    }

    /**
     * The empty default hook. Subclasses that override it must call super.
     */
    @Override
    @CallSuper
    public void onReportsUpdated(@Nullable Map<String, PingReport> reports) {
    }

    @Override
    @CallSuper
    public void onVpnStateChanged() {
        // Each VPN state change goes through updateStatusView, which repaints only if the state
        // differs from lastState.
        updateStatusView();
    }

    /** A login sync brought new server data: the page reloads it. */
    @Override
    public void onLoginSynced() {
        // Forwards to the onServersRefreshed hook, whose default does nothing.
        onServersRefreshed();
    }

    public void onServersRefreshed() {
    }

    /** Called when the favorites list has changed. */
    public void onFavoritesChanged() {
    }

    /** Scrolls the list so the row at position shows; a negative position does nothing. */
    public static void scrollToPosition(ListView listView, int position) {
        // setSelection moves the list to that position.
        if (listView != null && position >= 0) {
            listView.setSelection(position);
        }
    }

    public final void setupToolbar(View rootView) {
        // A root view without a toolbar is left unchanged.
        final Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        if (toolbar == null) {
            return;
        }
        toolbar.setNavigationOnClickListener(new NavigationClickListener(this, 1));
        // Only on a television with API 26 or later, turning off touchscreen focus blocking lets
        // the toolbar take focus from the remote.
        if (DeviceUtils.isTelevision(mainActivity) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            toolbar.setTouchscreenBlocksFocus(false);
        }
    }

    public final void setupFocusTargets(ListView listView, @Nullable View targetFocusUp, @Nullable View targetFocusDown) {
        // Applies only on a television and only to an FVFocusListView. Otherwise nothing changes.
        if (DeviceUtils.isTelevision(mainActivity) && listView instanceof FVFocusListView) {
            final FVFocusListView focusListView = (FVFocusListView) listView;
            focusListView.setFocusUpTarget(targetFocusUp);
            focusListView.setFocusDownTarget(targetFocusDown);
            if (targetFocusUp != null) {
                // The targets point their focus back at the list's id, so up and down moves work
                // in both directions.
                targetFocusUp.setNextFocusDownId(listView.getId());
            }
            if (targetFocusDown != null) {
                targetFocusDown.setNextFocusUpId(listView.getId());
            }
        }
    }
}
