/*
 * One-shot layout listener that waits until a view has been laid out, with kind choosing which
 * fragment target is. Kind 1 treats target as a ServerGroupsFragment and posts a follow-up task on
 * its group list. Other nonzero kinds treat it as a ServersLevelOneFragment and post a refresh
 * task only when its showTutorial argument is true. Each of these branches unregisters the
 * listener first, so later layout passes do nothing.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;

import com.garralia.android.fvclient.fragment.main.ServerGroupsFragment;
import com.garralia.android.fvclient.fragment.main.ServersLevelOneFragmentArgs;
import com.garralia.android.fvclient.fragment.main.ServersLevelOneFragment;

import java.util.HashMap;

public final class FragmentLayoutListener implements View.OnLayoutChangeListener {
    public final int kind;
    public final Object target;

    @Override // android.view.View.OnLayoutChangeListener
    public final void onLayoutChange(View view, int i, int i2, int i3, int i5, int i7, int i9, int i10, int i11) {
        int i12 = this.kind;
        if (i12 == 0) {
            throw null;
        }
        if (i12 == 1) {
            ServerGroupsFragment serverGroupsFragment = (ServerGroupsFragment) this.target;
            // Removing from groupListView, not from the passed view, only stops callbacks if this
            // listener was registered on that list.
            serverGroupsFragment.groupListView.removeOnLayoutChangeListener(this);
            serverGroupsFragment.groupListView.post(new TaskRunnable2(24, this));
            return;
        }
        ServersLevelOneFragment serversLevelOneFragment = (ServersLevelOneFragment) this.target;
        view.removeOnLayoutChangeListener(this);
        Bundle arguments = serversLevelOneFragment.getArguments();
        if (arguments != null) {
            HashMap values = new HashMap();
            // The class loader is set before the bundle is read, so its values unparcel with the
            // args class's loader.
            arguments.setClassLoader(ServersLevelOneFragmentArgs.class.getClassLoader());
            boolean contains = arguments.containsKey("showTutorial");
            if (contains) {
                values.put("showTutorial", Boolean.valueOf(arguments.getBoolean("showTutorial")));
            } else {
                // A missing key counts as false, so no refresh is posted.
                values.put("showTutorial", Boolean.FALSE);
            }
            if ((Boolean) values.get("showTutorial")) {
                view.post(new RefreshServersTask(16, this));
            }
        }
    }

    public FragmentLayoutListener(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }
}
