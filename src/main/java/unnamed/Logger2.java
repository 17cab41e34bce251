package unnamed;

import android.util.Log;


/**
 * The app's log, written to logcat under the tag "FVApp" (or the caller's tag).
 *
 * <p>A message with arguments is formatted with String.format; a Throwable as the last argument
 * is logged with its stack trace. Levels follow android.util.Log (2 VERBOSE .. 6 ERROR); a
 * message below logLevel is dropped. FVApp keeps logLevel the same as the native engine's.
 */
public final class Logger2 {
    private static final String TAG = "FVApp";

    /** Messages below this level are dropped. */
    public static int logLevel = Log.DEBUG;

    private Logger2() {
    }

    public static void debug(String format, Object... args) {
        write(Log.DEBUG, TAG, format, args);
    }

    public static void info(String format, Object... args) {
        write(Log.INFO, TAG, format, args);
    }

    public static void warn(String format, Object... args) {
        write(Log.WARN, TAG, format, args);
    }

    public static void error(String format, Object... args) {
        write(Log.ERROR, TAG, format, args);
    }

    /** Logs at DEBUG level. */
    public static void log(String format, Object... args) {
        write(Log.DEBUG, TAG, format, args);
    }

    /** Logs at the given level under the given tag. */
    public static void log(int level, String tag, String format, Object... args) {
        write(level, tag, format, args);
    }

    /** Logs an error with its stack trace under the given tag. */
    public static void logError(String tag, String message, Throwable tr) {
        write(Log.ERROR, tag, message, tr);
    }

    private static void write(int level, String tag, String format, Object... args) {
        if (level < logLevel) {
            return;
        }
        String message = String.valueOf(format);
        Throwable tr = null;
        if (args != null && args.length > 0) {
            if (args[args.length - 1] instanceof Throwable) {
                tr = (Throwable) args[args.length - 1];
            }
            try {
                message = String.format(message, args);
            } catch (RuntimeException ignored) {
                // a message that is not a format is logged as it is
            }
        }
        if (tr != null) {
            message = message + "\n" + Log.getStackTraceString(tr);
        }
        Log.println(level, tag == null ? TAG : tag, message);
    }
}
