/*
 * Java side of a native networking and login core, kept as one shared instance. Requests start
 * through RequestBuilder or the app* helpers. Each request gets an id from native code, and its
 * ProgressCallback is stored under that id until onProgress sees a finished ResponseInfo for it;
 * the callback is then posted to the main thread and dropped. Finished login-sync responses also
 * go to loadLoginResponse, which updates the shared static LoginSyncData and saves account details
 * through CommonParams. reportClientSettings sends the current settings only when they differ from
 * the last reported set, with one such request in flight at a time.
 */
package com.garralia.android.fvcore;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.garralia.android.fvclient.FVApp;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonObject;
import unnamed.LoginSyncData;
import unnamed.AppSelectionStore;
import unnamed.StringUtils;
import unnamed.RequestParams;
import unnamed.AppUtil;
import unnamed.CommonParams;
import unnamed.Logger2;
import unnamed.ProductTask;
import unnamed.SubmitResultCallback;

public class FVNetClient {

    /**
     * Plain settings for one HTTP request, handed whole to the native httpRequestStart. Timeouts
     * default to 5 seconds to connect and 10 seconds to read.
     */
    public static class Request {
        public String tag = "request";
        public String url;
        public byte[] postData;
        public String localFilePath;
        public boolean reportProgress;
        public int timeoutConnectionSecond = 5;
        public int timeoutReadSecond = 10;
    }

    /**
     * Fluent builder over one Request bound to a client. Each setter changes the held Request and
     * returns the builder for chaining, and nothing is sent until execute.
     */
    public static class RequestBuilder {
        private FVNetClient netClient;
        private Request request;
        public RequestBuilder(FVNetClient netClient) {
            this.netClient = netClient;
            request = new Request();
        }

        public RequestBuilder tag(String value) {
            request.tag = value;
            return this;
        }
        public RequestBuilder url(String value) {
            request.url = value;
            return this;
        }
        /**
         * Encodes the body as UTF-8. If encoding throws (a null param gives a
         * NullPointerException), the error is swallowed and postData keeps its previous value.
         */
        public RequestBuilder post(String param) {
            try {
                request.postData = param.getBytes("UTF-8");
            } catch (Exception e) {}
            return this;
        }
        /**
         * The pairs become a query string via AppUtil.buildQueryString, then go through the String
         * overload.
         */
        public RequestBuilder post(Map<String, String> params) {
            return post(AppUtil.buildQueryString(params));
        }
        public RequestBuilder localFilePath(String value) {
            request.localFilePath = value;
            return this;
        }
        public RequestBuilder reportProgress(boolean value) {
            request.reportProgress = value;
            return this;
        }
        public RequestBuilder timeoutConnectionSecond(int value) {
            request.timeoutConnectionSecond = value;
            return this;
        }
        public RequestBuilder timeoutReadSecond(int value) {
            request.timeoutReadSecond = value;
            return this;
        }
        /**
         * Returns the request id, which callers can match with ResponseInfo.isRequest or pass to
         * httpRequestCancel.
         */
        public int execute(FVNetClient.ProgressCallback callback) {
            return netClient.httpRequestStart(request, callback);
        }
    }

    /**
     * Order matters: onProgress maps the native integer code by ordinal, so 0 is None, 3 is
     * NetFailed and 4 is FileFailed. Reordering or inserting values changes that mapping.
     */
    public enum OverError {
        None,
        ThreadFailed,
        Canceled,
        NetFailed,
        FileFailed,
    }

    /**
     * Progress snapshot for one request. overErrorInt carries the raw code and onProgress fills
     * overError from it; userStrings holds extra named strings such as the login response.
     */
    public static class ResponseInfo {
        int requestId;
        public boolean isOver = false;
        int overErrorInt = 0;
        public OverError overError;
        public long contentLength = 0;
        public long receivedLength = 0;
        public Map<String, String> responseHeaders;
        public Map<String, String> userStrings;
        public byte[] responseData;
        public String tag;
        private String responseStringCache;

        /**
         * Decodes responseData as UTF-8 on first use and caches the string, so later changes to
         * responseData are not reflected.
         */
        public String getResponseString() {
            if (responseStringCache == null) {
                responseStringCache = new String(responseData, Charset.forName("UTF-8"));
            }
            return responseStringCache;
        }
        /**
         * Reads from userStrings; an absent key gives null.
         */
        public String getResponseLogin() {
            return userStrings.get("ResponseLogin");
        }
        public String getSectionsChanged() {
            return userStrings.get("SectionsChanged");
        }

        /**
         * True only for a finished request whose overError is None. An unknown code leaves
         * overError null, so this returns false.
         */
        public boolean isOverSucceeded() {
            return (isOver && overError == OverError.None) ? true : false;
        }
        public boolean isRequest(int reqId) {
            return requestId == reqId;
        }

        public String toString() {
            return "(" + requestId + ", " + tag + ") isOver=" + isOver + ", overError=" + overError + ", length=" + receivedLength + "/" + contentLength;
        }
    }

    /**
     * Tags sent to native code with requests; onProgress uses TagAppApiLoginSync to spot finished
     * login-sync responses.
     */
    private static final String TagAppApiLoginSync = "App:ApiLoginSync";
    private static final String TagAppHttpRequest = "App:HttpRequest";

    /**
     * Process-wide login state shared by the static and instance methods. loadSavedUserLoginInfo
     * and appSetAccountNamePassword keep it in step with the native login info.
     */
    public static String mAccountName = "";
    public static String mPassword = "";
    public static LoginSyncData mResponseApiLoginSync;
    /**
     * Id of the client-settings report in flight, or 0 when none; reportClientSettings returns
     * early while it is nonzero.
     */
    private int reportClientSettingsRequestId;

    public static interface ProgressCallback {
        void onNetClientProgress(ResponseInfo responseInfo);
    }

    /**
     * Callbacks keyed by request id. An entry is added when an id is created and removed when the
     * finished response arrives. ConcurrentHashMap rejects null values, so a null callback makes
     * put throw.
     */
    private ConcurrentHashMap<Integer, ProgressCallback> progressCallbackMap = new ConcurrentHashMap<Integer, ProgressCallback>();

    /**
     * Holder idiom: the client is built when Instance() first touches this class, and class
     * initialization makes that thread-safe.
     */
    public static final class InstanceHolder {
        static final FVNetClient instance = new FVNetClient();

        private InstanceHolder() {}
    }

    public static FVNetClient Instance() {
        return InstanceHolder.instance;
    }

    /** A new request on the shared client; execute() starts it. */
    public static RequestBuilder NewRequest() {
        return new RequestBuilder(Instance());
    }

    private FVNetClient() {
    }

    /**
     * Joins the config lines with newlines into one value, then follows the same path as the other
     * overload.
     */
    public void appInit(String appId, String[] configLines, Map<String, String> params) {
        appInit(appId, "ajsConfig", TextUtils.join("\n", configLines), AppUtil.buildQueryString(params));
        loadSavedUserLoginInfo();
    }
    /**
     * Calls native init with the config under the name ajsConfig and the params as a query string.
     * The saved login is pushed into native code only after init.
     */
    public void appInit(String appId, String configValue, Map<String, String> params) {
        appInit(appId, "ajsConfig", configValue, AppUtil.buildQueryString(params));
        loadSavedUserLoginInfo();
    }
    private native void appInit(String cacheDir, String configName, String configValue, String initParamString);
    public native void appCancel();
    public native void appUserLogout();
    public native boolean appUserIsAnonymous();
    public native boolean appCheckPageKeyword();
    public native void appRefreshCachedLoginSync();
    public native void appRemoveCachedResponse(String appResponseKey);
    public native String appCachedResponseString(String appResponseKey);
    public native int appCachedResponseMtime(String appResponseKey);
    public native boolean appCachedResponseExpired(String appResponseKey, int expiredTimeSecond);
    public native String appCachedNetworkDataString(String networkUrl, String charset);
    public native String appClientUniqueId();

    /**
     * Restores account name and password from CommonParams (empty if never saved) and hands them
     * to native code. It then resets the login sync data to a fresh object.
     */
    public static void loadSavedUserLoginInfo() {
        mAccountName = CommonParams.getString("AccountName", "");
        mPassword = CommonParams.getString("Password", "");
        Instance().appSetLoginInfo(mAccountName, mPassword);
        mResponseApiLoginSync = new LoginSyncData();
    }
    private native void appSetLoginInfo(String username, String password);
    /**
     * Trims both values before storing them and passing them on; a null argument throws
     * NullPointerException.
     */
    public void appSetAccountNamePassword(String username, String password) {
        mAccountName = username.trim();
        mPassword = password.trim();
        appSetLoginInfo(mAccountName, mPassword);
    }

    // Network
    private native int httpRequestNewId();
    private native void httpRequestStart(int requestId, Request request);
    public native void httpRequestCancel(int requestId);
    public native void httpRequestCancelAll();

    /**
     * Registers the callback under a new native id before the native start call, so a progress
     * report for that id finds its callback.
     */
    public int httpRequestStart(Request rawRequest, ProgressCallback callback) {
        int requestId = newRequestId(callback);
        httpRequestStart(requestId, rawRequest);
        return requestId;
    }
    private int newRequestId(ProgressCallback callback) {
        int requestId = httpRequestNewId();
        progressCallbackMap.put(requestId, callback);
        return requestId;
    }

    // Work Thread
    private native void appApiLoginSync(int requestId, String tag, String postParams);
    private native void appHttpRequestParams(int requestId, String tag, String requestUrl, String postData);
    private native void appDownloadNetworkData(int requestId, String tag, String url);

    public int appApiLoginSync(ProgressCallback callback, String trigger) {
        return appApiLoginSync(callback, trigger, null);
    }
    /**
     * The trigger is put first, so a trigger key in params overrides it. The login-sync tag makes
     * onProgress send the finished response to the login handling as well as to the callback.
     */
    public int appApiLoginSync(ProgressCallback callback, String trigger, Map<String, String> params) {
        Map<String, String> postParams = new HashMap<>();
        postParams.put("trigger", trigger);
        if (params != null) {
            postParams.putAll(params);
        }
        int requestId = newRequestId(callback);
        appApiLoginSync(requestId, TagAppApiLoginSync, AppUtil.buildQueryString(postParams));
        return requestId;
    }
    /**
     * Uses the same id and callback registration as the other starters, and is tagged as a plain
     * HTTP request.
     */
    public int appDownloadNetworkData(String url, ProgressCallback callback) {
        int requestId = newRequestId(callback);
        appDownloadNetworkData(requestId, TagAppHttpRequest, url);
        return requestId;
    }

    /**
     * Exceptions from the native call are logged and swallowed. The id is still returned, and the
     * callback stays registered under it.
     */
    public int appHttpRequestParams(String url, String postData, ProgressCallback callback) {
        int requestId = newRequestId(callback);
        try {
            appHttpRequestParams(requestId, TagAppHttpRequest, url, postData);
        } catch (Exception e) {
            Logger2.logError("FVNetClient", "error: " + e.getMessage(), e);
        }
        return requestId;
    }

    // Notification
    private void onProgress(final ResponseInfo info) {
        // Maps the raw code to OverError by ordinal. An out-of-range code such as 5 throws here,
        // is logged as a warning and leaves overError as it was.
        try {
            info.overError = OverError.values()[info.overErrorInt];
        } catch (Exception e) {
            Logger2.warn("unknown over error: " + info.overErrorInt);
        }
        // A finished login-sync response is posted to the login handler before the request
        // callback is handled.
        if (TagAppApiLoginSync.equals(info.tag) && info.isOver) {
            // handle app user login over
            onAppUserLoginOver(info);
        }
        // The callback is removed only once isOver is true, so intermediate progress reports keep
        // reaching it; delivery then goes through the main thread.
        ProgressCallback callback = progressCallbackMap.get(info.requestId);
        if (info.isOver) {
            progressCallbackMap.remove(info.requestId);
        }
        if (callback != null) {
            FVApp.runOnMainThread(new ProductTask(callback, 7, info));
        }
    }

    /**
     * Only a successful finish with a non-empty ResponseLogin string is applied; otherwise the
     * stored login data is untouched.
     */
    private void onLoginOverResult(ResponseInfo info) {
        if (info.isOverSucceeded()) {
            String loginResponse = info.getResponseLogin();
            if (StringUtils.isNotEmpty(loginResponse)) {
                loadLoginResponse(loginResponse);
            }
        }
    }

    /**
     * Defers login handling to the main thread through a ProductTask carrying this client and the
     * response.
     */
    private void onAppUserLoginOver(ResponseInfo info) {
        FVApp.runOnMainThread(new ProductTask(this, 8, info));
    }

    /**
     * Persists the login. With no account name entered, it falls back to the login sync email, or
     * the user name if the email is empty, and sets the in-memory and native login to that value.
     */
    public static void saveAccountNamePassword() {
        if (StringUtils.isEmpty(mAccountName)) {
            String loginAccount;
            if (StringUtils.isNotEmpty(mResponseApiLoginSync.email)) {
                loginAccount = mResponseApiLoginSync.email;
            } else {
                loginAccount = mResponseApiLoginSync.userName;
            }
            Instance().appSetAccountNamePassword(loginAccount, mPassword);
        }
        CommonParams.putString("AccountName", mAccountName);
        CommonParams.putString("Password", mPassword);
        CommonParams.putString("UserName", mResponseApiLoginSync.userName);
        CommonParams.putString("ConnectPassword", mResponseApiLoginSync.connectPassword);

        // History Account List
        ArrayList<String> accountList = AppUtil.parseJsonStringList(CommonParams.getString("HistoryAccountList", ""));
        // Keeps the current account at the head of the saved history. An unseen name is inserted
        // at index 0 and a name already first stays put. Any other position is swapped with the
        // first entry, so [a, b, c] with c gives [c, b, a].
        String username = mAccountName;
        int index = accountList.indexOf(username);
        if (index > 0) {
            Collections.swap(accountList, 0, accountList.indexOf(username));
        } else if (index == -1) {
            accountList.add(0, username);
        }
        CommonParams.putString("HistoryAccountList", AppUtil.toJsonArrayString(accountList));
    }
    /**
     * Signs the user out: the native session ends, the saved password, the cached login sync and
     * the web cookies and cache are cleared, and the login state starts afresh.
     */
    public void appUserLogoutClearResponse() {
        appUserLogout();
        removePassword();
        appRemoveCachedResponse("LoginSync");
        clearCookiesAndCache();
        mResponseApiLoginSync = new LoginSyncData();
    }
    /**
     * Clears the password in memory along with the saved password and connect password; the
     * account name is kept.
     */
    private void removePassword() {
        mPassword = "";
        CommonParams.remove("Password");
        CommonParams.remove("ConnectPassword");
    }
    /**
     * Unparseable or non-object JSON leaves cachedResponse null and removes the cached "LoginSync"
     * response. applyLoginResponse then receives null.
     */
    private void loadLoginResponse(String loginString) {
        // Updates the shared LoginSyncData in place rather than replacing it.
        LoginSyncData loginSyncData = mResponseApiLoginSync;
        JsonObject loginJson = null;
        try {
            JsonElement element = JsonParser.parseString(loginString);
            if (!(element instanceof JsonObject)) {
                throw new IllegalStateException("Not a JSON Object: " + element);
            }
            loginJson = (JsonObject) element;
        } catch (Exception e) {}
        loginSyncData.cachedResponse = loginJson;
        if (loginJson == null) {
            Instance().appRemoveCachedResponse("LoginSync");
        }
        loginSyncData.applyLoginResponse(loginSyncData.cachedResponse);
        // Only an OK login saves the account. The web and mobile URLs are stored and CommonParams
        // is saved in every case.
        if (mResponseApiLoginSync.isLoginOk()) {
            saveAccountNamePassword();
        }
        LoginSyncData m = mResponseApiLoginSync;
        CommonParams.putString("UrlWeb", m.webUrl);
        CommonParams.putString("UrlMobile", m.mobileUrl);
        CommonParams.save();
    }

    /**
     * Errors in each step are swallowed separately, so a cache failure does not stop the cookie
     * step.
     */
    private static void clearCookiesAndCache() {
        final Context context = FVApp.appContext;
        // Clear Cache
        try {
            // A throwaway WebView is created only to clear the app's WebView cache, disk files
            // included, and is then destroyed.
            WebView tmpWebView = new WebView(context);
            tmpWebView.clearCache(true);
            tmpWebView.destroy();
        } catch (Throwable tr) {}
        // Clear Cookies, keeping the userSha cookie
        try {
            final String fvcookie_userSha = "userSha";
            CookieManager cookieManager = CookieManager.getInstance();
            // The userSha cookie string is read before all cookies are removed, then set back for
            // CommonParams.webUrl; flush writes the cookie store out.
            String userShaCookie = getCookieForName(cookieManager, fvcookie_userSha);
            cookieManager.removeAllCookies(null);
            if (StringUtils.isNotEmpty(userShaCookie)) {
                cookieManager.setCookie(CommonParams.webUrl, userShaCookie);
            }
            cookieManager.flush();
        } catch (Throwable tr) {}
    }

    /**
     * Finds the first occurrence of cookieName in the cookie header for CommonParams.webUrl and
     * returns from there to the next semicolon, or to the end. For example, "a=1; userSha=abc;
     * b=2" gives "userSha=abc". Returns an empty string when there are no cookies or no match.
     */
    public static String getCookieForName(CookieManager cookieManager, String cookieName) {
        String cookie = "";
        String stringCookie = cookieManager.getCookie(CommonParams.webUrl);
        if (StringUtils.isNotEmpty(stringCookie)) {
            int startIndex = stringCookie.indexOf(cookieName);
            if (startIndex >= 0) {
                int endIndex = stringCookie.indexOf(";", startIndex);
                if (endIndex == -1) {
                    cookie = stringCookie.substring(startIndex);
                } else {
                    cookie = stringCookie.substring(startIndex, endIndex);
                }
            }
        }
        return cookie;
    }

    /**
     * Builds the settings request from AppSelectionStore and the login data. It sends only if no
     * report is in flight and the settings key differs from the one stored after the last report.
     */
    public void reportClientSettings() {
        if (reportClientSettingsRequestId != 0) {
            return;
        }

        // Protocol 1 maps to vpn, 2 to proxy-tun, and any other value to auto.
        final String clientSettings_protocol;
        switch (AppSelectionStore.protocol) {
            case 1:
                clientSettings_protocol = "vpn";
                break;
            case 2:
                clientSettings_protocol = "proxy-tun";
                break;
            default:
                clientSettings_protocol = "auto";
                break;
        }
        final String clientSettings_advancedRouteItem;
        final String clientSettings_advancedRouteContent;
        // Route mode 1 sends the excluded route id and 2 the included one; anything else sends
        // AllRoute with empty content.
        switch (AppSelectionStore.routeMode) {
            case 1:
                clientSettings_advancedRouteItem = "ExcludeRoute";
                clientSettings_advancedRouteContent = AppSelectionStore.excludedRouteId;
                break;
            case 2:
                clientSettings_advancedRouteItem = "IncludeRoute";
                clientSettings_advancedRouteContent = AppSelectionStore.includedRouteId;
                break;
            default:
                clientSettings_advancedRouteItem = "AllRoute";
                clientSettings_advancedRouteContent = "";
                break;
        }
        String clientSettings_customDns;
        {
            final String customDns = "";
            // Up to the first two custom DNS servers go into a JSON object as dns1 and dns2. An
            // empty list or a JSON error gives an empty string.
            int size = AppSelectionStore.customDnsServers.size();
            if (size > 0) {
                try {
                    JSONObject json = new JSONObject();
                    json.put("dns1", AppSelectionStore.customDnsServers.get(0));
                    if (size > 1) {
                        json.put("dns2", AppSelectionStore.customDnsServers.get(1));
                    }
                    clientSettings_customDns = json.toString();
                } catch (JSONException e) {
                    clientSettings_customDns = customDns;
                }
            } else {
                clientSettings_customDns = customDns;
            }
        }
        // Params start from CommonParams.requestParams; add takes the value first, then the key.
        RequestParams params = new RequestParams(CommonParams.requestParams);
        params.add(mResponseApiLoginSync.loginToken, "_client_login");
        params.add(mResponseApiLoginSync.userName, "username");
        params.add("ClientApiClientSetting/ClientSetting", "cmd");
        params.add(AppSelectionStore.setType, "ClientSettings[SetType]");
        params.add(clientSettings_protocol, "ClientSettings[Protocol]");
        params.add(getAutoReconnectTypeString(AppSelectionStore.autoReconnectType), "ClientSettings[Reconnect]");
        params.add(AppSelectionStore.networkLock ? "on" : "off", "ClientSettings[NetworkLock]");
        params.add(String.valueOf(AppSelectionStore.settingsDatetime), "ClientSettings[Datetime]");
        params.add(clientSettings_advancedRouteItem, "ClientSettings[AdvancedRouteItem]");
        params.add(clientSettings_advancedRouteContent, "ClientSettings[AdvancedRouteContent]");
        params.add(AppSelectionStore.specifiedAppsEnabled ? "on" : "off", "ClientSettings[SpecifiedApps]");
        params.add(AppSelectionStore.specifiedAppsShowOnHome ? "on" : "off", "ClientSettings[SpecifiedAppsShowOnHome]");
        params.add((AppSelectionStore.specifiedApps.size() > 0) ? new JSONObject(AppSelectionStore.specifiedApps).toString() : "", "ClientSettings[SpecifiedAppsContent]");
        params.add(clientSettings_customDns, "ClientSettings[CustomDns]");
        params.add(AppSelectionStore.allowRating ? "on" : "off", "ClientSettings[AllowRating]");
        params.add(AppSelectionStore.allowMatchDialog ? "on" : "off", "ClientSettings[AllowMatchDialog]");

        // The comparison key is the setting values concatenated in a fixed order, leaving out the
        // login token, user name, command and Datetime. A change only in Datetime therefore does
        // not trigger a report.
        final String clientSettingsKey =
                params.get("ClientSettings[SetType]") +
                params.get("ClientSettings[Protocol]") +
                params.get("ClientSettings[Reconnect]") +
                params.get("ClientSettings[NetworkLock]") +
                params.get("ClientSettings[AdvancedRouteItem]") +
                params.get("ClientSettings[AdvancedRouteContent]") +
                params.get("ClientSettings[SpecifiedApps]") +
                params.get("ClientSettings[SpecifiedAppsContent]") +
                params.get("ClientSettings[CustomDns]") +
                params.get("ClientSettings[AllowRating]") +
                params.get("ClientSettings[AllowMatchDialog]");

        // The returned request id is kept, so later calls return early until
        // onClientSettingsReported clears it.
        if (!StringUtils.isEqual(
                AppSelectionStore.getString("LastComparisonSettings", ""),
                clientSettingsKey)) {
            reportClientSettingsRequestId = Instance().appHttpRequestParams(
                    "/client.php",
                    AppUtil.buildQueryString(params),
                    new SubmitResultCallback(this, 0, clientSettingsKey));
        }
    }

    /**
     * Maps the reconnect type: 0 once, 1 continuously, 2 sameCity, any other value off.
     */
    private String getAutoReconnectTypeString(int type) {
        switch (type) {
            case 1:
                return "continuously";
            case 2:
                return "sameCity";
            case 0:
                return "once";
            default:
                return "off";
        }
    }

    /**
     * Clears the in-flight id only for the matching request, then records the key as last reported
     * whatever the outcome in info.
     */
    private void onClientSettingsReported(String clientSettingsKey, ResponseInfo info) {
        if (info.isRequest(reportClientSettingsRequestId)) {
            reportClientSettingsRequestId = 0;
        }
        AppSelectionStore.putString("LastComparisonSettings", clientSettingsKey);
    }

    /**
     * Static forwarders: each passes its arguments to a private method, giving code outside the
     * class a way into callback delivery, login handling and report completion.
     */
    private static void invokeProgress(ProgressCallback callback, ResponseInfo info) {
        callback.onNetClientProgress(info);
    }

    public static void handleAppUserLoginOver(FVNetClient netClient, ResponseInfo response) {
        netClient.onLoginOverResult(response);
    }

    public static void handleReportClientSettings(FVNetClient netClient, String clientSettingsKey, ResponseInfo response) {
        netClient.onClientSettingsReported(clientSettingsKey, response);
    }

    public static void dispatchProgress(ProgressCallback callback, ResponseInfo response) {
        invokeProgress(callback, response);
    }

}
