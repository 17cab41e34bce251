package unnamed;

import android.view.View;

import com.garralia.android.fvclient.fragment.login.RegisterFragment;

/**
 * A tap on the register screen's agreement row (kind 2) ticks or unticks its check box.
 */
public final class FragmentClickAction implements View.OnClickListener {
    public final int kind;
    public final RegisterFragment fragment;

    public FragmentClickAction(int kind, RegisterFragment fragment) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        fragment.agreeCheckBox.toggle();
    }
}
