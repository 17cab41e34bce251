package unnamed;

import android.app.Activity;
import android.view.KeyEvent;
import android.widget.TextView;

/**
 * The keyboard's action key on the last field of a form: hides the keyboard and runs the form's
 * submit task.
 */
public final class EditorActionListener implements TextView.OnEditorActionListener {
    public final Activity activity;
    public final Runnable action;

    public EditorActionListener(Activity activity, Runnable action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        Checks.hideKeyboard(activity);
        action.run();
        return true;
    }
}
