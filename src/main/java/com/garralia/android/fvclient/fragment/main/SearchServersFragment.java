/*
 * Searches servers by keyword, either across the cached server list or, when a scopeCategory
 * argument is given, within that category. onCreateView binds the views, fills the shared servers
 * list and hands it to a ServerDrawerAdapter, with a SearchTextWatcher attached to the keyword
 * field. Outside scope mode a quick-search area shows search-history and popular-keyword chips. In
 * scope mode the result list is shown at once. The base-class callbacks keep rows current: ping
 * reports and VPN state update the list, and a server refresh reloads it and reapplies the current
 * keyword.
 */
package com.garralia.android.fvclient.fragment.main;

import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.os.BundleCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.garralia.android.fvclient.model.FVModelCategory;
import com.garralia.android.fvclient.view.FVStatusFloating;
import com.garralia.android.fvcore.FVNetClient;
import com.garralia.flyclient.R;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxItemDecoration;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.MultiTypeAdapter;
import unnamed.SearchActionListener;
import unnamed.HelpClickListener;
import unnamed.ServerInfo;
import unnamed.Checks;
import unnamed.SearchTextWatcher;
import unnamed.AppSelectionStore;
import unnamed.ScrollListener;
import unnamed.NavigationClickListener;
import unnamed.ServerSelectFragment;
import unnamed.MarkClickListener;
import unnamed.ServerDrawerAdapter;
import unnamed.StringUtils;

public class SearchServersFragment extends ServerSelectFragment {

    public static final int DEFAULT_VALUE = 0;

    /**
     * Raw list shared by reference with the adapter; it is cleared and refilled in place, never
     * replaced, so the adapter keeps the same object.
     */
    public final ArrayList servers = new ArrayList<>();
    public ServerDrawerAdapter adapter;

    /**
     * Null outside scope mode; set only from the "scopeCategory" argument in onCreateView, and its
     * nullness decides scope mode everywhere else.
     */
    public FVModelCategory scopeCategory;

    public View rootView;
    public EditText keywordInput;
    public ImageView clearButton;
    public View quickSearchLayout;
    public View searchHistoryLayout;
    public TextView clearHistoryText;
    public RecyclerView searchHistoryList;
    public View popularMarksLayout;
    public RecyclerView popularMarksList;
    public View resultHeaderLayout;
    public TextView resultCountView;
    public View searchResultLayout;
    public ListView searchResultList;
    public View emptyResultLayout;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.fragment_search_servers, container, false);
        this.keywordInput = this.rootView.findViewById(R.id.textSearchKeyword);
        this.clearButton = this.rootView.findViewById(R.id.imageSearchClear);
        this.quickSearchLayout = this.rootView.findViewById(R.id.layoutQuickSearch);
        this.searchHistoryLayout = this.rootView.findViewById(R.id.layoutSearchHistory);
        this.clearHistoryText = this.rootView.findViewById(R.id.textClearHistory);
        this.searchHistoryList = this.rootView.findViewById(R.id.recyclerViewSearchHistory);
        this.popularMarksLayout = this.rootView.findViewById(R.id.layoutPopularMarks);
        this.popularMarksList = this.rootView.findViewById(R.id.recyclerViewPopularMarks);
        this.resultHeaderLayout = this.rootView.findViewById(R.id.layoutResultHeader);
        this.resultCountView = this.rootView.findViewById(R.id.textResultCount);
        this.searchResultLayout = this.rootView.findViewById(R.id.layoutSearchResult);
        this.searchResultList = this.rootView.findViewById(R.id.serversSearchResultList);
        this.emptyResultLayout = this.rootView.findViewById(R.id.layoutSearchResultEmpty);

        if (getArguments() != null) {
            FVModelCategory category = null;
            // From API 33 the typed BundleCompat getter is used. Older versions read the raw
            // Serializable and keep it only if it is an FVModelCategory, so a value of another
            // type leaves scopeCategory null.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                category = BundleCompat.getSerializable(getArguments(), "scopeCategory", FVModelCategory.class);
            } else {
                Object object = getArguments().getSerializable("scopeCategory");
                if (object instanceof FVModelCategory) {
                    category = (FVModelCategory) object;
                }
            }
            this.scopeCategory = category;
        }
        this.servers.clear();
        // Filled before the adapter is created, so the list is populated when first shown.
        this.servers.addAll(this.scopeCategory != null ? getServersInCategory(this.scopeCategory) : FVNetClient.mResponseApiLoginSync.getCachedServers());

        this.keywordInput.requestFocus();

        this.keywordInput.addTextChangedListener(new SearchTextWatcher(this));
        this.setupToolbar(this.rootView);

        // Clear, clear-history and refresh each get a SearchActionListener built with the fragment
        // and a distinct int (0, 1, 2).
        this.clearButton.setOnClickListener(new SearchActionListener(this, 0));
        this.clearHistoryText.setOnClickListener(new SearchActionListener(this, 1));
        this.rootView.findViewById(R.id.buttonResultHelp).setOnClickListener(new HelpClickListener());
        this.rootView.findViewById(R.id.buttonResultRefresh).setOnClickListener(new SearchActionListener(this, 2));

        this.adapter = new ServerDrawerAdapter(SearchServersFragment.this, this.servers);
        // Lets focusable views inside rows take focus instead of the row itself.
        this.searchResultList.setItemsCanFocus(true);
        this.searchResultList.setAdapter(this.adapter);
        this.searchResultList.setTextFilterEnabled(true);
        this.searchResultList.setOnScrollListener(new ScrollListener(this));

        // In scope mode only the adapter's scopeMode flag is set and neither chip section is
        // bound; otherwise both are bound, and each hides itself when it has nothing to show.
        if (this.scopeCategory != null) {
            this.adapter.scopeMode = true;
        } else {
            this.bindChipSection(this.searchHistoryLayout, AppSelectionStore.searchHistory, this.searchHistoryList);
            this.bindChipSection(this.popularMarksLayout, FVNetClient.mResponseApiLoginSync.hotKeywords, this.popularMarksList);
        }
        // Runs after the adapter exists, so in scope mode the empty-keyword filter is actually
        // applied.
        this.updateResultVisibility();

        // The floating status view may be absent from the layout; statusView is assigned even when
        // it is null.
        FVStatusFloating floating = this.rootView.findViewById(R.id.layoutStatusFloating);
        this.statusView = floating;
        if (floating != null) {
            floating.setOnActionClick(new NavigationClickListener(this, 0));
        }
        return this.rootView;
    }

    @Override
    public final void onPause() {
        Checks.hideKeyboard(this.mainActivity);
        // A null server with reassign false reaches updateProgress only while the list and adapter
        // exist, before the base pause runs.
        this.onSelectionChanged(null, false);
        super.onPause();
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // The keyboard is shown once the view exists and hidden again in onPause.
        Checks.showKeyboard(this.keywordInput);
    }

    @Override
    public final void onReportsUpdated(Map params) {
        // Ping reports are skipped until onCreateView has built the list and adapter.
        if (this.searchResultList != null && this.adapter != null) {
            this.updatePingReports(this.searchResultList, params);
        }
    }

    @Override
    public final void onVpnStateChanged() {
        // The status view is updated first; the rows are then refreshed with null reports.
        this.updateStatusView();
        if (this.searchResultList != null && this.adapter != null) {
            this.updatePingReports(this.searchResultList, null);
        }
    }

    @Override
    public final void onServersRefreshed() {
        // A non-null keywordInput means the view exists. Popular chips are rebound from the
        // current hotKeywords, while search history is not rebound.
        if (this.scopeCategory == null && this.keywordInput != null) {
            this.bindChipSection(this.popularMarksLayout, FVNetClient.mResponseApiLoginSync.hotKeywords, this.popularMarksList);
        }
        this.servers.clear();
        this.servers.addAll(this.scopeCategory != null ? getServersInCategory(this.scopeCategory) : FVNetClient.mResponseApiLoginSync.getCachedServers());
        if (this.adapter != null) {
            this.adapter.notifyDataSetChanged();
            // The keyword is trimmed, and the filter is reapplied only if text remains: "  tokyo "
            // filters by "tokyo", while "   " leaves only the plain notify.
            String keyword = this.keywordInput.getText().toString().trim();
            if (StringUtils.hasText(keyword)) {
                this.adapter.getFilter().filter(keyword);
            }
        }
    }

    @Override
    public final void onSelectionChanged(ServerInfo server, boolean reassign) {
        if (this.searchResultList != null && this.adapter != null) {
            this.updateProgress(this.searchResultList, server, reassign);
        }
    }

    public final void bindChipSection(View sectionLayout, List data, RecyclerView list) {
        // A section appears only when data is non-empty and the keyword field is empty; null or
        // empty data, or any typed text, hides it.
        if (data != null && !data.isEmpty() && keywordInput.length() == 0) {
            MultiTypeAdapter chipAdapter = new MultiTypeAdapter(data, 1);
            chipAdapter.cards = new MarkClickListener(13, this);
            FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(this.mainActivity);
            // Chips run left to right, wrap onto new lines and pack at the start.
            layoutManager.setFlexWrap(FlexWrap.WRAP);
            layoutManager.setFlexDirection(FlexDirection.ROW);
            layoutManager.setJustifyContent(JustifyContent.FLEX_START);
            list.setLayoutManager(layoutManager);

            FlexboxItemDecoration dividerDecoration = new FlexboxItemDecoration(this.mainActivity);
            // The divider is first read from the theme and then replaced by shape_flexbox_space,
            // between items in both directions.
            Drawable drawable = this.mainActivity.getDrawable(R.drawable.shape_flexbox_space);
            if (drawable != null) {
                dividerDecoration.setDrawable(drawable);

                // The decoration is added only to a list that has none, so rebinding after a
                // server refresh does not stack extra spacing.
                if (list.getItemDecorationCount() == 0) {
                    list.addItemDecoration(dividerDecoration);
                }

                list.setAdapter(chipAdapter);
                sectionLayout.setVisibility(View.VISIBLE);
                return;
            }
            // Reached only when the spacing drawable can't be loaded, and it throws instead of
            // hiding the section.
            throw new IllegalArgumentException("Drawable cannot be null.");
        }
        sectionLayout.setVisibility(View.GONE);
    }

    /**
     * Scope mode hides quick search and shows the result area with an empty-keyword filter;
     * otherwise quick search is shown and the result area and its header are hidden.
     */
    public final void updateResultVisibility() {
        boolean scopeMode = this.scopeCategory != null;
        this.quickSearchLayout.setVisibility(scopeMode ? View.GONE : View.VISIBLE);
        this.searchResultLayout.setVisibility(scopeMode ? View.VISIBLE : View.GONE);
        if (scopeMode) {
            if (this.adapter != null) {
                this.adapter.getFilter().filter("");
            }
        } else {
            this.resultHeaderLayout.setVisibility(View.GONE);
        }
    }
}
