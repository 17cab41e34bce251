package unnamed;

import androidx.activity.OnBackPressedCallback;

/**
 * Hands back presses to the activity's handleBackPress (kind 2 LoginActivity, 3 MainActivity). A
 * press the activity does not consume goes on to the default handling, which finishes it.
 */
public final class BackPressCallback extends OnBackPressedCallback {
    public final int kind;
    public final BaseActivity activity;

    public BackPressCallback(int kind, BaseActivity activity) {
        super(true);
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void handleOnBackPressed() {
        if (!activity.handleBackPress()) {
            setEnabled(false);
            activity.getOnBackPressedDispatcher().onBackPressed();
            setEnabled(true);
        }
    }
}
