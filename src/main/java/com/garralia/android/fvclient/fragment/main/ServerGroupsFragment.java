/*
 * Shows the server categories grouped under the first letter of their code, with a letter rail for
 * jumping and Recent and Favorite tabs that open a bottom-sheet drawer of servers. reloadGroups
 * reads the shared login sync data and selection store, flattens the categories one level, sorts
 * them and buckets them into synthetic letter groups in serverGroups. The list adapter and the
 * letter rail are then built from those groups. Refresh, ping, VPN-state, favorite and selection
 * callbacks update the main list, and also the drawer while its fields are set. favoriteRequestId
 * tracks the favorites HTTP request, which onDestroy cancels.
 */
package com.garralia.android.fvclient.fragment.main;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garralia.android.fvclient.model.FVModelCategory;
import com.garralia.android.fvclient.view.FVLetterRail;
import com.garralia.android.fvcore.FVNetClient;
import com.garralia.flyclient.R;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.gyf.immersionbar.ImmersionBar;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.navigation.fragment.NavHostFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import unnamed.HelpClickListener;
import unnamed.ServerInfo;
import unnamed.KeyComparator;
import unnamed.AppSelectionStore;
import unnamed.StringUtils;
import unnamed.RequestParams;
import unnamed.NavigationClickListener;
import unnamed.AppUtil;
import unnamed.RefreshClickListener;
import unnamed.LoginSyncData;
import unnamed.ServerDrawerAdapter;
import unnamed.CommonParams;
import unnamed.GroupListItem;
import unnamed.FragmentLayoutListener;
import unnamed.GroupListAdapter;
import unnamed.TabClickListener;
import unnamed.ServerSelectFragment;
import unnamed.DrawerDismissListener;
import unnamed.DrawerShowListener;
import unnamed.FavoriteServersLoadCallback;
import unnamed.Logger2;
import unnamed.MarkClickListener;
import unnamed.Analytics;

public class ServerGroupsFragment extends ServerSelectFragment {
    public static final int INIT_MARKER = 0;

    /**
     * Recent and favorite servers are refilled from AppSelectionStore on each reload, and their
     * sizes feed the tab counters.
     */
    public final ArrayList recentServers = new ArrayList<>();
    public final ArrayList favoriteServers = new ArrayList<>();
    /**
     * Holds one synthetic FVModelCategory per letter, whose mName is the letter and whose
     * mChildCategories are the real categories under it.
     */
    public final ArrayList serverGroups = new ArrayList<>();
    public final HashSet groupKeys = new HashSet<>();
    public View searchLayout;
    public ListView groupListView;
    public FVLetterRail letterRail;
    public TextView recentCountText;
    public TextView favoriteCountText;
    public GroupListAdapter groupAdapter;
    /**
     * Id returned by appHttpRequestParams for the favorites request; while it is nonzero,
     * reloadGroups will not start another request.
     */
    public int favoriteRequestId;
    public View rootView;
    /**
     * These five drawer fields are assigned together in showServerDrawer, and the callbacks check
     * them for null before touching the drawer.
     */
    public BottomSheetDialog drawerDialog;
    public ListView drawerList;
    public ServerDrawerAdapter drawerAdapter;
    public TextView drawerCount;
    /**
     * True when the open drawer lists favorites, so only then does a favorites change update
     * drawerCount.
     */
    public boolean drawerShowsFavorites;

    /**
     * Locale.US keeps the digits ASCII whatever the device locale, so 7 becomes "[7]".
     */
    public static String formatCount(final int count) {
        return String.format(Locale.US, "[%d]", count);
    }

    /**
     * Takes the upper-cased first character of mCode: "us-east" gives "U", while a code starting
     * with "1", an empty code or a null category gives "#".
     */
    public static String groupLetterOf(final FVModelCategory category) {
        final String key = category == null ? null : category.mCode;
        if (StringUtils.isNotEmpty(key)) {
            final char first = Character.toUpperCase(key.charAt(0));
            // Only ASCII A to Z count as letters; any other character, accented letters included,
            // falls into "#".
            if ((first >= 'A') && (first <= 'Z')) {
                return String.valueOf(first);
            }
        }
        return "#";
    }

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // The count TextViews are bound before reloadGroups runs, because reloadGroups and
        // onFavoritesChanged write into them.
        rootView = inflater.inflate(R.layout.fragment_server_groups, container, false);
        searchLayout = rootView.findViewById(R.id.layoutSearch);
        groupListView = rootView.findViewById(R.id.listViewGroups);
        letterRail = rootView.findViewById(R.id.letterRail);
        recentCountText = rootView.findViewById(R.id.textRecentCount);
        favoriteCountText = rootView.findViewById(R.id.textFavoriteCount);
        setupToolbar(rootView);
        // One listener class covers all three tabs, and the index says which: 0 is search, 1 is
        // recent, 2 is favorite.
        searchLayout.setOnClickListener(new TabClickListener(this, 0));
        rootView.findViewById(R.id.layoutTabRecently).setOnClickListener(new TabClickListener(this, 1));
        rootView.findViewById(R.id.layoutTabFavorite).setOnClickListener(new TabClickListener(this, 2));
        // Groups must be built before the adapter is created and before findSelectedGroupCode
        // runs, since both read serverGroups.
        reloadGroups();
        groupAdapter = new GroupListAdapter(this, serverGroups, groupKeys);
        groupAdapter.setSelectedCode(findSelectedGroupCode());
        groupListView.setItemsCanFocus(true);
        groupListView.setAdapter(groupAdapter);
        // Runs after groupAdapter is assigned, because the rail reads the adapter's groups.
        updateLetterRail();
        final Bundle args = getArguments();
        if (args != null) {
            final ServerGroupsFragmentArgs params = ServerGroupsFragmentArgs.fromBundle(args);
            // The tutorial hook waits for the list's layout pass, so it runs once rows exist.
            if (params.getShowTutorial()) {
                groupListView.addOnLayoutChangeListener(new FragmentLayoutListener(1, this));
            }
        }
        // The floating status view may be absent from the layout, hence the null check.
        statusView = rootView.findViewById(R.id.layoutStatusFloating);
        if (statusView != null) {
            statusView.setOnActionClick(new NavigationClickListener(this, 0));
        }
        final View recentTab = rootView.findViewById(R.id.layoutTabRecently);
        // Sets the D-pad focus targets, then links the tabs and the search bar so Up and Down move
        // between them.
        setupFocusTargets(groupListView, recentTab, rootView.findViewById(R.id.buttonStatusAction));
        recentTab.setNextFocusUpId(R.id.layoutSearch);
        rootView.findViewById(R.id.layoutTabFavorite).setNextFocusUpId(R.id.layoutSearch);
        searchLayout.setNextFocusDownId(R.id.layoutTabRecently);

        return rootView;
    }

    public final void openGroup(final FVModelCategory category) {
        NavHostFragment.findNavController(this).navigate(ServerGroupsFragmentDirections.actionToServerNodesFragment(category));
    }

    @Override
    public final void onDestroy() {
        // Cancels a favorites request still in flight, so its callback does not reach a destroyed
        // fragment.
        FVNetClient.Instance().httpRequestCancel(favoriteRequestId);
        super.onDestroy();
    }

    @Override
    public final void onStop() {
        // Closes an open drawer when the fragment stops, which also fires the dismiss listener set
        // in showServerDrawer.
        final Dialog dialog = drawerDialog;
        if ((dialog != null) && dialog.isShowing()) {
            drawerDialog.dismiss();
        }
        super.onStop();
    }

    @Override
    public final void onReportsUpdated(final Map drawingParams) {
        // Ping results go to the main list and, if it is open, to the drawer, each only once its
        // adapter exists.
        if ((groupListView != null) && (groupAdapter != null)) {
            updatePingReports(groupListView, drawingParams);
        }
        if ((drawerList != null) && (drawerAdapter != null)) {
            updatePingReports(drawerList, drawingParams);
        }
    }

    @Override
    public final void onVpnStateChanged() {
        updateStatusView();
        if ((groupListView != null) && (groupAdapter != null)) {
            final String selectedCode = findSelectedGroupCode();
            groupAdapter.setSelectedCode(selectedCode);
            // Find the category row that holds the selected code, or -1 when there is none
            final ArrayList groupItems = groupAdapter.items;
            int position = -1;
            if (!StringUtils.isEmpty(selectedCode)) {
                for (int i = 0; i < groupItems.size(); i++) {
                    final GroupListItem item = (GroupListItem) groupItems.get(i);
                    if (item.type == 1) {
                        final FVModelCategory category = item.category;
                        if ((category != null) && StringUtils.isEqual(selectedCode, category.mCode)) {
                            position = i;
                            break;
                        }
                    }
                }
            }
            scrollToPosition(groupListView, position);
        }
        if ((drawerList != null) && (drawerAdapter != null)) {
            // The drawer is scrolled by server id rather than by category code.
            scrollToPosition(drawerList, drawerAdapter.indexOfServer(AppSelectionStore.selectedServerId));
        }
    }

    @Override
    public final void onServersRefreshed() {
        // The letters may change after a refresh, so the groups, the selection highlight and the
        // rail are all rebuilt.
        reloadGroups();
        if (groupAdapter != null) {
            groupAdapter.setSelectedCode(findSelectedGroupCode());
            groupAdapter.notifyDataSetChanged();
        }
        updateLetterRail();
    }

    @Override
    public final void onFavoritesChanged() {
        // Rebuilt from the store each time; with no favorites store the list stays empty and the
        // counter shows "[0]".
        favoriteServers.clear();
        if (AppSelectionStore.favorites != null) {
            favoriteServers.addAll(AppSelectionStore.favorites.getServers(FVNetClient.mResponseApiLoginSync));
        }
        if (drawerAdapter != null) {
            drawerAdapter.notifyDataSetChanged();
        }
        if (favoriteCountText != null) {
            favoriteCountText.setText(formatCount(favoriteServers.size()));
        }
        // The drawer counter is touched only when the drawer lists favorites, so a recent-servers
        // drawer keeps its own count.
        if ((drawerCount != null) && drawerShowsFavorites) {
            drawerCount.setText(formatCount(favoriteServers.size()));
        }
    }

    @Override
    public final void onSelectionChanged(final ServerInfo server, final boolean removeServer) {
        // Selection progress is drawn only in the drawer; the main list reflects selection through
        // onVpnStateChanged.
        if ((drawerList != null) && (drawerAdapter != null)) {
            updateProgress(drawerList, server, removeServer);
        }
    }

    public final void reloadGroups() {
        // The login sync data is dereferenced without a check, so it must be present before this
        // runs.
        final LoginSyncData loginData = FVNetClient.mResponseApiLoginSync;
        recentServers.clear();
        if (AppSelectionStore.recentList != null) {
            recentServers.addAll(AppSelectionStore.recentList.getServers(loginData));
        }
        onFavoritesChanged();
        // When useCount is 1, the favorites list is also requested from the server, at most one
        // request at a time.
        if (loginData.useCount == 1) {
            if (favoriteRequestId != 0) {
                Logger2.log("Ignore Load Favorite Servers request");
            } else {
                // The request starts from the common parameters and adds the login token, the
                // username and the favorite-list command, sent as a query string.
                final RequestParams params = new RequestParams(CommonParams.commonParams);
                params.add(FVNetClient.mResponseApiLoginSync.loginToken, "_client_login");
                params.add(FVNetClient.mResponseApiLoginSync.userName, "username");
                params.add("ClientApiUser/UserVpnServerFavoriteList", "cmd");
                favoriteRequestId = FVNetClient.Instance().appHttpRequestParams("/client.php",
                        AppUtil.buildQueryString(params), new FavoriteServersLoadCallback(this));
            }
        }
        serverGroups.clear();
        final ArrayList categories = FVNetClient.mResponseApiLoginSync.servers;
        final ArrayList leafCategories = new ArrayList<>();
        if (categories != null) {
            final Iterator iterator1 = categories.iterator();
            while (iterator1.hasNext()) {
                final FVModelCategory category = (FVModelCategory) iterator1.next();
                // Flattens one level only: a top-level category with children contributes just its
                // children, one without children contributes itself, and deeper levels stay
                // nested.
                if ((category.mChildCategories == null) || category.mChildCategories.isEmpty()) {
                    leafCategories.add(category);
                } else {
                    leafCategories.addAll(category.mChildCategories);
                }
            }
        }
        // Grouping relies on this order, because a new group starts whenever the letter differs
        // from the previous one: sorted letters U, U, D give groups U (2) and D (1), but D, U, D
        // would give three groups.
        Collections.sort(leafCategories, new KeyComparator(this));
        FVModelCategory currentGroup = null;
        final Iterator iterator = leafCategories.iterator();
        while (iterator.hasNext()) {
            final FVModelCategory category = (FVModelCategory) iterator.next();
            final String letter = groupLetterOf(category);
            if ((currentGroup == null) || !currentGroup.mName.equals(letter)) {
                currentGroup = new FVModelCategory();
                currentGroup.mName = letter;
                currentGroup.mChildCategories = new ArrayList();
                serverGroups.add(currentGroup);
            }
            currentGroup.mChildCategories.add(category);
        }
        // Both counters are written unconditionally, so reloadGroups needs the views bound.
        recentCountText.setText(formatCount(recentServers.size()));
        favoriteCountText.setText(formatCount(favoriteServers.size()));
    }

    public final void updateLetterRail() {
        final ArrayList<String> letters = new ArrayList<>();
        // Adds one rail entry per group in list order, skipping groups with an empty name; the
        // listener is set again on each call.
        for (FVModelCategory category : (List<FVModelCategory>) groupAdapter.groups) {
            if ((category != null) && StringUtils.isNotEmpty(category.mName)) {
                letters.add(category.mName);
            }
        }
        letterRail.setLetters(letters);
        letterRail.setOnLetterSelectedListener(new MarkClickListener(14, this));
    }

    public final void showServerDrawer(final boolean favorites) {
        // Returns while a drawer is showing, so two sheets never stack.
        if ((drawerDialog != null) && drawerDialog.isShowing()) {
            return;
        }
        Analytics.instance.logEvent(favorites ? "Click_FavoritesGroup" : "Click_RecentlyUsedGroup", null);
        final ArrayList source = favorites ? favoriteServers : recentServers;
        // The drawer works on a copy, so later changes to favoriteServers or recentServers do not
        // change its rows.
        final ArrayList items = new ArrayList(source);
        final Context context = mainActivity;
        final TypedValue outValue = new TypedValue();
        // Uses the theme's bottomSheetDialogTheme if it resolves, otherwise the light design
        // bottom-sheet style.
        final int themeId = context.getTheme().resolveAttribute(R.attr.bottomSheetDialogTheme, outValue, true)
                ? outValue.resourceId : R.style.Theme_Design_Light_BottomSheetDialog;
        BottomSheetDialog sheetDialog = new BottomSheetDialog(context, themeId);

        final View drawerView = getLayoutInflater().inflate(R.layout.dialog_server_drawer, null);
        final ImageView icon = drawerView.findViewById(R.id.imageDrawerIcon);
        final TextView title = drawerView.findViewById(R.id.textDrawerTitle);
        final TextView countText = drawerView.findViewById(R.id.textDrawerCount);
        final ListView list = drawerView.findViewById(R.id.listDrawerServers);
        final TextView emptyText = drawerView.findViewById(R.id.textDrawerEmpty);
        icon.setImageResource(favorites ? R.drawable.ic_drawer_favorite : R.drawable.ic_drawer_recently);
        title.setText(favorites ? R.string.text_my_favorite : R.string.text_server_group_title_recently_used);
        countText.setText(formatCount(items.size()));
        emptyText.setText(favorites ? R.string.text_server_favorites_is_empty : R.string.text_server_recently_used_is_empty);
        final ServerDrawerAdapter adapter = new ServerDrawerAdapter(this, items);
        list.setItemsCanFocus(true);
        list.setAdapter(adapter);
        list.setNestedScrollingEnabled(true);
        // Adds the navigation-bar height to the bottom padding so the last row can scroll clear of
        // the bar; the inset is 0 if the window is not laid out yet.
        list.setPadding(
                list.getPaddingLeft(),
                list.getPaddingTop(),
                list.getPaddingRight(),
                list.getPaddingBottom()
                        + navigationBarInset());
        // Shows either the empty message or the list, never both.
        if (items.isEmpty()) {
            emptyText.setVisibility(android.view.View.VISIBLE);
            list.setVisibility(android.view.View.GONE);
        } else {
            emptyText.setVisibility(android.view.View.GONE);
            list.setVisibility(android.view.View.VISIBLE);
        }
        drawerView.findViewById(R.id.buttonDrawerRefresh).setOnClickListener(new RefreshClickListener(this, items));
        drawerView.findViewById(R.id.buttonDrawerHelp).setOnClickListener(new HelpClickListener());

        // Stored before show so the callbacks can reach this drawer as soon as it appears; the
        // dismiss listener gets this dialog.
        drawerDialog = sheetDialog;
        drawerList = list;
        drawerAdapter = adapter;
        drawerCount = countText;
        drawerShowsFavorites = favorites;
        sheetDialog.setOnDismissListener(new DrawerDismissListener(this, sheetDialog));
        sheetDialog.setContentView(drawerView);

        // Set the default (transparent) color to the Window
        if (sheetDialog.getWindow() != null) {
            // A transparent window background lets the sheet's own layout set the visible shape.
            sheetDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        }
        sheetDialog.setOnShowListener(new DrawerShowListener(this, sheetDialog));
        sheetDialog.show();

        // Attach an immersion bar to the dialog, keyed per dialog instance
        final Activity activity = mainActivity;
        if (activity != null) {
            // An immersion bar for the dialog window with a transparent navigation bar.
            ImmersionBar.with(activity, sheetDialog).transparentNavigationBar().init();
            if ((Build.VERSION.SDK_INT >= 29) && (sheetDialog.getWindow() != null)) {
                // From API 29 the system may draw a contrast scrim behind a transparent navigation
                // bar; turning enforcement off keeps it transparent.
                sheetDialog.getWindow().setNavigationBarContrastEnforced(false);
            }
            // Pings are started only when an activity is present; otherwise the method only
            // logs.
            pingUnreportedServers(items);
            return;
        }
        Logger2.error("activity is null");
    }

    /**
     * Returns the code of the first leaf category whose mServerIds holds the selected server id,
     * or null if nothing is selected or no category matches.
     */
    public final String findSelectedGroupCode() {
        final String currentServerId = AppSelectionStore.selectedServerId;
        if (StringUtils.isEmpty(currentServerId)) {
            return null;
        }
        final Iterator groupIterator = serverGroups.iterator();
        while (groupIterator.hasNext()) {
            // Walks the synthetic letter groups and then their real categories, so it only sees
            // what the last reloadGroups built.
            final Iterator childIterator = ((FVModelCategory) groupIterator.next()).mChildCategories.iterator();
            while (childIterator.hasNext()) {
                final FVModelCategory category = (FVModelCategory) childIterator.next();
                if ((category != null) && (category.mServerIds != null) && category.mServerIds.contains(currentServerId)) {
                    return category.mCode;
                }
            }
        }
        return null;
    }

    /** The bottom inset of the navigation bar, 0 before the window is laid out. */
    private int navigationBarInset() {
        // The insets come from the activity's decor view, so mainActivity must be non-null here.
        final WindowInsetsCompat insets = ViewCompat.getRootWindowInsets(mainActivity.getWindow().getDecorView());
        return insets == null ? 0 : insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom;
    }
}
