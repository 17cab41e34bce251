/*
 * Shows the servers of one category, passed as the required navigation argument "cat", as a sorted
 * list under a header with a flag, a title and a server count. onCreateView reads the argument and
 * refills the servers list in place. It looks up the flag's category in the login response's
 * server groups, then wires the buttons, the adapter, the scroll listener, the floating status
 * view and the focus order. The lifecycle and callback methods pass servers, serverList and
 * adapter to the inherited ServerSelectFragment helpers. Three of them skip list work until
 * onCreateView has set serverList and adapter.
 */
package com.garralia.android.fvclient.fragment.main;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.garralia.android.fvclient.model.FVModelCategory;
import com.garralia.android.fvclient.view.FVStatusFloating;
import com.garralia.android.fvcore.FVNetClient;
import com.garralia.flyclient.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import unnamed.AppSelectionStore;
import unnamed.AppUtil;
import unnamed.ServerSelectFragment;
import unnamed.HelpClickListener;
import unnamed.ServerActionClickListener;
import unnamed.ServerDrawerAdapter;
import unnamed.ServerInfo;
import unnamed.NavigationClickListener;
import unnamed.ScrollListener;
import unnamed.StringUtils;

public class ServerNodesFragment extends ServerSelectFragment {
    public static final int DEFAULT_INDEX = 0;

    public FVModelCategory category;
    public View rootView;

    public ImageView flagImage;
    public TextView provinceText;
    public TextView titleText;
    public TextView serverCountText;
    public ListView serverList;
    public ServerDrawerAdapter adapter;
    public long lastRefreshTime;
    public Toast toast;
    /**
     * The same list instance goes to the adapter and to the inherited ping and report helpers, so
     * it is cleared and refilled rather than replaced.
     */
    public final ArrayList servers = new ArrayList<>();

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_server_nodes, container, false);
        flagImage = rootView.findViewById(R.id.imageFlag);
        provinceText = rootView.findViewById(R.id.textProvince);
        titleText = rootView.findViewById(R.id.toolbarTitle);
        serverCountText = rootView.findViewById(R.id.textServerCount);
        serverList = rootView.findViewById(R.id.listServers);

        // onCreateView can run again on the same fragment instance, and without the clear every
        // server would be appended a second time.
        servers.clear();
        Bundle arguments = getArguments();
        // With no arguments the list stays empty and, on a first creation, category stays null, so
        // the header falls back to the app name and an empty count.
        if (arguments != null) {
            // Read the navigation argument "cat" into the args holder
            ServerNodesFragmentArgs args = null;
            arguments.setClassLoader(ServerNodesFragmentArgs.class.getClassLoader());
            if (arguments.containsKey("cat")) {
                // Fails fast if the category type cannot travel in a Bundle. A present but null
                // value also throws, since the argument is required.
                if (!Parcelable.class.isAssignableFrom(FVModelCategory.class)
                        && !Serializable.class.isAssignableFrom(FVModelCategory.class)) {
                    throw new UnsupportedOperationException(FVModelCategory.class.getName()
                            .concat(" must implement Parcelable or Serializable or must be an Enum."));
                }
                FVModelCategory cat = (FVModelCategory) arguments.get("cat");
                if (cat != null) {
                    args = ServerNodesFragmentArgs.fromBundle(arguments);
                } else {
                    throw new IllegalArgumentException("Argument \"cat\" is marked as non-null but was passed a null value.");
                }
            } else {
                throw new IllegalArgumentException("Required argument \"cat\" is missing and does not have an android:defaultValue");
            }
            // args is non-null here because every branch that leaves it null throws first.
            category = args.getCategory();
            servers.addAll(getServersInCategory(category));
        }
        // Uses the elements' natural ordering, so they must be Comparable or the sort throws
        // ClassCastException.
        Collections.sort(servers);

        if (null != category) {
            // Use the parent category that contains this one for the flag, if there is one
            FVModelCategory flagCategory = category;
            ArrayList groups;
            // A group with children is searched through those children, and a childless group is
            // its own only candidate. The first candidate whose own children include this
            // category's code becomes the flag source. Example: showing Y under X under group A
            // gives X's flag. With no match, or an empty code, the category's own code is used.
            if (!StringUtils.isEmpty(category.mCode)
                    && (groups = FVNetClient.mResponseApiLoginSync.servers) != null) {
                search:
                for (int i = 0; i < groups.size(); i++) {
                    FVModelCategory group = (FVModelCategory) groups.get(i);
                    List<FVModelCategory> groupChildren = group.mChildCategories;
                    List<FVModelCategory> candidates = groupChildren != null && !groupChildren.isEmpty()
                            ? group.mChildCategories : Collections.singletonList(group);
                    for (FVModelCategory candidate : candidates) {
                        List<FVModelCategory> children = candidate.mChildCategories;
                        if (children == null) {
                            continue;
                        }
                        for (FVModelCategory child : children) {
                            if (StringUtils.isEqual(child.mCode, category.mCode)) {
                                flagCategory = candidate;
                                break search;
                            }
                        }
                    }
                }
            }
            provinceText.setVisibility(View.GONE);
            flagImage.setImageResource(AppUtil.getFlagResource(flagImage.getContext(),
                    flagCategory == null ? "" : flagCategory.mCode));
            flagImage.setVisibility(View.VISIBLE);
        }
        titleText.setText(null == category ? getString(R.string.app) : category.mName);
        // Example: mSize 12 gives "[12]". Locale.US keeps ASCII digits whatever the device locale
        // is.
        serverCountText.setText(null == category ? "" : String.format(Locale.US, "[%d]", category.mSize));

        setupToolbar(rootView);

        // Search / Refresh / Help
        rootView.findViewById(R.id.buttonSearch).setOnClickListener(new ServerActionClickListener(this, 0));
        rootView.findViewById(R.id.buttonRefresh).setOnClickListener(new ServerActionClickListener(this, 1));
        rootView.findViewById(R.id.buttonHelp).setOnClickListener(new HelpClickListener());


        adapter = new ServerDrawerAdapter(this, servers);
        serverList.setItemsCanFocus(true);
        serverList.setAdapter(adapter);
        serverList.setOnScrollListener(new ScrollListener(this));

        FVStatusFloating floating = rootView.findViewById(R.id.layoutStatusFloating);
        // Kept in the inherited statusView field. The layout may lack this view, so the action
        // listener is attached only when it exists.
        statusView = floating;
        if (floating != null) {
            floating.setOnActionClick(new NavigationClickListener(this, 0));
        }

        View buttonSearch = rootView.findViewById(R.id.buttonSearch);
        View buttonStatusAction = rootView.findViewById(R.id.buttonStatusAction);

        setupFocusTargets(serverList, buttonSearch, buttonStatusAction);
        // Moving down from each toolbar button lands on the server list during key or remote
        // navigation.
        rootView.findViewById(R.id.buttonHelp).setNextFocusDownId(R.id.listServers);
        rootView.findViewById(R.id.buttonSearch).setNextFocusDownId(R.id.listServers);
        rootView.findViewById(R.id.buttonRefresh).setNextFocusDownId(R.id.listServers);

        return rootView;
    }

    @Override
    public final void onResume() {
        super.onResume();

        // Runs on every resume with the list that onCreateView has already filled.
        pingUnreportedServers(servers);
    }

    @Override
    public final void onReportsUpdated(Map allServer) {
        // Reports can arrive before onCreateView has set these fields. Returning early avoids a
        // null dereference.
        if (serverList == null || adapter == null) {
            return;
        }
        updatePingReports(serverList, allServer);
    }

    @Override
    public final void onVpnStateChanged() {
        // Redraws the status bar before the selection is moved to the current server.
        updateStatusView();

        // The status view is redrawn even without a list. The scroll target is the adapter's index
        // for the stored selected server id.
        if (null != serverList && null != adapter) {
            scrollToPosition(serverList, adapter.indexOfServer(AppSelectionStore.selectedServerId));
        }
    }

    @Override
    public final void onSelectionChanged(ServerInfo serverInfo, boolean isSelectedServer) {
        if (serverList == null || adapter == null) {
            return;
        }
        updateProgress(serverList, serverInfo, isSelectedServer);
    }
}
