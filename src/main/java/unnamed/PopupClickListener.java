package unnamed;

import android.view.View;

import com.garralia.android.fvclient.view.SpinnerEditText;

/**
 * A tap on a row of a SpinnerEditText drop-down list: target 0 is the row itself (pick the value),
 * 1 is the row's cross icon (remove the value).
 */
public final class PopupClickListener implements View.OnClickListener {
    public final SourceListAdapter adapter;
    public final int position;
    public final int target;

    public PopupClickListener(SourceListAdapter adapter, int position, int target) {
        this.adapter = adapter;
        this.position = position;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        SpinnerEditText editText = (SpinnerEditText) adapter.source;
        if (target == 0) {
            editText.selectItem(position);
        } else {
            editText.deleteItem(position);
        }
    }
}
