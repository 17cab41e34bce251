/*
 * A RecyclerView adapter that shows each mark as text in an item_flexbox_mark row and passes a
 * tap, with the mark's text, to an optional listener.
 */
package com.garralia.android.fvclient.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garralia.flyclient.R;

import java.util.Collections;
import java.util.List;

public class FlexboxMarksAdapter extends RecyclerView.Adapter<FlexboxMarksAdapter.MarksViewHolder> {

    /**
     * Raw list. Items are cast to CharSequence when bound and to String when tapped, so they must
     * be Strings for taps to work.
     */
    private final List marks;

    private OnMarkClickListener clickListener;

    public FlexboxMarksAdapter(List marks) {
        // A null list is replaced by an empty one, so getItemCount returns 0 rather than throwing.
        this.marks = marks == null ? Collections.EMPTY_LIST : marks;
    }

    /**
     * Only rows bound after this call pick up the new listener.
     */
    public void setClickListener(OnMarkClickListener listener) {
        clickListener = listener;
    }

    @Override
    public MarksViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_flexbox_mark, parent, false);

        return new MarksViewHolder(v);
    }

    @Override
    public void onBindViewHolder(MarksViewHolder holder, int position) {
        holder.textView.setText((CharSequence) (marks.get(position)));
        if (clickListener == null) {
            // Recycled holders may still carry an old listener, so it is cleared when none is set.
            holder.itemView.setOnClickListener(null);
        } else {
            holder.itemView.setOnClickListener(
                    v -> {
                        // The position is read at tap time rather than captured at bind time,
                        // because items can move. It is NO_POSITION when the row has been removed,
                        // and that tap is ignored.
                        int changePosition = holder.getBindingAdapterPosition();

                        if (changePosition != RecyclerView.NO_POSITION) {
                            clickListener.onMarkClick(v, (String) marks.get(changePosition));
                        }
                    }
            );
        }
    }

    @Override
    public int getItemCount() {
        return marks.size();
    }

    static class MarksViewHolder extends RecyclerView.ViewHolder {
        final TextView textView;

        MarksViewHolder(View v) {
            super(v);
            textView = v.findViewById(R.id.textMark);
        }
    }

    public interface OnMarkClickListener {
        void onMarkClick(View v, String mark);
    }
}
