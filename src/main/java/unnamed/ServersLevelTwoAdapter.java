/*
 * Lists a category's child categories as rows showing a flag, name and server count. Row taps and
 * match-button taps are passed back to the fragment. A null category, or one without children,
 * gives an empty immutable list, so getCount is 0 and no rows are drawn.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garralia.android.fvclient.fragment.main.ServersLevelTwoFragment;
import com.garralia.android.fvclient.model.FVModelCategory;
import com.garralia.flyclient.R;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * The sub-regions of one category on the level-two server screen: tapping a row lists its
 * servers, its match button auto-matches a server in it. A null category lists nothing.
 */
public final class ServersLevelTwoAdapter extends BaseAdapter {
    public final ServersLevelTwoFragment fragment;
    public final List<FVModelCategory> children;

    public ServersLevelTwoAdapter(ServersLevelTwoFragment fragment, FVModelCategory category) {
        this.fragment = fragment;
        // The child list is kept by reference, not copied. Later changes to mChildCategories
        // therefore show after the next notifyDataSetChanged.
        this.children = category == null || category.mChildCategories == null
                ? Collections.emptyList() : category.mChildCategories;
    }

    @Override
    public int getCount() {
        return children.size();
    }

    @Override
    public Object getItem(int position) {
        return children.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_server_group_category, parent, false);
        }
        // The flag comes from AppUtil via the category code. The count is shown in brackets, e.g.
        // an mSize of 12 becomes [12]. Locale.US keeps the digits in ASCII whatever the device
        // locale.
        final FVModelCategory category = children.get(position);
        ((ImageView) convertView.findViewById(R.id.imageCategoryFlag))
                .setImageResource(AppUtil.getFlagResource(parent.getContext(), category.mCode));
        ((TextView) convertView.findViewById(R.id.textCategoryName)).setText(category.mName);
        ((TextView) convertView.findViewById(R.id.textCategoryCount))
                .setText(String.format(Locale.US, "[%d]", category.mSize));
        // Both listeners are set on every call because a recycled row still holds lambdas for the
        // category it showed before. Each new lambda captures this row's category.
        convertView.setOnClickListener(v -> fragment.openServers(category));
        convertView.findViewById(R.id.buttonCategoryMatch).setOnClickListener(v -> fragment.matchServer(category));
        return convertView;
    }
}
