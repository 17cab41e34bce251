/*
 * Dialog that, on creation, shows contentLayout and centres its window, using width and height as
 * pixel sizes, where zero means wrap content. These fields must be set before onCreate runs, since
 * they are read only there.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

public final class SizedDialog extends Dialog {

    public LinearLayout contentLayout;

    public int width;
    public int height;

    public SizedDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(this.contentLayout);
        Window window = this.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;
        // Zero maps to WRAP_CONTENT. Any other value, including MATCH_PARENT (-1), is passed
        // through as is.
        lp.height = this.height == 0 ? WindowManager.LayoutParams.WRAP_CONTENT : this.height;
        lp.width = this.width == 0 ? WindowManager.LayoutParams.WRAP_CONTENT : this.width;
        window.setAttributes(lp);
        // Clearing both flags lets the window take focus and work with the input method normally.
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
    }

}
