package unnamed;

/**
 * Throws for a bad argument, e.g. a required navigation argument that is missing or null.
 */
public final class ExceptionUtil {
    private ExceptionUtil() {
    }

    public static void illegalArgument(String message) {
        throw new IllegalArgumentException(message);
    }
}
