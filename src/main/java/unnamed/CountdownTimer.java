package unnamed;

import android.os.CountDownTimer;
import android.widget.TextView;

import com.garralia.android.fvclient.fragment.login.RegisterFragment;
import com.garralia.android.fvclient.fragment.login.ResetPasswordFragment;
import com.garralia.flyclient.R;

/**
 * Counts down, second by second, until a new verification code may be asked for: the "get code"
 * button of the register (kind 0) or reset password (kind 1) screen shows the seconds left and
 * is enabled again at the end.
 */
public final class CountdownTimer extends CountDownTimer {
    public final Object fragment;
    public final int kind;

    public CountdownTimer(Object fragment, long millisInFuture, int kind) {
        super(millisInFuture, 1000);
        this.fragment = fragment;
        this.kind = kind;
    }

    private TextView button() {
        return kind == 0 ? ((RegisterFragment) fragment).getVerificationCodeButton
                : ((ResetPasswordFragment) fragment).mButtonGetVerificationCode;
    }

    @Override
    public final void onTick(long millisUntilFinished) {
        // Rounded up, so the last second shows 1 rather than 0.
        button().setText((millisUntilFinished + 999) / 1000 + "s");
    }

    @Override
    public final void onFinish() {
        TextView button = button();
        button.setEnabled(true);
        button.setText(R.string.action_get_verification_code);
    }
}
