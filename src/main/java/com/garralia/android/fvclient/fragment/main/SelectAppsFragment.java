/*
 * Shows the installed apps in a list together with the current app selection. onCreateView seeds
 * selectedApps from AppSelectionStore.specifiedApps and shows the progress bar. It then starts a
 * thread running a TaskRunnable2 built with the fragment. It gives AppListAdapter the same
 * selectedApps list object and the AppSelectionStore.installedApps map.
 */
package com.garralia.android.fvclient.fragment.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;

import com.garralia.flyclient.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import unnamed.BaseFragment;
import unnamed.AppListAdapter;
import unnamed.AppItemClickListener;
import unnamed.AppSelectionStore;
import unnamed.TaskRunnable2;

public class SelectAppsFragment extends BaseFragment {
    public final ArrayList selectedApps = new ArrayList<>();
    /**
     * The same map object as AppSelectionStore.installedApps, not a copy.
     */
    public LinkedHashMap appsByPackage;
    public AppListAdapter appsAdapter;
    public Toolbar toolbar;
    public ListView appList;
    public ProgressBar progressBar;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_select_apps, container, false);

        this.toolbar = view.findViewById(R.id.toolbar);
        this.appList = view.findViewById(R.id.listSelectApps);
        this.progressBar = view.findViewById(R.id.progressIndicator);
        this.setupToolbar(this.toolbar);

        this.loadApps();
        this.progressBar.setVisibility(View.VISIBLE);
        new Thread(new TaskRunnable2(22, SelectAppsFragment.this)).start();
        this.appsByPackage = AppSelectionStore.installedApps;
        this.appsAdapter = new AppListAdapter(this.selectedApps, this.appsByPackage);
        this.appList.setAdapter(this.appsAdapter);
        this.appList.setOnItemClickListener(new AppItemClickListener(this));
        return view;
    }

    /** Starts from the apps already chosen (AppSelectionStore.specifiedApps). */
    public final void loadApps() {
        // Cleared first so a recreated view doesn't repeat entries; the order follows the key
        // order of specifiedApps.
        this.selectedApps.clear();
        this.selectedApps.addAll(AppSelectionStore.specifiedApps.keySet());
    }
}
