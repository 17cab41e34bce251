package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garralia.android.fvclient.fragment.main.ServersLevelOneFragment;
import com.garralia.android.fvclient.model.FVModelCategory;
import com.garralia.flyclient.R;

import java.util.List;
import java.util.Locale;

/**
 * The region list of the level-one server screen: one row per top-level category; tapping a row
 * opens it, its match button auto-matches a server in it. The header title view shows the name of
 * the row at the top of the list once the list header has scrolled away.
 */
public final class CategoryAdapter extends BaseAdapter implements AbsListView.OnScrollListener {

    /** A row view and its position in the list (header rows counted). */
    public static final class ItemHolder {
        public View view;
        public int position;
    }

    public final ServersLevelOneFragment fragment;
    public final List categories;
    public final ListView listView;
    /** The first category's row, for the tutorial. */
    public final ItemHolder firstItem = new ItemHolder();
    private TextView headerTitle;

    public CategoryAdapter(ServersLevelOneFragment fragment, List categories, ListView listView) {
        this.fragment = fragment;
        this.categories = categories;
        this.listView = listView;
    }

    public void setHeaderTitleView(TextView headerTitle) {
        this.headerTitle = headerTitle;
        if (headerTitle != null) {
            headerTitle.setVisibility(View.GONE);
            listView.setOnScrollListener(this);
        }
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public Object getItem(int position) {
        return categories.get(position);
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
        final FVModelCategory category = (FVModelCategory) categories.get(position);
        ((ImageView) convertView.findViewById(R.id.imageCategoryFlag))
                .setImageResource(AppUtil.getFlagResource(parent.getContext(), category.mCode));
        ((TextView) convertView.findViewById(R.id.textCategoryName)).setText(category.mName);
        ((TextView) convertView.findViewById(R.id.textCategoryCount))
                .setText(String.format(Locale.US, "[%d]", category.mSize));
        convertView.setOnClickListener(v -> fragment.navigateToCategory(category));
        convertView.findViewById(R.id.buttonCategoryMatch).setOnClickListener(v -> fragment.matchServer(category));
        if (position == 0) {
            firstItem.view = convertView;
            firstItem.position = listView.getHeaderViewsCount();
        } else if (firstItem.view == convertView) {
            // The first row's view was recycled for another row.
            firstItem.view = null;
        }
        return convertView;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        int index = firstVisibleItem - listView.getHeaderViewsCount();
        if (headerTitle == null) {
            return;
        }
        if (index < 0 || index >= categories.size()) {
            headerTitle.setVisibility(View.GONE);
        } else {
            headerTitle.setText(((FVModelCategory) categories.get(index)).mName);
            headerTitle.setVisibility(View.VISIBLE);
        }
    }
}
