/*
 * Hosts the bottom navigation over a nested navigation host in tabContent. Item selections go to a
 * MultiTask bound to the nested NavController, and destination changes flow back to check the
 * matching menu item. An optional "tab" argument picks the starting tab once. A badge on the Mine
 * tab reflects unread messages and unseen updates, and connection and server updates are forwarded
 * to the current tab fragment. A global layout listener, removed in onDestroyView, adjusts the
 * bottom padding while the soft keyboard covers part of the screen.
 */
package com.garralia.android.fvclient.fragment.main;

import android.content.res.ColorStateList;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import android.view.MenuItem;

import androidx.navigation.fragment.NavHostFragment;

import com.garralia.android.fvcore.FVNetClient;
import com.garralia.flyclient.R;
import com.google.android.material.badge.BadgeDrawable;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

import unnamed.AppSelectionStore;
import unnamed.BaseFragment;
import unnamed.CommonParams;
import unnamed.LoginSyncData;
import unnamed.MultiTask;
import unnamed.StringUtils;

public class TabFragment extends BaseFragment implements ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * Each tab maps to the destination id of its screen. None maps to 0 and means no tab was
     * requested.
     */
    public static enum Tab {
        None(0),
        Home(R.id.homeFragment),
        Purchase(R.id.purchaseFragment),
        Mine(R.id.mineFragment);

        private final int id;
        Tab(int id) {
            this.id = id;
        }

        public static int getId(Tab tab) {
            return tab.id;
        }
    }

    public BottomNavigationView bottomNav;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tab, container, false);
        bottomNav = view.findViewById(R.id.bottomNav);
        // tabContent must hold a NavHostFragment, or this cast fails.
        NavController controller = ((NavHostFragment) getChildFragmentManager().findFragmentById(R.id.tabContent)).getNavController();

        BottomNavigationView navigationBarView = this.bottomNav;

        // The selected item follows the destination shown in tabContent.
        controller.addOnDestinationChangedListener((navController, destination, args) -> {
            MenuItem item = navigationBarView.getMenu().findItem(destination.getId());
            if (item != null) {
                // A destination with no matching menu item leaves the selection as it was.
                item.setChecked(true);
            }
        });

        this.bottomNav.setOnItemSelectedListener(new MultiTask(this, 5, controller));
        ViewTreeObserver viewTreeObserver = view.getViewTreeObserver();
        if (viewTreeObserver.isAlive()) {
            // Registered here and removed in onDestroyView, so a recreated view does not leave the
            // old observer calling this fragment.
            viewTreeObserver.addOnGlobalLayoutListener(this);
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        View view = getView();
        if (view != null) {
            ViewTreeObserver viewTreeObserver = view.getViewTreeObserver();
            if (viewTreeObserver.isAlive()) {
                viewTreeObserver.removeOnGlobalLayoutListener(this);
            }
        }
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the badge and the Mine dot are recomputed from the current
        // store values.
        updateMineBadge();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        if (arguments != null) {
            TabFragmentArgs newArgs = new TabFragmentArgs();
            // The class loader is set before reading, so the Tab value in the Bundle can be
            // unmarshalled.
            arguments.setClassLoader(TabFragmentArgs.class.getClassLoader());
            boolean containsKey = arguments.containsKey("tab");
            HashMap argsMap = newArgs.arguments;
            if (containsKey) {
                if (!Parcelable.class.isAssignableFrom(Tab.class) && !Serializable.class.isAssignableFrom(Tab.class)) {
                    throw new UnsupportedOperationException(Tab.class.getName()
                            .concat(" must implement Parcelable or Serializable or must be an Enum."));
                }
                Tab passedTab = (Tab) arguments.get("tab");
                if (passedTab != null) {
                    argsMap.put("tab", passedTab);
                } else {
                    throw new IllegalArgumentException("Argument \"tab\" is marked as non-null but was passed a null value.");
                }
            } else {
                // A missing key means no tab was requested, unlike a present key with a null
                // value, which throws.
                argsMap.put("tab", Tab.None);
            }
            Tab selectedTab = newArgs.getTab();
            // For example, passing Purchase while Home is selected calls
            // setSelectedItemId(R.id.purchaseFragment). None never changes the selection.
            if (Tab.getId(selectedTab) != bottomNav.getSelectedItemId() && selectedTab != Tab.None) {
                BottomNavigationView navigationBarView = this.bottomNav;
                if (navigationBarView != null) {
                    navigationBarView.setSelectedItemId(Tab.getId(selectedTab));
                }
            }
            // Clearing the Bundle means a later onViewCreated on this fragment finds no "tab",
            // falls back to None and keeps the tab the user is on.
            arguments.clear();
        }
    }

    @Override
    public void setupImmersionBar() {
    }

    @Override
    public void updateConnectionState() {
        // Connection updates reach only the Home tab, and only while its fragment is added.
        if (this.bottomNav.getSelectedItemId() == Tab.getId(Tab.Home)) {
            Fragment B = this.getCurrentFragment();
            if (B instanceof HomeFragment && B.isAdded()) {
                ((HomeFragment) B).updateConnectionState();
            }
        }
    }

    @Override
    public void validateSelectedServer() {
        this.updateNavBadge();
        // Unlike connection updates, server validation goes to whatever tab fragment is current,
        // as long as it is a BaseFragment.
        Fragment B = this.getCurrentFragment();
        if ((B instanceof BaseFragment) && B.isAdded()) {
            ((BaseFragment) B).validateSelectedServer();
        }
    }

    public Fragment getCurrentFragment() {
        // The primary navigation fragment here is the nested navigation host, and the first
        // fragment in its own manager is taken as the visible tab screen. Returns null when there
        // is no host, when it has no activity, or when it has no children.
        Fragment fragment = this.getChildFragmentManager().getPrimaryNavigationFragment();
        if (fragment != null) {
            if (fragment.getActivity() != null) {
                List list = fragment.getChildFragmentManager().getFragments();
                if (!list.isEmpty()) {
                    return (Fragment) list.get(0);
                }
            }
        }
        return null;
    }

    public void updateMineBadge() {
        this.updateNavBadge();
        if (this.bottomNav.getSelectedItemId() == Tab.getId(Tab.Mine)) {
            Fragment B = this.getCurrentFragment();
            // The dot becomes INVISIBLE rather than GONE, so it keeps its layout space while
            // hidden.
            if (B instanceof MineFragment && B.isAdded()) {
                ((MineFragment) B).messageCenterDotImage.setVisibility(AppSelectionStore.unreadCount > 0 ? View.VISIBLE : View.INVISIBLE);
            }
        }
    }

    public void updateNavBadge() {
        LoginSyncData resp = FVNetClient.mResponseApiLoginSync;
        boolean isMsg = resp.messageCenterDisplay && AppSelectionStore.unreadCount > 0;
        // An update counts only while latestVersion differs from the stored "LastVersionHaveRead",
        // which defaults to "" when nothing was stored.
        boolean isUpgrade = resp.hasUpdate() && !StringUtils.isEqual(resp.latestVersion, CommonParams.getString("LastVersionHaveRead", ""));
        boolean showBadge = isMsg || isUpgrade;

        BottomNavigationView navigationBarView = this.bottomNav;
        int itemId = Tab.getId(Tab.Mine);
        // Badges are cached per item id, so repeated calls reuse one badge instead of adding
        // another.
        BadgeDrawable badge = navigationBarView.getOrCreateBadge(itemId);

        if (showBadge) {
            badge.setBackgroundColor(requireContext().getColor(R.color.colorRed));
        }
        // Visibility is set on every call, so a badge shown earlier is hidden once both conditions
        // clear. The colour is set only when the badge is shown.
        badge.setVisible(showBadge);
    }

    @Override
    public void onGlobalLayout() {
        // Adjust padding of root when keyboard opens to avoid overlapping the bottom navigation bar
        View root = getView();
        if (root == null) {
            return;
        }

        Rect r = new Rect();
        // The visible frame excludes the area the soft keyboard covers, so its bottom edge moves
        // up while the keyboard is open.
        root.getWindowVisibleDisplayFrame(r);
        int screenHeight = root.getRootView().getHeight();
        // If more than 15% of the screen is hidden, consider keyboard visible
        int keypadHeight = screenHeight - r.bottom;
        // Fall back to a default height when the bottom navigation hasn't been measured yet
        int bottomNavHeight;
        if (bottomNav != null && bottomNav.getHeight() > 0) {
            bottomNavHeight = bottomNav.getHeight();
        } else {
            // 56dp fallback for bottom navigation height (typical default)
            bottomNavHeight = (int) (56 * getResources().getDisplayMetrics().density + 0.5f);
        }

        // Example: a root view 2000 px high whose visible frame ends at 1200 has 800 px hidden,
        // which is above 300, so the padding becomes minus the nav height.
        if (keypadHeight > screenHeight * 0.15) {
            // keyboard open: pull the content down over the bottom navigation
            root.setPadding(0, 0, 0, -bottomNavHeight);
        } else {
            // keyboard closed: restore padding
            root.setPadding(0, 0, 0, 0);
        }
    }
}
