/*
 * Caches the four child views of a message card. The constructor looks each one up by id once in
 * the inflated item view, so binding code reads these final fields instead of searching the view
 * tree on every bind.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garralia.flyclient.R;

/** A message card (item_message): time, title, optional image and content. */
public final class MessageCardViewHolder extends RecyclerView.ViewHolder {
    public final TextView timeView;
    public final TextView titleView;
    public final ImageView imageView;
    public final TextView contentView;

    public MessageCardViewHolder(View itemView) {
        super(itemView);
        timeView = itemView.findViewById(R.id.textMessageTime);
        titleView = itemView.findViewById(R.id.textMessageTitle);
        imageView = itemView.findViewById(R.id.imageMessage);
        contentView = itemView.findViewById(R.id.textMessageContent);
    }
}
