package unnamed;

import android.view.View;
import android.widget.Toast;

import com.garralia.android.fvclient.fragment.main.SettingsFragment;
import com.garralia.flyclient.R;

/**
 * Tap on a settings row that is locked while the VPN is connected (kind 0 network lock, kind 1
 * advanced routing): the user is told to disconnect first.
 */
public final class LockedClickListener implements View.OnClickListener {
    public final SettingsFragment fragment;
    public final int kind;

    public LockedClickListener(SettingsFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        Toast.makeText(v.getContext(), R.string.prompt_disconnect_to_modify_settings, Toast.LENGTH_SHORT).show();
    }
}
