package unnamed;

import android.content.DialogInterface;

import com.garralia.android.fvclient.fragment.main.ServerGroupsFragment;

/**
 * When the recent / favorites drawer closes, ServerGroupsFragment forgets its views so later
 * updates no longer reach them.
 */
public final class DrawerDismissListener implements DialogInterface.OnDismissListener {

    private final ServerGroupsFragment fragment;
    private final DialogInterface dialog;

    public DrawerDismissListener(ServerGroupsFragment fragment, DialogInterface dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onDismiss(DialogInterface d) {
        if (fragment.drawerDialog != dialog) {
            return;
        }
        fragment.drawerDialog = null;
        fragment.drawerList = null;
        fragment.drawerAdapter = null;
        fragment.drawerCount = null;
    }
}
