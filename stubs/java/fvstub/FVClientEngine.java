// Stand-in for the native engine libfvcore: FVClient's VPN engine. No tunnel device here: it signs in
// over a TCP connection to serverIp:serverPort, keeps the states and counts the bytes it passes.
package fvstub;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

public final class FVClientEngine {
    private static final int Stopped = 0, Prepared = 100, Connected = 200;

    private static final Object lock = new Object();
    private static int state = Stopped;
    private static String failureType = "", failureMessage = "", clientIp = "10.8.0.2", serverIp = "10.8.0.1";
    private static Socket socket;
    private static final AtomicBoolean changed = new AtomicBoolean();
    private static final AtomicLong rx = new AtomicLong(), tx = new AtomicLong();

    private FVClientEngine() {}

    private static void setState(int s) {
        synchronized (lock) {
            if (state != s) {
                state = s;
                changed.set(true);
            }
        }
    }

    private static void stop(boolean always, String type, String message) {
        synchronized (lock) {
            if (always || state != Stopped) {
                failureType = type == null ? "" : type;
                failureMessage = message == null ? "" : message;
            }
            if (socket != null) {
                close(socket);
                socket = null;
            }
            setState(Stopped);
        }
    }

    /** The engine's self-test at creation: nothing to check in the stand-in. */
    public static void test(Object self) {
    }

    public static void resetState(Object self) {
        stop(true, "", "");
        rx.set(0);
        tx.set(0);
    }

    /**
     * Connects and signs in with the userName and password fields, in the backend stand-in's line
     * protocol: "AUTH user password" gets "OK clientIp serverIp" or "ERR failureType message" (the
     * server decides: auth.password, auth.membership, auth.limit ...). A refusal records the server's
     * failure type; an unreachable or silent server records net or timeout. Returns false then.
     */
    public static boolean prepare(Object self) throws ReflectiveOperationException {
        String ip = (String) Native.get(self, "serverIp");
        int port = (Integer) Native.get(self, "serverPort");
        resetState(self);
        Socket s = new Socket();
        String[] answer;
        try {
            s.connect(new InetSocketAddress(ip, port), 10000);
            int fd = fdOf(s);
            if (fd >= 0) {
                Native.invoke(self, "protectSocketFd", int.class, fd);
            }
            s.setSoTimeout(10000);
            byte[] auth = ("AUTH " + Native.get(self, "userName") + " " + Native.get(self, "password") + "\n")
                    .getBytes(StandardCharsets.UTF_8);
            s.getOutputStream().write(auth);
            tx.addAndGet(auth.length);
            answer = readLine(s).split(" ", 3);
        } catch (IOException | IllegalArgumentException e) {
            close(s);
            stop(true, e instanceof SocketTimeoutException ? "timeout" : e instanceof IOException ? "net" : "internal",
                    "Cannot reach " + ip + ":" + port + ": " + e.getMessage());
            return false;
        }
        if (!answer[0].equals("OK") || answer.length < 3) {
            close(s);
            stop(true, answer.length > 1 ? answer[1] : "internal", answer.length > 2 ? answer[2] : String.join(" ", answer));
            return false;
        }
        synchronized (lock) {
            clientIp = answer[1];
            serverIp = answer[2].trim();
            socket = s;
            setState(Prepared);
        }
        return true;
    }

    private static String readLine(Socket s) throws IOException {
        StringBuilder line = new StringBuilder();
        for (int c; (c = s.getInputStream().read()) != '\n'; line.append((char) c)) {
            if (c < 0) {
                throw new IOException("The server closed the connection");
            }
            rx.incrementAndGet();
        }
        rx.incrementAndGet();
        return line.toString().trim();
    }

    private static void close(Socket s) {
        try {
            s.close();
        } catch (IOException ignored) {
        }
    }

    /** Prepared becomes Connected; then reads the connection until stopped or timeoutSeconds (> 0) pass. */
    public static void work(Object self, int timeoutSeconds) {
        long end = timeoutSeconds > 0 ? System.currentTimeMillis() + timeoutSeconds * 1000L : Long.MAX_VALUE;
        Socket s;
        synchronized (lock) {
            if (state == Prepared) {
                setState(Connected);
            }
            if (state != Connected) {
                return;
            }
            s = socket;
        }
        byte[] buf = new byte[4096];
        while (getState(self) == Connected && System.currentTimeMillis() < end) {
            try {
                s.setSoTimeout(200);
                int n = s.getInputStream().read(buf);
                if (n < 0) {
                    stop(false, "net", "The server closed the connection");
                } else {
                    rx.addAndGet(n);
                }
            } catch (SocketTimeoutException idle) {
            } catch (IOException e) {
                stop(false, "net", e.getMessage());
            }
        }
    }

    /** "" as failureType is a stop by the user. A stop of a stopped client keeps the first reason. */
    public static void switchStateStopped(Object self, String failureType, String failureMessage) {
        stop(false, failureType, failureMessage);
    }

    public static void clean(Object self) {
        stop(false, "", "");
    }

    public static boolean attachDev(Object self, int fd) {
        return fd >= 0;
    }

    /** The device's network came back: the connection is kept as it is. */
    public static void onClientNetReady(Object self) {
    }

    public static boolean isWorkStateChanged(Object self) {
        return changed.getAndSet(false);
    }

    public static int getState(Object self) {
        synchronized (lock) {
            return state;
        }
    }

    public static String getFailureType(Object self) {
        synchronized (lock) {
            return failureType;
        }
    }

    public static String getFailureMessage(Object self) {
        synchronized (lock) {
            return failureMessage;
        }
    }

    /** The tunnel's ends, as the server gave them (10.8.0.2 / 10.8.0.1 before any sign-in). */
    public static String getClientVirtualIp(Object self) {
        synchronized (lock) {
            return clientIp;
        }
    }

    public static String getServerVirtualIp(Object self) {
        synchronized (lock) {
            return serverIp;
        }
    }

    public static int getDevMtu(Object self) {
        return 1400;
    }

    public static long getNetTxBytes(Object self) {
        return tx.get();
    }

    public static long getNetRxBytes(Object self) {
        return rx.get();
    }

    /** The tunnel's server end, as a VPN server would push it (FVService prefers the user's own). */
    public static String getDnsServersNative(Object self) {
        return getServerVirtualIp(self);
    }

    /** The socket's descriptor, found through /proc (Linux): its inode in /proc/net/tcp*, then /proc/self/fd. */
    private static int fdOf(Socket s) {
        String local = String.format(":%04X", s.getLocalPort()), remote = String.format(":%04X", s.getPort());
        try {
            String inode = null;
            for (String table : new String[] {"/proc/net/tcp", "/proc/net/tcp6"}) {
                for (String line : Files.readAllLines(new File(table).toPath())) {
                    String[] c = line.trim().split("\\s+");
                    if (c.length > 9 && c[1].endsWith(local) && c[2].endsWith(remote)) {
                        inode = "socket:[" + c[9] + "]";
                    }
                }
            }
            File[] fds = new File("/proc/self/fd").listFiles();
            for (int i = 0; inode != null && fds != null && i < fds.length; i++) {
                try {
                    if (inode.equals(Files.readSymbolicLink(fds[i].toPath()).toString())) {
                        return Integer.parseInt(fds[i].getName());
                    }
                } catch (IOException gone) {
                }
            }
        } catch (IOException | RuntimeException noProc) {
        }
        return -1;
    }
}
