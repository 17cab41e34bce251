/*
 * Lets the user pick one of three route modes (all, exclusion, inclusion) held in
 * AppSelectionStore, and the exclusion and inclusion rows also choose a preset route. onCreateView
 * labels those rows from the login-sync preset routes and checks the row for the stored mode.
 * onClick moves the check and saves the mode. onClickEdit opens a list dialog whose selection goes
 * to RouteModePickerListener.
 */
package com.garralia.android.fvclient.fragment.main;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import com.garralia.android.fvclient.FVApp;
import com.garralia.android.fvclient.view.AdvancedRoutingItemView;
import com.garralia.android.fvcore.FVNetClient;
import com.garralia.flyclient.R;

import java.util.ArrayList;

import unnamed.OnClickEditListener;
import unnamed.BaseFragment;
import unnamed.AppSelectionStore;
import unnamed.RouteModePickerListener;
import unnamed.StringUtils;
import unnamed.PresetRoute;
import unnamed.DialogBuilder;

public class AdvancedRoutingFragment extends BaseFragment implements View.OnClickListener,
    OnClickEditListener {
  public AdvancedRoutingItemView        allRouteItem;
  public AdvancedRoutingItemView exclusionRouteItem;
  public AdvancedRoutingItemView inclusionRouteItem;
  /**
   * This is the row currently shown as checked; onClick relies on it to uncheck the previous row
   * before checking the new one.
   */
  public AdvancedRoutingItemView selectedRouteItem;


  // Events

  @Override
  public final View onCreateView(
      LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
    View rootView =
        layoutInflater.inflate(R.layout.fragment_advanced_routing, viewGroup, false);

    // Views
    Toolbar toolbar = rootView.findViewById(R.id.toolbar);
    
    allRouteItem = rootView.findViewById(R.id.menuRouteModeAll);
    exclusionRouteItem = rootView.findViewById(R.id.menuRouteModeExclusion);
    inclusionRouteItem = rootView.findViewById(R.id.menuRouteModeInclusion);


    // Events
    allRouteItem.setOnClickListener(this);
    exclusionRouteItem.setOnClickListener(this);
    inclusionRouteItem.setOnClickListener(this);

    exclusionRouteItem.setOnClickEditListener(this);
    inclusionRouteItem.setOnClickEditListener(this);


    setupToolbar(toolbar);
    initActionBar();

    // Init
    String presetExclusionRouteLabel = null;
    String presetInclusionRouteLabel = null;

    // The loop does not stop at a match, so if two preset routes share a code the later title
    // wins, and one route can label both rows.
    for (PresetRoute presetRoute : FVNetClient.mResponseApiLoginSync.presetRoutes) {
      String routeKey = presetRoute.code;
      String label = presetRoute.title;
      if (StringUtils.isEqual(routeKey, AppSelectionStore.excludedRouteId)) {
        presetExclusionRouteLabel = label;
      }

      if (StringUtils.isEqual(presetRoute.code, AppSelectionStore.includedRouteId)) {
        presetInclusionRouteLabel = label;
      }
    }

    // When no preset matches, for example a stored id absent from presetRoutes, the rows fall back
    // to the "none" and "all" labels, the same entries the picker lists first.
    if (presetExclusionRouteLabel == null) {
      presetExclusionRouteLabel = FVApp.appContext.getString(R.string.title_route_mode_exclusion_none);
    }

    if (presetInclusionRouteLabel == null) {
      presetInclusionRouteLabel = FVApp.appContext.getString(R.string.title_route_mode_inclusion_all);
    }

    exclusionRouteItem.setHint(presetExclusionRouteLabel);
    inclusionRouteItem.setHint(presetInclusionRouteLabel);

    // Route modes: 0 = all, 1 = exclusion, 2 = inclusion
    switch (AppSelectionStore.routeMode) {
      case 1:
        selectedRouteItem = exclusionRouteItem;
        break;
      case 2:
        selectedRouteItem = inclusionRouteItem;
        break;
      // Any unknown stored mode is shown as all, and the stored value itself is left unchanged.
      case 0:
      default:
        selectedRouteItem = allRouteItem;
        break;
    }

    selectedRouteItem.setChecked(true);

    return rootView;
  }

  // Route modes
  public final void showRouteModePicker(int routeMode) {
    DialogBuilder dialog = new DialogBuilder();
    ArrayList<PresetRoute> presetRouteList = new ArrayList<>();

    // Only mode 1 gets the exclusion "none" entry; any other mode, including 2, gets the inclusion
    // "all" entry. The list is the presets plus this one entry, so three presets give four rows.
    if (routeMode == 1) {
      presetRouteList.add(new PresetRoute("", getStringResource(R.string.title_route_mode_exclusion_none), ""));
    }
    else {
      presetRouteList.add(new PresetRoute("", getStringResource(R.string.title_route_mode_inclusion_all), ""));
    }

    presetRouteList.addAll(FVNetClient.mResponseApiLoginSync.presetRoutes);

    ListView listView = new ListView(mainActivity);
    // ArrayAdapter renders each PresetRoute through its toString into item_array_adapter.
    ArrayAdapter<PresetRoute> arrayAdapter = new ArrayAdapter<>(mainActivity,
        R.layout.item_array_adapter, presetRouteList);

    listView.setAdapter(arrayAdapter);
    listView.setOnItemClickListener(
        new RouteModePickerListener(this, presetRouteList, routeMode, dialog));
    dialog.customView = listView;

    final Resources resources = mainActivity.getResources();
    dialog.width = resources.getDimensionPixelSize(R.dimen.px600);
    dialog.cancelable = true;
    dialog.title = null;
    dialog.show();
  }

  // Clicks
  @Override
  public final void onClick(View view) {
    // If the view id matches none of the three rows, selectedRouteItem is unchanged, the same row
    // is checked again, and no mode is saved.
    selectedRouteItem.setChecked(false);

    int viewId = view.getId();
    if (viewId == R.id.menuRouteModeAll) {
      selectedRouteItem = allRouteItem;
      AppSelectionStore.setRouteMode(0);
    }
    else if (viewId == R.id.menuRouteModeExclusion) {
      selectedRouteItem = exclusionRouteItem;
      AppSelectionStore.setRouteMode(1);
    }
    else if (viewId == R.id.menuRouteModeInclusion) {
      selectedRouteItem = inclusionRouteItem;
      AppSelectionStore.setRouteMode(2);
    }

    selectedRouteItem.setChecked(true);
  }

  /**
   * Only the exclusion and inclusion rows register an edit listener, and the picker mode passed
   * matches their route mode, 1 or 2.
   */
  @Override
  public final void onClickEdit(AdvancedRoutingItemView itemView) {
    int viewId = itemView.getId();
    if (viewId == R.id.menuRouteModeExclusion) {
      showRouteModePicker(1);
    }
    else if (viewId == R.id.menuRouteModeInclusion) {
      showRouteModePicker(2);
    }
  }
}
