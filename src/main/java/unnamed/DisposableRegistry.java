/*
 * Holds an insertion-ordered map and set, a Monitor built with 9, and a volatile closed flag.
 * closeQuietly closes a non-null target through Closeables and rethrows any failure wrapped in a
 * RuntimeException.
 */
package unnamed;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;

public final class DisposableRegistry {

    public final Monitor cache = new Monitor(9);

    public final LinkedHashMap map = new LinkedHashMap();

    public final LinkedHashSet set = new LinkedHashSet();

    public volatile boolean closed;

    public static void closeQuietly(AutoCloseable target) {
        try {
            if (target != null)
                Closeables.close(target);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
