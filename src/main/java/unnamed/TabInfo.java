/*
 * Plain mutable holder for one tab: parent layout, label, tab view, view and position.
 */
package unnamed;

import android.view.View;

import com.google.android.material.tabs.TabLayout;

public final class TabInfo {
    public TabLayout parent;
    public String label;
    public TabLayout.TabView badge;
    public View view;
    public int position;
}
