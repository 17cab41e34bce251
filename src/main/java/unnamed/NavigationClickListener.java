package unnamed;

import android.view.View;

/**
 * Click handler of the server screens. Kind 0 (the status bar's action button) connects or, while
 * connected, disconnects; kind 1 (the toolbar's navigation icon) goes back one destination.
 */
public final class NavigationClickListener implements View.OnClickListener {

    private final ServerSelectFragment fragment;
    private final int kind;

    public NavigationClickListener(ServerSelectFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        if (fragment.mainActivity == null) {
            return;
        }
        if (kind == 0) {
            ConnectivityHelper.connectionManager.requestConnect(fragment.mainActivity);
        } else {
            fragment.mainActivity.tryNavigateUp();
        }
    }
}
