/*
 * RecyclerView holder that only keeps the item view it is given, with no extra fields or binding.
 */
package unnamed;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class ServerItemViewHolder extends RecyclerView.ViewHolder {
    public ServerItemViewHolder(View view) {
        super(view);
    }
}
