package unnamed;

import android.view.View;

import com.garralia.android.fvclient.fragment.login.RegisterFragment;

/**
 * Focus changes of the register screen's inputs: kind 0 marks the verification code row selected
 * while its input has focus; kinds 1 and 2 check the account and the password, showing an error
 * only once the field loses focus.
 */
public final class InputFocusListener implements View.OnFocusChangeListener {
    public final RegisterFragment fragment;
    public final int kind;

    public InputFocusListener(RegisterFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        switch (kind) {
            case 0:
                fragment.verificationCodeLayout.setSelected(hasFocus);
                break;
            case 1:
                fragment.validateAccount(hasFocus);
                break;
            default:
                fragment.validatePassword(hasFocus);
                break;
        }
    }
}
