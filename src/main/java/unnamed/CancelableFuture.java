/*
 * Cancels by swapping an unset value for nullValue via compare-and-set, then completing; false if
 * already set.
 */
package unnamed;

public final class CancelableFuture extends ThreadSupport {
    public final boolean cancel(Object value) {
        if (!atomicHelper.compareAndSetValue(this, null, nullValue)) {
            return false;
        }
        complete(this);
        return true;
    }
}
