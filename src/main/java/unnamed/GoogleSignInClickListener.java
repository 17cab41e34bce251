package unnamed;

import android.view.View;

import com.garralia.android.fvclient.activity.LoginActivity;

/**
 * The Google button of the login (kind 0) and register (kind 1) screens: both start the Google
 * sign-in, which signs up a new account the same way.
 */
public final class GoogleSignInClickListener implements View.OnClickListener {
    public final LoginActivity activity;
    public final int kind;

    public GoogleSignInClickListener(LoginActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onClick(View v) {
        activity.startGoogleSignIn();
    }
}
