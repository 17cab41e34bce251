// Stand-in for the app's backend server: the plain web pages the app's WebViews open. Links back
// to the app use the page-to-app command form cmd:///<command>?<query>.
package fvstub.backend;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

final class WebPages {
    private final Api api;

    WebPages(Api api) { this.api = api; }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
    }

    static String enc(String s) { return URLEncoder.encode(s, StandardCharsets.UTF_8).replace("+", "%20"); }

    /** A page-to-app command link target: cmd:///path?k=v&... */
    static String cmd(String path, String... kv) {
        StringBuilder sb = new StringBuilder("cmd:///").append(path);
        for (int i = 0; i + 1 < kv.length; i += 2) sb.append(i == 0 ? '?' : '&').append(kv[i]).append('=').append(enc(kv[i + 1]));
        return sb.toString();
    }

    static String link(String href, String text) { return "<p><a href=\"" + esc(href) + "\">" + esc(text) + "</a></p>"; }

    static String date(long seconds) { return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(seconds * 1000)); }

    static BackendServer.Reply html(String title, String body) {
        return BackendServer.Reply.of(200, "text/html; charset=utf-8", "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width\"><title>" + esc(title) + "</title></head><body><h1>"
                + esc(title) + "</h1>" + body + "</body></html>");
    }

    /** Sends the WebView on to an app command (or another page) after a form was handled. */
    static BackendServer.Reply go(String title, String message, String target) {
        return html(title, "<p>" + esc(message) + "</p>" + link(target, "Continue")
                + "<script>location.href=" + JSONObject.quote(target) + ";</script>");
    }

    static String form(String token, String... fields) {
        StringBuilder sb = new StringBuilder("<form method=\"post\"><input type=\"hidden\" name=\"_client_login\" value=\"" + esc(token) + "\">");
        for (int i = 0; i + 1 < fields.length; i += 2)
            sb.append("<p><label>").append(esc(fields[i + 1])).append("<br><input name=\"").append(fields[i])
                    .append(fields[i].contains("Password") ? "\" type=\"password" : "").append("\"></label></p>");
        return sb.append("<p><button type=\"submit\">Save</button></p></form>").toString();
    }

    BackendServer.Reply page(String method, String path, Map<String, String> p, String bearer) throws Exception {
        synchronized (api) {
            String token = Api.get(p, "_client_login").isEmpty() && bearer != null ? bearer : Api.get(p, "_client_login");
            Api.Account a = api.tokens.get(token);
            String q = "?_client_login=" + enc(token);
            switch (path) {
                case "/m/agreement": return html("User agreement", "<p>" + esc(api.data.getString("Agreement")) + "</p>");
                case "/m/privacy": return html("Privacy policy", "<p>" + esc(api.data.getString("Privacy")) + "</p>");
                case "/m/help": {
                    StringBuilder sb = new StringBuilder("<ul>");
                    JSONArray help = api.data.getJSONArray("Help");
                    for (int i = 0; i < help.length(); i++) sb.append("<li>").append(esc(help.getString(i))).append("</li>");
                    return html("Help", sb.append("</ul>").append(link(cmd("innerWeb", "Path", "support"), "Contact support"))
                            .append(link(cmd("promptPopup", "Title", "Contact", "Content", "Write to " + api.data.getString("SupportEmail")), "Support email"))
                            .append(link(cmd("goToAgreement"), "User agreement")).append(link(cmd("goToPrivacy"), "Privacy policy")).toString());
                }
                case "/m/message": {
                    for (String list : new String[] {"Messages", "Notifications"})
                        for (JSONObject m : api.items(list, null))
                            if (String.valueOf(m.getInt("Id")).equals(Api.get(p, "id"))) {
                                if (a != null) a.read.add(m.getInt("Id"));
                                return html(m.getString("Title"), "<p>" + esc(date(m.getLong("CreateTime"))) + "</p><p>" + esc(m.getString("Content")) + "</p>");
                            }
                    return BackendServer.Reply.of(404, "text/plain", "no such message");
                }
                default:
            }
            if (a == null) return html("Please sign in", "<p>Your sign-in has expired.</p>" + link(cmd("reLogin"), "Sign in again"));
            switch (path) {
                case "/User/ChangePassword": case "/m/User/ChangePassword": return BackendServer.Reply.redirect("/m/account/password" + q);
                case "/User/ChangeEmail": case "/m/User/ChangeEmail": return BackendServer.Reply.redirect("/m/account/email" + q);
                case "/User/ChangePhoneNumber": case "/m/User/ChangePhoneNumber": return BackendServer.Reply.redirect("/m/account/phone" + q);
                case "/m/User/Profile": { // the app's accountUrl
                    String ms = api.membership(a);
                    return html("My account", "<p>Account: " + esc(a.name) + "</p><p>Email: " + esc(a.email) + "</p><p>Phone: " + esc(a.phone)
                            + "</p><p>Membership: " + esc(ms) + (ms.equals("Trial") ? ", until " + esc(date(a.expire)) : "") + "</p>"
                            + link("/User/ChangePassword" + q, "Change password") + link("/User/ChangeEmail" + q, "Change email")
                            + link("/User/ChangePhoneNumber" + q, "Change phone number") + link(cmd("purchase"), "Buy membership")
                            + link(cmd("signOut"), "Sign out"));
                }
                case "/m/account/password": {
                    if (!method.equals("POST")) return html("Change password", form(token, "OldPassword", "Current password", "NewPassword", "New password"));
                    String err = !a.password.equals(Api.get(p, "OldPassword")) ? "The current password is wrong" : Api.checkPassword(Api.get(p, "NewPassword"));
                    if (err != null) return html("Change password", "<p>" + esc(err) + "</p>" + form(token, "OldPassword", "Current password", "NewPassword", "New password"));
                    a.password = Api.get(p, "NewPassword");
                    return go("Change password", "Your password has been changed.", cmd("changePasswordSuccess", "Password", a.password));
                }
                case "/m/account/email":
                case "/m/account/phone": {
                    boolean email = path.endsWith("email");
                    String field = email ? "Email" : "PhoneNumber", title = email ? "Change email" : "Change phone number";
                    String value = Api.get(p, field), f = form(token, "Password", "Password", field, email ? "New email" : "New phone number");
                    if (!method.equals("POST")) return html(title, f);
                    Api.Account other = api.account(value);
                    String err = !a.password.equals(Api.get(p, "Password")) ? "The password is wrong"
                            : !Pattern.matches(email ? Api.EMAIL : Api.PHONE, value) ? "Please enter a valid " + (email ? "email address" : "phone number")
                            : other != null && other != a ? "This name is used by another account" : null;
                    if (err != null) return html(title, "<p>" + esc(err) + "</p>" + f);
                    if (email) a.email = value; else a.phone = value;
                    if (a.mode.equals(email ? "email" : "mobile")) { // the account is signed in with this name
                        api.accounts.remove(a.name.toLowerCase(Locale.ROOT));
                        a.name = value;
                        api.accounts.put(value.toLowerCase(Locale.ROOT), a);
                    }
                    return go(title, "Your account has been changed.", cmd("changeAccountSuccess", "UserName", a.name, "Password", a.password));
                }
                case "/m/support": {
                    StringBuilder sb = new StringBuilder("<p>Write to " + esc(api.data.getString("SupportEmail")) + "</p><h2>Your feedback</h2>");
                    for (String[] fb : a.feedback) sb.append("<p>").append(esc(date(Long.parseLong(fb[0])) + " [" + fb[1] + "] " + fb[2])).append("</p>");
                    return html("Support", sb.append(a.feedback.isEmpty() ? "<p>None yet.</p>" : "").append(link(cmd("goToHelp"), "Help")).toString());
                }
                case "/m/usageRecords": {
                    StringBuilder sb = new StringBuilder("<h2>Devices</h2>");
                    for (Map.Entry<String, String> d : a.devices.entrySet())
                        sb.append("<p>").append(esc(d.getKey() + ", last sign-in " + date(Long.parseLong(d.getValue())))).append("</p>");
                    sb.append("<h2>Connections</h2>").append(a.sessions.isEmpty() ? "<p>None yet.</p>" : "");
                    for (String[] s : a.sessions) sb.append("<p>").append(esc(date(Long.parseLong(s[0])) + " " + s[1] + " " + s[2])).append("</p>");
                    return html("Usage records", sb.toString());
                }
                case "/m/myOrders": {
                    StringBuilder sb = new StringBuilder(a.orders.isEmpty() ? "<p>No orders.</p>" : "");
                    for (String[] o : a.orders) sb.append("<p>").append(esc(o[0] + " " + o[1] + " " + date(Long.parseLong(o[2])) + " " + o[3])).append("</p>");
                    return html("My orders", sb.toString());
                }
                case "/m/invite": {
                    int n = 0;
                    for (Api.Account x : api.accounts.values()) if (x.invitedBy.equals(a.name)) n++;
                    return html("Invite friends", "<p>Your invitation code: <b>" + esc(a.inviteCode) + "</b></p><p>Friends who signed up with it: " + n
                            + "</p>" + link(cmd("shareInvitationPage"), "Share"));
                }
                case "/m/purchase": {
                    Map<String, String> prices = new HashMap<>();
                    String posted = Api.get(p, "billingProducts");
                    if (posted.startsWith("[")) {
                        JSONArray arr = new JSONArray(posted);
                        for (int i = 0; i < arr.length(); i++) {
                            JSONObject o = arr.getJSONObject(i);
                            prices.put(o.optString("productId"), o.optString("currencySymbol") + (o.optLong("priceMicros") / 1e6));
                        }
                    }
                    StringBuilder sb = new StringBuilder("<p>Membership: " + esc(api.membership(a)) + "</p>");
                    JSONArray prod = api.data.getJSONArray("Products");
                    for (int i = 0; i < prod.length(); i++) {
                        JSONObject o = prod.getJSONObject(i);
                        String id = o.getString("ProductId");
                        sb.append(link("/m/purchase/start" + q + "&sku=" + enc(id), o.getString("Title") + ", " + prices.getOrDefault(id, o.getString("Price"))));
                    }
                    if (!a.orders.isEmpty()) sb.append(link("/m/purchase/check" + q + "&tradeNumber=" + enc(a.orders.get(a.orders.size() - 1)[0]), "I have paid"));
                    return html("Purchase", sb.toString());
                }
                case "/m/purchase/start": {
                    JSONObject product = null;
                    JSONArray prod = api.data.getJSONArray("Products");
                    for (int i = 0; i < prod.length(); i++) if (prod.getJSONObject(i).getString("ProductId").equals(Api.get(p, "sku"))) product = prod.getJSONObject(i);
                    if (product == null) return html("Purchase", "<p>No such product.</p>");
                    String trade = "T" + Api.now() + api.random("0123456789", 4);
                    a.orders.add(new String[] {trade, product.getString("ProductId"), String.valueOf(Api.now()), "Unpaid"});
                    String plan = product.getString("BasePlanId");
                    return BackendServer.Reply.redirect(plan.isEmpty()
                            ? cmd("purchase", "payMethod", "googleplay_billing", "sku", product.getString("ProductId"), "userName", a.name, "tradeNumber", trade)
                            : cmd("purchase", "payMethod", "googleplay_billing", "sku", product.getString("ProductId"), "basePlanId", plan, "userName", a.name, "tradeNumber", trade));
                }
                case "/m/purchase/check": // no order is ever paid here
                    return BackendServer.Reply.redirect(cmd("pay", "result", "timeout"));
                default: return BackendServer.Reply.of(404, "text/plain", "not found");
            }
        }
    }
}
