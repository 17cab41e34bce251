// Stand-in for the native engine libfvcore: the older FVPing, on the same pinger as FVPingManager.
package fvstub;

public final class FVPingEngine {
    private static final FVPingManagerEngine.Pinger pinger = new FVPingManagerEngine.Pinger(true);

    private FVPingEngine() {}

    public static void init(Object self, String path) {
        pinger.init(self, path);
    }

    public static void stop(Object self) {
        pinger.stop(false);
    }

    /** target: "key\naddress". */
    public static void pingSingle(Object self, String target) {
        pinger.ping(self, 6, target, 0);
    }

    /** targets: "\n"-joined (key, address) pairs; mode: seconds a report stays fresh. */
    public static void pingMulti(Object self, int work, String targets, int mode) {
        pinger.ping(self, work, targets, mode);
    }

    public static String fetchReportsNative(Object self) {
        return pinger.lines();
    }

    public static String getReportNative(Object self, String key) {
        return pinger.line(key);
    }
}
