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
import com.garralia.android.fvcore.FVNetClient;
import com.garralia.android.fvcore.FVPingManager;

import j.ActionIds;
import j.Colors;
import j.Layouts;
import j.StringIds;
import j.Strings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import l.ServerViewHolder;

import o.ApiLoginSync;
import o.ServerInfo;

import org.json.JSONObject;

import t.AppSettings;

import u.Analytics;
import u.Toaster;

import w.VpnManager;

import x.AppLog;
import x.DeviceUtils;
import x.Dialog;
import x.HttpParams;
import x.StringUtils;
import x.WidgetUtils;

/**
 * Base for server-list screens: server matching with a random fallback, favorites, pings and the
 * floating status bar. The empty hooks (onFavoritesChanged, setFavoriteLoading, onPingReports,
 * onCategorySelected) are for subclasses to override.
 */
public class BaseServersFragment extends BaseMainFragment implements FVPingManager.Callback {

    private static final FVPingManager pingManager = FVPingManager.Instance();

    /**
     * Maps a ServerInfo to its pending favorite-upload request id, so each server has at most one
     * upload in flight.
     */
    private final Map favoriteRequests = new HashMap();
    private FVStatusFloating statusFloating;

    /**
     * -1 means nothing has been drawn yet, so the next updateStatus always redraws.
     */
    private int lastVpnState = -1;

    /**
     * Nonzero while a match request is pending. matchServer ignores new requests until
     * MatchServerCallback sets it back to 0.
     */
    int requestId;

    /**
     * Builds the match confirmation text with the category name coloured. A null name becomes
     * empty. If the template has no "%1$s", it falls back to plain formatting without a highlight.
     */
    private CharSequence formatHighlighted(String str) {
        if (str == null) {
            str = "";
        }

        String template = getString(StringIds.matchServerConfirm);

        int idx = template.indexOf("%1$s");
        if (idx < 0) {
            return getString(StringIds.matchServerConfirm, str);
        }

        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(template, 0, idx);
        int startIndex = builder.length();
        builder.append(str);
        int endIndex = builder.length();
        builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mainActivity, Colors.highlight)), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // "%1$s" is four characters long, so idx + 4 is the first character after the placeholder.
        builder.append(template.substring(idx + 4));

        return builder;
    }

    /**
     * Checks every 200 ms, up to 11 times (retryCount 0 to 10), about 2.2 s in all. If the VPN is
     * still connected after the last check, the screen stays open.
     */
    private void retryConnect(MainActivity activity, int retryCount) {
        // Poll until the VPN has disconnected, then leave the server list
        FVApp.handler.postDelayed(() -> {
            if (activity == null || activity.isFinishing()) {
                return;
            }

            if (!VpnManager.getInstance().isConnected()) {
                activity.navigateBack();
                return;
            }

            if (retryCount < 10) {
                retryConnect(activity, retryCount + 1);
            }
        }, 200L);
    }

    /**
     * Results arrive through MatchServerCallback, which clears requestId and forwards them to
     * onMatchResponse.
     */
    private void requestMatch(final FVModelCategory category) {
        Map params = new HashMap();
        params.put("regionCode", category.mCode);
        Analytics.instance().logEvent("Click_MatchServers", params);

        AppLog.d("matchServerFromWeb", "level = %d, code = %s", category.mLevel, category.mCode);

        // Cancelling the dialog cancels the request. The response then carries OverError.Canceled,
        // so no random fallback follows.
        Dialog dialog = Dialog.create(StringIds.matchingServer, () -> {
            FVNetClient.Instance().httpRequestCancel(requestId);
        });

        HttpParams.Builder builder = HttpParams.newBuilder(Strings.apiHost)
            .put("cmd", "ClientApiVpnServer/AutoMatch")
            .put("LocationLevel", String.valueOf(category.mLevel))
            .put("LocationCode", category.mCode)
            .put("username", FVNetClient.mAccountName)
            .put("_client_login", FVNetClient.mResponseApiLoginSync.clientLogin);

        // MatchServerCallback uses this to keep the dialog up for at least one second.
        long startTime = System.currentTimeMillis();

        requestId = FVNetClient.Instance().appHttpRequestParams("/client.php", HttpParams.build(builder), new MatchServerCallback(this, startTime, dialog, category));
    }

    private boolean isServerAvailable(ServerInfo server) {
        return server != null && "ok".equals(server.status) && server.error == null;
    }

    /**
     * Shuffles a copy, so the category's own list keeps its order and repeated calls can pick
     * different servers. The first available server wins. An empty list, or one with no available
     * server, shows the unavailable message.
     */
    private void connectRandomServer(FVModelCategory category) {
        if (category == null || category.mServerIds == null || category.mServerIds.isEmpty()) {
            showMatchUnavailable();
            return;
        }

        ArrayList<String> serverIds = new ArrayList<>(category.mServerIds);
        Collections.shuffle(serverIds);

        for (String serverId : serverIds) {
            ServerInfo server = FVNetClient.mResponseApiLoginSync.findServer(serverId);
            if (isServerAvailable(server)) {
                connectToServer(server.id);
                return;
            }
        }

        showMatchUnavailable();
    }

    /**
     * The dialog is dismissed first, so it closes even when the fragment has been detached. A
     * success with a usable server connects. An error with text shows a toast or dialog and stops.
     * Every other case falls back to a random server.
     */
    final void onMatchResponse(Dialog dialog, FVNetClient.ResponseInfo result, FVModelCategory category) {
        if (dialog != null) {
            dialog.dismiss();
        }

        // A null result or a detached fragment ends here, with no fallback.
        if (result == null || !isAdded()) {
            return;
        }

        JSONObject json = HttpParams.parseJson(result.getResponseString());
        if (result.isOverSucceeded() && json != null) {
            if (StringUtils.isEqual(json.optString("Result"), "Success")) {
                AppLog.i("matchServerFromWeb success");

                JSONObject data = json.optJSONObject("Data");
                if (data != null) {
                    String serverId = data.optString("VpnServerId");
                    ServerInfo server = FVNetClient.mResponseApiLoginSync.findServer(serverId);
                    if (isServerAvailable(server)) {
                        connectToServer(server.id);
                        return;
                    }
                }
            } else {
                String error = json.optString("Error");
                if (StringUtils.isNotEmpty(error)) {
                    AppLog.w("matchServerFromWeb failed, %s", error);

                    // NeedPay errors show as a short toast instead of a dialog.
                    if (StringUtils.isEqual(json.optString("PopupType"), "NeedPay")) {
                        // Only the part before the full-width comma is shown
                        String[] subStrs = error.split("\uff0c");
                        String text = subStrs.length > 1 ? subStrs[0] : error;
                        Toaster.showText(mainActivity, text);
                        return;
                    }

                    Dialog.builder()
                        .setTitle(StringIds.errorTitle)
                        .setMessageText(error)
                        .setPositive(StringIds.ok, null)
                        .show();
                    return;
                }
            }
        } else {
            AppLog.w("matchServerFromWeb isOverSucceeded = Failed");
        }

        // Reached on success without a usable server, an error with no text, or a failed request.
        // A cancelled request gets no fallback.
        if (category != null && result.overError != FVNetClient.OverError.Canceled) {
            connectRandomServer(category);
        }
    }

    /**
     * Returns the known servers of the category, skipping ids findServer does not resolve. A null
     * category or null id list gives an empty list.
     */
    protected static List getServersOf(FVModelCategory category) {
        List categoryServers = new ArrayList();
        if (category != null && category.mServerIds != null) {
            for (String id : category.mServerIds) {
                ServerInfo server = FVNetClient.mResponseApiLoginSync.findServer(id);
                if (server != null) {
                    categoryServers.add(server);
                }
            }
        }
        return categoryServers;
    }

    /**
     * Free accounts, and trials whose limit for this build type is 0, get a toast. Everyone else
     * gets an error dialog.
     */
    private void showMatchUnavailable() {
        ApiLoginSync _client_login = FVNetClient.mResponseApiLoginSync;
        if ("Free".equals(_client_login.accountType)) {
            Toaster.showResource(mainActivity, StringIds.freeAccountNoServer);
        } else if ("Trial".equals(_client_login.accountType)
                && (FVApp.isPremiumBuild() ? _client_login.trialLimitPremium : _client_login.trialLimit) == 0) {
            Toaster.showResource(mainActivity, StringIds.trialExpired);
        } else {
            Dialog.builder()
                .setTitle(StringIds.errorTitle)
                .setMessage(StringIds.noServerAvailable)
                .setPositive(StringIds.ok, null)
                .show();
        }
    }

    private void updateFavoriteLocal(ServerInfo server, boolean favorite) {
        if (favorite) {
            AppSettings.favorites.add(server.id);
        } else {
            AppSettings.favorites.remove(server.id);
        }
        onFavoritesChanged();
    }

    /**
     * Local favorites change only after the server replies Success. A second toggle on the same
     * server while one upload is pending is dropped.
     */
    private void uploadFavorite(final ServerInfo server, final boolean favorite) {
        Integer requestId = (Integer) favoriteRequests.get(server);
        // A stored id of 0 counts as no pending request.
        if (requestId != null && requestId != 0) {
            AppLog.i("Ignore upload server favorited request");
            return;
        }

        HttpParams.Builder builder = HttpParams.newBuilder(Strings.apiHost)
            .put("_client_login", FVNetClient.mResponseApiLoginSync.clientLogin)
            .put("username", FVNetClient.mResponseApiLoginSync.username)
            .put("cmd", "ClientApiUser/VpnServerFavorite")
            .put("Action", favorite ? "favorite" : "unfavorite")
            .put("ServerId", server.id);

        setFavoriteLoading(server, true);

        Integer requestId1 = FVNetClient.Instance().appHttpRequestParams("/client.php", HttpParams.build(builder), new FVNetClient.ProgressCallback() {
            @Override
            public void onNetClientProgress(FVNetClient.ResponseInfo result) {
                // An empty map means onStop cancelled and cleared everything. Late callbacks then
                // do nothing, not even reset loading.
                if (favoriteRequests.isEmpty()) {
                    return;
                }

                Integer requestId = (Integer) favoriteRequests.get(server);
                // The entry is removed only when this response belongs to the stored request id.
                if (result.isRequest(requestId == null ? 0 : requestId)) {
                    favoriteRequests.remove(server);
                }

                JSONObject json = HttpParams.parseJson(result.getResponseString());
                if (result.isOverSucceeded() && json != null) {
                    if (StringUtils.equalsIgnoreCase(json.optString("Result"), "Success")) {
                        updateFavoriteLocal(server, favorite);
                    } else {
                        AppLog.w("uploadServerFavoritedToWeb result failed");
                        Toast.makeText(mainActivity, StringIds.favoriteFailed, Toast.LENGTH_SHORT).show();
                    }
                } else if (result.overError != FVNetClient.OverError.Canceled) {
                    AppLog.w("uploadServerFavoritedToWeb failed");
                    Toast.makeText(mainActivity, StringIds.favoriteFailed, Toast.LENGTH_SHORT).show();
                }

                setFavoriteLoading(server, false);
            }
        });

        // The id is stored once the call returns, and the callback matches against it to clear the
        // entry.
        favoriteRequests.put(server, requestId1);
    }

    protected void setStatusFloating(FVStatusFloating statusFloating) {
        this.statusFloating = statusFloating;
        if (statusFloating == null) {
            return;
        }

        statusFloating.setOnActionClick(v -> mainActivity.navigateBack());
    }

    /**
     * Needs a parent fragment, otherwise does nothing. Saves the choice, refreshes widgets and
     * pops back to home. It then navigates back after 200 ms, or once disconnected if a VPN is up.
     */
    public void connectToServer(String serverId) {
        if (getParentFragment() == null) {
            return;
        }

        WidgetUtils.updateWidgets(mainActivity);

        AppSettings.setCurrentServerId(serverId);
        FVAppWidgetProvider.updateAll();

        // false keeps the home destination itself on the back stack.
        NavHostFragment.findNavController(this).popBackStack(ActionIds.homeFragment, false);

        // Captured so the delayed runnables do not read the field later.
        MainActivity activity = mainActivity;
        if (VpnManager.getInstance().isConnected()) {
            VpnManager.getInstance().disconnect();

            retryConnect(activity, 0);
        } else {
            FVApp.handler.postDelayed(() -> {
                if (activity == null || activity.isFinishing()) {
                    return;
                }

                activity.navigateBack();
            }, 200L);
        }
    }

    void onFavoritesChanged() {
    }

    /**
     * Ignored while a match is pending, or for a null category or one with an empty code. When
     * connected, asks for confirmation first. Otherwise the match dialog is shown unless the user
     * turned it off.
     */
    public void matchServer(final FVModelCategory category) {
        if (requestId != 0) {
            AppLog.i("Match server is requesting, ignore");
            return;
        }

        if (category == null || StringUtils.isEmpty(category.mCode)) {
            AppLog.d("matchServerFromWeb", "locCode isEmpty");
            return;
        }

        if (VpnManager.getInstance().isConnected()) {
            Dialog.builder()
                .setTitle(StringIds.matchWhileConnectedTitle)
                .setMessage(StringIds.matchWhileConnectedMessage)
                .setNegative(StringIds.cancel, null)
                .setPositive(StringIds.confirm, () -> requestMatch(category))
                .show();

            return;
        }

        if (!AppSettings.showMatchDialog) {
            requestMatch(category);
            return;
        }

        View v = View.inflate(mainActivity, Layouts.matchDialog, null);

        TextView tvMessage = v.findViewById(ActionIds.message);
        tvMessage.setText(formatHighlighted(category.mName));

        CheckBox cbNoMore = v.findViewById(ActionIds.noMoreCheck);
        // Tapping anywhere on the row toggles the checkbox.
        v.findViewById(ActionIds.noMoreRow).setOnClickListener(v1 -> cbNoMore.toggle());

        Dialog.builder()
            .setView(v)
            .setNegative(StringIds.cancel, null)
            .setPositive(StringIds.matchNow, () -> {
                // The "don't show again" choice is saved only on confirm, never on cancel.
                if (cbNoMore.isChecked()) {
                    AppSettings.setShowDialog(false, "main");
                }

                requestMatch(category);
            })
            .show();
    }

    public void onCategorySelected(FVModelCategory category) {
    }

    /**
     * Only servers whose current report latency is negative are pinged. If none qualify, no ping
     * is started.
     */
    void pingServers(List servers) {
        if (servers == null || servers.isEmpty()) {
            return;
        }

        List pings = new ArrayList();
        for (Object serverObj : servers) {
            ServerInfo server = (ServerInfo) serverObj;
            if (pingManager.getReport(server.id).latency < 0) {
                pings.add(server);
            }
        }
        if (!pings.isEmpty()) {
            pingManager.pingServers(pings, 3600 * 24);
        }
    }

    /**
     * Runs the action only while the VPN is not connected. Otherwise it shows a dialog asking to
     * disconnect first.
     */
    protected void runIfLoggedIn(Runnable runnable) {
        if (VpnManager.getInstance().isConnected()) {
            Dialog.builder()
                .setTitle(StringIds.disconnectFirstTitle)
                .setMessage(StringIds.disconnectFirstMessage)
                .setPositive(StringIds.ok, null)
                .show();
        } else {
            runnable.run();
        }
    }

    @Override
    protected void onElapsedSecondsChanged(long seconds) {
        if (statusFloating != null) {
            statusFloating.setDuration(formatDuration(seconds));
        }
    }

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

            Object tag = child.getTag(ActionIds.viewHolderTag);
            if (!(tag instanceof ServerViewHolder)) {
                continue;
            }

            ServerViewHolder serverViewHolder = (ServerViewHolder) tag;
            ServerInfo _tmp = serverViewHolder.getServer();
            if (_tmp == null) {
                continue;
            }

            // A null server updates every visible row. Ids are compared case-insensitively.
            if (server == null || StringUtils.equalsIgnoreCase(_tmp.id, server.id)) {
                serverViewHolder.setFavorite(favorite);
            }
        }
    }

    void setFavoriteLoading(ServerInfo server, boolean loading) {
    }

    /**
     * With null reports, every visible row refreshes from the ping manager. Otherwise only rows
     * whose id is a key in reports refresh, and a null entry falls back to the manager's report.
     */
    void refreshPingViews(ListView listView, Map reports) {
        if (listView == null) {
            return;
        }

        Set serverIds = reports != null ? reports.keySet() : null;

        int start = listView.getFirstVisiblePosition();
        int last = listView.getLastVisiblePosition();
        for (int i = start; i <= last; i += 1) {
            // Child indexes count from the first visible row: position 12 with first visible 10 is
            // child 2.
            View itemView = listView.getChildAt(i - start);
            if (itemView == null) {
                continue;
            }

            Object tag = itemView.getTag(ActionIds.viewHolderTag);
            if (!(tag instanceof ServerViewHolder)) {
                continue;
            }

            ServerViewHolder serverViewHolder = (ServerViewHolder) tag;
            ServerInfo _tmp = serverViewHolder.getServer();
            if (_tmp == null || serverIds != null && !serverIds.contains(_tmp.id)) {
                continue;
            }

            FVPingManager.Report report = null;
            if (reports != null) {
                report = (FVPingManager.Report) reports.get(_tmp.id);
            }
            if (report == null) {
                report = pingManager.getReport(_tmp.id);
            }

            serverViewHolder.updatePing(_tmp, report, serverViewHolder.getPingOptions());
        }
    }

    @Override
    public void onPingReports(Map map) {
    }

    public void toggleFavorite(ServerInfo server) {
        boolean favorite = !AppSettings.favorites.isFavorite(server.id);
        // Mode 1 syncs the change to the server before storing it. Any other mode stores it
        // locally only.
        if (FVNetClient.mResponseApiLoginSync.favoriteSyncMode == 1) {
            uploadFavorite(server, favorite);
        } else {
            updateFavoriteLocal(server, favorite);
        }
    }

    /**
     * Rebinds one row in place by passing its existing view to getView. Rows that are off screen,
     * or a negative index, are ignored.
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

    protected void setupToolbar(View view) {
        Toolbar toolbar = view.findViewById(ActionIds.toolbar);
        if (toolbar != null) {
            toolbar.setNavigationOnClickListener(v -> mainActivity.openNavigation());

            // On televisions, keeps the toolbar from blocking focus so the D-pad can reach it.
            if (DeviceUtils.isTelevision(mainActivity) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                toolbar.setTouchscreenBlocksFocus(false);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        pingManager.addCallback(this);

        // Reset so the status is redrawn on return, even if the VPN state has not changed.
        lastVpnState = -1;
        updateStatus();
        refreshConnectionTimer();
    }

    @Override
    public void onVisible() {
        updateStatus();
    }

    /**
     * State 200 shows connected, 0 shows disconnected, anything else shows connecting. The timer
     * runs only while connected. With no known current server, the bar hides.
     */
    protected void updateStatus() {
        if (statusFloating == null) {
            return;
        }

        ServerInfo server = FVNetClient.mResponseApiLoginSync.findServer(AppSettings.currentServerId);
        if (server == null) {
            statusFloating.hide();
            // Reset so the bar redraws when a server is known again.
            lastVpnState = -1;
            stopTimer();
            return;
        }

        int state = VpnManager.getInstance().getState().mState;
        if (lastVpnState == state) {
            return;
        }

        if (state == 200) {
            statusFloating.showConnected(server.name);
            startTimer();
        } else if (state == 0) {
            statusFloating.showDisconnected(server.name);
            stopTimer();
        } else {
            statusFloating.showConnecting(server.name);
            stopTimer();
        }

        lastVpnState = state;
    }

    /**
     * Televisions only. Links focus both ways between the list and the views above and below it.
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
     * Cancels every favorite upload and clears the map, which makes their late callbacks return
     * early. Also cancels any pending match request.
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
