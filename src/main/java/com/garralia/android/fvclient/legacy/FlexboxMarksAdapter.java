/*
 * RecyclerView adapter that shows each string in a list as a label and reports taps with the
 * tapped string. onCreateViewHolder inflates a row layout and finds its text view.
 * onBindViewHolder fills the label and attaches the listener set through setOnItemClickListener.
 */
package com.garralia.android.fvclient.legacy;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import res.ActionIds;
import res.Layouts;

import java.util.List;

public class FlexboxMarksAdapter extends RecyclerView.Adapter<FlexboxMarksAdapter.MarkViewHolder> {
    /**
     * The list is held rather than copied, so changes made elsewhere appear once the adapter is
     * notified.
     */
    private final List marks;
    private OnItemClickListener itemClickListener;

    public FlexboxMarksAdapter(List marks) {
        this.marks = marks;
    }

    public void onBindViewHolder(MarkViewHolder viewHolder, int position) {
        viewHolder.label.setText((CharSequence)this.marks.get(position));
        // A listener set after rows were bound does not reach those rows until they are bound
        // again.
        if (this.itemClickListener != null) {
            viewHolder.itemView.setOnClickListener((v) -> {
                // The position is read at click time, so a row that has moved still reports its
                // current string.
                this.itemClickListener.onItemClick(v, (String)this.marks.get(viewHolder.getBindingAdapterPosition()));
            });
        }

    }

    public MarkViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(Layouts.item_flexbox_mark, parent, false);
        return new MarkViewHolder(view);
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public int getItemCount() {
        return this.marks.size();
    }

    class MarkViewHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {
        TextView label;

        MarkViewHolder(View itemView) {
            super(itemView);
            this.label = (TextView)itemView.findViewById(ActionIds.mark_text);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, String mark);
    }
}
