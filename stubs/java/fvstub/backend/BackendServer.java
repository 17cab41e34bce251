// Stand-in for the app's backend server: HTTP on 127.0.0.1 (/client.php, /Payment/*, web pages under
// /m/ and /User/, downloads) plus a TCP port that plays the VPN server of every listed server.
package fvstub.backend;

import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

public final class BackendServer {
    static final class Reply {
        int status;
        String type, location;
        byte[] body;

        static Reply of(int status, String type, String body) { return of(status, type, body.getBytes(StandardCharsets.UTF_8)); }

        static Reply of(int status, String type, byte[] body) {
            Reply r = new Reply();
            r.status = status;
            r.type = type;
            r.body = body;
            return r;
        }

        static Reply redirect(String location) {
            Reply r = of(302, "text/plain", location);
            r.location = location;
            return r;
        }
    }

    private final HttpServer http;
    private final ServerSocket vpn;
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "backend-stand-in");
        t.setDaemon(true);
        return t;
    });
    private final Api api;
    private final WebPages pages;
    private final List<Map<String, String>> received = Collections.synchronizedList(new ArrayList<>());
    private final List<Socket> connections = Collections.synchronizedList(new ArrayList<>());

    private BackendServer(int port, Path dataFile) throws Exception {
        InetAddress lo = InetAddress.getLoopbackAddress();
        vpn = new ServerSocket(0, 50, lo);
        http = HttpServer.create(new InetSocketAddress(lo, port), 0);
        api = new Api(new JSONObject(Files.readString(dataFile)), "http://127.0.0.1:" + http.getAddress().getPort(), vpn.getLocalPort());
        pages = new WebPages(api);
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        http.start();
        pool.execute(this::acceptVpn);
    }

    /** Starts on 127.0.0.1 (port 0 = a free one) with stubs/backend-data.json, or the file named by -Dfvstub.backend.data. */
    public static BackendServer start(int port) {
        String prop = System.getProperty("fvstub.backend.data");
        Path data = prop != null ? Paths.get(prop) : null;
        for (Path dir = Paths.get("").toAbsolutePath(); data == null && dir != null; dir = dir.getParent())
            if (Files.exists(dir.resolve("stubs/backend-data.json"))) data = dir.resolve("stubs/backend-data.json");
        if (data == null) throw new IllegalStateException("stubs/backend-data.json not found");
        try {
            return new BackendServer(port, data);
        } catch (Exception e) {
            throw new IllegalStateException("backend stand-in failed to start", e);
        }
    }

    public String url() { return api.base; }

    public int vpnPort() { return vpn.getLocalPort(); }

    /** Stops the API and the VPN port, and ends the VPN connections still open. */
    public void stop() {
        http.stop(0);
        try { vpn.close(); } catch (IOException ignored) { }
        synchronized (connections) {
            for (Socket s : connections) try { s.close(); } catch (IOException ignored) { }
        }
        pool.shutdownNow();
    }

    /** Test hook: the fields of each request received with this cmd ("ApiLoginSync", "crash_report", a /Payment/ path, "vpn"). */
    public List<Map<String, String>> requests(String cmd) {
        List<Map<String, String>> out = new ArrayList<>();
        synchronized (received) {
            for (Map<String, String> m : received) if (cmd.equals(m.get("cmd"))) out.add(m);
        }
        return out;
    }

    /** Test hook: the verification code last "sent" to this account and not used yet, or null. */
    public String verifyCode(String accountName) {
        synchronized (api) {
            String[] reg = api.codes.get("Register|" + accountName.trim().toLowerCase(Locale.ROOT));
            String[] reset = api.codes.get("ResetPassword|" + accountName.trim().toLowerCase(Locale.ROOT));
            String[] last = reg == null ? reset : reset == null || Long.parseLong(reg[1]) > Long.parseLong(reset[1]) ? reg : reset;
            return last == null ? null : last[0];
        }
    }

    /** Test hook: the text of the captcha image last handed out, or null. */
    public String captchaText() {
        synchronized (api) { return api.lastCaptcha; }
    }

    /** Test hook: the account's trial time is over, so it is a Free account from its next login sync on. */
    public void endTrial(String accountName) {
        synchronized (api) { api.account(accountName).expire = Api.now() - 1; }
    }

    static void parseForm(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            } catch (IllegalArgumentException e) { // not url-encoded (e.g. raw JSON posted by the purchase page)
                into.put(k, v);
            }
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        Reply r;
        try {
            String path = ex.getRequestURI().getPath(), method = ex.getRequestMethod();
            Map<String, String> p = new LinkedHashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), p);
            parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            String bearer = auth != null && auth.startsWith("Bearer ") ? auth.substring(7).trim() : null;
            if (path.equals("/client.php") || path.startsWith("/Payment/")) {
                Map<String, String> log = new LinkedHashMap<>(p);
                if (path.startsWith("/Payment/")) log.put("cmd", path);
                received.add(Collections.unmodifiableMap(log));
                if (!method.equals("POST")) r = Reply.of(405, "text/plain", "POST only");
                else r = Reply.of(200, "application/json; charset=utf-8",
                        (path.equals("/client.php") ? api.call(p) : api.paymentNotify(path, p)).toString());
            } else if (path.startsWith("/download/") && path.substring(10).equals(api.data.getJSONObject("AppUpdate").getString("File"))) {
                r = Reply.of(200, "application/vnd.android.package-archive", api.update);
            } else if (path.startsWith("/route/") && api.routes.containsKey(path.substring(7))) {
                r = Reply.of(200, "text/plain; charset=utf-8", api.routes.get(path.substring(7)));
            } else if (path.startsWith("/m/") || path.startsWith("/User/")) {
                r = pages.page(method, path, p, bearer);
            } else {
                r = Reply.of(404, "text/plain", "not found");
            }
        } catch (Exception e) {
            r = Reply.of(500, "text/plain", String.valueOf(e));
        }
        ex.getResponseHeaders().set("Content-Type", r.type);
        if (r.location != null) ex.getResponseHeaders().set("Location", r.location);
        ex.sendResponseHeaders(r.status, r.body.length == 0 ? -1 : r.body.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(r.body); }
    }

    /**
     * The VPN server side. Line protocol: "AUTH <user[#env]> <ConnectPassword> [serverId]" is answered
     * "OK <clientVirtualIp> <serverVirtualIp>" or "ERR <failure type> <message>"; "PING" gets "PONG";
     * after OK every further line is echoed back; "BYE" or end of stream closes.
     */
    private void acceptVpn() {
        while (!vpn.isClosed()) {
            try {
                Socket s = vpn.accept();
                connections.add(s);
                pool.execute(() -> serveVpn(s));
            } catch (IOException | java.util.concurrent.RejectedExecutionException e) {
                return;
            }
        }
    }

    private void serveVpn(Socket s) {
        try (s; BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
             Writer out = new OutputStreamWriter(s.getOutputStream(), StandardCharsets.UTF_8)) {
            boolean authed = false;
            for (String line; (line = in.readLine()) != null && !line.equals("BYE"); out.flush()) {
                String[] w = line.trim().split("\\s+");
                if (authed) out.write(line + "\n");
                else if (w[0].equals("PING")) out.write("PONG\n");
                else if (w[0].equals("AUTH") && w.length >= 3) {
                    String res = api.vpnAuth(w[1], w[2], w.length > 3 ? w[3] : "");
                    authed = res.startsWith("OK");
                    received.add(Map.of("cmd", "vpn", "user", w[1], "server", w.length > 3 ? w[3] : "", "result", res));
                    out.write(res + "\n");
                } else out.write("ERR internal Expected AUTH <user> <password> [serverId]\n");
            }
        } catch (Exception ignored) { // the client went away
        }
    }
}
