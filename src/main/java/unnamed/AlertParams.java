/*
 * Holds the settings for building an alert dialog as public, mutable fields. Only the themed
 * context and the layout inflater fetched from it are fixed at construction; callers fill in
 * everything else.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

public final class AlertParams {

    public final ContextThemeWrapper context;
    public final LayoutInflater inflater;

    public CharSequence title;
    public View customView;
    public Drawable icon;

    public boolean cancelable;
    public DialogInterface.OnClickListener onClickListener;

    public ListAdapter adapter;
    public ListView listView;

    /**
     * Starts at -1, which no valid list position can equal.
     */
    public int checkedItem = -1;

    public AlertParams(ContextThemeWrapper context) {
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
}
