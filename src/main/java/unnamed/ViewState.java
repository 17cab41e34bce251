/*
 * Mutable holder: expanded and visible flags, x/y offsets starting at zero, two ViewGroups.
 */
package unnamed;

import android.view.ViewGroup;

public final class ViewState {
    public boolean expanded;
    public boolean visible;
    public int offsetX = 0;
    public int offsetY = 0;
    public ViewGroup container;
    public ViewGroup content;
}
