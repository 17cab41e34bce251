// Stand-in for the native engine libfvcore: FVPingManager's pinger. A ping is the time to open a TCP
// connection; reports are kept in the ping file and announced through onNotify().
package fvstub;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.StringJoiner;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public final class FVPingManagerEngine {
    private static final Pinger pinger = new Pinger(false);

    private FVPingManagerEngine() {}

    public static void init(Object self, String pingFile, String statusFolderName) {
        pinger.init(self, pingFile);
    }

    public static void stopSync(Object self) {
        pinger.stop(true);
    }

    public static void stopAsync(Object self) {
        pinger.stop(false);
    }

    /** hosts: "\n"-joined pairs (front, back); see Pinger.ping. */
    public static void pingMulti(Object self, int work, String hosts, int outdateSeconds) {
        pinger.ping(self, work, hosts, outdateSeconds);
    }

    public static void pingSingle(Object self, String hosts) {
        pinger.ping(self, 6, hosts, 0);
    }

    public static String fetchReportsNative(Object self) {
        return pinger.lines();
    }

    public static String getReportNative(Object self, String host) {
        return pinger.line(host);
    }

    /** The pinger both FVPingManager and FVPing use; they differ only in their report lines. */
    static final class Pinger {
        static final int None = -1001, Timeout = -1002, Error = -1003;
        static final int StateNone = -2001, Queued = -2002, Working = -2003, Over = -2004;

        private final boolean pingLines;
        private final Map<String, long[]> reports = new LinkedHashMap<>(); // key -> {result, state, seconds}
        private File file;
        private Object self;
        private ExecutorService pool;
        private int generation;

        Pinger(boolean pingLines) {
            this.pingLines = pingLines;
        }

        synchronized void init(Object self, String path) {
            this.self = self;
            file = new File(path);
            reports.clear();
            try {
                for (String line : Files.readAllLines(file.toPath())) {
                    String[] f = line.split(";");
                    if (f.length >= 8) {
                        long at = Long.parseLong(f[7]);
                        reports.put(f[0], new long[] {Integer.parseInt(f[1]), at == 0 ? StateNone : Over, at});
                    }
                }
            } catch (IOException | NumberFormatException none) {
            }
        }

        /**
         * Each pair is (key, address): the report is kept under the first entry and the second, a
         * "host[:port]" (port 443 when absent), is timed; an empty second entry times the first.
         * Keys already queued, or pinged less than outdateSeconds ago, are left alone.
         */
        void ping(Object self, int work, String hosts, int outdateSeconds) {
            String[] h = String.valueOf(hosts).split("\n", -1);
            long now = System.currentTimeMillis() / 1000;
            synchronized (this) {
                this.self = self;
                if (pool == null) {
                    pool = Executors.newFixedThreadPool(Math.max(1, work), r -> {
                        Thread t = new Thread(r, "fvstub-ping");
                        t.setDaemon(true);
                        return t;
                    });
                }
                for (int i = 0; i < h.length; i += 2) {
                    String key = h[i].trim();
                    String address = i + 1 < h.length && !h[i + 1].isBlank() ? h[i + 1].trim() : key;
                    long[] r = reports.get(key);
                    if (key.isEmpty() || r != null && (r[1] == Queued || r[1] == Working
                            || r[1] == Over && now - r[2] < outdateSeconds)) {
                        continue;
                    }
                    reports.put(key, new long[] {r == null ? None : r[0], Queued, r == null ? 0 : r[2]});
                    int g = generation;
                    pool.execute(() -> run(g, key, address));
                }
            }
            notifyJava();
        }

        private void run(int g, String key, String address) {
            synchronized (this) {
                if (g != generation) {
                    return;
                }
                reports.get(key)[1] = Working;
            }
            int ms = connectTime(address);
            synchronized (this) {
                if (g != generation) {
                    return;
                }
                reports.put(key, new long[] {ms, Over, System.currentTimeMillis() / 1000});
                save();
            }
            notifyJava();
        }

        private static int connectTime(String address) {
            try (Socket s = new Socket()) {
                URI u = new URI("tcp://" + address);
                InetSocketAddress to = new InetSocketAddress(u.getHost(), u.getPort() < 0 ? 443 : u.getPort());
                long t0 = System.nanoTime();
                s.connect(to, 5000);
                return (int) ((System.nanoTime() - t0) / 1_000_000);
            } catch (SocketTimeoutException e) {
                return Timeout;
            } catch (Exception e) {
                return Error;
            }
        }

        /** Drops the queue; unfinished reports go back to their last result (or none). */
        void stop(boolean wait) {
            ExecutorService p;
            synchronized (this) {
                generation++;
                p = pool;
                pool = null;
                for (long[] r : reports.values()) {
                    if (r[1] == Queued || r[1] == Working) {
                        r[1] = r[2] == 0 ? StateNone : Over;
                    }
                }
            }
            if (p != null) {
                p.shutdownNow();
                try {
                    if (wait) {
                        p.awaitTermination(10, TimeUnit.SECONDS);
                    }
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }

        synchronized String lines() {
            StringJoiner j = new StringJoiner("\n");
            reports.forEach((k, r) -> j.add(format(k, r)));
            return j.toString();
        }

        /** A key never pinged gives a line in state none. */
        synchronized String line(String key) {
            long[] r = reports.get(key);
            return format(key, r != null ? r : new long[] {None, StateNone, 0});
        }

        /** FVPingManager: host;ping;state;total;0;0;0;time. FVPing: key;ping;state;report;upload;reportState;uploadState;time. */
        private String format(String key, long[] r) {
            return pingLines
                    ? key + ";" + r[0] + ";" + r[1] + ";" + None + ";" + None + ";" + StateNone + ";" + StateNone + ";" + r[2]
                    : key + ";" + r[0] + ";" + r[1] + ";" + r[0] + ";0;0;0;" + r[2];
        }

        private void save() {
            try {
                file.getAbsoluteFile().getParentFile().mkdirs();
                Files.writeString(file.toPath(), lines());
            } catch (IOException | RuntimeException e) {
                FVCoreEngine.log(5, "fvstub", "cannot keep ping reports: " + e);
            }
        }

        private void notifyJava() {
            Object o;
            synchronized (this) {
                o = self;
            }
            try {
                Native.invoke(o, "onNotify", null, null);
            } catch (ReflectiveOperationException | RuntimeException e) {
                FVCoreEngine.log(5, "fvstub", "ping notify failed: " + e);
            }
        }
    }
}
