package unnamed;

import com.garralia.android.fvclient.fragment.login.LoginFragment;
import com.garralia.android.fvclient.view.SpinnerEditText;

/**
 * An account picked from the login screen's account list (kind 3): the password field is emptied
 * and takes the focus.
 */
public final class AccountSpinnerListener implements SpinnerEditText.OnItemSelectedListener {
    public final LoginFragment fragment;
    public final int kind;

    public AccountSpinnerListener(LoginFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public final void onItemSelected(SpinnerEditText view, Object item) {
        fragment.passwordEdit.setText("");
        fragment.passwordEdit.requestFocus();
    }
}
