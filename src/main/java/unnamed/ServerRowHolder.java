/*
 * Binds one row of a server list. bind caches a holder on the row view's tag so a recycled view
 * reuses it. updateRow fills the title, comment, up to three marks, ping status and badges from a
 * ServerInfo and a PingReport, and tags every clickable view with that ServerInfo. onClick reads
 * the item back from the tapped view's tag, so taps act only after updateRow has run. A tap may
 * toggle a favorite locally or through a server request, ping one server, show a mark's tip, or go
 * through connectServer, which may show a confirmation dialog before the host fragment selects the
 * server.
 */
package unnamed;

import android.content.Context;
import android.text.Editable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garralia.android.fvclient.FVApp;
import com.garralia.android.fvclient.activity.MainActivity;
import com.garralia.android.fvclient.fragment.main.SearchServersFragment;
import com.garralia.android.fvcore.FVNetClient;
import com.garralia.android.fvcore.FVPingManager;
import com.garralia.flyclient.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * The holder is the click listener for the row and every child wired in bind, and dispatches on
 * view id.
 */
public final class ServerRowHolder implements View.OnClickListener {
    public LinearLayout textLayout;
    public TextView titleText;
    public TextView commentText;
    public TextView mark0;
    public TextView mark1;
    public TextView mark2;
    public View statusLayout;
    public ImageView memberBadge;
    public View statusResultLayout;
    /**
     * progressImage spins while a ping is working; progressFavorite's visibility decides whether
     * updateRow shows favoriteButton again.
     */
    public ImageView progressImage, statusResultImage, favoriteButton, progressFavorite;
    public TextView statusResultText;
    /**
     * Last ServerInfo passed to updateRow, also stored on the row view's tag.
     */
    public ServerInfo serverItem;
    /**
     * When true, updateRow makes the bottom divider INVISIBLE so the last row has no separator.
     */
    public boolean isLastRow;
    public View bottomDivider;
    public View rowView;
    /**
     * Fragment given at bind: it selects servers, keeps pending favorite request ids and refreshes
     * the list.
     */
    public MatchServerFragment host;

    /**
     * Returns the holder cached under tag_holder, creating and caching one on first use; logs and
     * returns null when that tag holds another type. A reused holder keeps the fragment from its
     * first bind, not the one passed now.
     */
    public static ServerRowHolder bind(MatchServerFragment fragment, View view) {
        Object tag = view.getTag(R.id.tag_holder);
        if (tag != null) {
            if (tag instanceof ServerRowHolder) {
                return (ServerRowHolder) tag;
            }
            Logger2.error("holder instanceof ServerListRow failed, invalid list view tag", new RuntimeException());
            return null;
        }
        ServerRowHolder holder = new ServerRowHolder();
        holder.host = fragment;
        holder.rowView = view;
        holder.favoriteButton = view.findViewById(R.id.buttonServerFavorite);
        holder.textLayout = view.findViewById(R.id.textServerRowText);
        holder.titleText = view.findViewById(R.id.textServerRowTitle);
        holder.commentText = view.findViewById(R.id.textServerRowComment);
        holder.mark0 = view.findViewById(R.id.textServerRowMark0);
        holder.mark1 = view.findViewById(R.id.textServerRowMark1);
        holder.mark2 = view.findViewById(R.id.textServerRowMark2);
        holder.memberBadge = view.findViewById(R.id.imageServerFullOrMember);
        holder.statusLayout = view.findViewById(R.id.serverRowStatusLayout);
        holder.progressImage = view.findViewById(R.id.imageProgress);
        holder.statusResultLayout = view.findViewById(R.id.layoutServerRowStatusResult);
        holder.statusResultImage = view.findViewById(R.id.imageServerRowStatusResult);
        holder.statusResultText = view.findViewById(R.id.textServerRowStatusResult);
        holder.bottomDivider = view.findViewById(R.id.bottomDivider);
        holder.progressFavorite = view.findViewById(R.id.progressFavorite);
        // Every child and the row itself share this one listener; onClick tells them apart by view
        // id, and the row reaches the default branch.
        holder.mark0.setOnClickListener(holder);
        holder.mark1.setOnClickListener(holder);
        holder.mark2.setOnClickListener(holder);
        holder.favoriteButton.setOnClickListener(holder);
        holder.statusResultLayout.setOnClickListener(holder);
        holder.memberBadge.setOnClickListener(holder);
        // Caching under tag_holder lets the next bind on this view skip the findViewById lookups.
        view.setTag(R.id.tag_holder, holder);
        view.setOnClickListener(holder);
        return holder;
    }

    /**
     * Shows the mark's hover tip instead of connecting. An index past the mark list, an empty tip,
     * or an exception while formatting or showing the tip falls back to connectServer.
     */
    public final void showMark(ServerInfo serverInfo, int index) {
        if (index < serverInfo.marks.size()) {
            FVModelMark uiMark = (FVModelMark) serverInfo.marks.get(index);
            if (StringUtils.isNotEmpty(uiMark.markFeature.hoverTip)) {
                try {
                    Date datetime = new Date(uiMark.tipDatetime);
                    // hoverTip is a format string whose first placeholder gets tipDatetime, read
                    // as epoch milliseconds and shown in local time as yyyy-MM-dd HH:mm.
                    DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
                    String message = String.format(uiMark.markFeature.hoverTip, format.format(datetime));
                    DialogBuilder.showMessage(message);
                    return;
                } catch (Exception ignored) {
                }
            }
        }
        // Reached when no tip was shown, so tapping a mark without a tip behaves like tapping the
        // row.
        connectServer(serverInfo);
    }

    /**
     * Only servers whose status is "ok" can connect; any other status shows a members-only toast.
     * A full-load server always gets a confirmation dialog first. Otherwise a connect tip from the
     * featured mark, or else from the first mark with a non-empty connectTip, gets a dialog. With
     * neither, host.selectServer runs at once.
     */
    public final void connectServer(ServerInfo server) {
        if ("ok".equals(server.status)) {
            HashMap<String, String> parameters = new HashMap<>();
            parameters.put("srvId", server.id);
            Analytics.instance.logEvent("Click_ServerRow", parameters);
            if (server.hasFullLoad) {
                DialogBuilder builder = new DialogBuilder();
                // The same ProductTask, code 14, serves as the continue action in both dialog
                // variants.
                ProductTask listener = new ProductTask(this, 14, server);
                LoginSyncData data = FVNetClient.mResponseApiLoginSync;

                // Paid members whose membership has not expired get a plain tip with a reselect
                // button; anyone else gets a purchase button in the negative slot.
                if ("Paid".equals(data.membershipStatus) && !data.expired) {
                    builder.setTitle(R.string.title_tips);
                    builder.setMessage(R.string.prompt_server_full_load);
                    builder.setNegativeButton(R.string.action_reselect_server, null);
                    builder.setPositiveButton(R.string.action_continue_connect, listener);
                } else {
                    builder.setTitle(R.string.title_server_full_load_prompt_unpaid);
                    builder.setMessage(R.string.prompt_server_full_load_prompt_unpaid);
                    builder.setNegativeButton(R.string.action_purchase_now, new TaskRunnable2(25, this));
                    builder.setPositiveButton(R.string.action_continue_connect, listener);
                }

                builder.show();
                return;
            }
            MarkFeature feature = null;
            // featuredMark takes priority even when its connectTip is empty; the mark scan runs
            // only when it is absent or has no feature.
            if (server.featuredMark != null) {
                feature = server.featuredMark.markFeature;
            }
            if (feature == null) {
                for (Object item : server.marks) {
                    FVModelMark mark = (FVModelMark) item;
                    if (mark.markFeature != null && StringUtils.isNotEmpty(mark.markFeature.connectTip)) {
                        feature = mark.markFeature;
                        break;
                    }
                }
            }
            if (feature != null) {
                ProductTask task = new ProductTask(this, 14, server);
                DialogBuilder builder = new DialogBuilder();
                builder.setTitle(R.string.title_tips);
                builder.message = feature.connectTip;
                // A non-connectable feature leaves only the reselect button, so this dialog offers
                // no way to continue connecting.
                if (feature.connectable) {
                    builder.setNegativeButton(R.string.action_reselect_server, null);
                    builder.setPositiveButton(R.string.action_continue_connect, task);
                } else {
                    builder.setNegativeButton(R.string.action_reselect_server, null);
                }
                builder.show();
            } else {
                this.host.selectServer(server.id);
            }
        } else {
            Object activity = this.host.getActivity();
            DialogBuilder.showToast(
                    R.string.prompt_server_membership_only);
        }
    }

    /**
     * Sets every view explicitly in each branch so a recycled row keeps nothing from the server it
     * showed before. result is read only when status is "ok".
     */
    public final void updateRow(ServerInfo info, PingReport result, boolean isLastRow) {
        Context context = this.textLayout.getContext();
        this.serverItem = info;
        this.isLastRow = isLastRow;

        // onClick reads the ServerInfo back from tag_item on whichever view was tapped, so each
        // clickable view must carry the current item.
        this.rowView.setTag(R.id.tag_item, this.serverItem);
        this.textLayout.setTag(R.id.tag_item, info);
        this.titleText.setTag(R.id.tag_item, info);
        this.mark0.setTag(R.id.tag_item, info);
        this.mark1.setTag(R.id.tag_item, info);
        this.mark2.setTag(R.id.tag_item, info);
        this.commentText.setTag(R.id.tag_item, info);
        this.statusResultLayout.setTag(R.id.tag_item, info);
        this.memberBadge.setTag(R.id.tag_item, info);
        this.favoriteButton.setTag(R.id.tag_item, info);

        // The button is shown again only when the favorite spinner is INVISIBLE; when it is
        // VISIBLE or GONE the button's visibility stays as it is.
        if (this.progressFavorite.getVisibility() == View.INVISIBLE) {
            this.favoriteButton.setVisibility(View.VISIBLE);
        }

        // The icon follows the favorites store's current contents, so a toggle shows after the
        // next updateRow.
        this.favoriteButton.setImageResource(AppSelectionStore.favorites.contains(info.id) ? R.drawable.legacy_ic_favorite_selected : R.drawable.legacy_ic_favorite_normal);

        this.titleText.setText(info.title);
        if (StringUtils.isNotEmpty(info.comment)) {
            this.commentText.setText(info.comment);
            this.commentText.setVisibility(View.VISIBLE);
        } else {
            this.commentText.setVisibility(View.GONE);
        }
        this.bottomDivider.setVisibility(this.isLastRow ? View.INVISIBLE : View.VISIBLE);

        // At most three marks are shown; later entries in info.marks are ignored, and a slot with
        // no mark or a mark without a feature is hidden.
        TextView[] markViews = new TextView[]{this.mark0, this.mark1, this.mark2};
        int marksSize = info.marks.size();
        for (int idx = 0; idx < markViews.length; idx++) {
            TextView markText = markViews[idx];

            if (marksSize <= idx) {
                markText.setVisibility(View.GONE);
                continue;
            }

            FVModelMark mark = (FVModelMark) info.marks.get(idx);
            if (mark.markFeature == null) {
                markText.setVisibility(View.GONE);
                continue;
            }
            markText.setText(mark.markLabel);
            String level = mark.markFeature.level;

            // Unmatched levels fall through to the "important" style
            switch (level.hashCode()) {
                // hashCode picks a case and equals confirms it; when equals fails, control falls
                // through the later cases, whose equals checks also fail, down to default.
                case -1039690024:
                    if (level.equals("notice")) {
                        markText.setTextColor(context.getColor(R.color.colorMarkNotice));
                        markText.setBackgroundResource(R.drawable.shape_bg_mark_notice);
                        break;
                    }

                case -208525278:
                    if (level.equals("important")) {
                        markText.setTextColor(context.getColor(R.color.colorMarkImportant));
                        markText.setBackgroundResource(R.drawable.shape_bg_mark_important);
                        break;
                    }

                case 3237038:
                    if (level.equals("info")) {
                        markText.setTextColor(context.getColor(R.color.colorMarkInfo));
                        markText.setBackgroundResource(R.drawable.shape_bg_mark_info);
                        break;
                    }

                case 1124446108:
                    if (level.equals("warning")) {
                        markText.setTextColor(context.getColor(R.color.colorMarkWarning));
                        markText.setBackgroundResource(R.drawable.shape_bg_mark_warning);
                        break;
                    }

                default:
                    markText.setTextColor(context.getColor(R.color.colorMarkImportant));
                    markText.setBackgroundResource(R.drawable.shape_bg_mark_important);
            }

            markText.setVisibility(View.VISIBLE);
        }

        // Set only for status "member"; it later swaps the status area for the member badge.
        boolean isMember = false;
        if ("ok".equals(info.status)) {
            // A Working ping shows the spinning progress image in place of the result.
            if (result.pingState == FVPingManager.ReportState_Working) {
                this.progressImage.setVisibility(View.VISIBLE);
                this.statusResultLayout.setVisibility(View.GONE);
                Animation animation = AnimationUtils.loadAnimation(FVApp.appContext, R.anim.anim_ios_progress);
                animation.setInterpolator(new LinearInterpolator());
                this.progressImage.startAnimation(animation);
            } else {
                int textColor;
                int textRes;
                int statusRes;
                // A negative pingResult means no timing: state None shows the speed-test prompt,
                // Error and Timeout their own texts, anything else an unknown text, all gray.
                // textColor first holds the string id and is reused for the color after copying it
                // to textRes.
                if (result.pingResult < 0) {
                    this.progressImage.setVisibility(View.GONE);
                    this.progressImage.clearAnimation();
                    this.statusResultLayout.setVisibility(View.VISIBLE);
                    if (result.pingState == FVPingManager.ReportState_None) {
                        textColor = R.string.text_server_response_speed_test;
                    } else if (result.pingResult == FVPingManager.ReportResult_Error) {
                        textColor = R.string.text_server_response_error;
                    } else if (result.pingResult == FVPingManager.ReportResult_Timeout) {
                        textColor = R.string.text_server_response_timeout;
                    } else {
                        textColor = R.string.text_server_response_unknown;
                    }

                    statusRes = R.drawable.shape_radius_gray;
                    textRes = textColor;
                    textColor = context.getColor(R.color.colorGray);
                    this.statusResultImage.setImageResource(statusRes);
                    this.statusResultText.setText(textRes);
                    this.statusResultText.setTextColor(textColor);
                } else {
                    this.progressImage.setVisibility(View.GONE);
                    this.progressImage.clearAnimation();
                    this.statusResultLayout.setVisibility(View.VISIBLE);
                    // Thresholds: 700 or more is red, 400 to 699 orange, below 400 green; e.g. 450
                    // shows orange. The number fills the millisecond string's placeholder.
                    if (result.pingResult >= 700) {
                        textColor = context.getColor(R.color.colorRed);
                        statusRes = R.drawable.shape_radius_red;
                    } else if (result.pingResult >= 400) {
                        textColor = context.getColor(R.color.colorOrange);
                        statusRes = R.drawable.shape_radius_orange;
                    } else {
                        textColor = context.getColor(R.color.colorGreen);
                        statusRes = R.drawable.shape_radius_green;
                    }

                    textRes = R.string.text_server_response_millisecond;
                    this.statusResultImage.setImageResource(statusRes);
                    this.statusResultText.setText(String.format(context.getString(textRes), result.pingResult));
                    this.statusResultText.setTextColor(textColor);
                }
            }
            this.titleText.setTextColor(context.getColor(R.color.colorTextGray));
        } else {
            // Any status other than "ok" dims the title. "member" leaves the ping area untouched;
            // any other status shows the unusable text in the dim color.
            int status = context.getColor(R.color.dim_foreground_disabled_material_light);
            if ("member".equals(info.status)) {
                isMember = true;
            } else {
                this.progressImage.setVisibility(View.GONE);
                this.progressImage.clearAnimation();
                this.statusResultLayout.setVisibility(View.VISIBLE);
                this.statusResultImage.setImageResource(R.drawable.shape_radius_gray);
                this.statusResultText.setText(R.string.text_server_response_unusable);
                this.statusResultText.setTextColor(status);
            }
            this.titleText.setTextColor(status);
        }

        // Member-only servers show the member badge, or else full-load servers show the full
        // badge; either badge hides the status layout, which shows only when there is no badge.
        if (!isMember) {
            if (info.hasFullLoad) {
                this.memberBadge.setImageResource(R.drawable.ic_server_full);
                this.memberBadge.setVisibility(View.VISIBLE);
                this.statusLayout.setVisibility(View.GONE);
            } else {
                this.memberBadge.setVisibility(View.GONE);
                this.statusLayout.setVisibility(View.VISIBLE);
            }
        } else { // member only
            this.memberBadge.setImageResource(R.drawable.ic_server_member);
            this.memberBadge.setVisibility(View.VISIBLE);
            this.statusLayout.setVisibility(View.GONE);
        }


        statusResultText.requestLayout();
    }

    @Override
    public final void onClick(View view) {
        // Untagged views are ignored, so taps before the first updateRow do nothing.
        Object tag = view.getTag(R.id.tag_item);
        if (!(tag instanceof ServerInfo)) {
            return;
        }

        ServerInfo item = (ServerInfo) tag;
        switch (view.getId()) {
            case R.id.buttonServerFavorite: {
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("srvId", item.id);
                Analytics.instance.logEvent("Click_Favorite", hashMap);

                MatchServerFragment frag = this.host;

                boolean isFavorite = AppSelectionStore.favorites.contains(item.id);

                // useCount 1 sends the change to the server. Any other value edits the
                // local list and refreshes at once.
                if (FVNetClient.mResponseApiLoginSync.useCount != 1) {
                    // Favorites kept on the device; a new one goes to the front of the list
                    if (!isFavorite) {
                        // Removing before inserting at index 0 keeps each id once and moves an
                        // existing entry to the front.
                        ArrayList favoriteIds = AppSelectionStore.favorites.items;
                        if (!StringUtils.isEmpty(item.id)) {
                            favoriteIds.remove(item.id);
                            favoriteIds.add(0, item.id);
                            AppSelectionStore.favorites.save();
                        }
                    } else {
                        if (!StringUtils.isEmpty(item.id)) {
                            AppSelectionStore.favorites.items.remove(item.id);
                            AppSelectionStore.favorites.save();
                        }
                    }
                    // Local changes apply at once, so the list is refreshed here rather than from
                    // a request callback.
                    frag.onRefresh();
                    frag.onReportsUpdated(null);
                    return;
                }

                // A non-zero request id stored for this server means an upload is still
                // outstanding, so the tap is dropped.
                Integer status = (Integer) frag.pendingRequests.get(item.id);
                if (status != null && status != 0) {
                    Logger2.debug("Ignore upload server favorited request");
                    return;
                }
                RequestParams builder = new RequestParams(CommonParams.commonParams);
                // add takes the value first and the key second.
                builder.add(FVNetClient.mResponseApiLoginSync.loginToken, "_client_login");
                builder.add(FVNetClient.mResponseApiLoginSync.userName, "username");
                builder.add("ClientApiUser/VpnServerFavorite", "cmd");
                builder.add((isFavorite ? "unfavorite" : "favorite"), "Action");
                builder.add(item.id, "ServerId");
                // onServerSelected runs before the request is sent; FavoriteCallback is given the
                // new state, the opposite of isFavorite.
                frag.onServerSelected(item, true);

                FavoriteCallback favoriteCallback = new FavoriteCallback(frag, item, !isFavorite);
                Integer requestId = FVNetClient.Instance().appHttpRequestParams("/client.php", AppUtil.buildQueryString(builder), favoriteCallback);
                // Storing the request id is what makes the pending check above drop a second tap
                // on this server.
                frag.pendingRequests.put(item.id, requestId);
                break;
            }
            case R.id.layoutServerRowStatusResult:
                FVPingManager.Instance().pingSingle(item);
                break;
            case R.id.textServerRowMark0:
                showMark(item, 0);
                break;
            case R.id.textServerRowMark1:
                showMark(item, 1);
                break;
            case R.id.textServerRowMark2:
                showMark(item, 2);
                break;
            default:
                // Reference equality: the tag must be the interned "Recently" literal itself; an
                // equal string built at run time does not match.
                if ("Recently" == view.getTag(R.id.tag_server_group)) {
                    HashMap<String, String> parameters = new HashMap<>();
                    parameters.put("srvId", item.id);
                    Analytics.instance.logEvent("Click_RecentlyUsedServer", parameters);
                } else if ((Object) this.host instanceof SearchServersFragment) {
                    HashMap<String, String> parameters = new HashMap<>();
                    parameters.put("srvId", item.id);
                    Analytics.instance.logEvent("Click_SearchServerRow", parameters);
                    SearchServersFragment searchFragment = (SearchServersFragment) (Object) this.host;
                    Editable editable = searchFragment.keywordInput.getText();
                    if (editable != null) {
                        String text = editable.toString().trim();

                        if (!AppSelectionStore.searchHistory.contains(text)) {
                            AppSelectionStore.addSearchHistory(text);
                        }
                    }
                }
                connectServer(item);
                break;
        }
    }
}
