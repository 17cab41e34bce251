/*
 * Tracks one checked RadioButton id for RadioButtons anywhere inside this layout, including ones
 * nested in child groups, storing it in checkedId (-1 for none). Buttons that arrive already
 * checked take over the checked state in addView, and the setCheckWithoutNotif methods move it
 * programmatically while suppressCheckEvents is raised. The tracker and pass-through listener are
 * built around this group, and children get RadioGroup layout params.
 */
package com.garralia.android.fvclient.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.util.ArrayList;

import unnamed.CheckedStateTracker;
import unnamed.OnCheckedChangeListener;
import unnamed.PassThroughHierarchyChangeListener;

public class FVRadioGroup extends LinearLayout {

    /**
     * Id of the checked button, or -1 when none is checked; setCheckedId changes it without
     * touching any button.
     */
    public int checkedId = -1;
    public final CheckedStateTracker checkedStateTracker;
    public final PassThroughHierarchyChangeListener passThroughListener;
    // Set while buttons are toggled programmatically, so check events can be ignored
    public boolean suppressCheckEvents = false;

    public FVRadioGroup(Context context) {
        super(context);
        setOrientation(VERTICAL);

        checkedStateTracker = new CheckedStateTracker(this);
        passThroughListener = new PassThroughHierarchyChangeListener(this);
        // Installed through super because this class's own setOnHierarchyChangeListener only
        // stores a listener on the pass-through object.
        super.setOnHierarchyChangeListener(passThroughListener);
    }

    public FVRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);

        checkedStateTracker = new CheckedStateTracker(this);
        passThroughListener = new PassThroughHierarchyChangeListener(this);
        super.setOnHierarchyChangeListener(passThroughListener);
    }

    /**
     * Walks the tree depth-first in child order and returns every RadioButton at any depth. For a
     * row holding buttons A and B followed by button C, the result is [A, B, C]; any other leaf
     * view yields an empty list.
     */
    public static ArrayList<RadioButton> collectRadioButtons(View view) {
        ArrayList<RadioButton> buttons = new ArrayList<>();
        if (view instanceof RadioButton) {
            buttons.add((RadioButton) view);
        } else if (view instanceof ViewGroup) {
            final ViewGroup parent = (ViewGroup) view;
            final int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                buttons.addAll(collectRadioButtons(parent.getChildAt(i)));
            }
        }
        return buttons;
    }

    private void setCheckedId(int id) {
        checkedId = id;
    }

    @Override
    public final void addView(View child, int index, ViewGroup.LayoutParams params) {
        // Runs before the child is attached; if several buttons in it are checked, the last one in
        // tree order ends up in checkedId.
        final ArrayList<RadioButton> buttons = collectRadioButtons(child);
        if (!buttons.isEmpty()) {
            for (final RadioButton button : buttons) {
                if (button.isChecked()) {
                    // The previous button is unchecked with the flag raised, so the change is not
                    // handled as a check event.
                    suppressCheckEvents = true;
                    if (checkedId != -1) {
                        setButtonChecked(checkedId, false);
                    }
                    suppressCheckEvents = false;
                    setCheckedId(button.getId());
                }
            }
        }
        super.addView(child, index, params);
    }

    /**
     * Looks the id up in this group's subtree; a missing id or a non-RadioButton view is ignored.
     */
    public final void setButtonChecked(int id, boolean checked) {
        final View button = findViewById(id);
        if (button instanceof RadioButton) {
            ((RadioButton) button).setChecked(checked);
        }
    }

    @Override
    public final boolean checkLayoutParams(ViewGroup.LayoutParams params) {
        return params instanceof RadioGroup.LayoutParams;
    }

    @Override
    public final LayoutParams generateDefaultLayoutParams() {
        return new RadioGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    public int getCheckedRadioButtonId() {
        return checkedId;
    }

    @Override
    public final void onInitializeAccessibilityEvent(AccessibilityEvent event) {
        super.onInitializeAccessibilityEvent(event);
        event.setClassName(FVRadioGroup.class.getName());
    }

    @Override
    public final void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        info.setClassName(FVRadioGroup.class.getName());
    }

    public void setCheckWithoutNotifById(int id) {
        // Re-selecting the current id does nothing, while -1 always clears. With checkedId 5 and
        // id 7, button 5 is unchecked, 7 is checked and checkedId becomes 7.
        if (id == -1 || id != checkedId) {
            suppressCheckEvents = true;
            if (checkedId != -1) {
                setButtonChecked(checkedId, false);
            }
            if (id != -1) {
                setButtonChecked(id, true);
            }
            setCheckedId(id);
            suppressCheckEvents = false;
        }
    }

    /**
     * The index counts RadioButtons in collectRadioButtons order across the whole subtree;
     * negative or too-large values do nothing.
     */
    public void setCheckWithoutNotifByIndex(int index) {
        if (index >= 0) {
            ArrayList<RadioButton> buttons = collectRadioButtons(this);
            if (index < buttons.size()) {
                setCheckWithoutNotifById(buttons.get(index).getId());
            }
        }
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {

    }

    @Override
    public final LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new RadioGroup.LayoutParams(getContext(), attrs);
    }

    /**
     * Sets only the stored id; no button's checked state changes.
     */
    public static void applyCheckedId(FVRadioGroup radioGroup, int checkedId) {
        radioGroup.setCheckedId(checkedId);
    }

    // The internal pass-through listener stays installed; the caller's listener is forwarded to
    @Override
    public void setOnHierarchyChangeListener(OnHierarchyChangeListener listener) {
        passThroughListener.onHierarchyChangeListener = listener;
    }
}
