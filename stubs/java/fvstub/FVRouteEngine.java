// Stand-in for the native engine libfvcore: FVRoute's IPv4 route builder. Ranges are {first, last}
// addresses as longs.
package fvstub;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.StringJoiner;

public final class FVRouteEngine {
    private static int mode;
    private static final List<long[]> ranges = new ArrayList<>();
    private static final List<Long> leftOut = new ArrayList<>(), keptIn = new ArrayList<>();

    private FVRouteEngine() {}

    /**
     * mode 1 inclusion, 2 exclusion. FVService passes (mode, server IP, DNS servers): the server's
     * IP is left out of the routes, the DNS servers are always routed (both comma-separated).
     */
    public static synchronized void prepareRoutes(Object self, int routeMode, String items, String excludeItem) {
        cleanup(self);
        mode = routeMode;
        addresses(items, leftOut);
        addresses(excludeItem, keptIn);
    }

    /** One route-file line, "a.b.c.d/nn" (or a bare address); anything else is skipped. */
    public static synchronized void processRoute(Object self, String line) {
        String[] p = String.valueOf(line).trim().split("/");
        long ip = parse(p[0]);
        try {
            int prefix = p.length > 1 ? Integer.parseInt(p[1].trim()) : 32;
            if (ip >= 0 && p.length <= 2 && prefix >= 0 && prefix <= 32) {
                long size = 1L << (32 - prefix);
                ranges.add(new long[] {ip & -size, (ip & -size) + size - 1});
            }
        } catch (NumberFormatException skipped) {
        }
    }

    /** The processed ranges (inclusion) or their complement (exclusion), as "ip/prefix" lines. */
    public static synchronized String generateRoutesNative(Object self, int maxTimeMs) {
        List<long[]> set = merge(ranges);
        if (mode == 2) {
            List<long[]> rest = new ArrayList<>();
            long next = 0;
            for (long[] r : set) {
                if (r[0] > next) {
                    rest.add(new long[] {next, r[0] - 1});
                }
                next = r[1] + 1;
            }
            if (next <= 0xFFFFFFFFL) {
                rest.add(new long[] {next, 0xFFFFFFFFL});
            }
            set = rest;
        }
        for (long ip : keptIn) {
            set.add(new long[] {ip, ip});
        }
        set = merge(set);
        for (long ip : leftOut) {
            List<long[]> split = new ArrayList<>();
            for (long[] r : set) {
                if (ip < r[0] || ip > r[1]) {
                    split.add(r);
                    continue;
                }
                if (r[0] < ip) {
                    split.add(new long[] {r[0], ip - 1});
                }
                if (ip < r[1]) {
                    split.add(new long[] {ip + 1, r[1]});
                }
            }
            set = split;
        }
        StringJoiner out = new StringJoiner("\n");
        for (long[] r : set) {
            for (long a = r[0]; a <= r[1]; ) {
                int bits = a == 0 ? 32 : Math.min(32, Long.numberOfTrailingZeros(a));
                while (a + (1L << bits) - 1 > r[1]) {
                    bits--;
                }
                out.add((a >> 24) + "." + (a >> 16 & 255) + "." + (a >> 8 & 255) + "." + (a & 255) + "/" + (32 - bits));
                a += 1L << bits;
            }
        }
        return out.toString();
    }

    public static synchronized void cleanup(Object self) {
        mode = 0;
        ranges.clear();
        leftOut.clear();
        keptIn.clear();
    }

    private static List<long[]> merge(List<long[]> in) {
        List<long[]> sorted = new ArrayList<>(in);
        sorted.sort(Comparator.comparingLong(r -> r[0]));
        List<long[]> out = new ArrayList<>();
        for (long[] r : sorted) {
            long[] last = out.isEmpty() ? null : out.get(out.size() - 1);
            if (last != null && r[0] <= last[1] + 1) {
                last[1] = Math.max(last[1], r[1]);
            } else {
                out.add(new long[] {r[0], r[1]});
            }
        }
        return out;
    }

    private static void addresses(String list, List<Long> into) {
        for (String s : String.valueOf(list).split("[,\\s]+")) {
            long ip = parse(s);
            if (ip >= 0) {
                into.add(ip);
            }
        }
    }

    /** An IPv4 address as a long, or -1. */
    private static long parse(String s) {
        String[] p = s.trim().split("\\.", -1);
        if (p.length != 4) {
            return -1;
        }
        long ip = 0;
        for (String x : p) {
            if (!x.matches("\\d{1,3}") || Integer.parseInt(x) > 255) {
                return -1;
            }
            ip = ip << 8 | Integer.parseInt(x);
        }
        return ip;
    }
}
