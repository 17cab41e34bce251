/*
 * Click handler bound to one SideSheetBehavior and one fixed state value. Each click passes that
 * state to behavior.v and returns true to report the click as handled.
 */
package unnamed;

import android.view.View;

import com.google.android.material.sidesheet.SideSheetBehavior;

public final class SideSheetClickListener implements ViewClickHandler {
    public final SideSheetBehavior behavior;
    public final int state;

    public SideSheetClickListener(SideSheetBehavior behavior, int state) {
        this.behavior = behavior;
        this.state = state;
    }

    @Override
    public final boolean onClick(View view) {
        this.behavior.v(this.state);
        return true;
    }
}
