/*
 * Runs one of four actions on a ResetPasswordFragment, picked by the action code given at
 * construction. Code 0 cancels the reset request, 1 submits the reset only when the input is
 * complete, 2 navigates up in the login activity's loginContent graph, and any other value cancels
 * the verification-code request.
 */
package unnamed;

import androidx.navigation.Navigation;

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
        // The request ids are read when run executes, not when the runnable is built, so the
        // request current at that moment is the one cancelled.
        switch (i) {
            case 0:
                FVNetClient.Instance().httpRequestCancel(resetPasswordFragment.mResetRequestId);
                return;
            case 1:
                if (resetPasswordFragment.isInputComplete()) {
                    resetPasswordFragment.resetPassword();
                    return;
                }
                return;
            case 2:
                LoginActivity loginActivity = resetPasswordFragment.loginActivity;
                Navigation.findNavController(loginActivity, R.id.loginContent).navigateUp();
                return;
            default:
                FVNetClient.Instance().httpRequestCancel(resetPasswordFragment.mVerifyCodeRequestId);
                return;
        }
    }
}
