/*
 * Static helpers that forward an action-mode start with its type, or a search request with its
 * event, directly to a Window.Callback and return its result.
 */
package unnamed;

import android.view.ActionMode;
import android.view.SearchEvent;
import android.view.Window;

public abstract class WindowCallbackCompat {

    public static ActionMode startActionMode(Window.Callback window, ActionMode.Callback callback, int type) {
        return window.onWindowStartingActionMode(callback, type);
    }

    public static boolean onSearchRequested(Window.Callback target, SearchEvent searchEvent) {
        return target.onSearchRequested(searchEvent);
    }
}
