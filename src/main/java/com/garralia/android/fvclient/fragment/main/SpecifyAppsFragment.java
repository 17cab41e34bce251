/*
 * Shows the specify-apps switch, a hint that follows its state, and a list of specified apps under
 * an add-apps header row. The switch starts from AppSelectionStore.specifiedAppsEnabled. The list
 * is backed by appList through a SourceListAdapter, and deleting a row from its context menu also
 * removes the package from AppSelectionStore.specifiedApps and saves that set. A background task
 * is started while the progress bar is shown.
 */
package com.garralia.android.fvclient.fragment.main;

import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.garralia.android.fvclient.view.ConfigItemView;
import com.garralia.flyclient.R;

import java.util.ArrayList;

import unnamed.AppEntry;
import unnamed.AppSelectionStore;
import unnamed.BaseFragment;
import unnamed.DispatchTask;
import unnamed.SourceListAdapter;
import unnamed.SwitchChangeListener;

public class SpecifyAppsFragment extends BaseFragment implements View.OnClickListener {
    public Toolbar toolbar;
    public TextView hintText;
    public ListView appsListView;
    public View headerView;
    public LinearLayout addAppsLayout;
    public ProgressBar progressBar;

    public ConfigItemView specifyAppsItem;
    public View showOnHomeLayout;

    public SourceListAdapter adapter;
    public final ArrayList<AppEntry> installedApps = new ArrayList<>();
    /**
     * Backs the adapter directly, so every change to it must be followed by notifyDataSetChanged.
     */
    public final ArrayList<AppEntry> appList = new ArrayList<>();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_specify_apps, container, false);
        toolbar = view.findViewById(R.id.toolbar);
        specifyAppsItem = view.findViewById(R.id.menuSpecifyApps);
        showOnHomeLayout = view.findViewById(R.id.layoutSpecifyAppsShowOnHome);
        ConfigItemView showOnHomeItem = view.findViewById(R.id.menuSpecifyAppsShowOnHome);
        hintText = view.findViewById(R.id.textSpecifyAppsHint);
        appsListView = view.findViewById(R.id.listSpecifiedApps);
        progressBar = view.findViewById(R.id.progressIndicator);

        headerView = inflater.inflate(R.layout.layout_specify_apps_list_header, appsListView, false);
        addAppsLayout = headerView.findViewById(R.id.layoutAddApps);
        setupToolbar(toolbar);

        initActionBar();

        boolean isOpen = AppSelectionStore.specifiedAppsEnabled;
        specifyAppsItem.setSwitchOpen(isOpen);
        updateHintText(isOpen);
        // The show-on-home row is hidden each time this view is built, and the list is shown only
        // while the switch is on.
        showOnHomeLayout.setVisibility(View.GONE);
        appsListView.setVisibility(isOpen ? View.VISIBLE : View.GONE);

        progressBar.setVisibility(View.VISIBLE);
        // The task receives this fragment and the code 0, and this method does not wait for it to
        // finish.
        new Thread(new DispatchTask(0, this)).start();

        adapter = new SourceListAdapter(appList);
        // The header is added before setAdapter, which older platform versions require. It takes
        // list position 0, which the context menu handler allows for.
        appsListView.addHeaderView(headerView);
        appsListView.setHeaderDividersEnabled(false);
        appsListView.setAdapter(adapter);
        addAppsLayout.setOnClickListener(this);
        appsListView.setOnCreateContextMenuListener(this);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The listener is attached only here, after onCreateView has already set the switch from
        // the store, so that first setSwitchOpen call reaches no listener of this fragment.
        specifyAppsItem.setOnSwitchChangeListener(new SwitchChangeListener(this));
    }

    public void updateHintText(boolean specifyAppsEnabled) {
        // The app name fills one placeholder in the open prompt and two in the closed prompt.
        String prompt_app = this.getString(R.string.app);
        if (specifyAppsEnabled) {
            hintText.setText(getString(R.string.prompt_specify_apps_open, prompt_app));
        } else {
            hintText.setText(getString(R.string.prompt_specify_apps_close, prompt_app, prompt_app));
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.layoutAddApps) {
            // Only the header's add-apps row is routed here. Any other clicked view is ignored.
            mainActivity.navigateToDestination(R.id.action_specifyAppsFragment_to_selectAppsFragment);
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // Item id 0 is the only entry, and it is the id that onContextItemSelected checks for.
        menu.add(0, 0, 0, R.string.prompt_delete);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        if (item.getItemId() == 0) {
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
            if (adapter != null) {
                // the list has one header view in front of the entries
                int index = info.position - 1;
                // A long press on the header gives position 0 and index -1, so nothing is removed,
                // but the item still counts as handled.
                if (index >= 0 && index < appList.size()) {
                    AppEntry entry = appList.remove(index);
                    if (entry != null) {
                        adapter.notifyDataSetChanged();
                        // The package leaves the shared selection and the whole set is saved at
                        // once, so the deletion persists without further steps.
                        AppSelectionStore.specifiedApps.remove(entry.packageName);
                        AppSelectionStore.save(AppSelectionStore.specifiedApps);
                    }
                    if (appList.isEmpty()) {
                        // Removing the last entry turns the switch off. By now the listener from
                        // onResume is attached.
                        specifyAppsItem.setSwitchOpen(false);
                    }
                }
            }
            return true;
        }
        // Other menu ids are left for other handlers.
        return false;
    }
}
