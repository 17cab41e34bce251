/*
 * Handles a tap on an app row of SelectAppsFragment by toggling that app. The package joins or
 * leaves both the fragment's selected list and a copy of the stored app map. The copy is then
 * saved, the client settings are reported and the list is redrawn.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.garralia.android.fvclient.fragment.main.SelectAppsFragment;
import com.garralia.android.fvcore.FVNetClient;

import java.util.LinkedHashMap;

/**
 * Tap on an app of SelectAppsFragment: selects or unselects it, keeps the choice in
 * AppSelectionStore.specifiedApps (package name to label) and reports the settings.
 */
public final class AppItemClickListener implements AdapterView.OnItemClickListener {
    public final SelectAppsFragment fragment;

    public AppItemClickListener(SelectAppsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AppEntry entry = fragment.appsAdapter.getItem(position);
        // This is a copy, so AppSelectionStore.specifiedApps changes only through save, which also
        // stamps the settings time.
        LinkedHashMap<String, String> apps = new LinkedHashMap<>(AppSelectionStore.specifiedApps);
        if (fragment.selectedApps.remove(entry.packageName)) {
            apps.remove(entry.packageName);
        } else {
            fragment.selectedApps.add(entry.packageName);
            apps.put(entry.packageName, entry.label);
        }
        AppSelectionStore.save(apps);
        FVNetClient.Instance().reportClientSettings();
        fragment.appsAdapter.notifyDataSetChanged();
    }
}
