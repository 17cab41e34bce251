/*
 * Shows the second level of the servers list for one category. onCreateView inflates the layout,
 * looks up the toolbar, title and list, then calls setupContent. That method reads the category
 * from the fragment arguments, sets the title, and binds a ServersLevelTwoAdapter built from this
 * fragment and that category. openServers moves on to the servers screen with a given category.
 */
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

import com.garralia.flyclient.R;




import unnamed.ServersLevelTwoAdapter;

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
   * Must run after the view lookups, since it dereferences titleView and serverList. With no
   * arguments the category keeps its field value, and a null category gives the title_servers
   * string as title. Arguments lacking "cat" make fromBundle throw.
   */
  private void setupContent() {
    setupToolbar(this.toolbar);
    initActionBar();
    Bundle args = getArguments();
    if (args != null) {
        this.category = ServersLevelTwoFragmentArgs.fromBundle(args).getCat();
    }
    titleView.setText(category == null ? getString(R.string.title_servers) : category.mName);

    adapter = new ServersLevelTwoAdapter(this, category);
    // Lets focusable widgets inside each row take focus instead of only the row itself.
    serverList.setItemsCanFocus(true);
    serverList.setAdapter(adapter);
  }
  public void openServers(FVModelCategory category)
  {
    mainActivity.navigateWithArgs(ServersLevelTwoFragmentDirections.actionServersFragment(category));
  }
  
  /**
   * Reads rootView, so it only works once onCreateView has inflated the layout.
   */
  @Override
  public void setupImmersionBar() {
    ImmersionBar.with(this).transparentStatusBar().statusBarDarkFont(false).navigationBarColor(R.color.colorServersNavigationBar).navigationBarDarkIcon(true).statusBarView(this.rootView.findViewById(R.id.statusBarView)).init();
  }


  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      // Inflates with attachToRoot false because the view is returned and the container attaches
      // it.
      this.rootView = inflater.inflate(R.layout.fragment_servers_level_two, container, false);
      toolbar = rootView.findViewById(R.id.toolbar);
      titleView = rootView.findViewById(R.id.toolbarTitle);
      serverList = rootView.findViewById(R.id.serverList);
      setupContent();
      return this.rootView;
  }
}
