/*
 * Builds the top-level server picker, a two-tab ViewPager with an all-servers list and a favorites
 * list. The all-servers list carries a recently used group as its header. onCreateView fills the
 * shared group and favorite collections from AppSelectionStore and the login sync response, wires
 * the adapters and tab views, and starts one favorites request when loginStatus is 1; the request
 * callback receives this fragment. onResume rebuilds the same collections in place and notifies
 * the adapters, and report and selection callbacks go out to all three lists. onDestroyView
 * cancels the pending request and every Timer held in refreshTimers.
 */
package com.garralia.android.fvclient.legacy;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.garralia.android.fvcore.FVNetClient;
import com.garralia.flyclient.R;
import com.google.android.material.tabs.TabLayout;
import com.gyf.immersionbar.a;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;

import unnamed.AllServersAdapter;
import unnamed.Analytics;
import unnamed.AppLogger;
import unnamed.AppSelectionStore;
import unnamed.BillingHolder;
import unnamed.CommonParams;
import unnamed.FragmentLayoutListener;
import unnamed.LevelOneServersLoadCallback;
import unnamed.LoginSyncData;
import unnamed.MatchServerFragment;
import unnamed.ParamsEncoder;
import unnamed.RequestParams;
import unnamed.ScrollListener;
import unnamed.ServerAdapter;
import unnamed.ServerGroup;
import unnamed.ServerInfo;
import unnamed.ServerListAdapter;
import unnamed.ServersPagerAdapter;
import unnamed.StringUtils;
import unnamed.TabInfo;
import unnamed.TabItemView;
import unnamed.TabSelectionListener;

public class ServersLevelOneFragment extends MatchServerFragment implements View.OnClickListener {

    public View rootView;
    public Toolbar toolbar;
    public TabLayout serversTabLayout;
    public ViewPager serversViewPager;
    public ListView favoriteList;
    public View favoriteEmptyLayout;
    public ListView allServersList;
    public ExpandableListView recentList;

    public View searchLayout;
    public TextView suspensionBar;

    // Adapters
    public ServerAdapter favoriteAdapter;
    public ServerListAdapter recentAdapter;
    public AllServersAdapter allServersAdapter;

    // Data
    public int requestId;
    /**
     * Holds at most one group, at key 0, and only when the recent selection resolves to at least
     * one server.
     */
    public final SparseArray recentGroups = new SparseArray<>();
    /**
     * refreshServerGroups reassigns this list rather than clearing it; the recent group points to
     * the newest list.
     */
    public ArrayList recentServers = new ArrayList<>();
    /**
     * Cleared and refilled in place, so the adapter built on this instance sees new groups after
     * notifyDataSetChanged.
     */
    public final ArrayList allServerGroups = new ArrayList<>();
    /**
     * Kept as one instance. refreshFavoriteList and onResume clear and refill it, and the
     * favorites adapter is built on it.
     */
    public final ArrayList favoriteServers = new ArrayList<>();
    /**
     * onDestroyView casts each entry to Timer, so only Timers may be stored here.
     */
    public final ArrayList refreshTimers = new ArrayList<>();

    @Override
    public final View onCreateView(LayoutInflater inflater,
                                   ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_servers_level_one, container, false);

        // 绑定控件
        toolbar = rootView.findViewById(R.id.toolbar);
        serversTabLayout = rootView.findViewById(R.id.serversTabLayout);
        searchLayout = rootView.findViewById(R.id.layoutSearch);
        serversViewPager = rootView.findViewById(R.id.serversViewPager);

        // 标题栏
        setupToolbar(toolbar);
        setupActionBar();
        searchLayout.setOnClickListener(this);

        // Tab 内容：ALL
        View tabAll = View.inflate(host, R.layout.layout_all_servers_list, null);
        allServersList = tabAll.findViewById(R.id.listViewAll);
        suspensionBar = tabAll.findViewById(R.id.textSuspensionBar);

        // The groups must be filled before the adapters below are built on these collections.
        refreshServerGroups();

        // Tab 内容：RECENTLY => 添加到 ALL 列表中
        View headerView = getLayoutInflater().inflate(R.layout.view_servers_header, null);
        recentList = headerView.findViewById(R.id.listViewRecently);
        recentAdapter = new ServerListAdapter(this, recentGroups, recentList);
        recentList.setItemsCanFocus(true);
        recentList.setAdapter(recentAdapter);

        // The header is added before setAdapter, so the recent list scrolls as the first row of
        // the all-servers list.
        allServersList.addHeaderView(headerView);
        allServersAdapter = new AllServersAdapter(this, allServerGroups, allServersList);
        allServersAdapter.suspensionBar = suspensionBar;
        allServersAdapter.suspensionBarHeight = allServersAdapter.fragment.getResources().getDimensionPixelSize(R.dimen.px58);
        ScrollListener scrollListener = new ScrollListener(3, allServersAdapter);
        allServersAdapter.listView.setOnScrollListener(scrollListener);
        allServersList.setItemsCanFocus(true);
        allServersList.setAdapter(allServersAdapter);
        allServersList.addOnLayoutChangeListener(new FragmentLayoutListener(2, this));

        // Tab 内容：Favorite
        View tabFavorite = View.inflate(host, R.layout.layout_favorite_servers_list, null);
        favoriteEmptyLayout = tabFavorite.findViewById(R.id.layoutFavoriteServerEmptyTip);
        favoriteList = tabFavorite.findViewById(R.id.listViewFavorite);
        // Needs favoriteList and favoriteEmptyLayout bound first, because refreshFavoriteList does
        // nothing while favoriteList is null.
        refreshFavoriteList();

        // 加载我的最爱网络请求
        LoginSyncData loginData = FVNetClient.mResponseApiLoginSync;
        // Favorites are requested only when loginStatus is 1. Otherwise the tab shows only what
        // AppSelectionStore.favoriteHolder already holds.
        if (loginData.loginStatus == 1) {
            // 已有进行中的请求时不再重复发起
            if (requestId != 0) {
                AppLogger.log("Ignore Load Favorite Servers request");
            } else {
                // The parameters are the common base plus client login, username and the command
                // name; they are encoded and posted to /client.php.
                RequestParams rp = new RequestParams(CommonParams.baseParams);
                rp.add(loginData.clientLogin, "_client_login");
                rp.add(loginData.username, "username");
                rp.add("ClientApiUser/UserVpnServerFavoriteList", "cmd");
                // The returned id is kept in requestId. A non-zero requestId blocks duplicate
                // requests, and onDestroyView uses it to cancel the request.
                requestId = FVNetClient.Instance().appHttpRequestParams("/client.php", ParamsEncoder.encode(rp), new LevelOneServersLoadCallback(this));
            }
        }

        // 绑定 Tab 内容
        ServersPagerAdapter serversPagerAdapter = new ServersPagerAdapter();
        serversPagerAdapter.allServersView = tabAll;
        serversPagerAdapter.favoriteServersView = tabFavorite;

        // Tabs come from the pager's adapter, so setupWithViewPager must run after setAdapter.
        serversViewPager.setAdapter(serversPagerAdapter);
        serversTabLayout.setupWithViewPager(serversViewPager);

        // 设置 TabLayout 分割线
        LinearLayout tabStrip = (LinearLayout) serversTabLayout.getChildAt(0);
        // Uses the TabLayout's first child, cast to LinearLayout above, to draw a divider between
        // the tabs with px30 padding.
        tabStrip.setDividerPadding(getResources().getDimensionPixelSize(R.dimen.px30));
        tabStrip.setDividerDrawable(host.getDrawable(R.drawable.shape_servers_tablayout_divider_vertical));
        tabStrip.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);

        // Tab 设置 Tab Custom View
        for (int i = 0; i < 2; i++) {
            // Covers the two tabs that match the two views given to the pager. A null tab is
            // skipped.
            TabInfo tab = serversTabLayout.getTabAt(i);
            if (tab != null) {
                // The custom text layout is inflated into the tab's view, which is then updated so
                // that it shows this layout.
                tab.customView = LayoutInflater.from(tab.view.getContext())
                        .inflate(R.layout.view_tablayout_tab_text, tab.view, false);
                TabItemView tabView = tab.view;
                if (tabView != null) {
                    tabView.update();
                }
                // Only the first tab, the page the ViewPager opens on, starts enlarged.
                if (i == 0) {
                    View customView = tab.customView;
                    customView.setScaleX(1.3333334f); // 1.333
                    customView.setScaleY(1.3333334f); // 1.333
                }
            }
        }

        // Tab 内容切换监听
        serversTabLayout.addOnTabSelectedListener(new TabSelectionListener(0, this));

        if (recentGroups.size() > 0) {
            // The recent group is expanded only when refreshServerGroups created it at key 0.
            recentList.expandGroup(0);
        }
        return rootView;
    }

    @Override
    public final void onDestroyView() {
        // Cancels the favorites request and resets requestId, so that a recreated view can send a
        // new request, then cancels every timer before the base teardown.
        FVNetClient.Instance().httpRequestCancel(requestId);
        requestId = 0;
        Iterator it = refreshTimers.iterator();
        while (it.hasNext()) {
            ((Timer) it.next()).cancel();
        }
        refreshTimers.clear();
        super.onDestroyView();
    }

    @Override
    public final void setupStatusBar() {
        a bar = a.z(this);
        bar.u.j = 0;
        bar.v(false);
        bar.j();
        bar.k();
        bar.w(rootView.findViewById(R.id.statusBarView));
        bar.g();
    }

    @Override
    public final void onReportsUpdated(Map reports) {
        if (recentList != null && recentAdapter != null) {
            refreshPingReports(recentList, reports);
        }
        if (allServersList != null && allServersAdapter != null) {
            refreshPingReports(allServersList, reports);
        }
        if (favoriteList != null && favoriteAdapter != null) {
            refreshPingReports(favoriteList, reports);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Rebuilds the group collections in place, so the recent and all-servers adapters keep
        // their instances and only need a notify.
        refreshServerGroups();
        if (recentAdapter != null) {
            recentAdapter.notifyDataSetChanged();
        }
        if (allServersAdapter != null) {
            allServersAdapter.notifyDataSetChanged();
        }
        // Favorites are reloaded only after refreshFavoriteList has created favoriteAdapter.
        if (favoriteServers != null && favoriteAdapter != null) {
            favoriteServers.clear();
            if (AppSelectionStore.favoriteHolder != null) {
                favoriteServers.addAll(AppSelectionStore.favoriteHolder.resolveServers(FVNetClient.mResponseApiLoginSync));
            }
            favoriteAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public final void onServerSelected(ServerInfo server, boolean resetTime) {
        // Each list gets the call only when both the list and its adapter exist; favoriteAdapter
        // stays null until refreshFavoriteList runs with a bound list.
        if (recentList != null && recentAdapter != null) {
            setServerLoading(recentList, server, resetTime);
        }
        if (allServersList != null && allServersAdapter != null) {
            setServerLoading(allServersList, server, resetTime);
        }
        if (favoriteList != null && favoriteAdapter != null) {
            setServerLoading(favoriteList, server, resetTime);
        }
    }

    /**
     * Clears both collections and refills them. recentGroups gets one titled group at key 0 when
     * the recent selection resolves to at least one server. allServerGroups receives every group
     * from the login sync data.
     */
    public final void refreshServerGroups() {
        LoginSyncData loginData = FVNetClient.mResponseApiLoginSync;
        allServerGroups.clear();
        recentGroups.clear();

        BillingHolder holder = AppSelectionStore.recentSelection;
        // With no recent selection, recentServers keeps its old value, but no group is added.
        if (holder != null) {
            recentServers = holder.resolveServers(loginData);
            if (!recentServers.isEmpty()) {
                ServerGroup recentGroup = new ServerGroup();
                // getString needs the fragment attached to a context, which holds in onCreateView
                // and onResume.
                recentGroup.title = getString(R.string.text_server_group_title_recently_used);
                recentGroup.servers = recentServers;
                recentGroups.append(0, recentGroup);
            }
        }

        // 全部服务器分组
        allServerGroups.addAll(loginData.serverGroups);
    }

    /**
     * Rebuilds the favorites tab from AppSelectionStore.favoriteHolder and creates a new adapter
     * on every call. It switches between the list and the empty tip, then scrolls to the selected
     * server when that server is a favorite.
     */
    @Override
    public final void refreshFavoriteList() {
        if (favoriteList != null) {
            favoriteServers.clear();

            BillingHolder holder = AppSelectionStore.favoriteHolder;
            if (holder != null) {
                favoriteServers.addAll(holder.resolveServers(FVNetClient.mResponseApiLoginSync));
            }

            favoriteAdapter = new ServerAdapter(this, favoriteServers);
            favoriteList.setItemsCanFocus(true);
            favoriteList.setAdapter(favoriteAdapter);

            if (favoriteServers.isEmpty()) {
                favoriteEmptyLayout.setVisibility(View.VISIBLE);
                favoriteList.setVisibility(View.GONE);
            } else {
                favoriteEmptyLayout.setVisibility(View.GONE);
                favoriteList.setVisibility(View.VISIBLE);
            }

            // 定位到当前选中的服务器
            if (!StringUtils.isEmpty(AppSelectionStore.selectedServer)) {
                ServerInfo needSelectServer = FVNetClient.mResponseApiLoginSync.findServer(AppSelectionStore.selectedServer);
                // contains covers a selected server that is not a favorite or that findServer
                // could not resolve; in those cases indexOf would return -1.
                if (favoriteServers.contains(needSelectServer)) {
                    int pos = favoriteServers.indexOf(needSelectServer);
                    favoriteList.setSelection(pos);
                }
            }
        }
    }

    @Override
    public final void onClick(View v) {
        // Only the search bar is registered with this listener in onCreateView. A click logs the
        // event and navigates to the search screen.
        int id = v.getId();
        if (id == R.id.layoutSearch) {
            Analytics.tracker.track("Click_Search", null);
            host.navigate(R.id.action_serversLevelOneFragment_to_searchServersFragment);
        }
    }
}
