/*
 * Holds a mark chip's text view, looked up once by R.id.textMark in the constructor so binding
 * code can reuse it.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garralia.flyclient.R;

/** A mark chip (item_flexbox_mark). */
public final class MarkViewHolder extends RecyclerView.ViewHolder {
    public final TextView textView;

    public MarkViewHolder(View itemView) {
        super(itemView);
        textView = itemView.findViewById(R.id.textMark);
    }
}
