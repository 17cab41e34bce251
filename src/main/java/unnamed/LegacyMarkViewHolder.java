package unnamed;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/** A mark chip of the older layout; MultiTypeAdapter sets textView after inflating. */
public final class LegacyMarkViewHolder extends RecyclerView.ViewHolder {
    public TextView textView;

    public LegacyMarkViewHolder(View itemView) {
        super(itemView);
    }
}
