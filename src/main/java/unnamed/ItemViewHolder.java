/*
 * Holds a row's title and icon views, assigned by callers.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.TextView;

public final class ItemViewHolder {
    public TextView title;

    public ImageView icon;
}
