package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.garralia.android.fvclient.fragment.main.AdvancedRoutingFragment;
import com.garralia.android.fvcore.FVNetClient;

import java.util.List;

/**
 * Row of the preset-route picker of AdvancedRoutingFragment. The picked preset (the first row's
 * empty code means none) becomes the route list of the picker's mode (1 exclusion, 2 inclusion):
 * it is stored and reported, shown as the mode's hint, and the picker closes.
 */
public final class RouteModePickerListener implements AdapterView.OnItemClickListener {
    public final AdvancedRoutingFragment fragment;
    public final List<PresetRoute> routes;
    public final int routeMode;
    public final DialogBuilder dialog;

    public RouteModePickerListener(AdvancedRoutingFragment fragment, List<PresetRoute> routes, int routeMode, DialogBuilder dialog) {
        this.fragment = fragment;
        this.routes = routes;
        this.routeMode = routeMode;
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        PresetRoute route = routes.get(position);
        if (routeMode == 1) {
            AppSelectionStore.excludedRouteId = route.code;
            AppSelectionStore.putString("ExcludedRouteId", route.code);
            fragment.exclusionRouteItem.setHint(route.title);
        } else {
            AppSelectionStore.includedRouteId = route.code;
            AppSelectionStore.putString("IncludedRouteId", route.code);
            fragment.inclusionRouteItem.setHint(route.title);
        }
        AppSelectionStore.settingsChanged();
        FVNetClient.Instance().reportClientSettings();
        dialog.dismiss();
    }
}
