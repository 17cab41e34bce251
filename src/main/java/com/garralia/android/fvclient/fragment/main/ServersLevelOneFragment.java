/*
 * Top-level server browser with two ViewPager tabs. The first tab is an all-servers list whose
 * header holds an expandable recently-used group above the category rows; the second is a
 * favorites list. onCreateView finds the views and runs initViews, then setupTabs, which builds
 * both pages, fills them through loadGroupData and loadFavorites, and wires the tab animations.
 * Favorites are shown from the local store at once and, when useCount is 1, are refetched over
 * HTTP, with the reply rewriting the store and redrawing the list. Ping reports, selection changes
 * and login syncs are fanned out to every list whose adapter exists, and an optional tutorial
 * highlights the first category card once layout is done.
 */
package com.garralia.android.fvclient.fragment.main;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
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
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.garralia.android.fvclient.adapter.ServersViewPagerAdapter;
import com.garralia.android.fvclient.model.FVModelCategory;
import com.garralia.android.fvcore.FVNetClient;
import com.google.android.material.tabs.TabLayout;
import com.gyf.immersionbar.ImmersionBar;

import unnamed.CategoryAdapter;
import unnamed.ServerListAdapter;
import unnamed.ServerAdapter;
import unnamed.Analytics;
import unnamed.CommonParams;
import unnamed.AppSelectionStore;
import com.garralia.flyclient.R;
import unnamed.AppUtil;
import unnamed.RequestParams;
import unnamed.TutorialState;



import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import unnamed.ServerInfo;
import unnamed.LoginSyncData;
import unnamed.ServerGroup;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.ServerIdList;


import unnamed.Logger2;

import unnamed.StringUtils;


public class ServersLevelOneFragment extends BaseServersFragment
        implements View.OnClickListener {

    private View rootView;
    private Toolbar toolbar;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private View searchButton;

    /**
     * Every timer here is cancelled, and the list cleared, by cancelTimers in onDestroy.
     */
    public List timers = new ArrayList<>();

    private TextView headerTitle;
    private ExpandableListView groupList;
    private ListView categoryList;
    private ListView favoriteList;
    private View emptyView;

    private ServerListAdapter groupAdapter;
    private CategoryAdapter categoryAdapter;
    private ServerAdapter favoriteAdapter;

    /**
     * This is keyed by group index. loadGroupData only ever puts the recently-used group at key 0,
     * and only when that group has servers.
     */
    private SparseArray serverGroups = new SparseArray<>();
    /**
     * loadGroupData replaces this list with the result of getServers instead of clearing it.
     * setupTabs reads it to decide whether group 0 exists and can be expanded.
     */
    private List firstGroupServers = new ArrayList<>();
    private List categoryItems = new ArrayList<>();
    /**
     * The same list object is handed to favoriteAdapter, so it is cleared and refilled in place
     * for the adapter to see changes.
     */
    private List favoriteServers = new ArrayList<>();


    private void cancelTimers() {
        for (Timer i : (List<Timer>) timers) {
            i.cancel();
        }
        timers.clear();
    }

    private CategoryAdapter.ItemHolder getFirstHolder() {
        // The adapter may not have recorded a view for its first item yet. In that case the list's
        // first child after the header views is used.
        CategoryAdapter.ItemHolder holder =
                categoryAdapter.firstItem;
        if (holder.view == null)
            holder.view = categoryList.getChildAt(categoryList.getHeaderViewsCount());
        return holder;
    }

    private void setupGroupList() {
        // The data must be loaded before the adapters are built, because they receive these same
        // collections.
        loadGroupData();

        // first page
        View header = getLayoutInflater().inflate(R.layout.view_servers_header, null);
        groupList = header.findViewById(R.id.listViewRecently);
        groupAdapter = new ServerListAdapter(this, serverGroups, groupList);
        groupList.setItemsCanFocus(true);
        groupList.setAdapter(groupAdapter);
        // The header becomes the first row of categoryList, so the recently-used group scrolls
        // together with the categories. The header count also shifts the child index that
        // getFirstHolder uses.
        categoryList.addHeaderView(header);

        categoryAdapter = new CategoryAdapter(this, categoryItems, categoryList);
        categoryAdapter.setHeaderTitleView(headerTitle);
        categoryList.setItemsCanFocus(true);
        categoryList.setAdapter(categoryAdapter);

        categoryList.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // The listener removes itself, so the tutorial check runs only on the first
                // layout, after the category rows exist.
                categoryList.removeOnLayoutChangeListener(this);
                Bundle args = getArguments();
                if (args != null) {
                    ServersLevelOneFragmentArgs serversFragmentArgs = ServersLevelOneFragmentArgs.fromBundle(args);
                    // showTutorial defaults to false when the argument is absent, so a plain
                    // navigation shows no tutorial.
                    if (serversFragmentArgs.getShowTutorial()) {
                        // Posting defers the work until after the current layout pass.
                        categoryList.post(new Runnable() {
                            @Override
                            public void run() {
                                CategoryAdapter.ItemHolder holder = getFirstHolder();
                                if (holder.view == null)
                                    return;
                                int pos = holder.position;
                                // After scrolling to the first item, a second self-removing
                                // listener waits for the next layout, so that the card is in place
                                // before it is highlighted.
                                categoryList.setSelection(pos);
                                categoryList.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                                    @Override
                                    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                                        categoryList.removeOnLayoutChangeListener(this);
                                        View target = holder.view.findViewById(R.id.layoutRegionCard);
                                        // Without a tutorial overlay on the activity, the whole
                                        // tutorial is skipped.
                                        TutorialState guide = mainActivity.tutorialOverlay;
                                        if (guide != null) {
                                            // The tutorial runs in order: the region card, then
                                            // the match button on the same row as the final step,
                                            // then finish.
                                            guide.showStep(target, new TutorialState.OnStepListener() {
                                                @Override
                                                public void onStepDone() {
                                                    View target = holder.view.findViewById(R.id.buttonCategoryMatch);
                                                    guide.showFinalStep(target, new TutorialState.OnStepListener() {
                                                        @Override
                                                        public void onStepDone() {
                                                            guide.finish();
                                                        }
                                                    });
                                                }
                                            });
                                        }
                                    }
                                });
                            }
                        });
                    }
                }
            }
        });
    }


    private void loadFavorites() {
        // The locally stored favorites are shown at once. The network fetch below runs only when
        // useCount equals 1.
        refreshFavoriteList();
        if (FVNetClient.mResponseApiLoginSync.useCount == 1) {
            loadFavoriteServers();
        }
    }

    private void setupTabs() {
        // Both pages are inflated without a parent; ServersViewPagerAdapter attaches them when the
        // pager asks for them.
        View groupPage = View.inflate(mainActivity, R.layout.layout_all_servers_list,
                null);
        categoryList = groupPage.findViewById(R.id.listViewAll);
        headerTitle = groupPage.findViewById(R.id.textSuspensionBar);

        setupGroupList();

        View favoritePage = View.inflate(mainActivity, R.layout.layout_favorite_servers_list, null);
        emptyView = favoritePage.findViewById(R.id.layoutFavoriteServerEmptyTip);
        favoriteList = favoritePage.findViewById(R.id.listViewFavorite);
        loadFavorites();

        viewPager.setAdapter(new ServersViewPagerAdapter(groupPage, favoritePage));
        tabLayout.setupWithViewPager(viewPager);

        // The tab strip is the first child of the TabLayout, and the divider is drawn only between
        // tabs.
        LinearLayout linearLayout = (LinearLayout)tabLayout.getChildAt(0);
        linearLayout.setDividerPadding(getResources().getDimensionPixelSize(R.dimen.px30));
        linearLayout.setDividerDrawable(ContextCompat.getDrawable(mainActivity, R.drawable.shape_servers_tablayout_divider_vertical));
        linearLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);

        // The loop bound of 2 matches the page count of ServersViewPagerAdapter.
        for(int i = 0; i < 2; i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if(tab != null){
                tab.setCustomView(R.layout.view_tablayout_tab_text);
                if(i==0){
                    final View customView = tab.getCustomView();
                    // The first tab starts selected, so its custom view is preset to the enlarged
                    // scale that onTabSelected animates to.
                    customView.setScaleX(1.3333334f);
                    customView.setScaleY(1.3333334f);
                }
            }
        }
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                final View customView = tab.getCustomView();
                AnimatorSet set = new AnimatorSet();
                set.playTogether(ObjectAnimator.ofFloat(customView, "scaleX", 1f, 1.3333334f).setDuration(200),
                        ObjectAnimator.ofFloat(customView, "scaleY", 1f, 1.3333334f).setDuration(200));
                set.start();
                final int idx = tab.getPosition();
                // Switching to the favorites tab, at index 1, pings the favorite servers.
                if (idx == 1)
                    pingServers(favoriteServers);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                final View customView = tab.getCustomView();
                AnimatorSet set = new AnimatorSet();
                set.playTogether(ObjectAnimator.ofFloat(customView, "scaleX", 1.3333334f, 1f).setDuration(200),
                        ObjectAnimator.ofFloat(customView, "scaleY", 1.3333334f, 1f).setDuration(200));
                set.start();
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) { }
        });
        // Group 0 is added only when the recently-used list is non-empty, so expansion is
        // attempted only then.
        if (!firstGroupServers.isEmpty()) {
            groupList.expandGroup(0);
        }
    }

    private void initViews() {
        setupToolbar(toolbar);
        initActionBar();
        searchButton.setOnClickListener(this);
        setupTabs();
    }

    private void loadGroupData() {
        // The lists are rebuilt from the shared login-sync response, so this method is called
        // again from onLoginSynced.
        LoginSyncData c = FVNetClient.mResponseApiLoginSync;
        categoryItems.clear();
        serverGroups.clear();

        ServerIdList group = AppSelectionStore.recentList;
        if (group != null) {
            // Stored recent ids are resolved against the login-sync data, giving server objects.
            firstGroupServers = group.getServers(c);
            if (!firstGroupServers.isEmpty()) {
                ServerGroup recommendation =
                        new ServerGroup(0,
                                getString(R.string.text_server_group_title_recently_used),
                                firstGroupServers);
                serverGroups.append(0, recommendation);
            }
        }
        categoryItems.addAll(c.servers);
    }


    /**
     * This id is nonzero while a favorites request is in flight. It blocks duplicate requests, is
     * reset by the matching callback, and is cancelled in onDestroy.
     */
    public int favoriteRequestId;
    private void loadFavoriteServers() {
        if (favoriteRequestId != 0) {
            Logger2.info("Ignore Load Favorite Servers request");
            return;
        }
        RequestParams params = new RequestParams(CommonParams.commonParams)
                .add(FVNetClient.mResponseApiLoginSync.loginToken, "_client_login")
                .add(FVNetClient.mResponseApiLoginSync.userName, "username")
                .add("ClientApiUser/UserVpnServerFavoriteList", "cmd");

        favoriteRequestId = FVNetClient.Instance().appHttpRequestParams(
                "/client.php",
                AppUtil.buildQueryString(params),
                new FVNetClient.ProgressCallback() {
                    @Override
                    public void onNetClientProgress(FVNetClient.ResponseInfo info) {
                        // The id is cleared only when the callback belongs to this request, so a
                        // later request can then start.
                        if (info.isRequest(favoriteRequestId))
                            favoriteRequestId = 0;

                        JSONObject json = AppUtil.parseJsonObject(info.getResponseString());
                        // The store is rewritten only on a successful reply whose parsed JSON has
                        // Result "Success" and a Data array.
                        if (info.isOverSucceeded() && json != null) {
                            String result = json.optString("Result");
                            if (StringUtils.isEqual(result, "Success")) {
                                JSONArray data = json.optJSONArray("Data");
                                if (data != null) {
                                    // The store is cleared only once a Data array is present, so a
                                    // Success reply without Data keeps the old favorites. Empty
                                    // ids in the array are skipped.
                                    AppSelectionStore.favorites.items.clear();
                                    for (int i = 0; i < data.length(); i++) {
                                        String id = data.optString(i);
                                        if (StringUtils.isNotEmpty(id)) {
                                            AppSelectionStore.favorites.items.add(id);
                                        }
                                    }
                                }
                            } else {
                                Logger2.warn("loadFavoriteServersFromWeb result failed");
                            }
                        } else if (info.overError != FVNetClient.OverError.Canceled) {
                            Logger2.warn("loadFavoriteServersFromWeb failed");
                        }
                        // The list is redrawn and every row's ping repainted on every outcome,
                        // including failure, using whatever the store holds at that point.
                        refreshFavoriteList();
                        applyPingResults(null);
                    }
                }
        );
    }


    void refreshFavoriteList() {
        // favoriteList is null until setupTabs runs, so calls made before the view exists do
        // nothing.
        if (favoriteList != null) {
            favoriteServers.clear();
            ServerIdList group = AppSelectionStore.favorites;
            if (group != null)
                favoriteServers.addAll(group.getServers(FVNetClient.mResponseApiLoginSync));
            // Each call builds a new adapter over the refilled list.
            favoriteAdapter = new ServerAdapter(this, favoriteServers);
            favoriteList.setItemsCanFocus(true);
            favoriteList.setAdapter(favoriteAdapter);
            if (favoriteServers.isEmpty()) {
                emptyView.setVisibility(View.VISIBLE);
                favoriteList.setVisibility(View.GONE);
            } else {
                emptyView.setVisibility(View.GONE);
                favoriteList.setVisibility(View.VISIBLE);
            }
            // When the selected server is among the favorites, the list scrolls to its index.
            if (!StringUtils.isEmpty(AppSelectionStore.selectedServerId)) {
                ServerInfo server = FVNetClient.mResponseApiLoginSync.getCachedServer(AppSelectionStore.selectedServerId);
                if (favoriteServers.contains(server)) {
                    favoriteList.setSelection(favoriteServers.indexOf(server));
                }
            }
        }
    }

    @Override
    public void onServerSelected(ServerInfo server, boolean isConnected) {
        if (groupList != null && groupAdapter != null)
            setServerLoading(groupList, server, isConnected);
        if (categoryList != null && categoryAdapter != null)
            setServerLoading(categoryList, server, isConnected);
        if (favoriteList != null && favoriteAdapter != null)
            setServerLoading(favoriteList, server, isConnected);
    }

    public void navigateToCategory(FVModelCategory category) {
        // Example: a category with 3 child categories and a size of 25 opens the level-two screen.
        // One with a single child, or with a size of 10 or less, opens ServersFragment directly.
        if (category.mChildCategories.size() < 2 || category.mSize <= 10) {
            mainActivity.navigateWithArgs(
                    ServersLevelOneFragmentDirections.actionServersFragment(category));
        } else {
            mainActivity.navigateWithArgs(
                    ServersLevelOneFragmentDirections.actionServersLevelTwoFragment(category));
        }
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


    public void applyPingResults(Map results) {
        // Each list is refreshed only once its adapter exists. A null map redraws every row.
        if (groupList != null && groupAdapter != null)
            refreshPingReports(groupList, results);
        if (categoryList != null && categoryAdapter != null)
            refreshPingReports(categoryList, results);
        if (favoriteList != null && favoriteAdapter != null)
            refreshPingReports(favoriteList, results);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Only the search layout is handled here: the tap is logged, then the app navigates to the
        // search screen.
        if (id == R.id.layoutSearch) {
            Analytics.instance.logEvent("Click_Search", null);
            mainActivity.navigateToDestination(R.id.action_serversLevelOneFragment_to_searchServersFragment);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_servers_level_one, container, false);
        toolbar = rootView.findViewById(R.id.toolbar);
        tabLayout = rootView.findViewById(R.id.serversTabLayout);
        searchButton = rootView.findViewById(R.id.layoutSearch);
        viewPager = rootView.findViewById(R.id.serversViewPager);
        initViews();
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Any outstanding favorites request is cancelled; the id is 0 when none is running.
        FVNetClient.Instance().httpRequestCancel(favoriteRequestId);
        cancelTimers();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // When the flag is set, a background thread posts applyPingResults(null) through
        // categoryList roughly every 100 ms. Each onResume with the flag set starts another such
        // thread.
        if (CommonParams.refreshPingLoop) {
            Thread t = new Thread(new Runnable() {
                public void run() {
                    while (true) {
                        categoryList.post(new Runnable() {
                            @Override
                            public void run() {
                                applyPingResults(null);
                            }
                        });
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {

                        }
                    }
                }
            });
            t.start();
        }
    }

    @Override
    public void onLoginSynced() {
        // Here the existing adapters are notified rather than rebuilt, because they hold the same
        // collections that loadGroupData and this method refill.
        loadGroupData();
        if (groupAdapter != null)
            groupAdapter.notifyDataSetChanged();
        if (categoryAdapter != null)
            categoryAdapter.notifyDataSetChanged();
        if (favoriteServers != null && favoriteAdapter != null) {
            favoriteServers.clear();
            favoriteServers.addAll(AppSelectionStore.favorites.getServers(FVNetClient.mResponseApiLoginSync));
            favoriteAdapter.notifyDataSetChanged();
        }
    }

    /** Ping reports arrived (null: redraw every row). */
    @Override
    public void onReportsUpdated(Map reports) {
        applyPingResults(reports);
    }

    /** The favorites changed. */
    @Override
    public void onRefresh() {
        refreshFavoriteList();
    }
}
