package unnamed;

import android.view.View;

import androidx.annotation.NonNull;

import com.garralia.android.fvclient.adapter.MessageListAdapter;
import com.garralia.android.fvclient.fragment.main.MessageCenterFragment;
import com.garralia.android.fvclient.model.FVMessageCard;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.List;

/**
 * The message center's handler, told apart by kind: 0 pull to refresh and 1 load more (both load
 * the list again from its first page), 2 a link in a message opens in the app's web page, 3 the
 * loaded messages (or null on failure) are shown.
 */
public final class LinkClickHandler implements OnRefreshListener, OnLoadMoreListener, MessageListAdapter.OnLinkClickListener {
    public final MessageCenterFragment fragment;
    public final int kind;

    public LinkClickHandler(MessageCenterFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        fragment.loadMessageList();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        fragment.loadMessageList();
    }

    @Override
    public void onLinkClick(View v, String url) {
        if (fragment.mainActivity != null && StringUtils.isNotEmpty(url)) {
            fragment.mainActivity.navigateWithArgs(new WebPageArgs("innerWeb=".concat(url), url));
        }
    }

    /** Kind 3: the result of loadMessageList; null when the request or its reply failed. */
    @SuppressWarnings("unchecked")
    public void onResult(List<FVMessageCard> cards) {
        if (!fragment.isAdded()) {
            return;
        }
        fragment.loading = false;
        fragment.progressBar.setVisibility(View.GONE);
        if (cards != null) {
            fragment.messageItems.clear();
            fragment.messageItems.addAll(cards);
            fragment.messageAdapter.notifyDataSetChanged();
        }
        fragment.emptyView.setVisibility(fragment.messageItems.isEmpty() ? View.VISIBLE : View.GONE);
        fragment.refreshLayout.finishRefresh(cards != null);
        fragment.refreshLayout.finishLoadMore(0, cards != null, true);
    }
}
