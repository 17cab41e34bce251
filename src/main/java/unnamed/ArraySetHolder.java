/*
 * Returns an empty set of int arrays by delegating to SetUtils.empty().
 */
package unnamed;

import java.util.Set;

public abstract class ArraySetHolder {
    public static Set<int[]> getEmptyArraySet() {
        return SetUtils.empty();
    }
}
