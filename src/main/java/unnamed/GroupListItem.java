package unnamed;

import com.garralia.android.fvclient.model.FVModelCategory;

/**
 * One row of the server groups list: type 0 is a letter header (category is the letter group,
 * whose mName is the letter), type 1 is a region (category is the region).
 */
public final class GroupListItem {

    public final int type;
    public final FVModelCategory category;

    public GroupListItem(int type, FVModelCategory category) {
        this.type = type;
        this.category = category;
    }
}
