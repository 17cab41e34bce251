/*
 * Feeds the SelectAppsFragment app list, with rows in the map's insertion order. The selected list
 * and the map are the caller's own instances, kept rather than copied and read anew on every call,
 * so changes to them show after notifyDataSetChanged.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garralia.flyclient.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The installed apps of SelectAppsFragment (package name to AppEntry, in the map's order); a
 * check mark shows the ones whose package name is in the selected list.
 */
public final class AppListAdapter extends BaseAdapter {
    public final List selected;
    public final LinkedHashMap apps;

    public AppListAdapter(List selected, LinkedHashMap apps) {
        this.selected = selected;
        this.apps = apps;
    }

    @Override
    public int getCount() {
        return apps.size();
    }

    @Override
    public AppEntry getItem(int position) {
        // Copies the map's values on each call to reach the entry at this position, so a lookup
        // costs time linear in the map size; getView calls it once per row.
        return (AppEntry) new ArrayList<Object>(apps.values()).get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.view_apps_list_item, parent, false);
        }
        AppEntry entry = getItem(position);
        ((ImageView) convertView.findViewById(R.id.imageAppIcon)).setImageDrawable(entry.icon);
        ((TextView) convertView.findViewById(R.id.textAppName)).setText(entry.label);
        // Visibility is set both ways, since a recycled row may still show the mark of the app it
        // held before.
        convertView.findViewById(R.id.imageAppCheck)
                .setVisibility(selected.contains(entry.packageName) ? View.VISIBLE : View.GONE);
        return convertView;
    }
}
