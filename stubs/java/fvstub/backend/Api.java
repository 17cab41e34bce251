// Stand-in for the app's backend server: the /client.php commands, the login sync and the payment
// notifications, answered from accounts kept in memory and the seed data in stubs/backend-data.json.
package fvstub.backend;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.*;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

final class Api {
    static final String EMAIL = "^[-._\\w]+@([-_\\w]+\\.)+[a-zA-Z]{2,}$", PHONE = "^(1\\d{10}|\\+\\d{1,4}-\\d+)$";

    static final class Account {
        String name, password, mode, connectPassword, inviteCode, invitedBy = "", email = "", phone = "";
        long expire; // seconds
        int freeLeft;
        final Set<String> favorites = new LinkedHashSet<>();
        final Set<Integer> closed = new HashSet<>(), read = new HashSet<>();
        final Map<String, String> settings = new LinkedHashMap<>(), devices = new LinkedHashMap<>();
        final List<String[]> sessions = new ArrayList<>(), orders = new ArrayList<>(), feedback = new ArrayList<>();
    }

    final JSONObject data;
    final String base;
    final int vpnPort;
    final Map<String, Account> accounts = new LinkedHashMap<>(); // by lower-case account name
    final Map<String, Account> tokens = new HashMap<>();
    final Map<String, String> captchas = new HashMap<>(); // device|usage -> text
    final Map<String, String[]> codes = new HashMap<>(); // usage|account -> {code, sent millis}
    final Map<String, String> routes = new LinkedHashMap<>(), routeSums = new HashMap<>();
    final byte[] update;
    final String updateSum;
    String lastCaptcha;
    private final SecureRandom rnd = new SecureRandom();

    Api(JSONObject data, String base, int vpnPort) throws Exception {
        this.data = data;
        this.base = base;
        this.vpnPort = vpnPort;
        JSONArray pr = data.getJSONArray("PresetRoutes");
        for (int i = 0; i < pr.length(); i++) {
            JSONObject r = pr.getJSONObject(i);
            StringBuilder sb = new StringBuilder();
            JSONArray lines = r.getJSONArray("Routes");
            for (int j = 0; j < lines.length(); j++) sb.append(lines.getString(j)).append('\n');
            routes.put(r.getString("Code"), sb.toString());
            routeSums.put(r.getString("Code"), checksum(sb.toString().getBytes(StandardCharsets.UTF_8)));
        }
        JSONObject up = data.getJSONObject("AppUpdate");
        update = new byte[up.getInt("Size")];
        byte[] line = ("stand-in update package " + up.getString("LatestVersion") + "\n").getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < update.length; i++) update[i] = line[i % line.length];
        updateSum = checksum(update);
        JSONObject demo = data.getJSONObject("DemoAccount");
        create(demo.getString("AccountName"), demo.getString("Password"), demo.getString("Mode"), "");
    }

    /** The checksum the app compares for downloads: lower-case hex MD5 of the file's bytes. */
    static String checksum(byte[] bytes) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) sb.append(String.format("%02x", b));
        return sb.toString();
    }

    static long now() { return System.currentTimeMillis() / 1000; }

    String random(String alphabet, int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) sb.append(alphabet.charAt(rnd.nextInt(alphabet.length())));
        return sb.toString();
    }

    Account create(String name, String password, String mode, String invitedBy) throws Exception {
        JSONObject n = data.getJSONObject("NewAccount");
        Account a = new Account();
        a.name = name;
        a.password = password;
        a.mode = mode;
        a.invitedBy = invitedBy;
        if ("mobile".equals(mode)) a.phone = name; else a.email = name;
        a.connectPassword = random("abcdefghijkmnpqrstuvwxyz23456789", 12);
        do a.inviteCode = random("ABCDEFGHJKLMNPQRSTUVWXYZ23456789", 6); while (byInvite(a.inviteCode) != null);
        a.expire = now() + n.getLong("TrialDays") * 86400;
        a.freeLeft = n.getInt("FreeUsageAllowed");
        accounts.put(name.toLowerCase(Locale.ROOT), a);
        return a;
    }

    Account byInvite(String code) {
        for (Account a : accounts.values()) if (a.inviteCode.equalsIgnoreCase(code)) return a;
        return null;
    }

    Account account(String name) { return name == null ? null : accounts.get(name.trim().toLowerCase(Locale.ROOT)); }

    Account user(Map<String, String> p) { return tokens.get(p.getOrDefault("_client_login", "")); }

    /** Trial until the trial time ends, Free after; no order is ever paid here, so never Paid. */
    String membership(Account a) { return now() < a.expire ? "Trial" : "Free"; }

    static JSONObject ok() throws Exception { return new JSONObject().put("Result", "Success"); }

    static JSONObject fail(String message) throws Exception {
        return new JSONObject().put("Result", "Failure").put("Error", message).put("ErrorMessage", message).put("Message", message);
    }

    static String get(Map<String, String> p, String key) { return p.getOrDefault(key, "").trim(); }

    synchronized JSONObject call(Map<String, String> p) throws Exception {
        String cmd = get(p, "cmd");
        switch (cmd) {
            case "ApiLoginSync": return loginSync(p);
            case "ClientApiVerifyCode/Captcha": return captcha(p);
            case "ClientApiVerifyCode/SendVerifyCode": return sendCode(p);
            case "ClientApiRegister/Register": return register(p);
            case "ClientApiUser/ResetPassword": return resetPassword(p);
            case "ClientApiUpgrade/UpgradeRecord":
                if (get(p, "UpgradeType").isEmpty() || get(p, "PriorVersion").isEmpty() || get(p, "UpgradeDatetime").isEmpty())
                    return fail("Incomplete upgrade record");
                return ok();
            case "crash_report": return get(p, "data").isEmpty() ? fail("Empty report") : ok();
            default:
        }
        Account a = user(p);
        if (a == null) return fail("Your sign-in has expired, please sign in again");
        switch (cmd) {
            case "ClientApiVpnServer/AutoMatch": return autoMatch(a, p);
            case "ClientApiUser/UserVpnServerFavoriteList": return ok().put("Data", new JSONArray(a.favorites));
            case "ClientApiUser/VpnServerFavorite": {
                String id = get(p, "ServerId"), action = get(p, "Action");
                if (server(id) == null) return fail("No such server");
                if ("favorite".equals(action)) a.favorites.add(id);
                else if ("unfavorite".equals(action)) a.favorites.remove(id);
                else return fail("Unknown action");
                return ok();
            }
            case "ClientApiMessageCenter/GetUnreadNotificationCount": {
                int n = 0;
                for (JSONObject m : items("Notifications", null)) if (!a.read.contains(m.getInt("Id"))) n++;
                return ok().put("Num", n);
            }
            case "ClientApiMessageCenter/GetAnnounce": {
                for (JSONObject m : items("Announcements", null))
                    if (!a.closed.contains(m.getInt("Id"))) return ok().put("Id", m.getInt("Id")).put("Summary", m.getString("Summary"))
                            .put("Position", m.getString("Position")).put("CanClose", m.getBoolean("CanClose")).put("HaveContent", m.getBoolean("HaveContent"));
                return ok().put("Id", 0).put("Summary", "");
            }
            case "ClientApiMessageCenter/CloseAnnounce":
                for (JSONObject m : items("Announcements", null))
                    if (String.valueOf(m.getInt("Id")).equals(get(p, "msgid")) && m.getBoolean("CanClose")) {
                        a.closed.add(m.getInt("Id"));
                        return ok();
                    }
                return fail("No such announcement");
            case "ClientApiMessageCenter/GetNotificationList": {
                int size = Math.max(1, Math.min(50, toInt(get(p, "pageSize"), 10))), page = Math.max(1, toInt(get(p, "page"), 1));
                List<JSONObject> all = items("Notifications", null);
                JSONArray list = new JSONArray();
                for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) {
                    JSONObject m = all.get(i);
                    a.read.add(m.getInt("Id"));
                    list.put(new JSONObject().put("Id", m.getInt("Id")).put("NotificationTitle", m.getString("Title"))
                            .put("NotificationContent", m.getString("Content")).put("NotificationImage", m.getString("Image"))
                            .put("CreateTimestamp", m.getLong("CreateTime")));
                }
                return ok().put("List", list).put("Total", all.size());
            }
            case "ClientApiMessageCenter/GetMessageList": {
                String type = get(p, "type");
                if (!type.equals("broadcast") && !type.equals("notice")) return fail("Unknown message type");
                int num = Math.max(1, Math.min(50, toInt(get(p, "num"), 6)));
                long before = get(p, "lastmsgtime").matches("\\d{1,18}") ? Long.parseLong(get(p, "lastmsgtime")) : 0;
                JSONArray list = new JSONArray();
                int unread = 0;
                for (JSONObject m : items("Messages", type)) {
                    boolean read = a.read.contains(m.getInt("Id"));
                    if (!read) unread++;
                    if ((before > 0 && m.getLong("CreateTime") >= before) || list.length() >= num) continue;
                    list.put(new JSONObject().put("Id", m.getInt("Id")).put("Title", m.getString("Title")).put("SubTitle", m.getString("SubTitle"))
                            .put("HaveRead", read).put("CreateTime", m.getLong("CreateTime")).put("Image", m.getString("Image")));
                }
                return ok().put("List", list).put("Num", unread);
            }
            case "ClientApiFeedback/Feedback": {
                String type = get(p, "Type"), content = get(p, "Content");
                if (!Arrays.asList("suggestion", "issue", "other").contains(type)) return fail("Please choose a feedback type");
                if (content.isEmpty() || content.length() > 2000) return fail("Please describe your feedback (up to 2000 characters)");
                a.feedback.add(new String[] {String.valueOf(now()), type, content, get(p, "Contact")});
                return ok().put("Message", "Thank you, we received your feedback.");
            }
            case "ClientApiClientSetting/ClientSetting":
                for (Map.Entry<String, String> e : p.entrySet())
                    if (e.getKey().startsWith("ClientSettings[")) a.settings.put(e.getKey().substring(15, e.getKey().length() - 1), e.getValue());
                return ok();
            default: return fail("Unknown command");
        }
    }

    static int toInt(String s, int dflt) {
        try { return Integer.parseInt(s); } catch (NumberFormatException e) { return dflt; }
    }

    /** Entries of a data list, newest first, optionally only those of one Type. */
    List<JSONObject> items(String key, String type) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        JSONArray arr = data.getJSONArray(key);
        for (int i = 0; i < arr.length(); i++)
            if (type == null || type.equals(arr.getJSONObject(i).optString("Type"))) out.add(arr.getJSONObject(i));
        out.sort((x, y) -> Long.compare(y.optLong("CreateTime"), x.optLong("CreateTime")));
        return out;
    }

    JSONObject server(String id) throws Exception {
        for (JSONObject s : items("Servers", null)) if (s.getString("id").equals(id)) return s;
        return null;
    }

    /** "ok", "member" (member tier outside a trial) or the data's own status. */
    String status(JSONObject s, Account a) throws Exception {
        String sts = s.optString("sts", "ok");
        if (!sts.equals("ok")) return sts;
        return s.getString("tier").equals("member") && !membership(a).equals("Trial") ? "member" : "ok";
    }

    JSONObject autoMatch(Account a, Map<String, String> p) throws Exception {
        int level = toInt(get(p, "LocationLevel"), -1);
        String code = get(p, "LocationCode");
        if (level < 0 || code.isEmpty()) return fail("Missing location");
        JSONObject best = null;
        boolean memberOnly = false, any = false;
        for (JSONObject s : items("Servers", null)) {
            JSONArray loc = s.getJSONArray("loc");
            if (loc.length() <= level || !loc.getJSONObject(level).getString("c").equals(code)) continue;
            any = true;
            String sts = status(s, a);
            memberOnly |= sts.equals("member");
            if (sts.equals("ok") && s.getInt("load") < 100 && connectable(s) && (best == null || s.getInt("load") < best.getInt("load"))) best = s;
        }
        if (best != null) return ok().put("Data", new JSONObject().put("VpnServerId", best.getString("id")));
        if (!any) return fail("There is no server in this location");
        if (memberOnly) return fail("Servers in this location are for members only\uff0cupgrade to connect").put("PopupType", "NeedPay");
        return fail("No server in this location is available now, please try again later");
    }

    /** False when one of the server's marks is a feature that allows no connection (such as maintenance). */
    boolean connectable(JSONObject s) throws Exception {
        JSONArray marks = s.getJSONArray("marks");
        for (int i = 0; i < marks.length(); i++) {
            JSONObject f = data.getJSONObject("MarkFeature").optJSONObject(marks.getJSONObject(i).getString("MarkName"));
            if (f != null && !f.getBoolean("Connectable")) return false;
        }
        return true;
    }

    JSONObject captcha(Map<String, String> p) throws Exception {
        String usage = get(p, "Usage");
        if (!usage.equals("Register") && !usage.equals("ResetPassword")) return new JSONObject().put("ErrorMessage", "Unknown captcha usage");
        lastCaptcha = random("0123456789", 4);
        captchas.put(get(p, "_os_did") + "|" + usage, lastCaptcha);
        return new JSONObject().put("Captcha", Base64.getEncoder().encodeToString(CaptchaImage.png(lastCaptcha)));
    }

    JSONObject sendCode(Map<String, String> p) throws Exception {
        String usage = get(p, "Usage"), name = get(p, "AccountName"), mode = get(p, "Mode").isEmpty() ? "email" : get(p, "Mode");
        if (!usage.equals("Register") && !usage.equals("ResetPassword")) return fail("Unknown usage");
        String expected = captchas.remove(get(p, "_os_did") + "|" + usage);
        if (expected == null) return fail("Please refresh the captcha");
        if (!expected.equalsIgnoreCase(get(p, "CaptchaText"))) return fail("Wrong captcha, please try again");
        if (usage.equals("Register") && !Pattern.matches(mode.equals("mobile") ? PHONE : EMAIL, name))
            return fail(mode.equals("mobile") ? "Please enter a valid phone number" : "Please enter a valid email address");
        if (usage.equals("Register") && account(name) != null) return fail("This account is already registered");
        if (usage.equals("ResetPassword") && account(name) == null) return fail("No account with this name");
        String key = usage + "|" + name.toLowerCase(Locale.ROOT);
        String[] last = codes.get(key);
        long wait = last == null ? 0 : 60 - (System.currentTimeMillis() - Long.parseLong(last[1])) / 1000;
        if (wait > 0) return fail("A code was sent a moment ago, please wait").put("Countdown", wait);
        codes.put(key, new String[] {random("0123456789", 6), String.valueOf(System.currentTimeMillis())});
        return ok().put("Countdown", 60).put("Message", "A verification code has been sent to " + name);
    }

    /** Checks and uses up the code sent for this usage and account; null when it is right. */
    String useCode(String usage, String name, String code) {
        String key = usage + "|" + name.toLowerCase(Locale.ROOT);
        String[] sent = codes.get(key);
        if (sent == null || !sent[0].equals(code) || System.currentTimeMillis() - Long.parseLong(sent[1]) > 600_000)
            return "Wrong or expired verification code";
        codes.remove(key);
        return null;
    }

    static String checkPassword(String pw) {
        return pw.length() < 5 || pw.length() > 32 ? "The password must have 5 to 32 characters" : null;
    }

    JSONObject register(Map<String, String> p) throws Exception {
        String name = get(p, "AccountName"), pw = get(p, "Password"), mode = get(p, "Mode"), invite = get(p, "InvitationCode");
        if (!mode.equals("email") && !mode.equals("mobile")) return fail("Unknown registration mode");
        if (!Pattern.matches(mode.equals("mobile") ? PHONE : EMAIL, name))
            return fail(mode.equals("mobile") ? "Please enter a valid phone number" : "Please enter a valid email address");
        String err = checkPassword(pw);
        if (err != null) return fail(err);
        if (account(name) != null) return fail("This account is already registered");
        Account inviter = invite.isEmpty() ? null : byInvite(invite);
        if (!invite.isEmpty() && inviter == null) return fail("Invalid invitation code");
        if ((err = useCode("Register", name, get(p, "VerifyCode"))) != null) return fail(err);
        create(name, pw, mode, inviter == null ? "" : inviter.name);
        return ok().put("Message", "Registration succeeded, please sign in.");
    }

    JSONObject resetPassword(Map<String, String> p) throws Exception {
        String name = get(p, "AccountName"), pw = get(p, "NewPassword");
        Account a = account(name);
        if (a == null) return fail("No account with this name");
        String err = checkPassword(pw);
        if (err == null) err = useCode("ResetPassword", name, get(p, "VerifyCode"));
        if (err != null) return fail(err);
        a.password = pw;
        tokens.values().removeIf(x -> x == a);
        return ok().put("Message", "Your password has been reset, please sign in with the new one.");
    }

    JSONObject loginSync(Map<String, String> p) throws Exception {
        JSONObject out = new JSONObject().put("AppUpdate", appUpdate(get(p, "_v"))).put("MobileUrl", new JSONObject().put("UrlMobile", base + "/m"));
        JSONObject login = new JSONObject().put("UrlWeb", base);
        out.put("Login", login);
        String name = get(p, "AccountName"), pw = get(p, "Password"), token = get(p, "_client_login");
        Account a;
        String failure = null;
        if ("Google".equals(get(p, "AuthProvider"))) {
            // The sign-in stand-in's server auth code names the Google account; its first use creates it.
            String id = get(p, "AuthCode"), google = id.contains("@") ? id : "google-" + id;
            // Google's own flow trades a server auth code once at Google's token endpoint for the
            // account's tokens. Here the code is never sent anywhere: a code with "@" is the
            // account name itself, any other non-empty code becomes "google-" plus the code, and
            // that account is signed in, or created on first use with an empty password.
            a = id.isEmpty() ? null : account(google) != null ? account(google) : create(google, "", "email", "");
            if (id.isEmpty()) failure = "Google sign-in failed, please try again";
        } else if (!name.isEmpty()) {
            a = account(name);
            if (a == null) failure = "This account does not exist";
            else if (pw.isEmpty() ? tokens.get(token) != a : !pw.equals(a.password)) {
                failure = "Wrong account name or password";
                a = null;
            }
        } else {
            a = tokens.get(token);
            if (a == null) failure = "Please sign in";
        }
        if (a == null) {
            login.put("AuthResult", "Failure").put("AuthMessage", failure);
            return out;
        }
        if (tokens.get(token) != a) tokens.put(token = random("0123456789abcdef", 32), a);
        a.devices.put(get(p, "_os_dev").isEmpty() ? "unknown device" : get(p, "_os_dev"), String.valueOf(now()));
        JSONObject n = data.getJSONObject("NewAccount");
        String ms = membership(a);
        login.put("LoginToken", token).put("AuthResult", "OK").put("AuthMessage", "").put("ExpireTime", a.expire)
                .put("Expired", ms.equals("Free")).put("GroupTitle", data.getJSONObject("GroupTitles").getString(ms))
                .put("UseCount", n.getInt("UseCount")).put("UserName", a.name).put("ConnectPassword", a.connectPassword)
                .put("Email", a.email).put("PhoneNumber", a.phone).put("MembershipStatus", ms)
                .put("ApiIntervalMessage", data.getInt("ApiIntervalMessage"))
                .put("FreeUsageTimeLeft", ms.equals("Trial") ? Math.min(n.getLong("FreeUsageTime"), a.expire - now()) : 0)
                .put("FreeUsageAllowedLeft", a.freeLeft).put("TicketUnreadCount", 0).put("ShowAntiFraud", new JSONArray());
        out.put("MarkFeature", data.getJSONObject("MarkFeature"));
        out.put("Invitation", new JSONObject().put("ShareInviterUrl", base + "/m/invite")
                .put("ShareInviterText", data.getJSONObject("Invitation").getString("Text").replace("{code}", a.inviteCode))
                .put("InvitationBanner", data.getJSONObject("Invitation").getString("Banner")));
        out.put("MobileFeature", new JSONObject().put("IsMessageCenterDisplay", true));
        JSONArray full = new JSONArray(), preset = new JSONArray(), products = new JSONArray();
        JSONObject servers = new JSONObject();
        for (JSONObject s : items("Servers", null)) {
            if (s.getInt("load") >= 100) full.put(s.getString("vsid"));
            servers.put(s.getString("id"), new JSONObject().put("vsid", s.getString("vsid")).put("tit", s.getString("tit"))
                    .put("cmt", s.getString("cmt")).put("ctry", s.getString("ctry")).put("svr", "127.0.0.1").put("sts", status(s, a))
                    .put("ord", s.getInt("ord")).put("loc", s.getJSONArray("loc")).put("marks", s.getJSONArray("marks"))
                    .put("par", new JSONObject().put("fv", new JSONObject().put("u", vpnPort).put("p", vpnPort)
                            .put("ps", checksum(("fv:" + s.getString("id")).getBytes(StandardCharsets.UTF_8)).substring(0, 16)))));
        }
        out.put("ServerLoad", new JSONObject().put("UserLoadStatus", new JSONObject().put("full", full)));
        JSONArray pr = data.getJSONArray("PresetRoutes");
        for (int i = 0; i < pr.length(); i++) {
            String code = pr.getJSONObject(i).getString("Code");
            preset.put(new JSONObject().put("Code", code).put("Title", pr.getJSONObject(i).getString("Title"))
                    .put("Checksum", routeSums.get(code)).put("Url", base + "/route/" + code));
        }
        out.put("PresetRoute", new JSONObject().put("List", preset));
        out.put("Servers", servers);
        JSONArray prod = data.getJSONArray("Products");
        for (int i = 0; i < prod.length(); i++) products.put(prod.getJSONObject(i).getString("ProductId"));
        out.put("GooglePlay", new JSONObject().put("Products", products));
        out.put("ServerSearchHotKeywords", new JSONObject().put("HotMark", data.getJSONArray("HotKeywords")));
        return out;
    }

    static int compareVersions(String x, String y) {
        String[] a = x.split("\\."), b = y.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int d = Integer.compare(i < a.length ? toInt(a[i], 0) : 0, i < b.length ? toInt(b[i], 0) : 0);
            if (d != 0) return d;
        }
        return 0;
    }

    /** Required below MinVersion, optional below LatestVersion, nothing for a client that sent no version. */
    JSONObject appUpdate(String version) throws Exception {
        JSONObject u = data.getJSONObject("AppUpdate");
        String url = base + "/download/" + u.getString("File"), latest = u.getString("LatestVersion");
        boolean old = !version.isEmpty() && compareVersions(version, latest) < 0;
        boolean required = old && compareVersions(version, u.getString("MinVersion")) < 0;
        return new JSONObject().put("UpdateRequired", required ? url : "").put("UpdateOptional", old && !required ? url : "")
                .put("UpdateChecksum", old ? updateSum : "").put("LatestVersion", latest)
                .put("ClientUpdateTips", u.getString("Tips")).put("UpdateInMarket", u.getBoolean("InMarket"));
    }

    /** The payment notifications: the billing side holds no paid order, so nothing is ever fulfilled. */
    synchronized JSONObject paymentNotify(String path, Map<String, String> p) throws Exception {
        if (path.equals("/Payment/NotifyGooglePlayBilling")) {
            Account a = account(get(p, "username"));
            if (a == null) return new JSONObject().put("NotifyResult", "Failure").put("Message", "Unknown user");
            JSONObject purchase;
            try { purchase = new JSONObject(get(p, "purchaseData")); } catch (Exception e) { purchase = null; }
            // Google Play signs the purchaseData JSON with the app's RSA key, and that signature
            // can be checked with the app's public key. This code only requires the signature to
            // be non-empty and never checks it against purchaseData.
            if (purchase == null || get(p, "purchaseSignature").isEmpty())
                return new JSONObject().put("NotifyResult", "Failure").put("Message", "Missing purchase data or signature");
            a.orders.add(new String[] {purchase.optString("orderId", "-"), purchase.optString("productId"), String.valueOf(now()), "Not verified"});
            return new JSONObject().put("NotifyResult", "Failure").put("Message", "The purchase could not be verified, no paid order found");
        }
        JSONObject result;
        try { result = new JSONObject(get(p, "result")); } catch (Exception e) { result = null; }
        return new JSONObject().put("NotifyResult", "Failure").put("ApiResult", "Failure")
                .put("Message", result == null ? "Missing payment result" : "No paid order found");
    }

    /** The VPN server's check of a connecting client: "OK ..." or "ERR <failure type> <message>". */
    synchronized String vpnAuth(String user, String password, String serverId) throws Exception {
        Account a = account(user.contains("#") ? user.substring(0, user.indexOf('#')) : user);
        String result;
        JSONObject s = serverId.isEmpty() ? null : server(serverId);
        if (a == null || !a.connectPassword.equals(password)) result = "ERR auth.password Wrong connection password";
        else if (s != null && status(s, a).equals("member")) result = "ERR auth.membership This server is for members only";
        else if (s != null && !status(s, a).equals("ok")) result = "ERR auth.forbidden This server is not available now";
        else if (a.freeLeft <= 0) result = "ERR auth.limit No free connections left";
        else {
            a.freeLeft--;
            result = "OK 10.8.0.2 10.8.0.1";
        }
        if (a != null) a.sessions.add(new String[] {String.valueOf(now()), serverId, result});
        return result;
    }
}
