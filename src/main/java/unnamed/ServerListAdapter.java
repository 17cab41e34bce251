/*
 * Backs an expandable server list whose groups sit in a SparseArray keyed by position, each
 * holding ServerInfo children. Group rows show the name, the server count and a ping-refresh
 * button; child rows are bound through ServerRowHolder with FVPingManager reports. Clicks on a
 * group row or its refresh button reach onClick, which either toggles group 0 or re-pings the
 * group, at most once per 60 seconds as tracked by the group's lastPingTime. Expanding a group
 * also pings its servers, and each cooldown timer is added to the fragment's timers list.
 */
package unnamed;

import android.os.SystemClock;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.Toast;

import com.garralia.android.fvclient.fragment.main.ServersLevelOneFragment;
import com.garralia.android.fvcore.FVPingManager;
import com.garralia.flyclient.R;

import java.util.HashMap;
import java.util.Timer;

public final class ServerListAdapter extends BaseExpandableListAdapter implements View.OnClickListener {
    /**
     * Start indent for child rows, read once from the px60 dimension.
     */
    public final int paddingPx;
    /**
     * One toast is reused across refresh clicks, so repeated taps replace its text rather than
     * queue new toasts.
     */
    public Toast pendingToast;
    public final ServersLevelOneFragment fragment;
    public final ExpandableListView listView;
    /**
     * Every position lookup goes through SparseArray.get, which yields null for a key that is not
     * present.
     */
    public final SparseArray groups;

    public ServerListAdapter(ServersLevelOneFragment serversLevelOneFragment, SparseArray serverGroups, ExpandableListView listView) {
        fragment = serversLevelOneFragment;
        groups = serverGroups;
        this.listView = listView;
        paddingPx = serversLevelOneFragment.getResources().getDimensionPixelSize(R.dimen.px60);
    }

    @Override // android.widget.ExpandableListAdapter
    public final Object getChild(int groupPosition, int childPosition) {
        return ((ServerGroup) groups.get(groupPosition)).servers.get(childPosition);
    }

    /**
     * Ids are plain child positions and hasStableIds returns false, so ids are not tied to a
     * particular server across data changes.
     */
    @Override // android.widget.ExpandableListAdapter
    public final long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override // android.widget.ExpandableListAdapter
    public final View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.view_servers_row, null);
            // Padding is set only when a row is inflated, so recycled rows keep theirs. Layout
            // direction 1 is right-to-left, which puts the indent on the right side.
            if (parent.getResources().getConfiguration().getLayoutDirection() == 1) {
                convertView.setPadding(0, 0, paddingPx, 0);
            } else {
                convertView.setPadding(paddingPx, 0, 0, 0);
            }
        }
        ServerInfo serverInfo = (ServerInfo) ((ServerGroup) groups.get(groupPosition)).servers.get(childPosition);
        // A null child returns the row unbound, so it keeps whatever it showed when it was
        // inflated or last bound.
        if (serverInfo == null) {
            return convertView;
        }
        // The row gets the fixed group label Recently whatever groupPosition is.
        convertView.setTag(R.id.tag_server_group, "Recently");
        PingReport ping = FVPingManager.Instance().getReport(serverInfo.id);
        ServerRowHolder binder = ServerRowHolder.bind(fragment, convertView);
        if (binder != null) {
            // The last flag is true only for the final child; for example, childPosition 4 in a
            // group of 5 servers.
            binder.updateRow(serverInfo, ping, childPosition == getChildrenCount(groupPosition) - 1);
        }
        return convertView;
    }

    /**
     * Reading the size dereferences the group directly, so every position passed in must have a
     * group in the array.
     */
    @Override // android.widget.ExpandableListAdapter
    public final int getChildrenCount(int groupPosition) {
        return ((ServerGroup) groups.get(groupPosition)).servers.size();
    }

    @Override // android.widget.ExpandableListAdapter
    public final Object getGroup(int groupPosition) {
        return (ServerGroup) groups.get(groupPosition);
    }

    @Override // android.widget.ExpandableListAdapter
    public final int getGroupCount() {
        return groups.size();
    }

    @Override // android.widget.ExpandableListAdapter
    public final long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override // android.widget.ExpandableListAdapter
    public final View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder;
        ServerGroup group = (ServerGroup) groups.get(groupPosition);
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.view_servers_group, null);
        }
        if (group == null) {
            return convertView;
        }
        // The holder is cached under tag_holder, so a recycled group view skips findViewById.
        GroupViewHolder groupViewHolder = (GroupViewHolder) convertView.getTag(R.id.tag_holder);
        if (groupViewHolder == null) {
            holder = new GroupViewHolder();
            holder.indicator = convertView.findViewById(R.id.imageGroupIndicator);
            holder.layout = convertView.findViewById(R.id.layoutCategoryGroup);
            holder.title = convertView.findViewById(R.id.textCategoryGroup);
            holder.refresh = convertView.findViewById(R.id.imageCategoryGroupSpeedRefresh);
            holder.divider = convertView.findViewById(R.id.bottomDivider);
            convertView.setTag(R.id.tag_holder, holder);
        } else {
            holder = groupViewHolder;
        }
        // The row and its inner layout both carry the group under tag_item and share this
        // listener, because onClick finds the group through that tag.
        convertView.setTag(R.id.tag_item, group);
        convertView.setOnClickListener(this);
        holder.layout.setTag(R.id.tag_item, group);
        holder.layout.setOnClickListener(this);
        // The title is the group name plus its server count, filled into the
        // text_server_list_group_title format.
        holder.title.setText(parent.getContext().getString(R.string.text_server_list_group_title, group.name, String.valueOf(group.servers.size())));
        if (isExpanded) {
            holder.refresh.setVisibility(View.VISIBLE);
            // The refresh icon looks enabled once 60000 ms have passed since lastPingTime, the
            // same 60-second window onClick enforces.
            holder.refresh.setImageResource(SystemClock.elapsedRealtime() - group.lastPingTime >= 60000 ? R.drawable.ic_servers_refresh_enable : R.drawable.ic_servers_refresh_disable);
            holder.refresh.setTag(R.id.tag_item, group);
            holder.refresh.setOnClickListener(this);
        } else {
            // INVISIBLE rather than GONE keeps the button's space, so the row layout does not
            // shift when the group collapses.
            holder.refresh.setVisibility(View.INVISIBLE);
        }
        holder.indicator.setSelected(isExpanded);
        View divider = holder.divider;
        int visibility = isExpanded ? View.VISIBLE : View.INVISIBLE;
        divider.setVisibility(visibility);
        return convertView;
    }

    @Override // android.widget.ExpandableListAdapter
    public final boolean hasStableIds() {
        return false;
    }

    @Override // android.widget.ExpandableListAdapter
    public final boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Views without a ServerGroup in tag_item are ignored.
        Object tag = view.getTag(R.id.tag_item);
        if (tag instanceof ServerGroup) {
            ServerGroup group = (ServerGroup) tag;
            Analytics eventTracker = Analytics.instance;
            int id = view.getId();
            ServersLevelOneFragment fragment = this.fragment;
            if (id == R.id.imageCategoryGroupSpeedRefresh) {
                HashMap hashMap = new HashMap();
                hashMap.put("regionCode", "recently");
                eventTracker.logEvent("Click_RefreshPing", hashMap);
                long realtime = SystemClock.elapsedRealtime();
                // Elapsed seconds are truncated. For example, 45,500 ms since the last ping gives
                // 45, which falls in the countdown branch with 60 - 45 = 15 seconds left.
                long timeLapsedS = (realtime - group.lastPingTime) / 1000;
                Object format;
                if (timeLapsedS >= 60) {
                    // Stamping lastPingTime before the ping restarts the cooldown, and
                    // getGroupView compares against the same stamp.
                    group.lastPingTime = realtime;
                    FVPingManager.Instance().pingServers(group.servers, FVPingManager.OUTDATE_SECONDS);
                    ((ImageView) view).setImageResource(R.drawable.ic_servers_refresh_disable);
                    // Redraws the rows so the refresh icon follows the new lastPingTime.
                    notifyDataSetChanged();
                    Timer timer = new Timer();
                    // A one-shot timer runs MeasurementTimerTask with this adapter after 60
                    // seconds. The timer goes into the fragment's timers list.
                    timer.schedule(new MeasurementTimerTask(this), 60000L);
                    fragment.timers.add(timer);
                    format = fragment.getString(R.string.prompt_servers_refreshed);
                } else {
                    format = fragment.getString(R.string.prompt_servers_refreshed_countdown, 60L - timeLapsedS);
                }
                // The toast is created against the fragment's context on the first click and only
                // has its text replaced afterwards.
                if (pendingToast == null) {
                    pendingToast = Toast.makeText(fragment.getContext(), (CharSequence) format, Toast.LENGTH_SHORT);
                } else {
                    pendingToast.setText((String) format);
                }
                pendingToast.show();
            } else {
                // Any other group-row click toggles group 0 only, whichever group was tapped.
                eventTracker.logEvent("Click_RecentlyUsedGroup", null);
                ExpandableListView expandableListView = this.listView;
                if (expandableListView.isGroupExpanded(0)) {
                    expandableListView.collapseGroup(0);
                } else {
                    expandableListView.expandGroup(0, true);
                }
            }
        }
    }

	/**
	 * Expanding any group pings all its servers with OUTDATE_SECONDS_DAY, while the refresh button
	 * uses OUTDATE_SECONDS.
	 */
	@Override
    public final void onGroupExpanded(int groupPosition) {
        super.onGroupExpanded(groupPosition);
        ServerGroup serverGroup = (ServerGroup) groups.get(groupPosition);
		FVPingManager.Instance().pingServers(serverGroup.servers, FVPingManager.OUTDATE_SECONDS_DAY);
    }
}
