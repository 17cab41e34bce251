package unnamed;

import android.view.View;

import com.garralia.android.fvclient.view.DrawableEditText;

/**
 * Lets a DrawableEditText keep its own focus handling (end icon visibility) while a caller sets
 * another focus listener: the view is told first, then the caller's listener.
 */
public final class FocusListenerWrapper implements View.OnFocusChangeListener {
    public final DrawableEditText editText;
    public final View.OnFocusChangeListener listener;

    public FocusListenerWrapper(DrawableEditText editText, View.OnFocusChangeListener listener) {
        this.editText = editText;
        this.listener = listener;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        editText.onFocusChange(v, hasFocus);
        // The view registers itself as the listener, so it is not told twice.
        if (listener != null && listener != editText) {
            listener.onFocusChange(v, hasFocus);
        }
    }
}
