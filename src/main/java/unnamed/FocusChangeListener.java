/*
 * One focus listener class covers three ResetPasswordFragment inputs. It picks the reaction from
 * the type code fixed at construction and passes along hasFocus.
 */
package unnamed;

import android.view.View;

import com.garralia.android.fvclient.fragment.login.ResetPasswordFragment;

public final class FocusChangeListener implements View.OnFocusChangeListener {
    public final int type;
    public final ResetPasswordFragment fragment;

    public FocusChangeListener(ResetPasswordFragment resetPasswordFragment, int i) {
        this.type = i;
        this.fragment = resetPasswordFragment;
    }

    @Override // android.view.View.OnFocusChangeListener
    public final void onFocusChange(View view, boolean hasFocus) {
        // 0 marks the verification code layout selected while focused, 1 runs account validation,
        // and every other value runs password validation.
        switch (this.type) {
            case 0:
                this.fragment.mLayoutVerificationCode.setSelected(hasFocus);
                return;
            case 1:
                this.fragment.validateAccount(hasFocus);
                return;
            default:
                this.fragment.validatePassword(hasFocus);
                return;
        }
    }
}
