/*
 * Keeps one ParserContext per thread through a weak reference held in a ThreadLocal. If the
 * garbage collector reclaims a thread's context, the next getInstance call on that thread builds a
 * new one.
 */
package unnamed;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public abstract class ThreadScopedCache {

    public static final ThreadLocal<WeakReference<ParserContext>> threadRef = new ThreadLocal();
    public static final ArrayList<WeakReference<ParserContext>> instances;

    static {
        new Bootstrap();
        instances = new ArrayList();
    }

    // Returns the calling thread's instance, creating a new one if it was never made or was collected
    public static ParserContext getInstance() {
        WeakReference<ParserContext> threadRef = ThreadScopedCache.threadRef.get();
        if (threadRef != null) {
            ParserContext parserJJBuilder = threadRef.get();
            if (parserJJBuilder != null) {
                return parserJJBuilder;
            }
        }
        ParserContext parserJJBuilder2 = new ParserContext(0);
        // Only a weak reference is stored, so the returned context stays alive only while a caller
        // holds it.
        ThreadScopedCache.threadRef.set(new WeakReference(parserJJBuilder2));
        return parserJJBuilder2;
    }
}
