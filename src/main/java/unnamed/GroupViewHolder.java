package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The views of one group header row of ServerListAdapter.
 */
public final class GroupViewHolder {

    public ImageView indicator;

    public View layout;

    public TextView title;

    public ImageView refresh;

    public View divider;
}
