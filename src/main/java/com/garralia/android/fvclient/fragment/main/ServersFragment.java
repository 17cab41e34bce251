/*
 * Shows the servers of a single category passed in through the navigation arguments. onCreateView
 * finds the views and calls setupList, which reads the category, resolves each server id through
 * the login-sync cache, sorts the result and binds it to a ServerAdapter. Pings run in onStart,
 * whenever scrolling stops, and from the refresh menu action, which allows a real ping at most
 * once every 60 seconds. Ping reports and selection changes reach the base-class helpers only
 * after both the list and its adapter exist.
 */
package com.garralia.android.fvclient.fragment.main;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import com.garralia.android.fvclient.model.FVModelCategory;
import com.garralia.android.fvcore.FVNetClient;
import com.garralia.android.fvcore.FVPingManager;
import com.gyf.immersionbar.ImmersionBar;

import unnamed.ServerAdapter;
import unnamed.Analytics;
import com.garralia.flyclient.R;





import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ServerInfo;

public class ServersFragment extends BaseServersFragment {
    private View rootView;
    private Toolbar toolbar;
    private TextView titleView;
    private ListView listView;

    /**
     * This list is shared by the adapter, the scroll listener and every ping call, so it is
     * cleared and refilled in place rather than replaced.
     */
    public List servers = new ArrayList<>();
    private ServerAdapter serverAdapter;
    /**
     * The category stays null when the fragment has no arguments. The title then falls back to the
     * generic servers string, and the analytics event carries no parameters.
     */
    public FVModelCategory category;

    /**
     * Holds the SystemClock.elapsedRealtime value, in milliseconds, of the last manual ping. It
     * starts at zero.
     */
    private long lastPingTime;
    /**
     * A single Toast is kept and reused, so repeated taps replace its text instead of stacking new
     * toasts.
     */
    private Toast pingToast;


    private void setupList() {
        setupToolbar(toolbar);
        initActionBar();
        // The list is cleared first, so that recreating the view does not append the same servers
        // a second time.
        servers.clear();
        Bundle args = getArguments();
        if (args != null) {
            // fromBundle throws when "cat" is missing or null, so any non-null arguments bundle
            // must carry a category.
            ServersFragmentArgs serversFragmentArgs = ServersFragmentArgs.fromBundle(args);
            category = serversFragmentArgs.getCategory();
            List<String> clients = category.mServerIds;
            if (clients != null) {
                for (String i : clients) {
                    // Ids that the cache cannot resolve are skipped, which means the list can be
                    // shorter than mServerIds.
                    ServerInfo client = FVNetClient.mResponseApiLoginSync.getCachedServer(i);
                    if (client != null)
                        servers.add(client);
                }
            }
        }
        if (servers.size() > 0) {
            // The sort uses the natural ordering of the server objects.
            Collections.sort(servers);
        }
        titleView.setText(category == null ? getString(R.string.title_servers) : category.mName);
        serverAdapter = new ServerAdapter(this, servers);
        listView.setItemsCanFocus(true);
        listView.setAdapter(serverAdapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    // The sublist runs from the first visible row to the end of the list. For
                    // example, with 20 servers and row 5 at the top, indexes 5 to 19 are pinged
                    // and rows above the viewport are left out.
                    pingServers(servers.subList(listView.getFirstVisiblePosition(), servers.size()));
                }
            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // 这个函数仅在 AbsListView 滚动的过程中反复被调用
            }
        });
    }

    private void refreshPing() {
        long now = SystemClock.elapsedRealtime();
        // Example: 25,000 ms after the last ping, sec is 25, so no ping runs and the toast shows a
        // countdown of 60 - 25 = 35.
        long sec = (now - lastPingTime) / 1000;
        String text;
        if (sec >= 60) {
            lastPingTime = now;
            FVPingManager.Instance().pingServers(servers, FVPingManager.OUTDATE_SECONDS);
            text = getString(R.string.prompt_servers_refreshed);
        } else {
            text = getString(R.string.prompt_servers_refreshed_countdown, 60 - sec);
        }
        if (pingToast == null)
            pingToast = Toast.makeText(getContext(), text, Toast.LENGTH_SHORT);
        else
            pingToast.setText(text);
        pingToast.show();
    }

    @Override
    public void onServerSelected(ServerInfo server, boolean isConnected) {
        // These callbacks can arrive before onCreateView has built the list, so the guard skips
        // them until the list and adapter exist.
        if (listView != null && serverAdapter != null)
            setServerLoading(listView, server, isConnected);
    }

    @Override
    public void setupImmersionBar() {
        ImmersionBar.with(this)
                .transparentStatusBar()
                .statusBarDarkFont(false)
                .navigationBarColor(R.color.colorServersNavigationBar)
                .navigationBarDarkIcon(true)
                .statusBarView(rootView.findViewById(R.id.statusBarView))
                .init();
    }

    @Override
    public void onReportsUpdated(Map results) {
        // The same guard applies here: reports that arrive before the view exists are dropped.
        if (listView != null && serverAdapter != null)
            refreshPingReports(listView, results);
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_servers, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_servers, container, false);
        toolbar = rootView.findViewById(R.id.toolbar);
        titleView = rootView.findViewById(R.id.toolbarTitle);
        listView = rootView.findViewById(R.id.serverList);
        setupList();
        return rootView;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Every time the fragment becomes visible, the whole list is pinged; this does not check
        // the 60-second limit used by refreshPing.
        pingServers(servers);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            case R.id.actionRefreshPing: {
                Map<String, String> params = null;
                if (category != null) {
                    params = new HashMap<>();
                    // The analytics event gets a regionCode only when a category was supplied;
                    // otherwise the params are null.
                    params.put("regionCode", category.mCode);
                }
                Analytics.instance.logEvent("Click_RefreshPing", params);
                refreshPing();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }
}
