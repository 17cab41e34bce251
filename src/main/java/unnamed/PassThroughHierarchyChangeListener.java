package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.garralia.android.fvclient.view.FVRadioGroup;

/**
 * Installed on an FVRadioGroup: radio buttons added at any depth get an id (when they have none)
 * and the group's checked-state tracker; removed ones lose it. The caller's own listener, if any,
 * is told afterwards.
 */
public final class PassThroughHierarchyChangeListener implements ViewGroup.OnHierarchyChangeListener {
    public final FVRadioGroup group;
    public ViewGroup.OnHierarchyChangeListener onHierarchyChangeListener;

    public PassThroughHierarchyChangeListener(FVRadioGroup group) {
        this.group = group;
    }

    @Override
    public void onChildViewAdded(View parent, View child) {
        if (parent == group) {
            for (RadioButton button : FVRadioGroup.collectRadioButtons(child)) {
                if (button.getId() == View.NO_ID) {
                    button.setId(View.generateViewId());
                }
                button.setOnCheckedChangeListener(group.checkedStateTracker);
            }
        }
        if (onHierarchyChangeListener != null) {
            onHierarchyChangeListener.onChildViewAdded(parent, child);
        }
    }

    @Override
    public void onChildViewRemoved(View parent, View child) {
        if (parent == group) {
            for (RadioButton button : FVRadioGroup.collectRadioButtons(child)) {
                button.setOnCheckedChangeListener(null);
            }
        }
        if (onHierarchyChangeListener != null) {
            onHierarchyChangeListener.onChildViewRemoved(parent, child);
        }
    }
}
