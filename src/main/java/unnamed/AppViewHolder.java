package unnamed;

import android.widget.ImageView;
import android.widget.TextView;

/** Views of an app row (SourceListAdapter): the app's icon and label. */
public final class AppViewHolder {
    public ImageView icon;
    public TextView name;
}
