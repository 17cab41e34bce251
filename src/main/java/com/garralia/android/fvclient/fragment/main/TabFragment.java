package com.garralia.android.fvclient.fragment.main;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.navigation.fragment.NavHostFragment;

import com.garralia.android.fvcore.FVNetClient;
import com.garralia.flyclient.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import unnamed.AnimationTarget;
import unnamed.AppSelectionStore;
import unnamed.AppUtil;
import unnamed.BackStack;
import unnamed.BackStackEntry;
import unnamed.BadgeIcon;
import unnamed.BadgeSettings;
import unnamed.BaseFragment;
import unnamed.CommonParams;
import unnamed.Destination;
import unnamed.ErrorReporter;
import unnamed.HostCallback;
import unnamed.LazyLoader;
import unnamed.ListenerHolder;
import unnamed.LoginSyncData;
import unnamed.MarkClickListener;
import unnamed.MultiTask;
import unnamed.NavigationBar;
import unnamed.NavigationItem;
import unnamed.NavigationItemBase;
import unnamed.NavigationMenu;
import unnamed.NavigationWatcher;
import unnamed.NavigatorState;
import unnamed.StringUtils;

public class TabFragment extends BaseFragment implements ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * None has id 0 and means "keep the current tab". It is never passed to setSelectedItemId.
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
        ListenerHolder controller = ((NavHostFragment) getChildManager().findFragmentById(R.id.tabContent)).Z();

        NavigationBar navigationBarView = this.bottomNav;

        navigationBarView.setOnItemSelectedListener(new MarkClickListener(9, controller));
        // Held weakly so the watcher on the controller does not keep the nav bar alive.
        WeakReference weakReference = new WeakReference<>(navigationBarView);

        NavigationWatcher onDestinationChangedListener = new NavigationWatcher(weakReference, controller);

        NavigatorState state = controller.navigatorState;

        // A new listener gets no event for the destination that is already shown, so the current
        // top entry is reported to it by hand below.
        state.listeners.add(onDestinationChangedListener);

        // report the current destination to the new listener right away
        BackStack backStack = state.backStack;
        if (!backStack.isEmpty()) {
            BackStackEntry backStackEntry = (BackStackEntry) backStack.last();
            ListenerHolder listenerHolder = state.owner;
            Destination destination = backStackEntry.destination;
            backStackEntry.savedState.get();
            onDestinationChangedListener.onDestinationChanged(listenerHolder, destination);
        }

        this.bottomNav.setOnItemSelectedListener(new MultiTask(this, 5, controller));
        ViewTreeObserver viewTreeObserver = view.getViewTreeObserver();
        // A dead observer would throw on add; the listener is removed again in onDestroyView.
        if (viewTreeObserver.isAlive()) {
            viewTreeObserver.addOnGlobalLayoutListener(this);
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        View view = rootView;
        if (view != null) {
            ViewTreeObserver viewTreeObserver = view.getViewTreeObserver();
            if (viewTreeObserver.isAlive()) {
                viewTreeObserver.removeOnGlobalLayoutListener(this);
            }
        }
        called = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        updateMineBadge();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Bundle arguments = this.arguments;
        if (arguments != null) {
            TabFragmentArgs newArgs = new TabFragmentArgs();
            arguments.setClassLoader(TabFragmentArgs.class.getClassLoader());
            boolean containsKey = arguments.containsKey("tab");
            HashMap argsMap = newArgs.arguments;
            if (containsKey) {
                // Tab is an enum and so always Serializable; this check never throws.
                if (!Parcelable.class.isAssignableFrom(Tab.class) && !Serializable.class.isAssignableFrom(Tab.class)) {
                    throw new UnsupportedOperationException(Tab.class.getName()
                            .concat(" must implement Parcelable or Serializable or must be an Enum."));
                }
                Tab passedTab = (Tab) arguments.get("tab");
                if (passedTab != null) {
                    argsMap.put("tab", passedTab);
                } else {
                    ErrorReporter.report("Argument \"tab\" is marked as non-null but was passed a null value.");
                    newArgs = null;
                }
            } else {
                // A missing "tab" defaults to None, which leaves the selection unchanged.
                argsMap.put("tab", Tab.None);
            }
            Tab selectedTab = newArgs.getTab();
            // Selects only when the tab differs and is not None, so a repeat selection of the
            // current item is avoided.
            if (Tab.getId(selectedTab) != bottomNav.getSelectedItemId() && selectedTab != Tab.None) {
                NavigationBar navigationBarView = this.bottomNav;
                if (navigationBarView != null) {
                    navigationBarView.setSelectedItemId(Tab.getId(selectedTab));
                }
            }
            // Cleared so the requested tab is applied once and is not forced again when the view
            // is recreated.
            arguments.clear();
        }
    }

    @Override
    public void setupImmersionBar() {
    }

    @Override
    public void updateConnectionState() {
        // Only the Home tab's fragment shows connection state.
        if (this.bottomNav.getSelectedItemId() == Tab.getId(Tab.Home)) {
            LazyLoader B = this.getCurrentFragment();
            if (B instanceof HomeFragment && B.isAdded()) {
                ((HomeFragment) B).updateConnectionState();
            }
        }
    }

    @Override
    public void validateSelectedServer() {
        this.updateNavBadge();
        LazyLoader B = this.getCurrentFragment();
        if ((B instanceof BaseFragment) && B.isAdded()) {
            ((BaseFragment) B).validateSelectedServer();
        }
    }

    /**
     * Returns the first child of the primary navigation fragment, or null when there is none or it
     * has no activity. Callers' instanceof checks fail on null.
     */
    public LazyLoader getCurrentFragment() {
        LazyLoader fragment = this.getChildManager().primaryFragment;
        if (fragment != null) {
            HostCallback hostCallback = fragment.hostCallback;
            if ((hostCallback == null ? null : hostCallback.activity) != null) {
                List list = fragment.getChildManager().fragmentStore.getFragments();
                if (!list.isEmpty()) {
                    return (LazyLoader) list.get(0);
                }
            }
        }
        return null;
    }

    public void updateMineBadge() {
        this.updateNavBadge();
        if (this.bottomNav.getSelectedItemId() == Tab.getId(Tab.Mine)) {
            LazyLoader B = this.getCurrentFragment();
            if (B instanceof MineFragment && B.isAdded()) {
                ((MineFragment) B).messageCenterDotImage.setVisibility(AppSelectionStore.unreadCount > 0 ? View.VISIBLE : View.INVISIBLE);
            }
        }
    }

    public void updateNavBadge() {
        LoginSyncData resp = FVNetClient.mResponseApiLoginSync;
        // Badge shows for unread messages with the message center on, or for an update whose
        // latestVersion differs from LastVersionHaveRead. That read version defaults to "", so any
        // real version counts as unread.
        boolean isMsg = resp.messageCenterDisplay && AppSelectionStore.unreadCount > 0;
        boolean isUpgrade = resp.hasUpdate() && !StringUtils.isEqual(resp.latestVersion, CommonParams.getParam("LastVersionHaveRead", ""));
        boolean showBadge = isMsg || isUpgrade;

        NavigationBar navigationBarView = this.bottomNav;
        int itemId = Tab.getId(Tab.Mine);
        NavigationMenu menuView = navigationBarView.menuView;
        if (itemId == -1) {
            throw new IllegalArgumentException(itemId + " is not a valid view id");
        }
        // Badges are cached per item id, so repeated calls reuse one BadgeIcon instead of adding
        // another.
        SparseArray badges = menuView.badgeDrawables;
        BadgeIcon badgeIcon = (BadgeIcon) badges.get(itemId);
        NavigationItem itemView = null;
        if (badgeIcon == null) {
            Context context = menuView.getContext();
            badgeIcon = new BadgeIcon(context, null);
            badges.put(itemId, badgeIcon);
        }
        BadgeSettings badge = badgeIcon.state;
        if (itemId == -1) {
            throw new IllegalArgumentException(itemId + " is not a valid view id");
        }
        NavigationItemBase[] buttons = menuView.buttons;
        if (buttons != null) {
            for (NavigationItemBase button : buttons) {
                if (button instanceof NavigationItem) {
                    NavigationItem candidate = (NavigationItem) button;
                    if (candidate.getId() == itemId) {
                        itemView = candidate;
                        break;
                    }
                }
            }
        }
        // The badge is attached only when a matching item view exists; the cached badge still gets
        // the state changes below.
        if (itemView != null) {
            itemView.setBadge(badgeIcon);
        }

        if (showBadge) {
            int color = host.getColor(R.color.colorRed);
            badge.primary.backgroundColor = color;
            badge.secondary.backgroundColor = color;
            ColorStateList colorList = ColorStateList.valueOf(badge.secondary.backgroundColor);
            AnimationTarget animationTarget = badgeIcon.drawable;
            // Refills and invalidates only when the color actually changes, avoiding a redraw on
            // every resume.
            if (animationTarget.drawableState.fillColor != colorList) {
                animationTarget.setFillColor(colorList);
                badgeIcon.invalidateSelf();
            }
        }
        // Visibility is written on every call, so a false result hides a badge shown earlier.
        badge.primary.visible = showBadge;
        badge.secondary.visible = showBadge;
        badgeIcon.setVisible(badge.secondary.visible, false);
    }

    @Override
    public void onGlobalLayout() {
        // Adjust padding of root when keyboard opens to avoid overlapping the bottom navigation bar
        View root = this.rootView;
        if (root == null) {
            return;
        }

        Rect r = new Rect();
        root.getWindowVisibleDisplayFrame(r);
        int screenHeight = root.getRootView().getHeight();
        // If more than 15% of the screen is hidden, consider keyboard visible
        int keypadHeight = screenHeight - r.bottom;
        // Fall back to a default height when the bottom navigation hasn't been measured yet
        int bottomNavHeight;
        if (bottomNav != null && bottomNav.getHeight() > 0) {
            bottomNavHeight = bottomNav.getHeight();
        } else {
            ConcurrentHashMap cache = AppUtil.cache;
            // 56dp fallback for bottom navigation height (typical default)
            bottomNavHeight = (int) (56 * host.getResources().getDisplayMetrics().density + 0.5f);
        }

        if (keypadHeight > screenHeight * 0.15) {
            // keyboard open: pull the content down over the bottom navigation
            root.setPadding(0, 0, 0, -bottomNavHeight);
        } else {
            // keyboard closed: restore padding
            root.setPadding(0, 0, 0, 0);
        }
    }
}
