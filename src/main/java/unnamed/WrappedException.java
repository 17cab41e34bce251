/*
 * Unchecked exception that passes its message and cause straight to RuntimeException.
 */
package unnamed;

public final class WrappedException extends RuntimeException {
    public WrappedException(String str, Throwable th) {
        super(str, th);
    }
}
