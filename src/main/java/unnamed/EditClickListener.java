package unnamed;

import android.view.View;

import com.garralia.android.fvclient.view.AdvancedRoutingItemView;

/** Click on a routing row's edit icon: hands the row to its OnClickEditListener. */
public final class EditClickListener implements View.OnClickListener {
    public final AdvancedRoutingItemView itemView;
    public final OnClickEditListener listener;

    public EditClickListener(AdvancedRoutingItemView itemView, OnClickEditListener listener) {
        this.itemView = itemView;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onClickEdit(itemView);
        }
    }
}
