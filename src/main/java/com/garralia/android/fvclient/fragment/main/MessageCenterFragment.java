/*
 * Shows the notification list in a pull-to-refresh RecyclerView and loads it once the view exists.
 * The refresh, load-more and item-click listeners and the request callback are all
 * LinkClickHandler instances on this fragment, built with indexes 0 to 3. The request id is kept
 * so onDestroy can cancel a pending request. Creating the view resets the stored unbrowsed message
 * count, and each resume clears system notifications.
 */
package com.garralia.android.fvclient.fragment.main;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garralia.android.fvclient.FVApp;
import com.garralia.android.fvclient.adapter.MessageListAdapter;
import com.garralia.android.fvcore.FVNetClient;
import com.garralia.flyclient.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

import java.util.ArrayList;

import unnamed.BaseFragment;
import unnamed.AppSelectionStore;
import unnamed.RequestParams;
import unnamed.AppUtil;
import unnamed.CommonParams;
import unnamed.LinkClickHandler;
import unnamed.MessageListCallback;

public class MessageCenterFragment extends BaseFragment {
  public ClassicsFooter refreshFooter;
  public ClassicsHeader refreshHeader;
  public SmartRefreshLayout refreshLayout;
  public MessageListAdapter messageAdapter;
  public ProgressBar progressBar;
  public RecyclerView messageList;
  public ArrayList   messageItems;

  /**
   * 网络请求request Id, 用于取消请求.
   */
  public int requestId;

  public boolean loading;

  /**
   * '暂无数据'占位图.
   */
  public View emptyView;

  // Events

  @Override
  public final View onCreateView(
      LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
    View rootView =
        layoutInflater.inflate(R.layout.fragment_message_center, viewGroup, false);

    // Views
    Toolbar toolbar = rootView.findViewById(R.id.toolbar);
    refreshLayout = rootView.findViewById(R.id.smartRefreshLayout);
    refreshHeader = rootView.findViewById(R.id.refreshHeader);
    messageList = rootView.findViewById(R.id.messageListRecyclerView);
    refreshFooter = rootView.findViewById(R.id.refreshFooter);
    emptyView = rootView.findViewById(R.id.layoutEmpty);
    progressBar = rootView.findViewById(R.id.progressIndicator);

    // Toolbar
    setupToolbar(toolbar);
    initActionBar();

    // Init views
    refreshHeader.setFinishDuration(0);
    refreshHeader.setEnableLastTime(false);

    refreshLayout.setEnableLoadMore(true);
    refreshLayout.setEnableFooterFollowWhenNoMoreData(true);
    refreshLayout.setEnableOverScrollBounce(true);
    refreshLayout.setEnableOverScrollDrag(true);
    // Load-more is not triggered while the content is shorter than the screen.
    refreshLayout.setEnableLoadMoreWhenContentNotFull(false);

    // As for the header, a finish duration of 0 ends the footer's load-more animation without a
    // delay.
    refreshFooter.setFinishDuration(0);

    messageList.setLayoutManager(new LinearLayoutManager(mainActivity));

    refreshLayout.setOnRefreshListener(new LinkClickHandler(this, 0));
    refreshLayout.setOnLoadMoreListener(new LinkClickHandler(this, 1));

    // Init lists
    messageItems = new ArrayList();
    // The adapter is built from messageItems, which loadMessageList clears before each request.
    messageAdapter = new MessageListAdapter(messageItems);
    messageAdapter.setClickListener(new LinkClickHandler(this, 2));
    messageList.setAdapter(messageAdapter);

    // Reset the unbrowsed message count
    int newUnBrowsedMessageNum = 0;
    // The count is set to 0 and written both to the in-memory field and under UnBrowsedMessageNum
    // every time the view is created.
    newUnBrowsedMessageNum = Math.max(0, newUnBrowsedMessageNum);
    AppSelectionStore.unreadCount = newUnBrowsedMessageNum;
    AppSelectionStore.putInt(
        "UnBrowsedMessageNum", newUnBrowsedMessageNum);

    return rootView;
  }

  @Override
  public final void onDestroy() {
    // Cancels using the last id from loadMessageList; before any request it is still 0.
    FVNetClient.Instance().httpRequestCancel(requestId);
    super.onDestroy();
  }

  @Override
  public final void onResume() {
    super.onResume();

    // Clear notifications
    NotificationManager notificationManager =
        (NotificationManager) mainActivity.getSystemService(Context.NOTIFICATION_SERVICE);
    // This runs on every resume and cancels all of this app's notifications, not only message
    // ones.
    if (notificationManager != null) {
      notificationManager.cancelAll();
    }
  }

  @Override
  public final void onViewCreated(View view, Bundle savedInstanceState) {
    // Loading here rather than in onCreateView ensures progressBar and messageItems are already
    // set; calling loadMessageList earlier would throw NullPointerException.
    loadMessageList();
  }

  /** Unread counts per message type told by MessageListFragment: slot 0 broadcast, 1 notice. */
  public final int[] unreadCounts = new int[2];

  /**
   * slot must be 0 or 1; any other value throws ArrayIndexOutOfBoundsException.
   */
  public final void setUnreadCount(int slot, int count) {
    unreadCounts[slot] = count;
  }

  // Controlling messages
  public final void loadMessageList() {
    progressBar.setVisibility(View.VISIBLE);
    // Clearing before the request leaves the list empty while the new data loads.
    messageItems.clear();

    RequestParams requestParams = new RequestParams(CommonParams.requestParams);
    // add takes the value first and the key second, e.g. the login token is stored under
    // "_client_login".
    requestParams.add(FVNetClient.mResponseApiLoginSync.loginToken,  "_client_login");
    requestParams.add(FVNetClient.mResponseApiLoginSync.userName,  "username");
    requestParams.add("ClientApiMessageCenter/GetNotificationList",  "cmd");
    // Page size is fixed at 10, and no page index is added here.
    requestParams.add(String.valueOf(10),  "pageSize");

    LinkClickHandler handler = new LinkClickHandler(this, 3);
    // The returned id replaces any previous one, so onDestroy cancels only the latest request.
    requestId = FVNetClient.Instance().appHttpRequestParams("/client.php",
        AppUtil.buildQueryString(requestParams), new MessageListCallback(this, handler));
  }
}
