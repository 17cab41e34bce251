// Stand-in for the native engine libfvcore: FVCore's version and logger.
package fvstub;

public final class FVCoreEngine {
    private static volatile int printLevel = 2;

    private FVCoreEngine() {}

    public static String BuildVersion(Object cls) {
        return "stand-in 1.0";
    }

    public static void LoggerSetPrintLevelNative(Object cls, int level) {
        printLevel = level;
    }

    public static void LoggerWrite(Object cls, int level, String tag, String msg) {
        log(level, tag, msg);
    }

    /** Levels are android.util.Log priorities (2 verbose .. 7 assert). */
    static void log(int level, String tag, String msg) {
        if (level < printLevel) {
            return;
        }
        try {
            android.util.Log.println(Math.max(2, Math.min(7, level)), tag, String.valueOf(msg));
        } catch (Throwable outsideAndroid) {
            System.out.println(level + " " + tag + ": " + msg);
        }
    }
}
