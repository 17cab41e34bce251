/*
 * Picks a server for a region and hands the choice back to the tab screen. onStart registers for
 * ping reports and onStop unregisters, cancelling every pending request and the match request.
 * matchServer sends an AutoMatch request behind a progress dialog. handleMatchResponse, given that
 * dialog and the category, selects the returned server if it is usable; otherwise it tries the
 * category's own server ids in random order and, failing that, tells the user why nothing matched.
 * A server counts as usable when it is in the login-sync cache with status "ok" and no
 * restriction. The remaining methods ping unmeasured servers and update list rows with ping
 * results and favourite-button spinners.
 */
package unnamed;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ListView;

import androidx.navigation.fragment.NavHostFragment;

import com.garralia.android.fvclient.FVApp;
import com.garralia.android.fvclient.fragment.main.BaseMainFragment;
import com.garralia.android.fvclient.model.FVModelCategory;
import com.garralia.android.fvclient.widget.FVAppWidgetProvider;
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
 * 含有匹配服务器的Fragment
 */
public class MatchServerFragment extends BaseMainFragment implements MatchCallback {
    /**
     * Shared singleton; this fragment is registered as its callback only between onStart and
     * onStop.
     */
    public static final FVPingManager pingManager = FVPingManager.Instance();

    /** 未完成请求的请求Id */
    public final HashMap<String, Integer> pendingRequests = new HashMap<>();
    /**
     * Zero means no match is in progress; matchServer ignores calls while it is nonzero.
     */
    public int matchRequestId;  // 匹配服务器请求的请求ID

    @Override
    public void onStop() {
        // Runs the deselection hook first; it is empty here, but subclasses can override it.
        onServerSelected(null, false);

        // 取消所有未完成的请求
        for (int requestId : pendingRequests.values()) {
            FVNetClient.Instance().httpRequestCancel(requestId);
        }
        // Clearing after cancelling keeps stale ids from being cancelled again on the next stop.
        pendingRequests.clear();

        FVNetClient.Instance().httpRequestCancel(matchRequestId);

        pingManager.removeCallback(this);

        super.onStop();
    }

    @Override
    public void onStart() {
        super.onStart();
        pingManager.addCallback(this);

        // Only acts when hosted inside a parent fragment; with a VPN already active, the nav
        // controller's graph is replaced by nav_main_graph with an empty Bundle.
        if (getParentFragment() != null) {
            if (ConnectivityHelper.connectionManager.isVpnActive()) {
                NavHostFragment.findNavController(this).setGraph(R.navigation.nav_main_graph, new Bundle());
            }
        }
    }

    @Override
    public void onReportsUpdated(Map serverReports) {
    }

    /**
     * 根据ServerId选择服务器
     *
     * @param serverId 服务器ID
     */
    public final void selectServer(String serverId) {
        // Without a parent fragment the choice is neither stored nor navigated.
        if (getParentFragment() == null) return;

        // Keeps the id both in memory and in the store under "SelectedServerId", then refreshes
        // the widget so it can show the new choice.
        AppSelectionStore.selectedServerId = serverId;
        AppSelectionStore.putString("SelectedServerId", serverId);
        FVAppWidgetProvider.refreshWidget(null);

        // 弹出到tabFragment
        NavHostFragment.findNavController(this).popBackStack(R.id.tabFragment, false);

        // After a 200 ms delay on the main handler, runs TaskRunnable2 with action 4 on this
        // fragment.
        FVApp.mainHandler.postDelayed(new TaskRunnable2(4, this), 200L);
    }

    public void onServerSelected(ServerInfo item, boolean selected) {
    }

    public void onRefresh() {
    }

    /**
     * 服务器匹配
     *
     * @param locCategory 匹配地区的category
     */
    public void matchServer(FVModelCategory locCategory) {
        // A second tap while a match is in flight is dropped instead of sending a duplicate
        // request.
        if (matchRequestId != 0) {
            Logger2.debug("Match server is requesting, ignore");
            return;
        }

        // A category without a code cannot be matched, so nothing is sent and no dialog is shown.
        if (StringUtils.isEmpty(locCategory.mCode)) {
            Logger2.log(Log.DEBUG, "matchServerFromWeb",
                    "locCode isEmpty");
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("regionCode", locCategory.mCode);
        Analytics.instance.logEvent("Click_MatchServers", params);

        Logger2.log(Log.DEBUG, "matchServerFromWeb",
                "level = %d, code = %s", locCategory.mLevel, locCategory.mCode);

        // The cancel action reads matchRequestId when the dialog is cancelled, not when the dialog
        // is built.
        DialogBuilder progressDialog = DialogBuilder.showProgress(R.string.prompt_matching, () -> FVNetClient.Instance().httpRequestCancel(matchRequestId));

        Map<String, String> commonParams = CommonParams.commonParams;
        RequestParams requestParams = new RequestParams(commonParams);
        // Each add passes the value before its name, as the cmd entry shows.
        requestParams.add("ClientApiVpnServer/AutoMatch", "cmd");

        requestParams.add(String.valueOf(locCategory.mLevel), "LocationLevel");
        requestParams.add(locCategory.mCode, "LocationCode");
        requestParams.add(FVNetClient.mAccountName, "username");
        requestParams.add(FVNetClient.mResponseApiLoginSync.loginToken, "_client_login");

        // The start time goes to ProgressHandler along with the dialog and the category.
        final long startTime = System.currentTimeMillis();
        matchRequestId = FVNetClient.Instance().appHttpRequestParams(
                "/client.php", AppUtil.buildQueryString(requestParams),
                new ProgressHandler(this, startTime, progressDialog, locCategory));
    }

    public final void handleMatchResponse(DialogBuilder progressDialog, FVNetClient.ResponseInfo responseInfo, FVModelCategory locCategory) {
        // The dialog is closed first so that every path below, including early returns, leaves no
        // spinner showing.
        progressDialog.dismiss();
        JSONObject json = AppUtil.parseJsonObject(responseInfo.getResponseString());
        boolean isMatchSuccess = false;
        // Both a succeeded transport and parseable JSON are needed before Result is read.
        if (responseInfo.isOverSucceeded() && json != null) {
            String result = json.optString("Result");
            if (StringUtils.isEqual(result, "Success")) {
                Logger2.debug("matchServerFromWeb success");

                JSONObject data = json.optJSONObject("Data");
                if (data != null) {
                    String serverId = data.optString("VpnServerId");
                    ServerInfo matchServer = FVNetClient.mResponseApiLoginSync.getCachedServer(serverId);
                    if (matchServer != null
                            && "ok".equals(matchServer.status)
                            && matchServer.restriction == null) {
                        selectServer(matchServer.id);
                        isMatchSuccess = true;
                    }
                }
            } else {
                String errorMsg = json.optString("Error");
                if (StringUtils.isNotEmpty(errorMsg)) {
                    Logger2.error("matchServerFromWeb failed, %s", errorMsg);
                    String popupType = json.optString("PopupType");
                    if (StringUtils.isEqual(popupType, "NeedPay")) {
                        // The error is split on the full-width comma: "A，B" gives the title "A",
                        // while text without one becomes the title as a whole.
                        String[] parts = errorMsg.split("，");
                        String title = parts.length > 1 ? parts[0] : errorMsg;
                        DialogBuilder dialog = new DialogBuilder();
                        dialog.setMessage(R.string.text_upgrade_to_premium);
                        dialog.emphasized = true;
                        dialog.setPositiveButton(R.string.action_purchase_now, mainActivity::selectPurchaseTab);
                        dialog.setNegativeButton(R.string.action_got_it, null);
                        dialog.title = title;
                        dialog.show();
                    } else {
                        DialogBuilder dialog = new DialogBuilder();
                        dialog.setTitle(R.string.title_tips);
                        dialog.message = errorMsg;
                        dialog.setPositiveButton(R.string.action_got_it, null);
                        dialog.show();
                    }
                    // Any shown server error ends here and skips both the random fallback and the
                    // no-server dialog.
                    return;
                }
            }
        } else {
            Logger2.error("matchServerFromWeb isOverSucceeded = Failed");
        }
        // 用户主动取消不需要错误提示
        if (responseInfo.overError != FVNetClient.OverError.Canceled) {
            if (!isMatchSuccess) {
                List<String> serverIds = locCategory.mServerIds;
                // Shuffles the category's own list in place, so its stored order changes and each
                // fallback may choose a different first usable server.
                Collections.shuffle(serverIds);
                for (String serverId : serverIds) {
                    ServerInfo matchServer = FVNetClient.mResponseApiLoginSync.getCachedServer(serverId);
                    if (matchServer != null
                            && "ok".equals(matchServer.status)
                            && matchServer.restriction == null) {
                        selectServer(matchServer.id);
                        isMatchSuccess = true;
                        break;
                    }
                }
            }

            if (!isMatchSuccess) {
                String membershipStatus = FVNetClient.mResponseApiLoginSync.membershipStatus;
                // Free users get a toast instead of the dialog, as do Trial users with no free
                // usage left; any other status, or a Trial user with usage left, falls through to
                // the dialog.
                if ("Free".equals(membershipStatus)) {
                    DialogBuilder.showToast(
                            R.string.prompt_match_server_no_free_server_available);
                    return;
                } else if ("Trial".equals(membershipStatus)) {
                    if (FVNetClient.mResponseApiLoginSync.freeUsageLeft == 0) {
                        DialogBuilder.showToast(
                                R.string.prompt_auth_limit_test_user);
                        return;
                    }
                }

                DialogBuilder dialog = new DialogBuilder();
                dialog.setTitle(R.string.title_tips);
                dialog.setMessage(R.string.prompt_match_server_no_server_available);
                dialog.setPositiveButton(R.string.action_got_it, null);
                dialog.show();
            }
        }
    }

    /**
     * 发送服务器原始延迟测试
     */
    public final void pingUnknownServers(List<ServerInfo> serverItems) {
        List<ServerInfo> emptyServers = new ArrayList<>();
        for (ServerInfo server : serverItems) {
            PingReport report = FVPingManager.Instance().getReport(server.id);
            // A negative pingResult marks a server without a measured latency; only those servers
            // are pinged, passing OUTDATE_SECONDS_DAY.
            if (report.pingResult < 0) {
                emptyServers.add(server);
            }
        }
        FVPingManager.Instance().pingServers(emptyServers, FVPingManager.OUTDATE_SECONDS_DAY);
    }

    /**
     * 禁用/启用一个serverItem的收藏按钮，同时显示/关闭 进度条
     *
     * @param listView   包含serverItem的listView
     * @param serverItem 需要禁用/启用收藏按钮的serverItem(needn't be null)
     * @param disable    true禁用收藏按钮，false启用收藏按钮
     */
    public final void setServerLoading(ListView listView, ServerInfo serverItem, boolean disable) {
        // 对所有可以改变状态的item进行设置
        for (int i = 0; i <= listView.getCount(); i++) {
            View row = listView.getChildAt(i);
            if (row != null) {
                // Rows whose tag is not a ServerRowHolder, or whose holder has no server, are left
                // alone.
                Object tagHolder = row.getTag(R.id.tag_holder);
                if (tagHolder instanceof ServerRowHolder) {
                    ServerRowHolder holder = (ServerRowHolder) tagHolder;
                    if (holder.serverItem == null) continue;

                    // A null serverItem applies the change to every row that has a server.
                    if (serverItem == null || StringUtils.isEqual(holder.serverItem.id, serverItem.id)) {
                        if (disable) {
                            holder.progressFavorite.setVisibility(View.VISIBLE);
                            holder.favoriteButton.setVisibility(View.INVISIBLE);

                            // The spinner rotates at constant speed because the loaded animation
                            // is given a LinearInterpolator.
                            Animation rotateAnimation = AnimationUtils.loadAnimation(FVApp.appContext,
                                    R.anim.anim_ios_progress);
                            rotateAnimation.setInterpolator(
                                    new LinearInterpolator());
                            holder.progressFavorite.startAnimation(rotateAnimation);
                        } else {
                            holder.progressFavorite.setVisibility(View.INVISIBLE);
                            // clearAnimation stops the rotation so the hidden spinner does not
                            // keep animating.
                            holder.progressFavorite.clearAnimation();

                            holder.favoriteButton.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        }
    }

    /**
     * 刷新UI上显示的所有ServerItem Ping延迟信息
     *
     * @param serverReports 报告集合，需要刷新的serverId的集合
     */
    public final void refreshPingReports(ListView listView, Map<String, PingReport> serverReports) {

        Set<String> keySet = null;
        if (serverReports != null) {
            keySet = serverReports.keySet();
        }
        int first = listView.getFirstVisiblePosition();
        int last = listView.getLastVisiblePosition();
        int startPos = first;
        for (int i = startPos; i <= last; i++) {
            // Child indexes count from the first visible row, so first 10 and last 14 map to
            // children 0 to 4.
            View child = listView.getChildAt(i - first);
            if (child != null) {
                Object tagHolder = child.getTag(R.id.tag_holder);
                if (tagHolder instanceof ServerRowHolder) {
                    ServerRowHolder holder = (ServerRowHolder) tagHolder;
                    if (holder.serverItem == null) continue;

                    // serverReports为null会刷新所有的item
                    if (keySet == null || keySet.contains(holder.serverItem.id)) {
                        // The report is re-read from the ping manager rather than taken from
                        // serverReports, so only the map's key set matters.
                        PingReport pingReport = FVPingManager.Instance().getReport(holder.serverItem.id);
                        holder.updateRow(holder.serverItem, pingReport, holder.isLastRow);
                    }
                }
            }
        }
    }
}
