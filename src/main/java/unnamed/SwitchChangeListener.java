/*
 * Mirrors one switch into an AppSelectionStore field and its stored boolean, then calls
 * settingsChanged and asks FVNetClient to report the client settings. The kind fixed at
 * construction picks the field and key, and kind 3 also updates SpecifyAppsFragment's views.
 */
package unnamed;

import android.view.View;
import android.widget.CompoundButton;

import com.garralia.android.fvclient.fragment.main.SpecifyAppsFragment;
import com.garralia.android.fvcore.FVNetClient;

/**
 * Switch of a settings row. Kinds: 0 network lock, 1 allow rating, 2 allow match dialog, 3 the
 * specify-apps switch of SpecifyAppsFragment. Each change is stored, stamped and reported to the
 * backend (FVNetClient.reportClientSettings).
 */
public final class SwitchChangeListener implements CompoundButton.OnCheckedChangeListener {
    /**
     * Any value other than 0, 1 or 2 falls to the default branch, which uses fragment.
     */
    public final int kind;
    public final SpecifyAppsFragment fragment;

    public SwitchChangeListener(int kind) {
        this.kind = kind;
        // With no fragment, this constructor suits only kinds 0 to 2, because the default branch
        // reads fragment.
        this.fragment = null;
    }

    public SwitchChangeListener(SpecifyAppsFragment fragment) {
        this.kind = 3;
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        switch (kind) {
            case 0:
                AppSelectionStore.networkLock = isChecked;
                AppSelectionStore.putBoolean("NetworkLock", isChecked);
                break;
            case 1:
                AppSelectionStore.allowRating = isChecked;
                AppSelectionStore.putBoolean("AllowRating", isChecked);
                break;
            case 2:
                AppSelectionStore.allowMatchDialog = isChecked;
                AppSelectionStore.putBoolean("AllowMatchDialog", isChecked);
                break;
            default:
                // Besides storing the flag, the fragment's hint text and its app list follow the
                // switch, and the list is GONE when the switch is off.
                AppSelectionStore.specifiedAppsEnabled = isChecked;
                AppSelectionStore.putBoolean("SpecifiedAppsEnabled", isChecked);
                fragment.updateHintText(isChecked);
                fragment.appsListView.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                break;
        }
        // Runs after every branch, so each kind is stamped and reported the same way.
        AppSelectionStore.settingsChanged();
        FVNetClient.Instance().reportClientSettings();
    }
}
