/*
 * Static helper that passes a visibility value to View.setTransitionVisibility on the given view.
 */
package unnamed;

import android.view.View;

public abstract class TransitionUtils {

    public static void setTransitionVisibility(View targetView, int visible) {
        targetView.setTransitionVisibility(visible);
    }

}
