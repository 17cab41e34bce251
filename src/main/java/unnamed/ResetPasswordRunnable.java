package unnamed;

import com.garralia.android.fvclient.activity.LoginActivity;
import com.garralia.android.fvclient.fragment.login.ResetPasswordFragment;
import com.garralia.android.fvcore.FVNetClient;
import com.garralia.flyclient.R;

public final class ResetPasswordRunnable implements Runnable {
    public final int action;
    public final ResetPasswordFragment fragment;

    public ResetPasswordRunnable(ResetPasswordFragment holder, int i) {
        this.action = i;
        this.fragment = holder;
    }

    @Override
    public final void run() {
        int i = this.action;
        ResetPasswordFragment resetPasswordFragment = this.fragment;
        switch (i) {
            case 0:
                FVNetClient.Instance().httpRequestCancel(resetPasswordFragment.resetRequestId);
                return;
            case 1:
                if (resetPasswordFragment.isInputComplete()) {
                    resetPasswordFragment.resetPassword();
                    return;
                }
                return;
            case 2:
                LoginActivity loginActivity = resetPasswordFragment.loginActivity;
                z31.k(loginActivity, R.id.loginContent).c();
                return;
            default:
                FVNetClient.Instance().httpRequestCancel(resetPasswordFragment.verifyCodeRequestId);
                return;
        }
    }
}
