package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import com.garralia.android.fvclient.fragment.login.RegisterFragment;
import com.garralia.android.fvclient.fragment.login.ResetPasswordFragment;

/**
 * Watches the inputs of the register and reset password screens. Kind 0 (every input): the submit
 * button looks active only while the form is complete. Kind 1 (account and captcha): the "get
 * code" area looks active only while both hold text. The buttons stay clickable either way.
 */
public final class InputTextWatcher implements TextWatcher {
    public final Object fragment;
    public final int kind;

    public InputTextWatcher(Object fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable s) {
        if (fragment instanceof RegisterFragment) {
            RegisterFragment register = (RegisterFragment) fragment;
            if (kind == 0) {
                register.registerButton.setActivated(register.isFormValid());
            } else {
                register.verificationCodeLayout.setActivated(
                        StringUtils.hasText(register.accountInput.getText())
                                && StringUtils.hasText(register.captchaInput.getText()));
            }
        } else {
            ResetPasswordFragment reset = (ResetPasswordFragment) fragment;
            if (kind == 0) {
                reset.mButtonResetPassword.setActivated(reset.isInputComplete());
            } else {
                reset.mLayoutVerificationCode.setActivated(
                        StringUtils.hasText(reset.mTextAccount.getText())
                                && StringUtils.hasText(reset.mTextCaptcha.getText()));
            }
        }
    }
}
