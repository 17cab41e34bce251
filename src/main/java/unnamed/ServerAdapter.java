/*
 * Feeds a list view from a raw list of ServerInfo objects. Each row is a view_servers_row layout
 * bound through ServerRowHolder, together with the ping report FVPingManager holds for that
 * server's id.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.garralia.android.fvcore.FVPingManager;
import com.garralia.flyclient.R;

import java.util.List;

/**
 * Flat list of servers (a category's servers, the favorites), one ServerRowHolder row each with
 * its latest ping report.
 */
public final class ServerAdapter extends BaseAdapter {
    public final MatchServerFragment fragment;
    public final List servers;

    public ServerAdapter(MatchServerFragment fragment, List servers) {
        this.fragment = fragment;
        this.servers = servers;
    }

    @Override
    public int getCount() {
        return servers.size();
    }

    @Override
    public Object getItem(int position) {
        return servers.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids shift whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a missing row is inflated. A recycled one is rebound through ServerRowHolder.bind
        // on every call.
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.view_servers_row, null);
        }
        ServerInfo server = (ServerInfo) servers.get(position);
        ServerRowHolder holder = ServerRowHolder.bind(fragment, convertView);
        if (holder != null && server != null) {
            // The last flag is true only for the final row, e.g. position 4 of five servers. A
            // null holder or server leaves the row as last drawn.
            holder.updateRow(server, FVPingManager.Instance().getReport(server.id), position == servers.size() - 1);
        }
        return convertView;
    }
}
