/*
 * List adapter that serves one of two sources, chosen by the constructor. Mode 0 shows a list of
 * AppEntry rows with an icon and a label; mode 1 shows the items of a SpinnerEditText as text rows
 * with a cross icon. Every method switches on mode and casts source to the matching type, so the
 * two fields must stay in step. Rows reuse convertView and keep their views in a holder stored as
 * the view tag, so findViewById runs only when a row is first set up.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garralia.android.fvclient.view.SpinnerEditText;
import com.garralia.flyclient.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class SourceListAdapter extends BaseAdapter {
    /**
     * 0 means the app list and 1 the SpinnerEditText. getCount, getItem and getView treat any
     * value other than 0 as the SpinnerEditText case.
     */
    public final int mode;
    public final Object source;

    public SourceListAdapter(ArrayList list) {
        this.mode = 0;
        Object items;
        if (list != null) {
            items = list;
        } else {
            // A null list becomes an empty list, so getCount returns 0 instead of throwing.
            items = Collections.EMPTY_LIST;
        }

        this.source = items;
    }

    public SourceListAdapter(SpinnerEditText editText) {
        this.mode = 1;
        this.source = editText;
    }

    @Override
    public int getCount() {
        int mode = this.mode;
        Object source = this.source;
        int count;
        switch (mode) {
            case 0:
                count = ((List) source).size();
                return count;
            default:
                // The edit text's items are read on every call and no copy is kept here, so the
                // count follows that list as it changes.
                count = ((SpinnerEditText) source).items.size();
                return count;
        }
    }

    @Override
    public Object getItem(int position) {
        int mode = this.mode;
        Object source = this.source;
        switch (mode) {
            case 0:
                return (AppEntry) ((List) source).get(position);
            default:
                return ((SpinnerEditText) source).items.get(position);
        }
    }

    @Override
    public long getItemId(int position) {
        switch (this.mode) {
            case 0:
            default:
                // Both modes use the row position as the id, so an item's id changes whenever
                // items before it are added or removed.
                return (long) position;
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        int mode = this.mode;
        Object source = this.source;
        switch (mode) {
            case 0:
                // A row is inflated only when none is recycled. The holder check below still
                // covers a recycled view that carries no tag yet.
                if (convertView == null) {
                    convertView = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.view_apps_list_item, parent, false);
                }

                AppEntry entry = (AppEntry) ((List) source).get(position);
                // A null entry skips binding, so the row keeps whatever it last displayed.
                if (entry != null) {
                    AppViewHolder appHolder = (AppViewHolder) convertView.getTag();
                    if (appHolder == null) {
                        appHolder = new AppViewHolder();
                        appHolder.icon = convertView.findViewById(R.id.imageAppIcon);
                        appHolder.name = convertView.findViewById(R.id.textAppName);
                        convertView.setTag(appHolder);
                    }

                    appHolder.icon.setImageDrawable(entry.icon);
                    appHolder.name.setText(entry.label);
                }

                return convertView;
            default:
                SpinnerEditText editText = (SpinnerEditText)source;
                ItemViewHolder itemHolder;
                LayoutInflater inflater;
                if (convertView == null) {
                    itemHolder = new ItemViewHolder();
                    inflater = LayoutInflater.from(editText.context);
                    int layoutId = R.layout.item_popup_window_spinner_eidt_text;
                    convertView = inflater.inflate(layoutId, parent, false);
                    TextView titleView = convertView.findViewById(R.id.tv);
                    itemHolder.title = titleView;
                    itemHolder.icon = convertView.findViewById(R.id.imageCross);
                    convertView.setTag(itemHolder);
                    // A colour or size of zero means unset; otherwise the value is applied once,
                    // when the row is inflated. Unit 0 in setTextSize is
                    // TypedValue.COMPLEX_UNIT_PX, so textSize is in pixels.
                    int textColor = editText.textColor;
                    if (textColor != 0) {
                        itemHolder.title.setTextColor(textColor);
                    }

                    float textSize = editText.textSize;
                    if (textSize != 0.0F) {
                        itemHolder.title.setTextSize(0, textSize);
                    }
                } else {
                    // A recycled row is expected to carry the ItemViewHolder tag set in the branch
                    // above.
                    itemHolder = (ItemViewHolder) convertView.getTag();
                }

                String text = editText.items.get(position).toString();
                TextView title = itemHolder.title;
                if (title != null) {
                    title.setText(text);
                }

                // New listeners, tagged 0 for the row and 1 for the cross icon, are set on every
                // bind. This way a recycled row reports its current position, not the one it was
                // built for.
                View.OnClickListener itemClickListener = new PopupClickListener(this, position, 0);
                convertView.setOnClickListener(itemClickListener);

                itemHolder.icon.setOnClickListener(new PopupClickListener(this, position, 1));
                return convertView;
        }
    }
}
