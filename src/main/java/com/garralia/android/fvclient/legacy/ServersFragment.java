/*
 * Lists the servers of one category received as the navigation argument "cat". onCreateView
 * unpacks the category, resolves each of its server ids through the login sync response, sorts the
 * matches and binds them under a toolbar titled with the category name. onStart hands the list to
 * pingUnknownServers. The refresh menu item pings the whole list again at most once per 60 seconds
 * and otherwise shows a countdown in a reused toast. Report and selection callbacks from
 * MatchServerFragment reach the list only once both the list and its adapter exist.
 */
package com.garralia.android.fvclient.legacy;

import android.os.Bundle;
import android.os.Parcelable;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.garralia.android.fvclient.model.FVModelCategory;
import com.garralia.android.fvcore.FVNetClient;
import com.garralia.android.fvcore.FVPingManager;
import com.garralia.flyclient.R;
import com.gyf.immersionbar.a;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.Analytics;
import unnamed.ArgumentErrors;
import unnamed.ScrollListener;
import unnamed.ServerAdapter;
import unnamed.ServerInfo;
import unnamed.ServersFragmentArgs;
import unnamed.MatchServerFragment;

public class ServersFragment extends MatchServerFragment {

    public Toolbar toolbar;
    public TextView titleView;
    public ListView serverListView;

    public ServerAdapter serverAdapter;
    public View rootView;

    public FVModelCategory category;
    /**
     * Filled only in onCreateView. Ids the login data cannot resolve are dropped, so the list can
     * be shorter than the category's id list.
     */
    public final ArrayList servers = new ArrayList<>();

    /**
     * Kept so that repeated taps reuse one toast and replace its text rather than queueing new
     * toasts.
     */
    public Toast refreshToast;
    /**
     * The elapsedRealtime of the last accepted refresh, in ms. It is 0 before any refresh, so the
     * first tap passes the 60-second check once the device has been up for 60 s.
     */
    public long lastRefreshTime;

    @Override
    public final View onCreateView(LayoutInflater inflater,
                                   ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_servers, container, false);

        // 绑定控件
        toolbar = rootView.findViewById(R.id.toolbar);
        titleView = rootView.findViewById(R.id.toolbarTitle);
        serverListView = rootView.findViewById(R.id.listServers);

        setupToolbar(toolbar);
        setupActionBar();

        // 解析导航参数
        final Bundle bundle = getArguments();
        // Without arguments, category stays null, the list stays empty and the title falls back to
        // the app name string.
        if (bundle != null) {
            ServersFragmentArgs args = new ServersFragmentArgs();
            // bundle.get needs a class loader that can load FVModelCategory in order to rebuild
            // the stored value.
            bundle.setClassLoader(ServersFragmentArgs.class.getClassLoader());
            // A missing key and a null value are both reported through ArgumentErrors.raise, and
            // both then set args to null.
            if (bundle.containsKey("cat")) {
                if (!Parcelable.class.isAssignableFrom(FVModelCategory.class)
                        && !Serializable.class.isAssignableFrom(FVModelCategory.class)) {
                    throw new UnsupportedOperationException(FVModelCategory.class.getName()
                            .concat(" must implement Parcelable or Serializable or must be an Enum."));
                }
                FVModelCategory cat = (FVModelCategory) bundle.get("cat");
                if (cat != null) {
                    args.arguments.put("cat", cat);
                } else {
                    ArgumentErrors.raise("Argument \"cat\" is marked as non-null but was passed a null value.");
                    args = null;
                }
            } else {
                ArgumentErrors.raise("Required argument \"cat\" is missing and does not have an android:defaultValue");
                args = null;
            }
            category = args.getCat();
            List<String> serverIds = category.mServerIds;
            servers.clear();
            // A null id list leaves the list empty, and ids that findServer does not resolve are
            // skipped.
            if (serverIds != null) {
                for (String serverId : serverIds) {
                    ServerInfo si = FVNetClient.mResponseApiLoginSync.findServer(serverId);
                    if (si != null) {
                        servers.add(si);
                    }
                }
            }
        }

        if (servers.size() > 0) {
            // Collections.sort uses the natural ordering of ServerInfo, so every element must be
            // Comparable.
            Collections.sort(servers);
        }

        // 标题栏
        titleView.setText(category == null ? getString(R.string.app) : category.mName);

        // 服务器
        serverAdapter = new ServerAdapter(this, servers);
        serverListView.setItemsCanFocus(true);
        serverListView.setAdapter(serverAdapter);
        serverListView.setOnScrollListener(new ScrollListener(5, this));
        return rootView;
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Runs on every start, so returning to this screen hands the list to pingUnknownServers
        // again.
        pingUnknownServers(servers);
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_refresh, menu);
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
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_refresh) {
            HashMap pair = null;
            // Analytics receives a null map when no category was passed; otherwise the map holds
            // only regionCode.
            if (category != null) {
                pair = new HashMap<>();
                pair.put("regionCode", category.mCode);
            }
            Analytics.tracker.track("Click_RefreshPing", pair);

            long currentTimestamp = SystemClock.elapsedRealtime();
            // Whole seconds since the last refresh, truncated. For example, 59.9 s gives 59, which
            // is still inside the window, and the countdown then shows 60 - 59 = 1.
            long delta = (currentTimestamp - lastRefreshTime) / 1000;
            String message;
            if (delta >= 60) {
                // The timestamp moves only on an accepted refresh, so taps during the countdown do
                // not extend the wait.
                lastRefreshTime = currentTimestamp;
                FVPingManager.Instance().pingServers(servers, 30);
                message = getString(R.string.prompt_servers_refreshed);
            } else {
                message = getString(R.string.prompt_servers_refreshed_countdown, 60 - delta);
            }

            if (refreshToast == null) {
                refreshToast = Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT);
            } else {
                refreshToast.setText(message);
            }
            refreshToast.show();
            // Returns true to mark the refresh item as handled; any other item returns false.
            return true;
        }
        return false;
    }

    @Override
    public final void onReportsUpdated(Map reports) {
        if (serverListView != null && serverAdapter != null) {
            refreshPingReports(serverListView, reports);
        }
    }

    @Override
    public final void onServerSelected(ServerInfo server, boolean selected) {
        if (serverListView != null && serverAdapter != null) {
            setServerLoading(serverListView, server, selected);
        }
    }
}
