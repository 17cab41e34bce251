package unnamed;

import com.garralia.android.fvclient.view.DrawableEditText;

/**
 * Told when the end icon of a DrawableEditText is tapped.
 */
public interface RightIconClickListener {
    void onRightIconClick(DrawableEditText editText);
}
