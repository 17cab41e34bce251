/*
 * Drives the home screen of the VPN client: connection status and traffic, the selected server
 * with its ping result or full-load notice, an expiry or free-usage counter, a server
 * announcement, and the current protocol and route mode. onStart registers the fragment as the
 * connection-state listener, as a ping-manager callback and in the selection-store listener list,
 * and onStop undoes all three and stops the timer. refreshContent runs on each resume and after
 * server validation; it rebuilds these views from the shared login-sync data and selection store,
 * calling updateSelectedServer and updateConnectionState along the way. updateConnectionState
 * compares each state with lastConnectState so that one-time work, such as refreshing login data,
 * showing failure dialogs and starting the timer, runs only on a transition. Taps on the connect
 * button, server row, protocol row, countdown text and announcement close icon all go through
 * onClick.
 */
package com.garralia.android.fvclient.fragment.main;

import android.animation.ValueAnimator;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.garralia.android.fvclient.FVApp;
import com.garralia.android.fvclient.view.CircularProgressView;
import com.garralia.android.fvclient.view.FVConnectButton;
import com.garralia.android.fvclient.vpn.FVConnectionState;
import com.garralia.android.fvcore.FVClient;
import com.garralia.android.fvcore.FVNetClient;
import com.garralia.android.fvcore.FVPingManager;
import com.garralia.flyclient.R;
import com.gyf.immersionbar.ImmersionBar;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

import unnamed.AnnouncementCloseCallback;
import unnamed.AnnouncementInfo;
import unnamed.AppSelectionStore;
import unnamed.AppUtil;
import unnamed.Analytics;
import unnamed.BaseFragment;
import unnamed.CommonParams;
import unnamed.Logger2;
import unnamed.ConnectivityHelper;
import unnamed.DialogBuilder;
import unnamed.DialogClickListener;
import unnamed.FVModelMark;
import unnamed.LoginSyncData;
import unnamed.MarkFeature;
import unnamed.MatchCallback;
import unnamed.NavigateClickListener;
import unnamed.PingReport;
import unnamed.PresetRoute;
import unnamed.RequestParams;
import unnamed.ServerInfo;
import unnamed.ServerLocation;
import unnamed.StringUtils;
import unnamed.UrlClickListener;
import unnamed.DeviceUtils;

public class HomeFragment extends BaseFragment implements View.OnClickListener, MatchCallback {
    /**
     * Shared singleton: pinging the selected server and reading its reports both go through it,
     * and onStart/onStop add and remove this fragment as its callback.
     */
    public static final FVPingManager pingManager = FVPingManager.Instance();
    /**
     * Static, so it outlives any one fragment instance; it holds the failure dialog shown on the
     * last stop so that a later transitional state can dismiss it, and it is set back to null
     * after that.
     */
    public static DialogBuilder currentDialog;
    public View rootView;
    public Toolbar toolbar;
    public View announceLayout;
    public TextView announceText;
    public ImageView announceCloseIcon;
    public TextView expirationCountdownText;
    public TextView statusText;
    public TextView messageText;
    public FVConnectButton connectButton;
    public View rxBytesLayout;
    public TextView rxBytesText;
    public View txBytesLayout;
    public TextView txBytesText;
    public AnnouncementInfo announcement;
    public View serverSelectLayout;
    public View serverGroupIconLayout;
    public ImageView vpnModeIcon;
    public ImageView settingIconImage;
    public TextView provinceAbbreviationView;
    public ImageView flagImage;
    public TextView selectedServerText;
    public TextView currentServerTitleText;
    public TextView selectedServerBriefResultText;
    public TextView selectedServerFullText;
    public View vpnModeLayout;
    public TextView vpnModeText;
    /**
     * Ping text colours, resolved once in onCreateView and chosen among by updatePingResult.
     */
    public int pingBadColor;
    public int pingMediumColor;
    public int pingGoodColor;
    public int grayColor;
    /**
     * State seen by the previous updateConnectionState call; comparing against it makes the stop
     * and connect branches do their one-time work only when the state actually changes.
     */
    public int lastConnectState = 0;

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Called only because onCreateView calls setHasOptionsMenu(true); the share item is
        // handled in onOptionsItemSelected.
        inflater.inflate(R.menu.menu_share_white, menu);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_home, container, false);
        toolbar = rootView.findViewById(R.id.toolbar);
        announceLayout = rootView.findViewById(R.id.homeAnnounceTopLayout);
        announceText = rootView.findViewById(R.id.homeAnnounceTopText);
        announceCloseIcon = rootView.findViewById(R.id.homeAnnounceTopClose);
        expirationCountdownText = rootView.findViewById(R.id.textExpirationCountdown);
        connectButton = rootView.findViewById(R.id.buttonOnOff);
        rxBytesLayout = rootView.findViewById(R.id.layoutNetRxBytes);
        rxBytesText = rootView.findViewById(R.id.textNetRxBytes);
        statusText = rootView.findViewById(R.id.textStatusContent);
        txBytesLayout = rootView.findViewById(R.id.layoutNetTxBytes);
        txBytesText = rootView.findViewById(R.id.textNetTxBytes);
        messageText = rootView.findViewById(R.id.textMessageContent);
        serverSelectLayout = rootView.findViewById(R.id.layoutSelectServer);
        serverGroupIconLayout = rootView.findViewById(R.id.layoutSrvGroupIcon);
        provinceAbbreviationView = rootView.findViewById(R.id.textProvinceAbbreviation);
        flagImage = rootView.findViewById(R.id.imageFlag);
        selectedServerText = rootView.findViewById(R.id.textSelectedServer);
        currentServerTitleText = rootView.findViewById(R.id.textCurrentServerTitle);
        selectedServerBriefResultText = rootView.findViewById(R.id.textSelectedServerBriefResult);
        selectedServerFullText = rootView.findViewById(R.id.textSelectedServerFull);
        settingIconImage = rootView.findViewById(R.id.imageHomeLeftSettingViewIcon);
        vpnModeLayout = rootView.findViewById(R.id.layoutVpnMode);
        vpnModeIcon = rootView.findViewById(R.id.imageVpnModeIcon);
        vpnModeText = rootView.findViewById(R.id.textVpnMode);
        // The toolbar becomes the activity's action bar, so its menu and home button are routed to
        // this fragment's options-menu callbacks.
        mainActivity.setSupportActionBar(toolbar);

        // Without this, onCreateOptionsMenu and onOptionsItemSelected are not called for this
        // fragment.
        setHasOptionsMenu(true);

        // setTouchscreenBlocksFocus exists from API 26. Setting it to false on TVs lets focus
        // move into the toolbar.
        if (DeviceUtils.isTelevision(mainActivity) && Build.VERSION.SDK_INT >= 26) {
            toolbar.setTouchscreenBlocksFocus(false);
        }

        // Needs vpnModeIcon and settingIconImage found above; onConfigurationChanged runs it
        // again.
        updateIconVisibility();

        pingBadColor = mainActivity.getColor(R.color.colorServerPingBad);
        pingMediumColor = mainActivity.getColor(R.color.colorServerPingMedium);
        pingGoodColor = mainActivity.getColor(R.color.colorServerPingGood);
        grayColor = mainActivity.getColor(R.color.colorGray);

        // All five views share this fragment's onClick, which tells them apart by view id.
        announceCloseIcon.setOnClickListener(this);
        expirationCountdownText.setOnClickListener(this);
        connectButton.setOnClickListener(this);
        serverSelectLayout.setOnClickListener(this);
        vpnModeLayout.setOnClickListener(this);

        // Clears a selected server that is no longer usable and then fills every view through
        // refreshContent, so the view is populated before it is returned.
        validateSelectedServer();
        return rootView;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.menu_share) {
            mainActivity.navigateToDestination(R.id.action_tabFragment_to_invitationFragment);
            return true;
        }
        // android.R.id.home is the id the action bar gives its home button.
        if (id == android.R.id.home) {
            mainActivity.navigateToDestination(R.id.action_tabFragment_to_supportFragment);
            return true;
        }
        // Returning false lets other handlers process the item.
        return false;
    }

    @Override
    public final void onResume() {
        super.onResume();
        ServerInfo serverInfo = FVNetClient.mResponseApiLoginSync
                .getCachedServer(AppSelectionStore.selectedServerId);
        // A null result (no cached server for the id) skips the ping; full-load servers show a
        // full-load label instead of a ping time, and no ping is started while the VPN is active.
        if (serverInfo != null && !serverInfo.hasFullLoad) {
            if (!ConnectivityHelper.connectionManager.isVpnActive()) {
                pingManager.pingSingle(serverInfo);
            }
        }
        // Runs on every resume, so the views pick up any change to the shared login-sync data or
        // selection store made while the fragment was paused.
        refreshContent();
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Only one listener is held here; onStop sets it back to null so the stopped fragment gets
        // no state updates.
        ConnectivityHelper.connectionManager.stateListener = this::updateConnectionState;
        pingManager.addCallback(this);
        // The contains check keeps the list free of duplicates if onStart runs more than once
        // without onStop.
        if (!AppSelectionStore.listeners.contains(this)) {
            AppSelectionStore.listeners.add(this);
        }

        FVConnectionState connectionState = ConnectivityHelper.connectionManager.getConnectionState();
        // If the VPN is already connected when the fragment starts, the timer is restarted;
        // removeCallbacks first ensures only one copy of timerRunnable is queued.
        if (connectionState.mState == FVClient.State_Connected) {
            timerHandler.removeCallbacks(timerRunnable);
            timerHandler.post(timerRunnable);
        } else {
            Analytics.instance.logEvent("ConnectSuccessTime", null);
            stopTimer();
        }
    }

    @Override
    public final void onStop() {
        // The timer is only started again by onStart or by a transition into the connected state.
        stopTimer();
        // 停止进度条动画
        CircularProgressView progressView = connectButton.progressView;
        // end() jumps the animation to its final value and cancel() then stops it; the progress is
        // reset to 0 either way, so the ring starts empty the next time.
        ValueAnimator animator = progressView.animator;
        if (animator != null && animator.isRunning()) {
            progressView.animator.end();
            progressView.animator.cancel();
        }
        progressView.setProgress(0);

        // These three lines undo the registrations made in onStart, in reverse order.
        AppSelectionStore.listeners.remove(this);
        pingManager.removeCallback(this);
        ConnectivityHelper.connectionManager.stateListener = null;
        super.onStop();
    }

    @Override
    public final void setupImmersionBar() {
        // Light status-bar icons over the toolbar; titleBar pads the toolbar so it is not drawn
        // under the status bar.
        final ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.statusBarDarkFont(false);
        immersionBar.titleBar(toolbar);
        immersionBar.init();
    }

    @Override
    public final void onDurationUpdated(long netlen) {
        // The elapsed value is formatted by the base class's formatDuration and shown in the
        // status line, replacing the state text set by updateConnectionState.
        statusText.setText(formatDuration(netlen));
    }

    @Override
    public final void onReportsUpdated(Map<String, PingReport> latestReport) {
        // Reports arrive for many servers; only the selected one is looked up, and only when it is
        // not at full load. A missing report is null and updatePingResult ignores it.
        if (StringUtils.isNotEmpty(AppSelectionStore.selectedServerId)) {
            ServerInfo serverInfo = FVNetClient.mResponseApiLoginSync
                    .getCachedServer(AppSelectionStore.selectedServerId);
            if (serverInfo != null && !serverInfo.hasFullLoad) {
                updatePingResult((PingReport) latestReport.get(AppSelectionStore.selectedServerId));
            }
        }
    }

    @Override
    public final void updateConnectionState() {
        FVConnectionState connectionState = ConnectivityHelper.connectionManager.getConnectionState();

        Logger2.debug("state: " + connectionState.mState + "," + connectionState.mFailureType + "," + connectionState.mFailureMessage);

        LoginSyncData loginSyncData = FVNetClient.mResponseApiLoginSync;
        String stateText = connectionState.getStateString(FVApp.appContext);
        String failureMessageText = connectionState.getMessageString(mainActivity);

        // Trial and expired accounts get a free-usage counter in the countdown slot;
        // refreshContent hides that slot for them before calling this method, and here it is shown
        // only while stopped.
        if ("Trial".equals(loginSyncData.membershipStatus) || loginSyncData.expired) {
            if (connectionState.mState == FVClient.State_Stopped) {
                // The plural text is used only when more than one use is left, so 1 and 0 both
                // take the singular string; 3 gives the plural form with 3 as its argument.
                expirationCountdownText.setText(mainActivity.getString(loginSyncData.freeUsageLeft > 1
                                ? R.string.text_usage_allowed_left_plural : R.string.text_usage_allowed_left_singular,
                        loginSyncData.freeUsageLeft));
                expirationCountdownText.setVisibility(View.VISIBLE);
            } else {
                expirationCountdownText.setVisibility(View.GONE);
            }
        }

        switch (connectionState.mState) {
            case FVClient.State_Stopped:
                statusText.setText(stateText);

                // Runs once per transition into the stopped state, not on every refresh while
                // stopped.
                if (lastConnectState != connectionState.mState) {
                    // 从连接状态退出到断开状态
                    mainActivity.refreshLoginSync();

                    stopTimer();
                    // At most one of the three failure dialogs is shown, checked in this order,
                    // and it is stored in currentDialog so a later transitional state can close
                    // it.
                    if (connectionState.isNetworkTimeout()) {
                        DialogBuilder dialogBuilder = new DialogBuilder();
                        dialogBuilder.setTitle(R.string.title_timeout_change_server);
                        dialogBuilder.setMessage(R.string.state_timeout_change_server);
                        dialogBuilder.setPositiveButton(R.string.action_ok, null);
                        dialogBuilder.show();
                        currentDialog = dialogBuilder;
                    } else if (connectionState.isAuthKyc()) {
                        DialogBuilder dialogBuilder = new DialogBuilder();
                        dialogBuilder.setMessage(R.string.state_auth_kyc);
                        dialogBuilder.cancelable = true;
                        dialogBuilder.setPositiveButton(R.string.action_auth_kyc, new DialogClickListener(this, 0));
                        dialogBuilder.setNegativeButton(R.string.action_got_it, null);
                        dialogBuilder.autoDismiss = false;
                        dialogBuilder.onDismissListener = null;
                        dialogBuilder.show();
                        currentDialog = dialogBuilder;
                    } else if (connectionState.isAuthLimitFreeTrial()) {
                        currentDialog = DialogBuilder.showMessage(R.string.prompt_auth_limit_test_user);
                    }
                    // 测试一次当前选中服务器的PING值
                    ServerInfo serverInfo = loginSyncData.getCachedServer(AppSelectionStore.selectedServerId);
                    if (serverInfo != null) {
                        pingManager.pingSingle(serverInfo);
                    }
                }

                // Traffic counters are shown only while connected.
                rxBytesLayout.setVisibility(View.INVISIBLE);
                txBytesLayout.setVisibility(View.INVISIBLE);

                // A failure message, if any, stays visible beneath the stopped status.
                if (StringUtils.isNotEmpty(failureMessageText)) {
                    messageText.setText(failureMessageText);
                    messageText.setVisibility(View.VISIBLE);
                } else {
                    messageText.setVisibility(View.INVISIBLE);
                }
                break;
            case FVClient.State_Connected:
                rxBytesLayout.setVisibility(View.VISIBLE);
                rxBytesText.setText(connectionState.getFriendlyNetRxBytesUnit());

                txBytesLayout.setVisibility(View.VISIBLE);
                txBytesText.setText(connectionState.getFriendlyNetTxBytesUnit());

                // While connected, a message appears only when the network lock is in force and a
                // failure message exists; the lock text takes that message as its argument.
                if (connectionState.mUsingNetworkLock) {
                    if (StringUtils.isNotEmpty(failureMessageText)) {
                        messageText.setText(getString(R.string.text_network_lock_in_force, failureMessageText));
                        messageText.setVisibility(View.VISIBLE);
                    } else {
                        messageText.setVisibility(View.INVISIBLE);
                    }
                } else {
                    messageText.setVisibility(View.INVISIBLE);
                }

                // The timer is started only on the transition into connected, so repeated
                // connected updates do not restart it.
                if (lastConnectState != FVClient.State_Connected) {
                    timerHandler.removeCallbacks(timerRunnable);
                    timerHandler.post(timerRunnable);
                }
                break;
            // Any other state hides the counters and the message and closes any failure dialog
            // left from a previous stop.
            default:
                rxBytesLayout.setVisibility(View.INVISIBLE);
                txBytesLayout.setVisibility(View.INVISIBLE);
                messageText.setVisibility(View.INVISIBLE);

                statusText.setText(stateText);

                if (currentDialog != null) {
                    currentDialog.dismiss();
                    currentDialog = null;
                }
                break;
        }
        // The button receives every state, and lastConnectState is updated last so the next call
        // sees this state as the previous one.
        connectButton.setConnectStatus(connectionState);
        lastConnectState = connectionState.mState;
    }

    @Override
    public final void validateSelectedServer() {
        ServerInfo serverInfo = FVNetClient.mResponseApiLoginSync
                .getCachedServer(AppSelectionStore.selectedServerId);
        // Only a cached server whose status is not "ok" clears the selection; an id with no cached
        // server is left as it is.
        if (serverInfo != null && !"ok".equals(serverInfo.status)) {
            AppSelectionStore.selectedServerId = ""; // 选中服务器失效
        }
        // Rebuilds the options menu before the views are refreshed.
        mainActivity.invalidateOptionsMenu();
        refreshContent();
    }

    @Override
    public final void updateProtocolText() {
        int protocol = AppSelectionStore.protocol;
        // Protocol 1 maps to the UDP text, 2 to TCP, and any other value, including 0, to
        // automatic.
        int resId = protocol == 1 ? R.string.prompt_impl_udp
                : protocol == 2 ? R.string.prompt_impl_tcp : R.string.prompt_impl_auto;
        vpnModeText.setText(resId);
    }

    // 屏幕密度高于 xdpi 对应的档位时隐藏图标
    public final void updateIconVisibility() {
        DisplayMetrics metrics = mainActivity.getResources().getDisplayMetrics();
        // Picks the smallest standard density bucket (120, 160, 240, 320, 480 or 640 dpi) that is
        // at least the physical horizontal dpi, or 0 when xdpi is above 640.
        int densityTier;
        if (metrics.xdpi <= DisplayMetrics.DENSITY_LOW) {
            densityTier = DisplayMetrics.DENSITY_LOW;
        } else if (metrics.xdpi <= DisplayMetrics.DENSITY_MEDIUM) {
            densityTier = DisplayMetrics.DENSITY_MEDIUM;
        } else if (metrics.xdpi <= DisplayMetrics.DENSITY_HIGH) {
            densityTier = DisplayMetrics.DENSITY_HIGH;
        } else if (metrics.xdpi <= DisplayMetrics.DENSITY_XHIGH) {
            densityTier = DisplayMetrics.DENSITY_XHIGH;
        } else if (metrics.xdpi <= DisplayMetrics.DENSITY_XXHIGH) {
            densityTier = DisplayMetrics.DENSITY_XXHIGH;
        } else if (metrics.xdpi <= DisplayMetrics.DENSITY_XXXHIGH) {
            densityTier = DisplayMetrics.DENSITY_XXXHIGH;
        } else {
            densityTier = 0;
        }
        // Example: xdpi 400 gives tier 480, so a densityDpi of 420 keeps the icons while 560 hides
        // them. Tier 0 always keeps them.
        if ((densityTier == 0) || (metrics.densityDpi <= densityTier)) {
            vpnModeIcon.setVisibility(View.VISIBLE);
            settingIconImage.setVisibility(View.VISIBLE);
        } else {
            vpnModeIcon.setVisibility(View.GONE);
            settingIconImage.setVisibility(View.GONE);
        }
    }

    public final void updatePingResult(PingReport report) {
        // A null report means no ping result exists yet, and the previous text is kept.
        if (report == null) return;

        // Queued and working reports show the testing text; any other state is treated as finished
        // and read from pingResult.
        switch (report.pingState) {
            case FVPingManager.ReportState_Queued:
            case FVPingManager.ReportState_Working:
                selectedServerBriefResultText.setText(R.string.text_server_response_speed_testing);
                selectedServerBriefResultText.setTextColor(grayColor);
                break;
            default:
                // Negative results are failure codes rather than times; an unmatched negative code
                // shows the unknown-response text.
                if (report.pingResult < 0) {
                    int res;
                    switch (report.pingResult) {
                        case FVPingManager.ReportResult_Timeout:
                            res = R.string.text_server_response_timeout;
                            break;
                        case FVPingManager.ReportResult_Error:
                            res = R.string.text_server_response_error;
                            break;
                        default:
                            res = R.string.text_server_response_unknown;
                            break;
                    }
                    selectedServerBriefResultText.setText(res);
                    selectedServerBriefResultText.setTextColor(grayColor);
                } else {
                    // The millisecond count is the format argument; for example, 350 shows in the
                    // good colour, 500 in the medium colour and 700 in the bad colour.
                    selectedServerBriefResultText.setText(
                            getString(R.string.text_server_response_millisecond, report.pingResult));

                    // 展示	"快速（< 400ms）、一般（< 700ms）、可能卡顿（>= 700ms）"
                    if (report.pingResult >= 700) { // 卡顿状态
                        selectedServerBriefResultText.setTextColor(pingBadColor);
                    } else if (report.pingResult >= 400) { // 一般状态
                        selectedServerBriefResultText.setTextColor(pingMediumColor);
                    } else { // 快速状态
                        selectedServerBriefResultText.setTextColor(pingGoodColor);
                    }
                }
                break;
        }
    }

    public final void updateSelectedServer(String selectedServerId) {
        // Tracks whether a flag was found; the flag container is shown only then, and is otherwise
        // INVISIBLE, so it still takes up its space.
        boolean visible = false;

        ServerInfo serverInfo = FVNetClient.mResponseApiLoginSync
                .getCachedServer(selectedServerId);
        if (serverInfo != null) {
            selectedServerText.setText(R.string.text_current_server);
            currentServerTitleText.setText(serverInfo.title);

            int resId = 0;
            // The flag comes from the second location in the list, so servers with zero or one
            // location get no flag; a code with no flag drawable gives 0 and likewise leaves the
            // flag unset.
            if (serverInfo.locations.size() > 1) {
                ServerLocation location = (ServerLocation) serverInfo.locations.get(1);
                resId = AppUtil.getFlagResource(mainActivity, location.code);
            }
            // The province-abbreviation text is hidden only when a flag is found; otherwise its
            // visibility is left as it was.
            if (resId != 0) {
                provinceAbbreviationView.setVisibility(View.GONE);
                flagImage.setImageResource(resId);
                flagImage.setVisibility(View.VISIBLE);
                visible = true;
            }

            if (serverInfo.hasFullLoad) {
                selectedServerBriefResultText.setVisibility(View.GONE);
                selectedServerFullText.setVisibility(View.VISIBLE);
            } else {
                // Reads the cached report for the stored selection; updatePingResult leaves the
                // text alone if none exists yet.
                updatePingResult(pingManager.getReport(AppSelectionStore.selectedServerId));
                selectedServerFullText.setVisibility(View.GONE);
                selectedServerBriefResultText.setVisibility(View.VISIBLE);
            }
        } else {
            // No cached server for the id (including an empty id) shows the choose-a-server prompt
            // and hides both result labels.
            selectedServerText.setText(R.string.text_choose_a_server);
            currentServerTitleText.setText("");
            selectedServerFullText.setVisibility(View.GONE);
            selectedServerBriefResultText.setVisibility(View.GONE);
        }
        serverGroupIconLayout.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    public final void refreshContent() {
        LoginSyncData loginSyncData = FVNetClient.mResponseApiLoginSync;

        // expiration date countdown text
        boolean textVisible = false;
        // The day countdown is only for accounts that are neither trial nor expired; for the
        // others it stays hidden here, and updateConnectionState may reuse the same view.
        if (!StringUtils.isEqual("Trial", loginSyncData.membershipStatus) && !loginSyncData.expired) {
            // 8.64E07 is the number of milliseconds in a day. The division is floating-point, so
            // ceil rounds any part of a day up: 36 hours gives 1.5 and then 2 days, while 20 hours
            // gives 1.
            long timeRemaining = (loginSyncData.expireTime - System.currentTimeMillis());
            // 已过期时按照1天展示
            int daysRemaining = (timeRemaining > 0)
                    ? (int) Math.ceil(timeRemaining / 8.64E07) : 1;
            // Nothing is shown when more than 10 days are left.
            if (daysRemaining <= 10) {
                textVisible = true;
                String countdown;
                // Two or more days use the day string; one day or less switches to hours from
                // getRemainingHours.
                if (daysRemaining > 1) {
                    countdown = getString(R.string.text_expiration_date_countdown_days, daysRemaining);
                } else {
                    float countdownNum = loginSyncData.getRemainingHours();
                    String countdownStr = String.valueOf(countdownNum);
                    // Drops a trailing ".0" from the float text, so 5.0 becomes "5" while 2.5
                    // stays "2.5".
                    if (countdownStr.lastIndexOf("0") == countdownStr.length() - 1) {
                        countdownStr = countdownStr.substring(0, countdownStr.length() - 2);
                    }
                    // The plural hour text is used only above 1 hour.
                    int tipsResId = (countdownNum > 1) ?
                            R.string.text_expiration_date_countdown_hours
                            : R.string.text_expiration_date_countdown_hour;
                    countdown = getString(tipsResId, countdownStr);
                }
                expirationCountdownText.setText(countdown);
            }
        }
        expirationCountdownText.setVisibility(textVisible ? View.VISIBLE : View.GONE);

        // The server row and connection state are refreshed before the announcement, protocol and
        // route rows.
        updateSelectedServer(AppSelectionStore.selectedServerId);
        updateConnectionState();

        // An empty stored announcement is normalised to an empty string and written back under the
        // JsonAnnounceString key.
        if (StringUtils.isEmpty(AppSelectionStore.announceJson)) {
            announceLayout.setVisibility(View.GONE);
            AppSelectionStore.announceJson = "";
            AppSelectionStore.putString("JsonAnnounceString", AppSelectionStore.announceJson);
        } else {
            // 获取的内容可能是空字符串，也可能不是有效的JSON格式字符串
            AnnouncementInfo info = new AnnouncementInfo();
            // If parsing gives null, no field of info is set, and only the content check below
            // decides whether the banner shows.
            JSONObject jsonObject = AppUtil.parseJsonObject(AppSelectionStore.announceJson);
            if (jsonObject != null) {
                info.id = jsonObject.optInt("Id");
                // Paragraph and line-break tags are stripped from the summary before it is parsed
                // as HTML below.
                info.content = jsonObject.optString("Summary").trim()
                        .replace("<p>", "")
                        .replace("</p>", "")
                        .replace("<br/>", "");
                info.position = jsonObject.optString("Position");
                info.canClose = jsonObject.optBoolean("CanClose");
                info.haveContent = jsonObject.optBoolean("HaveContent");
            }
            // Kept in the field so the close icon in onClick can send this announcement's id.
            announcement = info;
            // A blank announcement is dropped from storage as well, so it is not parsed again on
            // the next refresh.
            if (StringUtils.isEmpty(announcement.content)) {
                announceLayout.setVisibility(View.GONE);
                AppSelectionStore.announceJson = "";
                AppSelectionStore.putString("JsonAnnounceString", AppSelectionStore.announceJson);
            } else {
                //把公告里面的内容 html link 去掉，保持原来颜色；添加我们自己 link
                String content = announcement.content != null ? announcement.content : "";
                // The fromHtml overload that takes a flag exists from API 24; older releases use
                // the single-argument form.
                Spanned spanned = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                        ? Html.fromHtml(content, Html.FROM_HTML_MODE_LEGACY) : Html
                        .fromHtml(content);

                SpannableStringBuilder trimSpannableStringBuilder = null;
                URLSpan[] spans = spanned.getSpans(0, spanned.length(),
                        URLSpan.class);
                // When links are present, every parsed span (link colours and styles included) is
                // cleared, and each link range gets a UrlClickListener span built from the
                // original URLSpan instead.
                if (spans.length != 0) {
                    SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(spanned);
                    spannableStringBuilder.clearSpans();// should clear old spans
                    for (URLSpan url : spans) {
                        UrlClickListener myURLSpan = new UrlClickListener(this, 0, url);
                        spannableStringBuilder.setSpan(myURLSpan,
                                spanned.getSpanStart(url),
                                spanned.getSpanEnd(url),
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    // 去掉末尾的空白字符
                    int endIndex = spannableStringBuilder.length();
                    while (endIndex > 0 && Character.isWhitespace(spannableStringBuilder.charAt(endIndex - 1))) {
                        endIndex--;
                    }
                    // subSequence on a SpannableStringBuilder returns a new SpannableStringBuilder
                    // that keeps the spans inside the trimmed range, so the cast holds.
                    trimSpannableStringBuilder = (SpannableStringBuilder)
                            spannableStringBuilder.subSequence(0, endIndex);
                }
                // Without links, every span is cleared and the text is shown plain; trailing
                // whitespace is not trimmed on this path.
                if (trimSpannableStringBuilder == null) {
                    SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(spanned);
                    spannableStringBuilder.clearSpans();// should clear old spans
                    trimSpannableStringBuilder = spannableStringBuilder;

                }
                // LinkMovementMethod is what makes the link spans respond to taps, and it is set
                // only when links exist.
                if (spans.length != 0) {
                    announceText.setMovementMethod(LinkMovementMethod.getInstance());
                }
                announceText.setText(trimSpannableStringBuilder);
                announceLayout.setVisibility(View.VISIBLE);

                // INVISIBLE rather than GONE keeps the close icon's space when the announcement
                // cannot be closed.
                announceCloseIcon.setVisibility(announcement.canClose ? View.VISIBLE : View.INVISIBLE);
            }
        }

        updateProtocolText();

        // 路由模式
        View routeModeLayout = rootView.findViewById(R.id.layoutRouteMode);
        TextView routeModeText = rootView.findViewById(R.id.textRouteMode);
        TextView routeIdText = rootView.findViewById(R.id.textRouteId);
        String routeId;
        // routeMode 1 shows the exclusion route and 2 the inclusion route; any other value means
        // all traffic, with no route name.
        if (AppSelectionStore.routeMode == 1) {
            routeModeText.setText(R.string.title_route_mode_exclusion_home);
            routeId = AppSelectionStore.excludedRouteId;
        } else if (AppSelectionStore.routeMode == 2) {
            routeModeText.setText(R.string.title_route_mode_inclusion_home);
            routeId = AppSelectionStore.includedRouteId;
        } else {
            routeModeText.setText(R.string.title_route_mode_all_home);
            routeId = null;
        }
        if (routeId != null) {
            String routeName = null;
            // The loop has no break, so if several presets share the code, the last one's title is
            // used.
            ArrayList routes = FVNetClient.mResponseApiLoginSync.presetRoutes;
            int size = routes.size();
            for (int i = 0; i < size; i++) {
                PresetRoute route = (PresetRoute) routes.get(i);
                if (StringUtils.isEqual(route.code, routeId)) {
                    routeName = route.title;
                }
            }
            // An id that matches no preset shows the mode's fallback text: no exclusion for mode
            // 1, include all for mode 2.
            routeIdText.setText(routeName == null
                    ? FVApp.appContext.getString(AppSelectionStore.routeMode == 1
                    ? R.string.title_route_mode_exclusion_none
                    : R.string.title_route_mode_inclusion_all) : routeName);
            routeIdText.setVisibility(View.VISIBLE);
        } else {
            routeIdText.setVisibility(View.GONE);
        }
        // refreshContent runs on every resume, so the listener is attached only once.
        if (!routeModeLayout.hasOnClickListeners()) {
            routeModeLayout.setOnClickListener(new NavigateClickListener(1, mainActivity));
        }
    }

    @Override
    public final void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.homeAnnounceTopClose) {
            // With no parsed announcement, the banner is just hidden and no request is sent.
            if (announcement != null) {
                // 真正关闭显示的公告内容
                RequestParams params = new RequestParams(CommonParams.requestParams);
                params.add(FVNetClient.mResponseApiLoginSync.loginToken, "_client_login");
                params.add(FVNetClient.mResponseApiLoginSync.userName, "username");
                params.add("ClientApiMessageCenter/CloseAnnounce", "cmd");
                params.add(String.valueOf(announcement.id), "msgid");

                // 清空本地保存的公告
                AppSelectionStore.announceJson = "";
                AppSelectionStore.putString("JsonAnnounceString", AppSelectionStore.announceJson);

                // The close request is sent only after the local copy is cleared, so the banner
                // stays hidden on later refreshes whatever the request's outcome;
                // AnnouncementCloseCallback receives the response.
                FVNetClient.Instance().appHttpRequestParams("/client.php", AppUtil.buildQueryString(params),
                        new AnnouncementCloseCallback());
            }
            announceLayout.setVisibility(View.GONE);
        } else if (viewId == R.id.textExpirationCountdown) {
            mainActivity.selectPurchaseTab();
        } else if (viewId == R.id.buttonOnOff) {
            // Logged on every tap, before any branch is taken.
            Analytics.instance.logEvent("Click_Connect", null);

            // While the VPN is active, the tap skips all the server checks and dialogs below.
            if (ConnectivityHelper.connectionManager.isVpnActive()) {
                mainActivity.goToServerGroups();
                return;
            }

            LoginSyncData loginSyncData = FVNetClient.mResponseApiLoginSync;
            ServerInfo serverInfo = loginSyncData.getCachedServer(AppSelectionStore.selectedServerId);
            // No cached server for the selection (including no selection at all) takes the same
            // path as an active VPN.
            if (serverInfo == null) {
                mainActivity.goToServerGroups();
                return;
            }
            // A full-load server always gets a dialog whose negative button still offers to
            // continue; the positive button differs between paid, unexpired accounts and everyone
            // else, each with its own DialogClickListener code.
            if (serverInfo.hasFullLoad) {
                DialogBuilder dialogBuilder = new DialogBuilder();
                DialogClickListener clickListener = new DialogClickListener(this, 1);
                if ("Paid".equals(loginSyncData.membershipStatus)
                        && !loginSyncData.expired) {
                    dialogBuilder.setTitle(R.string.title_tips);
                    dialogBuilder.setMessage(R.string.prompt_server_full_load);
                    dialogBuilder.setPositiveButton(R.string.action_reselect_server,
                            new DialogClickListener(this, 2));
                    dialogBuilder.setNegativeButton(R.string.action_continue_connect, clickListener);
                } else {
                    dialogBuilder.setTitle(R.string.title_server_full_load_prompt_unpaid);
                    dialogBuilder.setMessage(R.string.prompt_server_full_load_prompt_unpaid);
                    dialogBuilder.setPositiveButton(R.string.action_purchase_now,
                            new DialogClickListener(this, 3));
                    dialogBuilder.setNegativeButton(R.string.action_continue_connect, clickListener);
                }
                dialogBuilder.show();
                return;
            }
            // The featured mark's feature is used even if it has no connect tip; otherwise the
            // first mark whose feature has a non-empty tip is used.
            MarkFeature markFeature = serverInfo.featuredMark != null ? serverInfo.featuredMark.markFeature : null;
            if (markFeature == null) {
                for (Object item : serverInfo.marks) {
                    FVModelMark mark = (FVModelMark) item;
                    if (mark.markFeature != null && StringUtils.isNotEmpty(mark.markFeature.connectTip)) {
                        markFeature = mark.markFeature;
                        break;
                    }
                }
            }
            // With no feature message to show, the button connects at once (goToServerGroups asks
            // for the connection, and disconnects when the VPN is already active).
            if (markFeature == null) { // 服务器没有特色服务，直接连接
                mainActivity.goToServerGroups();
                return;
            }
            DialogBuilder dialogBuilder = new DialogBuilder();
            dialogBuilder.setTitle(R.string.title_tips);
            // The tip text is set directly on the builder rather than through a resource id.
            dialogBuilder.message = markFeature.connectTip;
            DialogClickListener clickListener = new DialogClickListener(this, 4);
            // Only a connectable feature adds the continue-connect button; otherwise the dialog
            // offers only reselecting a server.
            if (markFeature.connectable) {
                dialogBuilder.setPositiveButton(R.string.action_reselect_server, clickListener);
                dialogBuilder.setNegativeButton(R.string.action_continue_connect,
                        new DialogClickListener(this, 1));
            } else {
                dialogBuilder.setPositiveButton(R.string.action_reselect_server, clickListener);
            }
            dialogBuilder.show();
        } else if (viewId == R.id.layoutSelectServer) {
            mainActivity.navigateToDestination(R.id.action_tabFragment_to_serverGroupsFragment);
        } else if (viewId == R.id.layoutVpnMode) {
            // Protocol changes are refused with a toast while the VPN is active.
            if (ConnectivityHelper.connectionManager.isVpnActive()) {
                Toast.makeText(mainActivity, R.string.prompt_disconnect_to_modify_settings,
                        Toast.LENGTH_SHORT).show();
                return;
            }
            mainActivity.showVpnProtocolDialog("main");
        }
    }

    // 屏幕配置变化后重新计算图标是否显示
    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateIconVisibility();
    }
}
