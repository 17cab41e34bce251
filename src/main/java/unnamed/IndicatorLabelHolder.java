/*
 * Holds an indicator view and a label view for a list row.
 */
package unnamed;

import android.view.View;

public final class IndicatorLabelHolder extends ViewHolderBase2 {
    public View indicatorView;
    public View labelView;
}
