package unnamed;

import android.widget.CompoundButton;

import com.garralia.android.fvclient.view.FVRadioGroup;

/**
 * Set on every radio button of an FVRadioGroup: a button that becomes checked unchecks the one
 * checked before and becomes the group's checkedId. Ignored while the group toggles buttons
 * itself (suppressCheckEvents).
 */
public final class CheckedStateTracker implements CompoundButton.OnCheckedChangeListener {
    public final FVRadioGroup group;

    public CheckedStateTracker(FVRadioGroup group) {
        this.group = group;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        if (group.suppressCheckEvents) {
            return;
        }
        group.suppressCheckEvents = true;
        if (group.checkedId != -1) {
            group.setButtonChecked(group.checkedId, false);
        }
        group.suppressCheckEvents = false;
        FVRadioGroup.applyCheckedId(group, button.getId());
    }
}
