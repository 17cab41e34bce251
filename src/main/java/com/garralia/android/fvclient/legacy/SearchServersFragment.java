/*
 * Builds the server search screen, with a keyword box, chip sections for hot keywords and search
 * history, and a result list of servers from the login sync response. onCreateView binds the
 * views, hands this fragment to the text watcher, the clear and cancel listeners and the scroll
 * listener, binds both chip sections and starts with the result area hidden. onResume rebinds the
 * hot-keyword chips, reloads the server list and applies the current keyword filter again. Report
 * and selection callbacks from MatchServerFragment go to the result list only once both the list
 * and its adapter exist.
 */
package com.garralia.android.fvclient.legacy;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garralia.android.fvcore.FVNetClient;
import com.garralia.flyclient.R;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.gyf.immersionbar.a;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.Checks;
import unnamed.AppSelectionStore;
import unnamed.MarkClickListener;
import unnamed.MatchServerFragment;
import unnamed.MultiTypeAdapter;
import unnamed.ScrollListener;
import unnamed.SearchActionListener;
import unnamed.SearchResultAdapter;
import unnamed.SearchTextWatcher;
import unnamed.ServerInfo;
import unnamed.StringUtils;

public class SearchServersFragment extends MatchServerFragment {

    public EditText searchInput;
    public ImageView clearButton;
    public TextView cancelButton;
    public View quickSearchLayout;
    public View popularMarksLayout;
    public RecyclerView popularMarksList;
    public View searchHistoryLayout;
    public RecyclerView searchHistoryList;
    public View searchResultLayout;
    public ListView searchResultList;
    public View searchResultEmptyLayout;

    public ArrayList serverList = new ArrayList<>();
    public SearchResultAdapter serverAdapter;
    public View rootView;

    @Override
    public final View onCreateView(LayoutInflater inflater,
                                   ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.legacy_fragment_search_servers, container, false);

        // 绑定控件
        searchInput = rootView.findViewById(R.id.textSearchKeyword);
        clearButton = rootView.findViewById(R.id.imageSearchClear);
        cancelButton = rootView.findViewById(R.id.textCancel);
        quickSearchLayout = rootView.findViewById(R.id.layoutQuickSearch);
        popularMarksLayout = rootView.findViewById(R.id.layoutPopularMarks);
        popularMarksList = rootView.findViewById(R.id.recyclerViewPopularMarks);
        searchHistoryLayout = rootView.findViewById(R.id.layoutSearchHistory);
        searchHistoryList = rootView.findViewById(R.id.recyclerViewSearchHistory);
        searchResultLayout = rootView.findViewById(R.id.layoutSearchResult);
        searchResultList = rootView.findViewById(R.id.serversSearchResultList);
        searchResultEmptyLayout = rootView.findViewById(R.id.layoutSearchResultEmpty);

        // 准备服务器列表
        serverList = FVNetClient.mResponseApiLoginSync.getServers();

        // 输入框获取焦点
        searchInput.requestFocus();
        // 搜索输入框监听器
        searchInput.addTextChangedListener(new SearchTextWatcher(1, this));
        // 搜索输入框内容清除按钮回调
        clearButton.setOnClickListener(new SearchActionListener(this, 0));
        // 搜索输入框取消按钮回调
        cancelButton.setOnClickListener(new SearchActionListener(this, 1));

        // 热门标签
        bindChipSection(popularMarksLayout, FVNetClient.mResponseApiLoginSync.hotKeywords, popularMarksList);
        // Search History
        bindChipSection(searchHistoryLayout, AppSelectionStore.searchHistory, searchHistoryList);

        // bindChipSection, called just above, reads searchInput.length(), so the input must
        // already be bound. This visibility follows hot keywords alone, whatever the search
        // history holds.
        quickSearchLayout.setVisibility(FVNetClient.mResponseApiLoginSync.hotKeywords.isEmpty() ? View.GONE : View.VISIBLE);
        // The search box is still empty at this point, so the result area stays hidden.
        searchResultLayout.setVisibility(View.GONE);

        // 列表绑定
        serverAdapter = new SearchResultAdapter(this, serverList);
        // The adapter is built on the list read from the login sync data above, so that read must
        // come first.
        searchResultList.setItemsCanFocus(true);
        searchResultList.setAdapter(serverAdapter);
        // ListView text filtering works through the adapter's Filter, the same Filter that
        // onResume calls directly with the typed keyword.
        searchResultList.setTextFilterEnabled(true);
        searchResultList.setOnScrollListener(new ScrollListener(1, this));

        return rootView;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // The keyboard is shown only after the view exists, to pair with the focus request made in
        // onCreateView.
        Checks.showKeyboard(searchInput);
    }

    @Override
    public final void onStop() {
        Checks.hideKeyboard(host);
        // Passes a null server and false to this fragment's own onServerSelected, which does
        // nothing while the list or adapter is null.
        onServerSelected(null, false);
        super.onStop();
    }

    @Override
    public final void setupStatusBar() {
        a bar = a.z(this);
        bar.u.j = 0;
        // Same status bar sequence as the other server screens, except that v receives true here.
        bar.v(true);
        bar.j();
        bar.k();
        bar.w(rootView.findViewById(R.id.statusBarView));
        bar.g();
    }

    @Override
    public final void onReportsUpdated(Map reports) {
        // Guards calls that arrive before onCreateView has assigned the list and the adapter.
        if (searchResultList != null && serverAdapter != null) {
            refreshPingReports(searchResultList, reports);
        }
    }

    @Override
    public final void onServerSelected(ServerInfo serverInfo, boolean reset) {
        if (searchResultList != null && serverAdapter != null) {
            setServerLoading(searchResultList, serverInfo, reset);
        }
    }

    /**
     * Hides layoutView when data is null or empty, or when the search box already holds text at
     * the time of the call. Otherwise it shows the data as chips in a Flexbox layout, with a new
     * adapter and layout manager on each call. Chip clicks go to a MarkClickListener bound to this
     * fragment.
     */
    public final void bindChipSection(View layoutView, List data, RecyclerView rv) {
        if (data == null || data.isEmpty() || searchInput.length() != 0) {
            layoutView.setVisibility(View.GONE);
        } else {
            MultiTypeAdapter chipAdapter = new MultiTypeAdapter(data, 0);
            FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(host);
            layoutManager.f1();
            layoutManager.e1(0);
            layoutManager.d1(0);
            rv.setLayoutManager(layoutManager);
            chipAdapter.itemClickListener = new MarkClickListener(12, this);
            rv.setAdapter(chipAdapter);
            layoutView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Only the hot-keyword section is rebound here; the search history section is bound only
        // in onCreateView.
        bindChipSection(popularMarksLayout, FVNetClient.mResponseApiLoginSync.hotKeywords, popularMarksList);

        serverList = FVNetClient.mResponseApiLoginSync.getServers();
        if (serverAdapter != null) {
            serverAdapter.notifyDataSetChanged();
            // The keyword is trimmed before use: "  ab " filters on "ab", and a blank keyword
            // skips filtering.
            String keyword = searchInput.getText().toString().trim();
            if (StringUtils.isNotBlank(keyword)) {
                serverAdapter.getFilter().filter(keyword);
            }
        }
    }
}
