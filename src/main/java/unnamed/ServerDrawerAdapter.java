package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import com.garralia.android.fvclient.fragment.main.SearchServersFragment;
import com.garralia.flyclient.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * A flat list of servers, each row bound by a ServerRowHolder2 (title, marks, ping, favorite
 * star). Used by the recent / favorite drawer, by the servers of one region and by the search,
 * which narrows the rows with getFilter().
 */
public final class ServerDrawerAdapter extends BaseAdapter implements Filterable {

    private final ServerSelectFragment fragment;
    private final List servers;

    /** The rows shown: all servers, or the last filter result. */
    private List shown;

    /** In scope mode an empty keyword shows every server; otherwise it shows none. */
    public boolean scopeMode;

    public ServerDrawerAdapter(ServerSelectFragment fragment, List servers) {
        this.fragment = fragment;
        this.servers = servers;
        this.shown = servers;
    }

    /**
     * Keeps the servers whose search text holds the keyword (case-insensitive). The search screen's
     * result count and empty view follow the result.
     */
    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                final String keyword = constraint == null ? "" : constraint.toString().trim().toLowerCase(Locale.ROOT);
                final ArrayList<Object> result = new ArrayList<>();
                for (Object obj : new ArrayList<Object>(servers)) {
                    final ServerInfo server = (ServerInfo) obj;
                    if (keyword.isEmpty() ? scopeMode : server.searchText != null && server.searchText.contains(keyword)) {
                        result.add(server);
                    }
                }
                final FilterResults results = new FilterResults();
                results.values = result;
                results.count = result.size();
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                shown = (List) results.values;
                notifyDataSetChanged();
                if (fragment instanceof SearchServersFragment) {
                    final SearchServersFragment search = (SearchServersFragment) fragment;
                    search.resultHeaderLayout.setVisibility(View.VISIBLE);
                    search.resultCountView.setText(String.format(Locale.US, "[%d]", results.count));
                    search.emptyResultLayout.setVisibility(results.count == 0 ? View.VISIBLE : View.GONE);
                }
            }
        };
    }

    /** The row of the server with this id, or -1. */
    public int indexOfServer(String serverId) {
        for (int i = 0; i < shown.size(); i++) {
            if (StringUtils.isEqual(((ServerInfo) shown.get(i)).id, serverId)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getCount() {
        return shown.size();
    }

    @Override
    public Object getItem(int position) {
        return shown.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_servers_row, parent, false);
            final ServerRowHolder2 holder = new ServerRowHolder2();
            holder.itemView = convertView;
            holder.view = convertView;
            holder.fragment = fragment;
            holder.dotView = convertView.findViewById(R.id.imageServerRowDot);
            holder.titleText = convertView.findViewById(R.id.textServerRowTitle);
            holder.commentText = convertView.findViewById(R.id.textServerRowComment);
            holder.newMarkText = convertView.findViewById(R.id.textServerRowMark0);
            holder.freeMarkText = convertView.findViewById(R.id.textServerRowMark1);
            holder.memberMarkText = convertView.findViewById(R.id.textServerRowMark2);
            holder.markIcon = convertView.findViewById(R.id.imageMark);
            holder.statusText = convertView.findViewById(R.id.textServerRowStatusText);
            holder.statusResultText = convertView.findViewById(R.id.textServerRowStatusResult);
            holder.progressImage = convertView.findViewById(R.id.imageProgress);
            holder.favoriteButton = convertView.findViewById(R.id.buttonFavorite);
            holder.favoriteIcon = convertView.findViewById(R.id.buttonServerFavorite);
            holder.favoriteProgress = convertView.findViewById(R.id.progressFavorite);
            convertView.setOnClickListener(holder);
            holder.favoriteButton.setOnClickListener(holder);
            holder.markIcon.setOnClickListener(holder);
            holder.statusResultText.setOnClickListener(holder);
            convertView.setTag(R.id.tag_holder, holder);
        }
        final ServerRowHolder2 holder = (ServerRowHolder2) convertView.getTag(R.id.tag_holder);
        final ServerInfo server = (ServerInfo) shown.get(position);
        // The row itself carries the server too, so a tap anywhere on it is handled.
        convertView.setTag(R.id.tag_item, server);
        holder.bind(server, ServerSelectFragment.pingManager.getReport(server.id),
                AppSelectionStore.favorites.contains(server.id));
        return convertView;
    }
}
