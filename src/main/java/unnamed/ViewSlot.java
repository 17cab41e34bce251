package unnamed;

import android.view.View;

/**
 * Holds one view found while the tutorial runs (the row a step points at), so later steps reuse it.
 */
public final class ViewSlot {
    /** The cached view; null until found. */
    public View view;
}
