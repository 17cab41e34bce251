/*
 * Builds the screen that lists the servers of one category. onCreateView inflates the layout and
 * reads the required "cat" FVModelCategory from the fragment arguments. It titles the toolbar with
 * that category's name and gives the category to a ServerLevelAdapter, which fills the list.
 * setupStatusBar looks up statusBarView inside rootView, so it depends on onCreateView having
 * already run.
 */
package com.garralia.android.fvclient.legacy;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.garralia.android.fvclient.model.FVModelCategory;
import com.garralia.flyclient.R;
import com.gyf.immersionbar.ImmersionBar;

import java.io.Serializable;

import unnamed.FragmentArgsBuilder;
import unnamed.MatchServerFragment;
import unnamed.ObjectFactory;
import unnamed.ServerLevelAdapter;

public class ServersLevelTwoFragment extends MatchServerFragment {
    public FVModelCategory category;

    public View rootView;
    public Toolbar toolbar;
    public TextView toolbarTitle;
    public ListView serversList;
    public ServerLevelAdapter adapter;

    @Override
    public final void setupStatusBar() {
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.u.j = 0;
        immersionBar.v(false);
        immersionBar.j();
        immersionBar.k();
        immersionBar.statusBarView(rootView.findViewById(R.id.statusBarView));
        immersionBar.init();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is not attached here (attachToRoot false) because the fragment
        // framework adds the returned view to the container itself.
        rootView = inflater.inflate(R.layout.fragment_servers, container, false);
        toolbar = rootView.findViewById(R.id.toolbar);
        toolbarTitle = rootView.findViewById(R.id.toolbarTitle);
        serversList = rootView.findViewById(R.id.listServers);
        setToolbar(toolbar);
        initToolbar();
        Bundle arguments = this.mArguments;
        if (arguments != null) {
            // Reads the "cat" navigation argument
            FragmentArgsBuilder args = new FragmentArgsBuilder();
            // Gives the Bundle the app's class loader, so the serialized FVModelCategory can be
            // resolved when the value is read back.
            arguments.setClassLoader(FragmentArgsBuilder.class.getClassLoader());
            if (arguments.containsKey("cat")) {
                // FVModelCategory implements Serializable, so this guard passes and the category
                // is read with Bundle.get below.
                if (!Parcelable.class.isAssignableFrom(FVModelCategory.class)
                        && !Serializable.class.isAssignableFrom(FVModelCategory.class)) {
                    throw new UnsupportedOperationException(FVModelCategory.class.getName()
                            .concat(" must implement Parcelable or Serializable or must be an Enum."));
                }
                FVModelCategory cat = (FVModelCategory) arguments.get("cat");
                if (cat != null) {
                    args.arguments.put("cat", cat);
                } else {
                    ObjectFactory.illegalArgument("Argument \"cat\" is marked as non-null but was passed a null value.");
                    args = null;
                }
            } else {
                ObjectFactory.illegalArgument("Required argument \"cat\" is missing and does not have an android:defaultValue");
                args = null;
            }
            // category stays null when the fragment was created with no arguments at all.
            category = args.getCat();
        }
        // With no category the title falls back to the app name, and the adapter below receives
        // the same null category.
        toolbarTitle.setText(category == null ? getString(R.string.app) : category.mName);
        adapter = new ServerLevelAdapter(this, category);
        // Lets focusable views inside each row take focus and clicks, instead of the whole row
        // taking them.
        serversList.setItemsCanFocus(true);
        serversList.setAdapter(adapter);
        return rootView;
    }
}
