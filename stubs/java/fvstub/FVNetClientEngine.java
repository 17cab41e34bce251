// Stand-in for the native engine libfvcore: FVNetClient's HTTP and session part (requests on worker
// threads, login sync, cached responses). Results go back through FVNetClient.onProgress.
package fvstub;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringJoiner;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

public final class FVNetClientEngine {
    private static final int None = 0, ThreadFailed = 1, Canceled = 2, NetFailed = 3, FileFailed = 4;

    private static volatile Object client;
    private static volatile File cacheDir = new File(System.getProperty("java.io.tmpdir"));
    private static volatile String base = "", common = "", user = "", pass = "", token = "";
    private static final AtomicInteger ids = new AtomicInteger();
    private static final Map<Integer, Job> jobs = new ConcurrentHashMap<>();

    private FVNetClientEngine() {}

    private static final class Job {
        final boolean app;
        volatile boolean canceled;
        volatile HttpURLConnection conn;

        Job(boolean app) {
            this.app = app;
        }

        void cancel() {
            canceled = true;
            HttpURLConnection c = conn;
            if (c != null) {
                c.disconnect();
            }
        }
    }

    /** One request's outcome, as ResponseInfo carries it. */
    private static final class Res {
        int err = None, status;
        long len, got;
        Map<String, String> headers = new HashMap<>(), strings = new HashMap<>();
        byte[] data = new byte[0];
    }

    private interface After {
        void on(Res r) throws Exception;
    }

    // ---- session

    /** configValue: the server URL (of config lines, the first non-empty one); params: the common query string. */
    public static void appInit(Object self, String dir, String configName, String configValue, String params) {
        client = self;
        cacheDir = new File(dir);
        String url = "";
        for (String line : String.valueOf(configValue).split("\n")) {
            if (!line.isBlank()) {
                url = line.trim();
                break;
            }
        }
        base = url.replaceAll("/+$", "");
        common = trimAmp(params);
        appRefreshCachedLoginSync(self);
    }

    public static void appSetLoginInfo(Object self, String username, String password) {
        user = username == null ? "" : username;
        pass = password == null ? "" : password;
    }

    public static boolean appUserIsAnonymous(Object self) {
        return user.isEmpty();
    }

    public static void appUserLogout(Object self) {
        user = pass = token = "";
        appRemoveCachedResponse(self, "LoginSync");
    }

    public static boolean appCheckPageKeyword(Object self) {
        return false;
    }

    /** Reloads the login token from the cached LoginSync on disk (another process may have written it). */
    public static void appRefreshCachedLoginSync(Object self) {
        token = loginToken(appCachedResponseString(self, "LoginSync"));
    }

    public static String appClientUniqueId(Object self) {
        synchronized (FVNetClientEngine.class) {
            File f = new File(cacheDir, "ClientUniqueId");
            try {
                String id = Files.readString(f.toPath()).trim();
                if (!id.isEmpty()) {
                    return id;
                }
            } catch (IOException none) {
            }
            String id = UUID.randomUUID().toString();
            try {
                f.getParentFile().mkdirs();
                Files.writeString(f.toPath(), id);
            } catch (IOException e) {
                FVCoreEngine.log(5, "fvstub", "cannot keep the client id: " + e);
            }
            return id;
        }
    }

    // ---- cached responses (cacheDir/CacheNetwork/<key>.json) and network data

    private static File responseFile(String key) {
        return new File(cacheDir, "CacheNetwork/" + key + ".json");
    }

    private static File dataFile(String url) {
        return new File(cacheDir, "CacheNetwork/NetworkData-" + URLEncoder.encode(url, StandardCharsets.UTF_8));
    }

    /** "" when nothing is cached. */
    public static String appCachedResponseString(Object self, String key) {
        try {
            return Files.readString(responseFile(key).toPath());
        } catch (IOException none) {
            return "";
        }
    }

    /** Seconds since the epoch, 0 when nothing is cached. */
    public static int appCachedResponseMtime(Object self, String key) {
        return (int) (responseFile(key).lastModified() / 1000);
    }

    public static boolean appCachedResponseExpired(Object self, String key, int seconds) {
        int mtime = appCachedResponseMtime(self, key);
        return mtime == 0 || System.currentTimeMillis() / 1000 - mtime >= seconds;
    }

    public static void appRemoveCachedResponse(Object self, String key) {
        responseFile(key).delete();
    }

    /** The caller (FVService) passes the route checksum second: data whose MD5 hex differs gives "". */
    public static String appCachedNetworkDataString(Object self, String url, String checksum) {
        try {
            byte[] data = Files.readAllBytes(dataFile(url).toPath());
            if (checksum != null && !checksum.isEmpty() && !checksum.equalsIgnoreCase(md5(data))) {
                return "";
            }
            return new String(data, StandardCharsets.UTF_8);
        } catch (IOException none) {
            return "";
        }
    }

    // ---- requests

    public static int httpRequestNewId(Object self) {
        return ids.incrementAndGet();
    }

    public static void httpRequestStart(Object self, int id, Object request) throws ReflectiveOperationException {
        start(self, id, (String) Native.get(request, "tag"), false, absolute((String) Native.get(request, "url")),
                (byte[]) Native.get(request, "postData"), (String) Native.get(request, "localFilePath"),
                (Boolean) Native.get(request, "reportProgress"), (Integer) Native.get(request, "timeoutConnectionSecond"),
                (Integer) Native.get(request, "timeoutReadSecond"), null);
    }

    /** POSTs the login to base/client.php; a JSON object answer is cached and its changed sections listed. */
    public static void appApiLoginSync(Object self, int id, String tag, String postParams) {
        String body = join(common, "cmd=ApiLoginSync", "AccountName=" + enc(user), "Password=" + enc(pass),
                token.isEmpty() ? "" : "_client_login=" + enc(token), postParams);
        start(self, id, tag, true, base + "/client.php", bytes(body), null, false, 10, 30, r -> {
            String text = new String(r.data, StandardCharsets.UTF_8);
            JSONObject now = new JSONObject(text);
            String before = appCachedResponseString(self, "LoginSync");
            File f = responseFile("LoginSync");
            f.getParentFile().mkdirs();
            Files.writeString(f.toPath(), text);
            token = loginToken(text);
            r.strings.put("ResponseLogin", text);
            r.strings.put("SectionsChanged", changedSections(now, before));
        });
    }

    /** POSTs to base+url, adding the common params and the login token the body lacks. */
    public static void appHttpRequestParams(Object self, int id, String tag, String url, String postData) {
        Set<String> have = new HashSet<>();
        for (String pair : trimAmp(postData).split("&")) {
            have.add(key(pair));
        }
        StringJoiner extra = new StringJoiner("&");
        for (String pair : common.split("&")) {
            if (!pair.isEmpty() && !have.contains(key(pair))) {
                extra.add(pair);
            }
        }
        if (!token.isEmpty() && !have.contains("_client_login")) {
            extra.add("_client_login=" + enc(token));
        }
        start(self, id, tag, true, absolute(url), bytes(join(postData, extra.toString())), null, false, 10, 30, null);
    }

    /**
     * GETs base+url (or an absolute url; a bare network code such as a route code is served at
     * base/route/code) and keeps the body for appCachedNetworkDataString(url, ..).
     */
    public static void appDownloadNetworkData(Object self, int id, String tag, String url) {
        String from = url != null && !url.contains("/") ? base + "/route/" + enc(url) : absolute(url);
        start(self, id, tag, true, from, null, null, false, 10, 30, r -> {
            File f = dataFile(url);
            f.getParentFile().mkdirs();
            Files.write(f.toPath(), r.data);
        });
    }

    public static void httpRequestCancel(Object self, int id) {
        Job job = jobs.get(id);
        if (job != null) {
            job.cancel();
        }
    }

    public static void httpRequestCancelAll(Object self) {
        jobs.values().forEach(Job::cancel);
    }

    public static void appCancel(Object self) {
        jobs.values().stream().filter(j -> j.app).forEach(Job::cancel);
    }

    // ---- work

    /** Runs one request on its own thread; after (if any) runs on a success and may fail it. */
    private static void start(Object self, int id, String tag, boolean app, String url, byte[] post, String file,
                              boolean progress, int connectSec, int readSec, After after) {
        client = self;
        Job job = new Job(app);
        jobs.put(id, job);
        Thread t = new Thread(() -> {
            Res r = new Res();
            try {
                fetch(job, r, id, tag, url, post, file, progress, connectSec, readSec);
                if (r.err == None && after != null) {
                    after.on(r);
                }
            } catch (Exception e) {
                r.err = e instanceof IOException ? FileFailed : NetFailed;
            } finally {
                jobs.remove(id);
                if (job.canceled) {
                    r.err = Canceled;
                }
                report(id, tag, true, r);
            }
        }, "fvstub-http-" + id);
        t.setDaemon(true);
        try {
            t.start();
        } catch (Throwable e) {
            jobs.remove(id);
            Res r = new Res();
            r.err = ThreadFailed;
            report(id, tag, true, r);
        }
    }

    /** Network faults and error statuses give NetFailed, a localFilePath that can't be written FileFailed. */
    private static void fetch(Job job, Res r, int id, String tag, String url, byte[] post, String file,
                              boolean progress, int connectSec, int readSec) {
        try {
            if (job.canceled) {
                return;
            }
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            job.conn = c;
            c.setConnectTimeout(connectSec * 1000);
            c.setReadTimeout(readSec * 1000);
            if (post != null) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream o = c.getOutputStream()) {
                    o.write(post);
                }
            }
            r.status = c.getResponseCode();
            r.len = Math.max(0, c.getContentLengthLong());
            for (Map.Entry<String, List<String>> h : c.getHeaderFields().entrySet()) {
                if (h.getKey() != null) {
                    r.headers.put(h.getKey(), String.join(", ", h.getValue()));
                }
            }
            ByteArrayOutputStream mem = new ByteArrayOutputStream();
            OutputStream out = mem;
            if (file != null && r.status < 400) {
                try {
                    new File(file).getAbsoluteFile().getParentFile().mkdirs();
                    out = new FileOutputStream(file);
                } catch (IOException e) {
                    r.err = FileFailed;
                    return;
                }
            }
            try (InputStream in = r.status >= 400 ? c.getErrorStream() : c.getInputStream(); OutputStream o = out) {
                byte[] buf = new byte[16384];
                long last = System.currentTimeMillis();
                for (int n; in != null && (n = in.read(buf)) > 0; ) {
                    try {
                        o.write(buf, 0, n);
                    } catch (IOException e) {
                        r.err = FileFailed;
                        return;
                    }
                    r.got += n;
                    if (progress && System.currentTimeMillis() - last >= 200) {
                        last = System.currentTimeMillis();
                        report(id, tag, false, r);
                    }
                }
            }
            r.data = mem.toByteArray();
            r.len = Math.max(r.len, r.got);
            if (r.status >= 400) {
                r.err = NetFailed;
            }
        } catch (IOException | RuntimeException e) {
            if (r.err == None) {
                r.err = NetFailed;
            }
        }
    }

    /** Builds a FVNetClient.ResponseInfo and hands it to the private FVNetClient.onProgress. */
    private static void report(int id, String tag, boolean over, Res r) {
        Object self = client;
        try {
            Class<?> type = Class.forName(self.getClass().getName() + "$ResponseInfo", true, self.getClass().getClassLoader());
            Object info = type.getDeclaredConstructor().newInstance();
            Native.set(info, "requestId", id);
            Native.set(info, "isOver", over);
            Native.set(info, "overErrorInt", over ? r.err : None);
            Native.set(info, "contentLength", r.len);
            Native.set(info, "receivedLength", r.got);
            Native.set(info, "responseHeaders", new HashMap<>(r.headers));
            Native.set(info, "userStrings", new HashMap<>(r.strings));
            Native.set(info, "responseData", over ? r.data : new byte[0]);
            Native.set(info, "tag", tag);
            Native.invoke(self, "onProgress", type, info);
        } catch (ReflectiveOperationException e) {
            FVCoreEngine.log(6, "fvstub", "cannot report request " + id + ": " + e);
        }
    }

    // ---- helpers

    private static String absolute(String url) {
        if (url == null || url.matches("(?i)https?://.*")) {
            return url;
        }
        return base + (url.startsWith("/") ? "" : "/") + url;
    }

    private static String loginToken(String loginSync) {
        try {
            JSONObject login = new JSONObject(loginSync).optJSONObject("Login");
            return login == null ? "" : login.optString("LoginToken", "");
        } catch (JSONException e) {
            return "";
        }
    }

    /** Top-level keys whose value differs from the earlier response (all of them when there was none). */
    private static String changedSections(JSONObject now, String before) {
        JSONObject old;
        try {
            old = new JSONObject(before);
        } catch (JSONException e) {
            old = new JSONObject();
        }
        Set<String> keys = new LinkedHashSet<>();
        for (Iterator<String> i = now.keys(); i.hasNext(); ) {
            keys.add(i.next());
        }
        for (Iterator<String> i = old.keys(); i.hasNext(); ) {
            keys.add(i.next());
        }
        StringJoiner changed = new StringJoiner(",");
        for (String k : keys) {
            if (!String.valueOf(now.opt(k)).equals(String.valueOf(old.opt(k)))) {
                changed.add(k);
            }
        }
        return changed.toString();
    }

    private static String md5(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String key(String pair) {
        String k = pair.split("=", 2)[0];
        try {
            return URLDecoder.decode(k, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException badEscape) {
            return k;
        }
    }

    private static String enc(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }

    private static byte[] bytes(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    private static String trimAmp(String s) {
        return s == null ? "" : s.replaceAll("^&+|&+$", "");
    }

    private static String join(String... parts) {
        StringJoiner j = new StringJoiner("&");
        for (String p : parts) {
            if (!trimAmp(p).isEmpty()) {
                j.add(trimAmp(p));
            }
        }
        return j.toString();
    }
}
