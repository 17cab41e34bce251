/*
 * Fills one row of a server list from a ServerInfo and its PingReport, and reacts to taps on the
 * row's views. bind resets the mark badges and replays the server's marks. It then shows exactly
 * one kind of status: a caption, a full-load notice, a spinner, or a latency or error text.
 * onClick sends a status tap on a server not at full load to a new ping, toggles favorites locally
 * or through a server request, shows the tip recorded by bind, and otherwise hands off to
 * connectToServer. fragment must be set before favorite or row taps, and AppSelectionStore and
 * FVNetClient login data are shared global state read throughout.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.garralia.android.fvclient.FVApp;
import com.garralia.android.fvclient.fragment.main.SearchServersFragment;
import com.garralia.android.fvcore.FVClient;
import com.garralia.android.fvcore.FVNetClient;
import com.garralia.android.fvcore.FVPingManager;
import com.garralia.flyclient.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * Binds one server row and handles clicks for several of its child views. Each clickable view
 * carries the ServerInfo under tag_item, so onClick reads the tag rather than the server field.
 */
public final class ServerRowHolder2 implements View.OnClickListener {
    /**
     * Shared by every holder; linear interpolation makes the progress animation advance at a
     * constant rate.
     */
    public static final Interpolator PROGRESS_INTERPOLATOR = new LinearInterpolator();
    public boolean favored;
    public View dotView;
    public ServerSelectFragment fragment;
    public ImageView favoriteIcon;
    public View favoriteButton;
    /**
     * Last maintain or close mark seen by bind, or null when the server has none; a tap on the
     * mark icon reads it for its tip text.
     */
    public FVModelMark tipMark;
    public TextView titleText;
    public View itemView;
    public ImageView markIcon;
    public TextView commentText;
    public TextView memberMarkText;
    public TextView statusText;
    public TextView freeMarkText;
    public ImageView progressImage;
    public TextView statusResultText;
    public ServerInfo server;
    public TextView newMarkText;
    public ImageView favoriteProgress;
    public View view;

    /**
     * Returns an empty string when the mark, its feature or its hoverTip is missing. Otherwise
     * hoverTip serves as a format pattern whose one argument is tipDatetime, read as epoch
     * milliseconds and printed as yyyy-MM-dd HH:mm in the default locale. A hoverTip of "Back at
     * %s" gets that timestamp in place of %s.
     */
    public static String formatMarkTip(FVModelMark serverMark) {
        if (serverMark != null) {
            MarkFeature markFeature = serverMark.markFeature;
            if (markFeature != null && StringUtils.isNotEmpty(markFeature.hoverTip)) {
                try {
                    Date date = new Date(serverMark.tipDatetime);
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
                    return String.format(Locale.getDefault(), markFeature.hoverTip, simpleDateFormat.format(date));
                } catch (Exception e) {
                    return "";
                }
            }
        }
        return "";
    }

    /**
     * Holders are rebound for different servers, so every view touched below must be set on each
     * bind.
     */
    public final void bind(ServerInfo serverInfo, PingReport pingReport, boolean favored) {
        // The item view's context supplies the strings and colors used below.
        Context context = this.itemView.getContext();
        this.server = serverInfo;
        this.favored = favored;
        this.favoriteButton.setTag(R.id.tag_item, serverInfo);
        this.favoriteIcon.setTag(R.id.tag_item, serverInfo);
        this.markIcon.setTag(R.id.tag_item, serverInfo);
        this.statusResultText.setTag(R.id.tag_item, serverInfo);
        // favoriteIcon is forced visible only when favoriteProgress is INVISIBLE. Otherwise its
        // current visibility is left alone.
        if (this.favoriteProgress.getVisibility() == View.INVISIBLE) {
            this.favoriteIcon.setVisibility(View.VISIBLE);
        }
        // The icon follows AppSelectionStore.favorites, not the favored argument.
        this.favoriteIcon.setImageResource(AppSelectionStore.favorites.contains(serverInfo.id) ? R.drawable.ic_favorite_selected : R.drawable.ic_favorite_normal);
        this.titleText.setText(serverInfo.title);
        if (StringUtils.isNotEmpty(serverInfo.comment)) {
            this.commentText.setText(serverInfo.comment);
            this.commentText.setVisibility(View.VISIBLE);
        } else {
            this.commentText.setVisibility(View.GONE);
        }
        // Mark-driven views and tipMark are cleared before the loop below. Without this, a
        // reused row would keep badges from the previous server.
        this.newMarkText.setVisibility(View.GONE);
        this.freeMarkText.setVisibility(View.GONE);
        // The member badge depends only on the server status, not on its marks.
        this.memberMarkText.setVisibility("member".equals(serverInfo.status) ? View.VISIBLE : View.GONE);
        this.markIcon.setVisibility(View.GONE);
        this.tipMark = null;
        // Read once for the whole loop; it is dereferenced only when a free mark appears, and must
        // then be non-null.
        LoginSyncData loginSyncData = FVNetClient.mResponseApiLoginSync;
        ArrayList arrayList = serverInfo.marks;
        int size = arrayList.size();
        int i = 0;
        // Marks apply in list order, so later ones overwrite earlier ones. With marks close then
        // maintain, tipMark ends as the maintain mark and the icon shows ic_maintain_soon; two new
        // marks leave the second label.
        while (i < size) {
            FVModelMark mark = (FVModelMark) arrayList.get(i);
            i++;
            // A mark type that is not listed leaves markType at 65535, matches no case, and is
            // ignored.
            char markType = 65535;
            // A string switch throws NullPointerException on a null markName, so every mark needs
            // a name.
            switch (mark.markName) {
                case "maintain":
                    markType = 0;
                    break;
                case "new":
                    markType = 1;
                    break;
                case "free":
                    markType = 2;
                    break;
                case "close":
                    markType = 3;
                    break;
            }
            switch (markType) {
                case 0:
                    this.tipMark = mark;
                    this.markIcon.setImageResource(R.drawable.ic_maintain_soon);
                    this.markIcon.setVisibility(View.VISIBLE);
                    continue;
                case 1:
                    this.newMarkText.setVisibility(View.VISIBLE);
                    this.newMarkText.setText(mark.markLabel);
                    continue;
                case 2:
                    // The free badge appears only for paid members whose membership has not
                    // expired. break and continue end this iteration the same way, since nothing
                    // follows the switch in the loop.
                    if (StringUtils.isEqual("Paid", loginSyncData.membershipStatus) && !loginSyncData.expired) {
                        this.freeMarkText.setVisibility(View.VISIBLE);
                        this.freeMarkText.setText(mark.markLabel);
                        break;
                    } else {
                        continue;
                    }
                case 3:
                    this.tipMark = mark;
                    this.markIcon.setImageResource(R.drawable.ic_close_soon);
                    this.markIcon.setVisibility(View.VISIBLE);
                    continue;
            }
        }
        // Branches run in priority order: a status other than ok or member, or any featuredMark,
        // wins over full load; full load wins over a running ping, which wins over a finished
        // ping. Each branch sets the visibility of all three status views, so the previous
        // server's state does not linger.
        if (!("ok".equals(serverInfo.status) || "member".equals(serverInfo.status)) || serverInfo.featuredMark != null) {
            this.progressImage.setVisibility(View.GONE);
            this.statusResultText.setVisibility(View.GONE);
            this.statusText.setVisibility(View.VISIBLE);
            this.progressImage.clearAnimation();
            FVModelMark activeMark = serverInfo.featuredMark;
            // When only the status triggered this branch, the caption is blank.
            this.statusText.setText(activeMark == null ? "" : activeMark.markLabel);
            this.statusText.setTextColor(context.getColor(R.color.colorServerCaption));
        } else if (serverInfo.hasFullLoad) {
            this.progressImage.setVisibility(View.GONE);
            this.statusResultText.setVisibility(View.GONE);
            this.statusText.setVisibility(View.VISIBLE);
            this.progressImage.clearAnimation();
            this.statusText.setText(R.string.text_server_full);
            this.statusText.setTextColor(context.getColor(R.color.colorServerPingBad));
        } else if (pingReport.pingState == FVPingManager.ReportState_Working) {
            this.progressImage.setVisibility(View.VISIBLE);
            this.statusResultText.setVisibility(View.GONE);
            this.statusText.setVisibility(View.GONE);
            // An attached animation is kept, so rebinding during a ping does not restart the
            // spinner from its first frame.
            if (this.progressImage.getAnimation() == null) {
                Animation loadAnimation = AnimationUtils.loadAnimation(FVApp.appContext, R.anim.anim_ios_progress);
                loadAnimation.setInterpolator(PROGRESS_INTERPOLATOR);
                this.progressImage.startAnimation(loadAnimation);
            }
        } else {
            // A non-negative result is the response time in milliseconds; negative values are
            // result codes.
            if (pingReport.pingResult >= 0) {
                this.progressImage.setVisibility(View.GONE);
                this.statusResultText.setVisibility(View.VISIBLE);
                this.statusText.setVisibility(View.GONE);
                this.progressImage.clearAnimation();
                int latency = pingReport.pingResult;
                this.statusResultText.setText(context.getString(R.string.text_server_response_millisecond, Integer.valueOf(latency)));
                // Colors by latency: below 400 ms is good, 400 to 699 is medium, and 700 and above
                // is bad; so 350 is good, 450 medium and 700 bad.
                this.statusResultText.setTextColor(context.getColor((latency < 700 ? latency >= 400 ? R.color.colorServerPingMedium : R.color.colorServerPingGood : R.color.colorServerPingBad)));
            } else {
                this.progressImage.setVisibility(View.GONE);
                this.statusResultText.setVisibility(View.VISIBLE);
                this.statusText.setVisibility(View.GONE);
                this.progressImage.clearAnimation();
                int latency = pingReport.pingResult;
                // Error and timeout codes get their own text; any other negative value shows the
                // unknown text.
                this.statusResultText.setText(latency == FVPingManager.ReportResult_Error ? R.string.text_server_response_error : latency == FVPingManager.ReportResult_Timeout ? R.string.text_server_response_timeout : R.string.text_server_response_unknown);
                this.statusResultText.setTextColor(context.getColor(R.color.colorServerSubtitle));
            }
        }
        // Only the selected server shows the dot, with a connected or idle shape depending on the
        // connection state.
        if (StringUtils.isEqual(serverInfo.id, AppSelectionStore.selectedServerId)) {
            this.dotView.setBackgroundResource(ConnectivityHelper.connectionManager.getConnectionState().mState == FVClient.State_Connected ? R.drawable.shape_dot_connected : R.drawable.shape_dot_idle);
            this.dotView.setVisibility(View.VISIBLE);
        } else {
            this.dotView.setVisibility(View.GONE);
        }
        this.statusResultText.requestLayout();
    }

    @Override
    public final void onClick(View view2) {
        // Views with no ServerInfo tag, such as ones never bound, are ignored.
        Object tag = view2.getTag(R.id.tag_item);
        if (tag instanceof ServerInfo) {
            ServerInfo serverInfo2 = (ServerInfo) tag;
            int id = view2.getId();
            // A tap on the latency text of a server that is not at full load starts a fresh ping
            // for it in the outer else; every other tap takes one of the branches below.
            if (id != R.id.textServerRowStatusResult || serverInfo2.hasFullLoad) {
                Analytics analytics = Analytics.instance;
                if (id == R.id.buttonFavorite) {
                    HashMap hashMap = new HashMap();
                    hashMap.put("srvId", serverInfo2.id);
                    // The event is logged before the login mode or any pending request is checked,
                    // so ignored repeat taps are logged too.
                    analytics.logEvent("Click_Favorite", hashMap);
                    ServerSelectFragment baseFragment = this.fragment;
                    // fragment must be set before a favorite click, because it is dereferenced
                    // here.
                    baseFragment.getClass();
                    boolean wasFavorite = AppSelectionStore.favorites.contains(serverInfo2.id);
                    boolean newFavorite = !wasFavorite;
                    // With useCount 1, the change goes through the server. A ServerInfo whose
                    // pendingRequests entry is non-null and non-zero is skipped, so repeated taps
                    // do not send duplicates.
                    if (FVNetClient.mResponseApiLoginSync.useCount == 1) {
                        HashMap hashMap2 = baseFragment.requestIds;
                        Integer num = (Integer) hashMap2.get(serverInfo2);
                        if (num == null || num.intValue() == 0) {
                            // Each add call below passes the value first and the parameter name
                            // second.
                            RequestParams requestParams = new RequestParams(CommonParams.commonParams);
                            LoginSyncData loginSyncData = FVNetClient.mResponseApiLoginSync;
                            requestParams.add(loginSyncData.loginToken, "_client_login");
                            requestParams.add(FVNetClient.mResponseApiLoginSync.userName, "username");
                            requestParams.add("ClientApiUser/VpnServerFavorite", "cmd");
                            // Sends the inverse of the current state. The handler receives newFavorite, the
                            // intended new state.
                            requestParams.add(!wasFavorite ? "favorite" : "unfavorite", "Action");
                            requestParams.add(serverInfo2.id, "ServerId");
                            baseFragment.onSelectionChanged(serverInfo2, true);
                            // The value returned for the request is stored under this ServerInfo,
                            // and the pending check above reads it on the next tap.
                            hashMap2.put(serverInfo2, FVNetClient.Instance().appHttpRequestParams("/client.php", AppUtil.buildQueryString(requestParams), new FavoriteResultHandler(baseFragment, serverInfo2, newFavorite)));
                            return;
                        }
                        Logger2.log("Ignore upload server favorited request");
                        return;
                    }
                    // Without the server path, the toggle is stored locally. Favoriting removes
                    // the id before inserting it at index 0, so it moves to the front without a
                    // duplicate: [b, c] plus a gives [a, b, c]. An empty id changes nothing, yet
                    // onFavoritesChanged still runs.
                    if (!wasFavorite) {
                        ServerIdList favorites = AppSelectionStore.favorites;
                        String str = serverInfo2.id;
                        ArrayList arrayList = favorites.items;
                        if (!StringUtils.isEmpty(str)) {
                            arrayList.remove(str);
                            arrayList.add(0, str);
                            favorites.save();
                        }
                    } else {
                        ServerIdList favorites = AppSelectionStore.favorites;
                        String str2 = serverInfo2.id;
                        favorites.getClass();
                        if (!StringUtils.isEmpty(str2)) {
                            favorites.items.remove(str2);
                            favorites.save();
                        }
                    }
                    baseFragment.onFavoritesChanged();
                } else if (id == R.id.imageMark) {
                    // Shows the tip of the mark recorded by the last bind; with no such mark, the
                    // message is an empty string.
                    DialogBuilder.showMessage(formatMarkTip(this.tipMark));
                } else {
                    // Rows on the search screen also log a search-click event. When no category
                    // scope is set, they save the trimmed keyword to search history before
                    // connecting.
                    if (this.fragment instanceof SearchServersFragment) {
                        HashMap hashMap3 = new HashMap();
                        hashMap3.put("srvId", serverInfo2.id);
                        analytics.logEvent("Click_SearchServerRow", hashMap3);
                        SearchServersFragment searchServersFragment = (SearchServersFragment) this.fragment;
                        if (searchServersFragment.scopeCategory == null) {
                            AppSelectionStore.addSearchHistory(searchServersFragment.keywordInput.getText().toString().trim());
                        }
                    }
                    // While the VPN is active, tapping another server asks for confirmation and
                    // connects only from the dialog. Tapping the selected server shows a toast and
                    // then still falls through to connectToServer.
                    if (ConnectivityHelper.connectionManager.isVpnActive()) {
                        if (!StringUtils.isEqual(serverInfo2.id, AppSelectionStore.selectedServerId)) {
                            DialogBuilder dialogBuilder = new DialogBuilder();
                            dialogBuilder.setTitle(R.string.title_switch_node);
                            dialogBuilder.setMessage(R.string.prompt_switch_node);
                            dialogBuilder.setNegativeButton(R.string.action_cancel, null);
                            dialogBuilder.setPositiveButton(R.string.action_disconnect_and_switch, () -> connectToServer(serverInfo2));
                            dialogBuilder.show();
                            return;
                        }
                        Toast.makeText(this.view.getContext(), R.string.prompt_server_has_been_connected, Toast.LENGTH_SHORT).show();
                    }
                    connectToServer(serverInfo2);
                }
            } else {
                FVPingManager.Instance().pingSingle(serverInfo2);
            }
        }
    }

    /**
     * Checks run in this order: status, then a mark with a connect tip, then full load. Only a
     * server that passes all three is selected without a dialog.
     */
    public final void connectToServer(ServerInfo serverInfo) {
        // Only "ok" passes this check, so "member" servers get the membership-only toast too.
        if (!"ok".equals(serverInfo.status)) {
            DialogBuilder.showToast(R.string.prompt_server_membership_only);
            return;
        }
        HashMap hashMap = new HashMap();
        hashMap.put("srvId", serverInfo.id);
        Analytics.instance.logEvent("Click_ServerRow", hashMap);
        // A featuredMark that has any markFeature is used as is, even when its connectTip is
        // empty; the marks are scanned only when there is no such feature.
        FVModelMark serverMark = serverInfo.featuredMark;
        MarkFeature markFeature = serverMark != null ? serverMark.markFeature : null;
        if (markFeature == null) {
            // fall back to the first mark that carries a message
            ArrayList arrayList = serverInfo.marks;
            int size = arrayList.size();
            int i2 = 0;
            while (i2 < size) {
                FVModelMark candidate = (FVModelMark) arrayList.get(i2);
                i2++;
                MarkFeature candidateFeature = candidate.markFeature;
                if (candidateFeature != null && StringUtils.isNotEmpty(candidateFeature.connectTip)) {
                    markFeature = candidate.markFeature;
                    serverMark = candidate;
                    break;
                }
            }
        }
        if (markFeature != null) {
            String str = markFeature.connectTip;
            String tipTime = formatMarkTip(serverMark);
            // The formatted hover tip goes on its own line below the connect tip only when
            // formatMarkTip returns something; otherwise the connect tip stands alone.
            String text = StringUtils.isNotEmpty(tipTime) ? str + "\n" + tipTime : str;
            DialogBuilder dialogBuilder = new DialogBuilder();
            dialogBuilder.setTitle(R.string.title_tips);
            dialogBuilder.message = text;
            // Only a connectable mark offers to continue, which selects the server; the reselect
            // button has no action attached.
            if (markFeature.connectable) {
                dialogBuilder.setPositiveButton(R.string.action_reselect_server, null);
                dialogBuilder.setNegativeButton(R.string.action_continue_connect, () -> this.fragment.selectServer(serverInfo.id));
            } else {
                dialogBuilder.setPositiveButton(R.string.action_reselect_server, null);
            }
            dialogBuilder.show();
            return;
        }
        // At full load, paid members whose membership has not expired get a plain warning, and
        // everyone else is offered a purchase. Both dialogs still allow continuing to connect.
        if (serverInfo.hasFullLoad) {
            LoginSyncData loginSyncData = FVNetClient.mResponseApiLoginSync;
            if ("Paid".equals(loginSyncData.membershipStatus) && !loginSyncData.expired) {
                DialogBuilder dialogBuilder3 = new DialogBuilder();
                dialogBuilder3.setTitle(R.string.title_tips);
                dialogBuilder3.setMessage(R.string.prompt_server_full_load);
                dialogBuilder3.setPositiveButton(R.string.action_reselect_server, null);
                dialogBuilder3.setNegativeButton(R.string.action_continue_connect, () -> this.fragment.selectServer(serverInfo.id));
                dialogBuilder3.show();
                return;
            }
            DialogBuilder dialogBuilder2 = new DialogBuilder();
            dialogBuilder2.setTitle(R.string.title_server_full_load_prompt_unpaid);
            dialogBuilder2.setMessage(R.string.prompt_server_full_load_prompt_unpaid);
            dialogBuilder2.setPositiveButton(R.string.action_purchase_now, new TaskRunnable2(26, this));
            dialogBuilder2.setNegativeButton(R.string.action_continue_connect, () -> this.fragment.selectServer(serverInfo.id));
            dialogBuilder2.show();
            return;
        }
        // fragment must be non-null here, since it is called without a check.
        this.fragment.selectServer(serverInfo.id);
    }
}
