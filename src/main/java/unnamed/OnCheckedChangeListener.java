package unnamed;

import com.garralia.android.fvclient.view.FVRadioGroup;

/** Told when the checked radio button of an FVRadioGroup changes. */
public interface OnCheckedChangeListener {
    void onCheckedChanged(FVRadioGroup group, int checkedId);
}
