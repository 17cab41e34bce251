package unnamed;

import android.widget.AbsListView;
import android.widget.Adapter;

import java.util.ArrayList;

/**
 * Pings the servers of a list once scrolling stops, from the first visible row to the end of the
 * list; servers that already have a report are skipped.
 */
public final class ScrollListener implements AbsListView.OnScrollListener {

    private final ServerSelectFragment fragment;

    public ScrollListener(ServerSelectFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState != SCROLL_STATE_IDLE) {
            return;
        }
        final Adapter adapter = view.getAdapter();
        if (adapter == null) {
            return;
        }
        final ArrayList<ServerInfo> servers = new ArrayList<>();
        for (int i = Math.max(0, view.getFirstVisiblePosition()); i < adapter.getCount(); i++) {
            final Object item = adapter.getItem(i);
            if (item instanceof ServerInfo) {
                servers.add((ServerInfo) item);
            }
        }
        fragment.pingUnreportedServers(servers);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
