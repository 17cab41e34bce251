/*
 * Feeds a ListView with the server groups screen. The constructor and every notifyDataSetChanged
 * flatten the letter groups into a single items list, alternating header rows and region rows.
 * getView binds each row by its type and wires region taps back to the fragment. setSelectedCode
 * stores the region code to highlight and triggers a rebuild and redraw.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garralia.android.fvclient.fragment.main.ServerGroupsFragment;
import com.garralia.android.fvclient.model.FVModelCategory;
import com.garralia.flyclient.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

/**
 * The server groups list: for each letter group a header row, then one row per region. Tapping a
 * region opens its servers; its match button asks the server to pick one. The region holding the
 * selected server is highlighted.
 */
public final class GroupListAdapter extends BaseAdapter {

    /**
     * Receives the open-group and match calls made from region rows.
     */
    private final ServerGroupsFragment fragment;

    /** The letter groups, each holding its regions in mChildCategories. */
    public final List groups;

    public final HashSet groupKeys;

    /** The rows built from groups; rebuilt by notifyDataSetChanged. */
    public final ArrayList<GroupListItem> items = new ArrayList<>();
    /** The row the tutorial's second and third steps point at, once found. */
    public final ViewSlot anchorSlot = new ViewSlot();

    /**
     * Compared with each region's mCode to pick its text color; it starts unset, so no region is
     * highlighted at first.
     */
    private String selectedCode;

    /**
     * Building the rows here means getCount is correct before any notify call.
     */
    public GroupListAdapter(ServerGroupsFragment fragment, List groups, HashSet groupKeys) {
        this.fragment = fragment;
        this.groups = groups;
        this.groupKeys = groupKeys;
        buildItems();
    }

    /**
     * Notifying rebuilds the rows and redraws them, so the new highlight shows at once.
     */
    public void setSelectedCode(String code) {
        selectedCode = code;
        notifyDataSetChanged();
    }

    /**
     * Flattens groups into rows, e.g. group A with regions X and Y and group B with none give
     * header A, X, Y, header B; a group whose mChildCategories is null still gets its header.
     */
    private void buildItems() {
        items.clear();
        for (Object groupObj : groups) {
            final FVModelCategory group = (FVModelCategory) groupObj;
            items.add(new GroupListItem(0, group));
            if (group.mChildCategories != null) {
                for (Object child : group.mChildCategories) {
                    items.add(new GroupListItem(1, (FVModelCategory) child));
                }
            }
        }
    }

    @Override
    public void notifyDataSetChanged() {
        // Rows are rebuilt before the base notify so the list re-reads the new items; changes made
        // to groups show only after this call.
        buildItems();
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    /**
     * The row position serves as the id, so ids are not stable across rebuilds.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Two view types make the ListView recycle header views only into headers and region views
     * only into regions, which getView relies on when it reuses convertView.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // The 0 and 1 row types fall within the range that getViewTypeCount allows.
        return items.get(position).type;
    }

    @Override
    public boolean isEnabled(int position) {
        // Header rows are disabled, so only region rows react to taps.
        return items.get(position).type == 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final GroupListItem item = items.get(position);
        final FVModelCategory category = item.category;
        // A recycled header view already has the right layout, so only its letter text is reset.
        if (item.type == 0) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_server_group_letter, parent, false);
            }
            ((TextView) convertView.findViewById(R.id.textGroupLetter)).setText(category.mName);
            return convertView;
        }
        // Region rows show a flag found by mCode, the name, blue when mCode equals selectedCode
        // and black otherwise, and the size in brackets, e.g. mSize 12 gives "[12]", formatted
        // with Locale.US.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_server_group_category, parent, false);
        }
        final ImageView flag = convertView.findViewById(R.id.imageCategoryFlag);
        flag.setImageResource(AppUtil.getFlagResource(parent.getContext(), category.mCode));
        final TextView name = convertView.findViewById(R.id.textCategoryName);
        name.setText(category.mName);
        name.setTextColor(parent.getContext().getColor(StringUtils.isEqual(category.mCode, selectedCode)
                ? R.color.colorBlue : R.color.colorBlack));
        ((TextView) convertView.findViewById(R.id.textCategoryCount))
                .setText(String.format(Locale.US, "[%d]", category.mSize));
        // Both listeners are set again on every bind because views are recycled; this way a reused
        // row opens or matches the category it now shows, not the one it showed before.
        convertView.setOnClickListener(v -> fragment.openGroup(category));
        convertView.findViewById(R.id.buttonCategoryMatch).setOnClickListener(v -> fragment.startMatch(category));
        return convertView;
    }
}
