package com.garralia.android.fvclient.fragment.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.garralia.android.fvclient.model.FVModelCategory;
import com.gyf.immersionbar.ImmersionBar;

import res.Colors;
import res.Ids;
import res.Layouts;
import res.Strings;

import adapter.ServersLevelTwoAdapter;

public class ServersLevelTwoFragment
  extends BaseServersFragment
{
  public FVModelCategory category;
  
  private ListView serverList;
  private TextView titleView;
  private Toolbar toolbar;
  private View rootView;
  private ServersLevelTwoAdapter adapter;
  /**
   * This must run after onCreateView has bound toolbar, titleView and serverList, because it uses
   * all three.
   */
  private void setupContent() {
    setupToolbar(this.toolbar);
    setupNavigation();
    Bundle args = getArguments();
    // With no arguments, category keeps its current value. fromBundle throws if a bundle is
    // present but lacks "cat".
    if (args != null) {
        this.category = ServersLevelTwoFragmentArgs.fromBundle(args).getCat();
    }
    // Falls back to the generic servers title when no category is set.
    titleView.setText(category == null ? getString(Strings.serversTitle) : category.mName);

    adapter = new ServersLevelTwoAdapter(this, category);
    serverList.setItemsCanFocus(true);
    serverList.setAdapter(adapter);
  }
  /**
   * A null category throws IllegalArgumentException before any navigation happens.
   */
  public void openServers(FVModelCategory category)
  {
    navigator.navigate(ServersLevelTwoFragmentDirections.actionServersFragment(category));
  }
  
  @Override
  public void setupStatusBar() {
    // rootView must already be inflated, because the status bar view is looked up from it.
    ImmersionBar.with(this).transparentStatusBar().statusBarDarkFont(false).navigationBarColor(Colors.navigationBar).navigationBarDarkIcon(true).statusBarView(this.rootView.findViewById(Ids.statusBarView)).init();
  }


  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      this.rootView = inflater.inflate(Layouts.fragmentServersLevelTwo, container, false);
      toolbar = rootView.findViewById(Ids.toolbar);
      titleView = rootView.findViewById(Ids.toolbarTitle);
      serverList = rootView.findViewById(Ids.serverList);
      setupContent();
      return this.rootView;
  }
}
