package unnamed;

import com.garralia.android.fvclient.fragment.login.RegisterFragment;
import com.garralia.android.fvcore.FVNetClient;

/**
 * An action of the register screen: kind 0 cancels the send-code request and 1 the register
 * request (their progress dialogs' cancel); kind 2 (the keyboard's action key) registers when the
 * form is complete.
 */
public final class RegisterAction implements Runnable {
    public final RegisterFragment fragment;
    public final int kind;

    public RegisterAction(RegisterFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                FVNetClient.Instance().httpRequestCancel(fragment.verificationRequestId);
                break;
            case 1:
                FVNetClient.Instance().httpRequestCancel(fragment.registerRequestId);
                break;
            default:
                if (fragment.isFormValid()) {
                    fragment.submitRegister();
                }
                break;
        }
    }
}
