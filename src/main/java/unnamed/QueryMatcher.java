/*
 * Match condition that defers to its owner's fragment matching, passing the stored name and index.
 */
package unnamed;

import java.util.ArrayList;

public final class QueryMatcher implements MatchCondition {

    public final FragmentLog owner;
    public final String name;
    public final int index;

    public QueryMatcher(FragmentLog owner, String name, int index) {
        this.owner = owner;
        this.name = name;
        this.index = index;
    }

    @Override
    public final boolean matches(ArrayList query, ArrayList importance) {
        LazyLoader loader = owner.loader;
        // Returns false early for a negative index and a null name once the owner's loader cache
        // reports isLoaded(-1, 0). Otherwise it delegates with a final argument of 1.
        if (loader != null && index < 0 && name == null && loader.getCache().isLoaded(-1, 0)) {
            return false;
        }

        return owner.matchFragments(query, importance, name, index, 1);
    }
}
