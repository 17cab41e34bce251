/*
 * Shows one type of message-center message as a paged list, fetched from the server in pages of
 * six. The first page loads once the view exists and the page is visible, with loadIfReady joining
 * onViewCreated and setUserVisibleHint. Later pages load from the SmartRefreshLayout load-more
 * gesture, keyed by the createTime of the last listed item. Both requests go through
 * requestMessages, which appends parsed items to the messages list shared with the adapter, sorts
 * it, and passes the unread count to MessageCenterFragment. Pending requests are cancelled by id
 * in onDestroyView.
 */
package com.garralia.android.fvclient.fragment.main;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garralia.android.fvclient.adapter.MessageListAdapter;
import com.garralia.android.fvclient.model.MessageItem;
import com.garralia.android.fvcore.FVNetClient;
import com.garralia.flyclient.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.AppSelectionStore;
import unnamed.AppUtil;
import unnamed.CommonParams;
import unnamed.DeviceUtils;
import unnamed.Logger2;
import unnamed.RequestParams;

public class MessageListFragment extends BaseMainFragment implements View.OnClickListener {

    /**
     * Ids returned by FVNetClient for the two requests, kept so onDestroyView can cancel them.
     */
    private int firstPageRequestId, moreRequestId;
    private LinearLayout emptyView;
    private SmartRefreshLayout refreshLayout;
    private View loadFailedView;
    private ProgressBar progressBar;
    private RecyclerView recyclerView;
    private MessageListAdapter adapter;
    /**
     * The list handed to the adapter; requestMessages appends to it and then notifies the adapter.
     */
    private List<MessageItem> messages;
    private String messageType;
    /**
     * Size of messages after the last completed request; loadMore compares against it to see
     * whether a full page of six arrived.
     */
    private int loadedCount;

    /**
     * Set true by the first reply that succeeds and parses as JSON, even if it has no List.
     */
    public boolean hasLoaded;
    /**
     * Readiness flags for loadIfReady; both are cleared after a load, so only a new view-created
     * and visible pair triggers another first-page load.
     */
    private boolean viewCreated;
    private boolean userVisible;
    private MessageCenterFragment messageCenter;

    private void setupViews() {
        loadFailedView.setOnClickListener(this);

        // Pull-to-refresh is off; only load-more at the bottom is used.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                loadMore();
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(mainActivity));

        int spacing = DeviceUtils.dpToPx(mainActivity, 10);
        // Left, right and the first row's top get the full spacing; each row's bottom gets half,
        // which becomes the gap between rows.
        recyclerView.addItemDecoration(new SpacesItemDecoration(spacing, spacing, spacing, spacing / 2));

        messages = new ArrayList<>();
        adapter = new MessageListAdapter(messages);
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new MessageListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Negative positions are ignored.
                if (position > -1) {
                    mainActivity.openMessage(messages.get(position));
                }
            }
        });
    }

    // The first page is requested only once the view exists and the page is visible.
    private void loadIfReady() {
        if (viewCreated && userVisible) {
            loadFirstPage();
            viewCreated = false;
            userVisible = false;
        }
    }

    private void loadMore() {
        // Built on CommonParams.requestParams plus the login token and user name from the login
        // response.
        RequestParams builder = new RequestParams(CommonParams.requestParams);
        builder.put("_client_login", FVNetClient.mResponseApiLoginSync.loginToken);
        builder.put("username", FVNetClient.mResponseApiLoginSync.userName);
        builder.put("cmd", "ClientApiMessageCenter/GetMessageList");
        builder.put("type", messageType);
        // The cursor is the createTime of the last item in the sorted list; this needs messages to
        // be non-empty, which holds because the list is only shown after a non-empty first page.
        builder.put("lastmsgtime", String.valueOf(messages.get(messages.size() - 1).createTime));
        builder.put("num", String.valueOf(6));
        moreRequestId = requestMessages(builder, new RequestCallback() {
            @Override
            public void onResult(Boolean result) {
                // Fewer items than a full page means there is nothing more to load.
                if (result && messages.size() < (loadedCount + 6)) {
                    // Example: after a first page of 6, loadedCount is 6; a reply of 4 makes the
                    // size 10, below 12, so no more data is signalled, while a reply of 6 makes 12
                    // and load-more stays on. A failed request adds nothing and reaches
                    // finishLoadMore(false).
                    refreshLayout.finishLoadMoreWithNoMoreData();
                } else {
                    refreshLayout.finishLoadMore(result);
                }
                // Recorded after the check, so the next page is measured from here.
                loadedCount = messages.size();
            }
        });
    }

    private void loadFirstPage() {
        // Clearing the list resets the paging cursor; the list and failure views are hidden and
        // the spinner shown until the reply, which requestMessages uses to hide it.
        messages.clear();
        refreshLayout.setVisibility(View.GONE);
        loadFailedView.setVisibility(View.GONE);

        progressBar.setVisibility(View.VISIBLE);

        RequestParams builder = new RequestParams(CommonParams.requestParams);
        builder.put("_client_login", FVNetClient.mResponseApiLoginSync.loginToken);
        builder.put("username", FVNetClient.mResponseApiLoginSync.userName);
        builder.put("cmd", "ClientApiMessageCenter/GetMessageList");
        builder.put("type", messageType);
        builder.put("num", String.valueOf(6));
        firstPageRequestId = requestMessages(builder, new RequestCallback() {
            @Override
            public void onResult(Boolean result) {
                // The size of the first page becomes the base for the page-size check in loadMore.
                loadedCount = messages.size();
                if (result) {
                    if (messages.isEmpty()) {
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        refreshLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Tapping this view runs loadFirstPage again through onClick.
                    loadFailedView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Only the load-failed view registers this listener, so this is the retry path.
        if (view.getId() == R.id.layoutLoadFailed) {
            loadFirstPage();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A fragment the system recreated has only its arguments, and its page's center as parent.
        messageType = requireArguments().getString("type");
        if (messageCenter == null) {
            messageCenter = (MessageCenterFragment) getParentFragment();
        }
        View view = inflater.inflate(R.layout.fragment_message_list, container, false);

        refreshLayout = view.findViewById(R.id.smartRefreshLayout);
        recyclerView = view.findViewById(R.id.messageListRecyclerView);
        emptyView = view.findViewById(R.id.layoutEmpty);
        loadFailedView = view.findViewById(R.id.layoutLoadFailed);
        progressBar = view.findViewById(R.id.progressIndicator);

        setupViews();

        return view;
    }

    @Override
    public void onDestroyView() {
        // Both requests are cancelled so that their replies are not handled after the views are
        // gone.
        FVNetClient.Instance().httpRequestCancel(firstPageRequestId);
        FVNetClient.Instance().httpRequestCancel(moreRequestId);
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        viewCreated = true;
        loadIfReady();
    }

    /**
     * Redraws rows from the current list for callers outside this fragment; before onCreateView
     * the adapter is null and nothing happens.
     */
    public void refreshList() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            userVisible = true;
            loadIfReady();
        } else {
            userVisible = false;
        }
    }

    /**
     * messageType picks the server list and the unread-count slot; it is kept in the arguments for a
     * recreated fragment. messageCenter receives the new counts.
     */
    public static MessageListFragment newInstance(String messageType, MessageCenterFragment messageCenter) {
        MessageListFragment messageListFragment = new MessageListFragment();
        messageListFragment.messageType = messageType;
        messageListFragment.messageCenter = messageCenter;
        Bundle args = new Bundle();
        args.putString("type", messageType);
        messageListFragment.setArguments(args);
        return messageListFragment;
    }

    private int requestMessages(Map<String, String> params, final RequestCallback callback) {
        // Sends the parameters as a query string to /client.php and returns the request id; the
        // reply is handled in onNetClientProgress, which ends by reporting success to the
        // callback.
        return FVNetClient.Instance().appHttpRequestParams("/client.php", AppUtil.buildQueryString(params), new FVNetClient.ProgressCallback() {
            @Override
            public void onNetClientProgress(FVNetClient.ResponseInfo info) {
                // Any reply, success or not, hides the spinner.
                progressBar.setVisibility(View.INVISIBLE);

                JSONObject resp = AppUtil.parseJsonObject(info.getResponseString());
                boolean ret = false;

                // Success needs both a successful transfer and a body that parses as a JSON
                // object.
                if (info.isOverSucceeded() && resp != null) {
                    hasLoaded = true;
                    JSONArray array = resp.optJSONArray("List");
                    if (array != null) {
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject item = array.optJSONObject(i);
                            // Non-object entries are skipped; missing fields take the optX
                            // defaults.
                            if (item != null) {
                                MessageItem message = new MessageItem();
                                message.id = item.optInt("Id");
                                message.type = messageType;
                                message.title = item.optString("Title");
                                message.subTitle = item.optString("SubTitle");
                                message.haveRead = item.optBoolean("HaveRead");
                                message.createTime = item.optLong("CreateTime");
                                message.image = item.optString("Image");
                                messages.add(message);
                            }
                        }
                        // The list is re-sorted by the ordering of MessageItem after each append,
                        // so the last element that loadMore uses follows that ordering.
                        Collections.sort(messages);
                        adapter.notifyDataSetChanged();
                        // Num is the unread count; the -1 default marks it absent and leaves the
                        // counts alone.
                        int newNum = resp.optInt("Num", -1);
                        if (newNum >= 0) {
                            // broadcast fills unread slot 0 and notice fills slot 1 of the message
                            // center, and the stored count for that type is reset to 0; any other
                            // type updates nothing.
                            switch (messageType) {
                                case "broadcast":
                                    messageCenter.setUnreadCount(0, newNum);
                                    AppSelectionStore.putInt("BroadcastUnreadCount", 0);
                                    break;
                                case "notice":
                                    messageCenter.setUnreadCount(1, newNum);
                                    AppSelectionStore.putInt("NoticeUnreadCount", 0);
                                    break;
                            }
                        }
                        ret = true;
                    } else {
                        // A body without List is logged with its Error and ErrorMessage fields and
                        // reported as failure.
                        String errorCode = resp.optString("Error");
                        String errorMessage = resp.optString("ErrorMessage");
                        Logger2.log("Type %s request message failed, error: %s, errorMessage: %s", messageType, errorCode, errorMessage);
                    }
                } else {
                    Logger2.error("Type %s request message failed", messageType);
                }

                callback.onResult(ret);
            }
        });
    }

    /**
     * Reports whether a request produced a list; the two callers use it to choose the visible
     * views and the load-more state.
     */
    interface RequestCallback {
        void onResult(Boolean succeeded);
    }

    /**
     * Fixed pixel padding around each row; top is applied only at adapter position 0, so rows are
     * separated by the bottom offset alone.
     */
    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {

        private int left, top, right, bottom;

        SpacesItemDecoration(int left, int top, int right, int bottom) {
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.left = left;
            outRect.right = right;
            outRect.bottom = bottom;
            if (parent.getChildAdapterPosition(view) == 0) {
                outRect.top = top;
            }
        }
    }
}
