/*
 * A reusable record of a start node, an end node and a type. obtain takes one from a shared pool
 * built with 20, or creates a new one when the pool returns null.
 */
package unnamed;

public final class ObjectPoolEntry {

    public static final InstancePool POOL = new InstancePool(20);

    public SpanNode start;
    public SpanNode end;
    public int type;

    public static ObjectPoolEntry obtain() {
        ObjectPoolEntry entry = (ObjectPoolEntry) POOL.acquire();
        if (entry == null) {
            entry = new ObjectPoolEntry();
        }
        return entry;
    }

}
