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

import adapters.CategoryAdapter;
import adapters.ServerGroupAdapter;
import adapters.ServerListAdapter;
import analytics.EventTracker;
import app.ApiDefaults;
import app.AppConfig;
import app.Colors;
import app.Dimens;
import app.Drawables;
import app.Ids;
import app.Layouts;
import app.Strings;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import models.FVModelServer;
import models.LoginSyncResponse;
import models.ServerGroup;

import org.json.JSONArray;
import org.json.JSONObject;

import store.ServerIdList;
import store.ServerStore;

import util.LogUtil;
import util.NetUtil;
import util.StringUtil;
import util.TutorialGuide;

/**
 * Top-level server screen with two tabs and a search button. Tab 0 is the category list, with the
 * recommended group as its header. Tab 1 is the favorites list. A tutorial can be shown over the
 * first category row.
 */
public class ServersLevelOneFragment extends BaseServersFragment
        implements View.OnClickListener {

    private View rootView;
    private Toolbar toolbar;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private View searchButton;

    public List timers = new ArrayList<>();

    private TextView headerTitle;
    private ExpandableListView groupList;
    private ListView categoryList;
    private ListView favoriteList;
    private View emptyView;

    private ServerGroupAdapter groupAdapter;
    private CategoryAdapter categoryAdapter;
    private ServerListAdapter favoriteAdapter;

    private SparseArray serverGroups = new SparseArray<>();
    private List firstGroupServers = new ArrayList<>();
    private List categoryItems = new ArrayList<>();
    private List favoriteServers = new ArrayList<>();


    private void cancelTimers() {
        // Cancels every Timer in timers and empties the list. Called from onDestroy.
        for (Timer i : (List<Timer>) timers) {
            i.cancel();
        }
        timers.clear();
    }

    private CategoryAdapter.ItemHolder getFirstHolder() {
        // The adapter may not have recorded a view for its first item yet. In that case the list's
        // child at index 0 is used.
        CategoryAdapter.ItemHolder holder =
                categoryAdapter.firstItem;
        if (holder.view == null)
            holder.view = categoryList.getChildAt(0);
        return holder;
    }

    private void setupGroupList() {
        // Must run before the adapters are created, because they are built on serverGroups and
        // categoryItems.
        loadGroupData();

        // first page
        View header = getLayoutInflater().inflate(Layouts.serversGroupHeader, null);
        groupList = header.findViewById(Ids.groupList);
        groupAdapter = new ServerGroupAdapter(this, serverGroups, groupList);
        groupList.setItemsCanFocus(true);
        groupList.setAdapter(groupAdapter);
        // The header is added before setAdapter, which older platform versions require.
        categoryList.addHeaderView(header);

        categoryAdapter = new CategoryAdapter(this, categoryItems, categoryList);
        categoryAdapter.setHeaderTitleView(headerTitle);
        categoryList.setItemsCanFocus(true);
        categoryList.setAdapter(categoryAdapter);

        categoryList.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Removes itself, so the tutorial check runs only on the first layout of the
                // category list.
                categoryList.removeOnLayoutChangeListener(this);
                Bundle args = getArguments();
                if (args != null) {
                    ServersLevelOneFragmentArgs serversFragmentArgs = ServersLevelOneFragmentArgs.fromBundle(args);
                    if (serversFragmentArgs.getShowTutorial()) {
                        // Posted so that it runs after the current layout pass, when row views
                        // exist.
                        categoryList.post(new Runnable() {
                            @Override
                            public void run() {
                                CategoryAdapter.ItemHolder holder = getFirstHolder();
                                // Without a row view for the first category, the tutorial is not
                                // shown.
                                if (holder.view == null)
                                    return;
                                int pos = holder.position;
                                categoryList.setSelection(pos);
                                // setSelection triggers a new layout. The targets are looked up
                                // only after it completes, so they belong to the scrolled row.
                                categoryList.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                                    @Override
                                    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                                        categoryList.removeOnLayoutChangeListener(this);
                                        View target = holder.view.findViewById(Ids.tutorialFirstTarget);
                                        TutorialGuide guide = mainActivity.tutorialGuide;
                                        // The tutorial steps run only if the activity has a
                                        // tutorialGuide. The second target is shown after the
                                        // first step is done, then the guide finishes.
                                        if (guide != null) {
                                            guide.showStep(target, new TutorialGuide.OnStepListener() {
                                                @Override
                                                public void onStepDone() {
                                                    View target = holder.view.findViewById(Ids.tutorialSecondTarget);
                                                    guide.showFinalStep(target, new TutorialGuide.OnStepListener() {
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
        // loginState equals 1.
        refreshFavoriteList();
        if (FVNetClient.mResponseApiLoginSync.loginState == 1) {
            loadFavoriteServers();
        }
    }

    private void setupTabs() {
        View groupPage = View.inflate(mainActivity, Layouts.serversCategoryPage,
                null);
        categoryList = groupPage.findViewById(Ids.categoryList);
        headerTitle = groupPage.findViewById(Ids.categoryHeaderTitle);

        setupGroupList();

        View favoritePage = View.inflate(mainActivity, Layouts.serversFavoritePage, null);
        emptyView = favoritePage.findViewById(Ids.favoriteEmptyView);
        favoriteList = favoritePage.findViewById(Ids.favoriteList);
        loadFavorites();

        // Page order fixes tab indexes: 0 is categories and 1 is favorites. onTabSelected relies
        // on index 1.
        viewPager.setAdapter(new ServersViewPagerAdapter(groupPage, favoritePage));
        tabLayout.setupWithViewPager(viewPager);

        // The cast assumes the TabLayout's first child is the LinearLayout holding the tab views.
        // The dividers are drawn between those tabs.
        LinearLayout linearLayout = (LinearLayout)tabLayout.getChildAt(0);
        linearLayout.setDividerPadding(getResources().getDimensionPixelSize(Dimens.tabDividerPadding));
        linearLayout.setDividerDrawable(ContextCompat.getDrawable(mainActivity, Drawables.tabDivider));
        linearLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);

        // The bound 2 matches ServersViewPagerAdapter.getCount().
        for(int i = 0; i < 2; i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if(tab != null){
                tab.setCustomView(Layouts.serversTab);
                if(i==0){
                    final View customView = tab.getCustomView();
                    // Tab 0 starts selected, so it starts at the selected scale of 1.3333334,
                    // about 4/3. For example, 12sp text appears 16sp.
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
                // Grows the selected tab from 1 to 1.3333334 over 200 ms. onTabUnselected reverses
                // this.
                set.playTogether(ObjectAnimator.ofFloat(customView, "scaleX", 1f, 1.3333334f).setDuration(200),
                        ObjectAnimator.ofFloat(customView, "scaleY", 1f, 1.3333334f).setDuration(200));
                set.start();
                final int idx = tab.getPosition();
                // Favorites are pinged only when their tab is selected, not on every tab change.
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
        // Expands the recommended group, stored at key 0, only when it has servers.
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
        LoginSyncResponse c = FVNetClient.mResponseApiLoginSync;
        // Both collections are cleared so that refreshData rebuilds them instead of appending
        // duplicates.
        categoryItems.clear();
        serverGroups.clear();

        ServerIdList group = ServerStore.recommended;
        if (group != null) {
            firstGroupServers = group.resolve(c);
            if (!firstGroupServers.isEmpty()) {
                // An empty recommended list adds no group, so the group header then has nothing to
                // expand.
                ServerGroup recommendation =
                        new ServerGroup(0,
                                getString(Strings.recommendedGroupTitle),
                                firstGroupServers);
                serverGroups.append(0, recommendation);
            }
        }
        categoryItems.addAll(c.categories);
    }


    /**
     * 0 means no favorites request is pending. Any other value is the id of the pending request.
     */
    private int favoriteRequestId;
    private void loadFavoriteServers() {
        // A second load while one is pending is dropped, not queued.
        if (favoriteRequestId != 0) {
            LogUtil.info("Ignore Load Favorite Servers request");
            return;
        }
        NetUtil.Params params = NetUtil.newParams(ApiDefaults.baseParams)
                .put("_client_login",FVNetClient.mResponseApiLoginSync.clientLogin)
                .put("username", FVNetClient.mResponseApiLoginSync.username)
                .put("cmd", "ClientApiUser/UserVpnServerFavoriteList");

        favoriteRequestId = FVNetClient.Instance().appHttpRequestParams(
                "/client.php",
                NetUtil.toRequestParams(params),
                new FVNetClient.ProgressCallback() {
                    @Override
                    public void onNetClientProgress(FVNetClient.ResponseInfo info) {
                        // The id is cleared only for the request that is pending, which lets a
                        // later load start.
                        if (info.isRequest(favoriteRequestId))
                            favoriteRequestId = 0;

                        JSONObject json = NetUtil.parseJson(info.getResponseString());
                        if (info.isOverSucceeded() && json != null) {
                            String result = json.optString("Result");
                            if (StringUtil.isEqual(result, "Success")) {
                                JSONArray data = json.optJSONArray("Data");
                                if (data != null) {
                                    // The stored favorites are replaced only on a "Success" result
                                    // that has a Data array. On any failure the previous list
                                    // stays.
                                    ServerStore.favorites.clear();
                                    for (int i = 0; i < data.length(); i++) {
                                        String id = data.optString(i);
                                        // Empty ids in the response are skipped.
                                        if (StringUtil.isNotEmpty(id)) {
                                            ServerStore.favorites.add(id);
                                        }
                                    }
                                }
                            } else {
                                LogUtil.warn("loadFavoriteServersFromWeb result failed");
                            }
                        } else if (info.overError != FVNetClient.OverError.Canceled) {
                            LogUtil.warn("loadFavoriteServersFromWeb failed");
                        }
                        // The list is redrawn on every outcome, including failure and
                        // cancellation.
                        refreshFavoriteList();
                        applyPingResults(null);
                    }
                }
        );
    }

    @Override
    void refreshFavoriteList() {
        // Does nothing until the favorites page has been inflated in setupTabs.
        if (favoriteList != null) {
            favoriteServers.clear();
            ServerIdList group = ServerStore.favorites;
            if (group != null)
                favoriteServers.addAll(group.resolve(FVNetClient.mResponseApiLoginSync));
            // A new adapter is built on each call rather than notifying the old one.
            favoriteAdapter = new ServerListAdapter(this, favoriteServers);
            favoriteList.setItemsCanFocus(true);
            favoriteList.setAdapter(favoriteAdapter);
            // An empty favorites list hides the ListView and shows the placeholder instead.
            if (favoriteServers.isEmpty()) {
                emptyView.setVisibility(View.VISIBLE);
                favoriteList.setVisibility(View.GONE);
            } else {
                emptyView.setVisibility(View.GONE);
                favoriteList.setVisibility(View.VISIBLE);
            }
            if (!StringUtil.isEmpty(ServerStore.currentServerId)) {
                // Scrolls to the connected server only if it is among the favorites. An unresolved
                // id does not match any row.
                FVModelServer server = FVNetClient.mResponseApiLoginSync.findServer(ServerStore.currentServerId);
                if (favoriteServers.contains(server)) {
                    favoriteList.setSelection(favoriteServers.indexOf(server));
                }
            }
        }
    }

    @Override
    void updateServerItem(FVModelServer server, boolean isConnected) {
        if (groupList != null && groupAdapter != null)
            updateServerItemInList(groupList, server, isConnected);
        if (categoryList != null && categoryAdapter != null)
            updateServerItemInList(categoryList, server, isConnected);
        if (favoriteList != null && favoriteAdapter != null)
            updateServerItemInList(favoriteList, server, isConnected);
    }

    public void navigateToCategory(FVModelCategory category) {
        // Opens the flat server list when there are fewer than 2 child categories or mSize is 10
        // or less. Three children with mSize 25 open the level-two screen instead.
        if (category.mChildCategories.size() < 2 || category.mSize <= 10) {
            mainActivity.navigateTo(
                    ServersLevelOneFragmentDirections.actionServersFragment(category));
        } else {
            mainActivity.navigateTo(
                    ServersLevelOneFragmentDirections.actionServersLevelTwoFragment(category));
        }
    }

    @Override
    public void setupStatusBar() {
        ImmersionBar.with(this)
                .transparentStatusBar()
                .statusBarDarkFont(false)
                .navigationBarColor(Colors.navigationBar)
                .navigationBarDarkIcon(true)
                .statusBarView(rootView.findViewById(Ids.statusBarView))
                .init();
    }

    @Override
    public void applyPingResults(Map results) {
        if (groupList != null && groupAdapter != null)
            applyPingResultsToList(groupList, results);
        if (categoryList != null && categoryAdapter != null)
            applyPingResultsToList(categoryList, results);
        if (favoriteList != null && favoriteAdapter != null)
            applyPingResultsToList(favoriteList, results);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == Ids.searchButton) {
            EventTracker.getInstance().logEvent("Click_Search", null);
            mainActivity.navigateToDestination(Ids.actionSearch);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(Layouts.fragmentServersLevelOne, container, false);
        toolbar = rootView.findViewById(Ids.toolbar);
        tabLayout = rootView.findViewById(Ids.tabLayout);
        searchButton = rootView.findViewById(Ids.searchButton);
        viewPager = (ViewPager) rootView.findViewById(Ids.viewPager);
        initViews();
        return rootView;
    }

    @Override
    public void onDestroy() {
        FVNetClient.Instance().httpRequestCancel(favoriteRequestId);
        cancelTimers();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (AppConfig.flags.refreshPingLoop) {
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
    public void refreshData() {
        // Rebuilds the data from the current login sync response and updates the adapters in
        // place. Favorites are resolved from the stored ids without a network call.
        loadGroupData();
        if (groupAdapter != null)
            groupAdapter.notifyDataSetChanged();
        if (categoryAdapter != null)
            categoryAdapter.notifyDataSetChanged();
        if (favoriteServers != null && favoriteAdapter != null) {
            favoriteServers.clear();
            favoriteServers.addAll(ServerStore.favorites.resolve(FVNetClient.mResponseApiLoginSync));
            favoriteAdapter.notifyDataSetChanged();
        }
    }
}
