package unnamed;

import com.garralia.android.fvclient.view.AdvancedRoutingItemView;

/** Told when the edit icon of an AdvancedRoutingItemView is tapped. */
public interface OnClickEditListener {
    void onClickEdit(AdvancedRoutingItemView itemView);
}
