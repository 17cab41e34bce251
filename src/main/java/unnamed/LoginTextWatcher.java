package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import com.garralia.android.fvclient.fragment.login.LoginFragment;

/**
 * Watches the login screen's account and password fields (kind 0): the login button looks active
 * only while both hold text. It stays clickable either way.
 */
public final class LoginTextWatcher implements TextWatcher {
    public final int kind;
    public final LoginFragment fragment;

    public LoginTextWatcher(int kind, LoginFragment fragment) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable s) {
        fragment.loginButton.setActivated(fragment.isInputValid());
    }
}
