package unnamed;

import android.view.View;

import androidx.navigation.Navigation;

import com.garralia.android.fvclient.fragment.login.ResetPasswordFragment;
import com.garralia.flyclient.R;

/**
 * A tap on the reset password screen's title (kind 3), which sits beside the back arrow: goes
 * back like the arrow.
 */
public final class TitleClickListener implements View.OnClickListener {
    public final int kind;
    public final ResetPasswordFragment fragment;

    public TitleClickListener(int kind, ResetPasswordFragment fragment) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        Navigation.findNavController(fragment.loginActivity, R.id.loginContent).navigateUp();
    }
}
