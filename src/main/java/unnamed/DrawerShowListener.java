/*
 * Expands the recent / favorites bottom sheet as soon as its dialog is shown. The stored
 * BottomSheetDialog is used rather than the callback's argument because only the concrete dialog
 * exposes its behavior.
 */
package unnamed;

import android.content.DialogInterface;

import com.garralia.android.fvclient.fragment.main.ServerGroupsFragment;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

/**
 * When the recent / favorites drawer shows, it opens fully.
 */
public final class DrawerShowListener implements DialogInterface.OnShowListener {

    private final ServerGroupsFragment fragment;
    private final BottomSheetDialog dialog;

    public DrawerShowListener(ServerGroupsFragment fragment, BottomSheetDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onShow(DialogInterface d) {
        // Without this the sheet would first appear at its collapsed peek height rather than fully
        // open.
        dialog.getBehavior().setState(BottomSheetBehavior.STATE_EXPANDED);
    }
}
