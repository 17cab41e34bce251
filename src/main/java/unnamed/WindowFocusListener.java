package unnamed;

import android.view.ViewTreeObserver;

import com.garralia.android.fvclient.fragment.login.RegisterFragment;

/**
 * Waits for the register screen's window to get focus (clipboard reads need it), then removes
 * itself and pastes the invitation code.
 */
public final class WindowFocusListener implements ViewTreeObserver.OnWindowFocusChangeListener {
    public final RegisterFragment fragment;

    public WindowFocusListener(RegisterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        if (hasFocus) {
            fragment.removeWindowFocusListener();
            fragment.pasteInvitationCodeFromClipboard();
        }
    }
}
