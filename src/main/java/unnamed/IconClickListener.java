package unnamed;

import com.garralia.android.fvclient.view.DrawableEditText;
import com.garralia.android.fvclient.view.SpinnerEditText;

/**
 * The end icon of an input field: kind 25 (the login account field) opens or closes its list of
 * earlier accounts; the other kinds (9, 10: the account fields of register and reset password)
 * clear the field.
 */
public final class IconClickListener implements RightIconClickListener {
    public final int kind;

    public IconClickListener(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onRightIconClick(DrawableEditText editText) {
        if (kind == 25) {
            ((SpinnerEditText) editText).togglePopup();
        } else {
            editText.setText("");
        }
    }
}
