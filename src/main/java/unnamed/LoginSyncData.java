/*
 * Turns the cached LoginSync JSON response into typed fields. These cover update info, account
 * state, anti-fraud and full-load server sets, mark features, invitation text, preset routes, a
 * tree of server location categories, Play Billing product queries and search keywords. The
 * constructor parses the cached response string once, keeps the result in cachedResponse, and
 * applies it. Server details are built lazily: getCachedServer parses one server entry on demand
 * and memoises it in cachedServers, using the mark features and full-load set that
 * applyLoginResponse filled. Each applyLoginResponse call empties cachedServers.
 */
package unnamed;

import com.android.billingclient.api.QueryProductDetailsParams;
import com.garralia.android.fvclient.model.FVModelCategory;
import com.garralia.android.fvcore.FVNetClient;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public final class LoginSyncData {

    /**
     * Used in place of any absent section, so lookups return their defaults instead of failing on
     * null; it is only ever read here.
     */
    public static final JsonObject EMPTY_OBJECT = new JsonObject();

    /**
     * Parsed response, filled by loadCachedResponse and then reused; stays null while no string
     * has parsed.
     */
    public JsonObject cachedResponse;

    /**
     * Servers already built, keyed by id; replaced by an empty map on each applyLoginResponse.
     */
    public HashMap<String, ServerInfo> cachedServers;

    /**
     * vsid values from ServerLoad.UserLoadStatus.full; a server whose vsid is in this set gets
     * hasFullLoad.
     */
    public HashSet<String> fullLoadSet;

    /**
     * Mark features keyed by mark name; getCachedServer looks them up when it builds server marks.
     */
    public HashMap<String, MarkFeature> markFeatures;

    /**
     * Non-empty strings from Login.ShowAntiFraud.
     */
    public HashSet<String> antiFraudSet;

    public String authMessage;

    public String authResult;

    /**
     * From FreeUsageAllowedLeft, with a default of 3.
     */
    public int freeUsageLeft;

    public String shareInviterText;

    public String shareInviterUrl;

    public boolean messageCenterDisplay;

    /**
     * Holds only routes whose code, title and checksum are all non-empty.
     */
    public ArrayList<PresetRoute> presetRoutes;

    /**
     * Product queries grouped under the keys onetime (inapp) and auto (subs); a key is present
     * only when its list is non-empty.
     */
    public HashMap<String, ArrayList<Object>> googlePlayProducts;

    public ArrayList<String> hotKeywords;

    public String latestVersion;

    public String mobileUrl;

    public String webUrl;

    /**
     * Top-level location categories; each holds child categories and server ids, and the tree is
     * sorted after parsing.
     */
    public ArrayList<FVModelCategory> servers;

    public String clientUpdateTips;

    public String connectPassword;

    public String email;

    public String groupTitle;

    public String loginToken;

    public String membershipStatus;

    public String phoneNumber;

    public String updateRequired;

    public String updateOptional;

    public String updateChecksum;

    public String userName;

    /**
     * From AppUpdate.UpdateInMarket, defaulting to true.
     */
    public Boolean updateInMarket;
    public boolean expired;

    public int useCount;
    /**
     * Milliseconds: the ExpireTime seconds times 1000, minus 10 seconds.
     */
    public long expireTime;
    /**
     * Milliseconds; always either 0 or at least 300000.
     */
    public long apiIntervalMessage;
    public int ticketUnreadCount;

    public LoginSyncData() {
        // Applies the cached response; if nothing parses, every field gets its default.
        applyLoginResponse(loadCachedResponse());
    }

    /**
     * Walks the server's loc array from index onward, one level per element. At each level it
     * finds or creates the category with a matching code, increments that category's size and
     * recurses into its children. The server id is added to the parent on each recursive call. So
     * with a null top-level parent, every category the walk reaches records the id; for loc [US,
     * NY], both US and NY get it. The walk stops at a missing element or at one that lacks a code
     * or name.
     */
    public static void addServerToCategory(final String serverId, final JsonArray serverLoc, final int index, FVModelCategory parentCategory, List<FVModelCategory> list) {
        if (serverLoc == null) {
            return;
        }
        if (parentCategory != null && StringUtils.isNotEmpty(serverId)) {
            parentCategory.mServerIds.add(serverId);
        }
        final JsonObject location = JsonUtil.getObjectAt(serverLoc, index);
        if (location != null) {
            final String code = JsonUtil.getString(location, "c", "");
            final String name = JsonUtil.getString(location, "n", "");
            final int order = JsonUtil.getInt(location, "o", 0);
            if (!StringUtils.isEmpty(code) && !StringUtils.isEmpty(name)) {
                FVModelCategory category = null;
                final Iterator<FVModelCategory> categoryIterator = list.iterator();
                while (categoryIterator.hasNext()) {
                    final FVModelCategory c = categoryIterator.next();
                    if (StringUtils.isEqual(c.mCode, code)) {
                        category = c;
                        break;
                    }
                }
                // A new category takes its name, order and level from the first server that
                // reaches it; later servers with the same code only raise mSize.
                if (category == null) {
                    category = new FVModelCategory();
                    category.mCode = code;
                    category.mName = name;
                    category.mOrder = order;
                    category.mLevel = index;
                    category.mChildCategories = new ArrayList<>();
                    category.mServerIds = new ArrayList<>();
                    list.add(category);
                }
                category.mSize++;
                addServerToCategory(serverId, serverLoc, index + 1, category, category.mChildCategories);
            }
        }
    }

    /**
     * Sorts each level by FVModelCategory's natural ordering, then recurses into every child list.
     */
    public static void sortCategories(final List<FVModelCategory> list) {
        Collections.sort(list);
        for (final FVModelCategory category : list) {
            sortCategories(category.mChildCategories);
        }
    }

    /**
     * Reads each section with EMPTY_OBJECT as the fallback, so a null or partial response resets
     * the fields to their defaults. Existing collections are cleared and refilled, except
     * cachedServers, which gets a new map.
     */
    public final void applyLoginResponse(final JsonObject loginSync) {
        final JsonObject root = loginSync == null ? EMPTY_OBJECT : loginSync;
        JsonObject object;
        final JsonObject appUpdate = JsonUtil.getObject(root, "AppUpdate");
        if (appUpdate == null) {
            object = EMPTY_OBJECT;
        } else {
            object = appUpdate;
        }
        this.updateRequired = JsonUtil.getString(object, "UpdateRequired", "");
        this.updateOptional = JsonUtil.getString(object, "UpdateOptional", "");
        this.updateChecksum = JsonUtil.getString(object, "UpdateChecksum", "");
        this.latestVersion = JsonUtil.getString(object, "LatestVersion", "");
        this.clientUpdateTips = JsonUtil.getString(object, "ClientUpdateTips", "");
        this.updateInMarket = JsonUtil.getBoolean(object, "UpdateInMarket", true);

        final JsonObject login = JsonUtil.getObject(root, "Login");
        if (login == null) {
            object = EMPTY_OBJECT;
        } else {
            object = login;
        }
        // A missing UrlWeb key gives CommonParams.defaultUrl; an empty value gives the fixed
        // address below.
        this.webUrl = JsonUtil.getString(object, "UrlWeb", CommonParams.defaultUrl);
        if (StringUtils.isEmpty(this.webUrl)) {
            this.webUrl = "https://www.vpnprovider.example";
        }
        final JsonObject mobileUrl = JsonUtil.getObject(root, "MobileUrl");
        if (mobileUrl == null) {
            object = EMPTY_OBJECT;
        } else {
            object = mobileUrl;
        }
        this.mobileUrl = JsonUtil.getString(object, "UrlMobile", CommonParams.defaultUrl);
        // A new map drops every server built from the previous response.
        this.cachedServers = new HashMap<>();


        if (loginSync == null) {
            object = EMPTY_OBJECT;
        } else {
            object = loginSync;
        }


        JsonObject loginJson = JsonUtil.getObject(object, "Login");
        if (loginJson == null) {

            loginJson = EMPTY_OBJECT;

        }
        this.loginToken = JsonUtil.getString(loginJson, "LoginToken", "");
        this.authResult = JsonUtil.getString(loginJson, "AuthResult", "");
        this.authMessage = JsonUtil.getString(loginJson, "AuthMessage", "");
        // An ExpireTime of 1700 gives 1700000 - 10000 = 1690000 ms.
        this.expireTime = (JsonUtil.getLong(loginJson, "ExpireTime") * 1000) - 10000;
        this.expired = JsonUtil.getBoolean(loginJson, "Expired", false);
        this.groupTitle = JsonUtil.getString(loginJson, "GroupTitle", "");
        this.useCount = JsonUtil.getInt(loginJson, "UseCount", 1);
        this.userName = JsonUtil.getString(loginJson, "UserName", "");
        this.connectPassword = JsonUtil.getString(loginJson, "ConnectPassword", "");
        this.email = JsonUtil.getString(loginJson, "Email", "");
        this.phoneNumber = JsonUtil.getString(loginJson, "PhoneNumber", "");
        this.membershipStatus = JsonUtil.getString(loginJson, "MembershipStatus", "");
        this.apiIntervalMessage = JsonUtil.getLong(loginJson, "ApiIntervalMessage") * 1000;
        JsonUtil.getInt(loginJson, "FreeUsageTimeLeft", 1200);
        this.freeUsageLeft = JsonUtil.getInt(loginJson, "FreeUsageAllowedLeft", 3);
        this.ticketUnreadCount = JsonUtil.getInt(loginJson, "TicketUnreadCount", 0);
        // A non-positive interval means none; otherwise it is at least five minutes
        if (this.apiIntervalMessage <= 0) {
            this.apiIntervalMessage = 0;
        } else if (this.apiIntervalMessage <= 300000) {
            this.apiIntervalMessage = 300000;
        }
        if (this.antiFraudSet == null) {
            this.antiFraudSet = new HashSet<>();
        } else {
            this.antiFraudSet.clear();
        }


        // ShowAntiFraud is read from Login; the sections after it are read from the top level of
        // the response.
        JsonArray antiFraudArray = JsonUtil.getArray(loginJson, "ShowAntiFraud");
        if (antiFraudArray != null) {
            for (int i = 0; i < antiFraudArray.size(); ++i) {
                String server = JsonUtil.getStringAt(antiFraudArray, i);
                if (StringUtils.isNotEmpty(server)) {
                    antiFraudSet.add(server);
                }
            }
        }

        JsonObject markFeatureJson = JsonUtil.getObject(object, "MarkFeature");
        if (markFeatureJson == null) {
            markFeatureJson = EMPTY_OBJECT;
        }
        if (this.markFeatures == null) {
            this.markFeatures = new HashMap();
        } else {
            this.markFeatures.clear();
        }

        // Each non-empty key becomes a MarkFeature; Connectable defaults to true.
        for (final String mark : markFeatureJson.keySet()) {
            if (StringUtils.isNotEmpty(mark)) {
                final JsonObject featureJson = JsonUtil.getObject(markFeatureJson, mark);
                final int displayOrder = JsonUtil.getInt(featureJson, "DisplayOrder", 0);
                final String level = JsonUtil.getString(featureJson, "Level", "");
                final String hoverTip = JsonUtil.getString(featureJson, "HoverTip", "");
                final boolean connectable = JsonUtil.getBoolean(featureJson, "Connectable", true);
                final String connectTip = JsonUtil.getString(featureJson, "ConnectTip", "");
                final MarkFeature markFeature = new MarkFeature();
                markFeature.name = mark;
                markFeature.displayOrder = displayOrder;
                markFeature.level = level;
                markFeature.hoverTip = hoverTip;
                markFeature.connectable = connectable;
                markFeature.connectTip = connectTip;
                this.markFeatures.put(mark, markFeature);
            }
        }
        JsonObject object2 = JsonUtil.getObject(object, "Invitation");
        if (object2 == null) {
            object2 = EMPTY_OBJECT;
        }
        this.shareInviterUrl = JsonUtil.getString(object2, "ShareInviterUrl", "");
        this.shareInviterText = JsonUtil.getString(object2, "ShareInviterText", "");
        JsonUtil.getString(object2, "InvitationBanner", "");

        JsonObject object3 = JsonUtil.getObject(object, "MobileFeature");
        if (object3 == null) {
            object3 = EMPTY_OBJECT;
        }
        this.messageCenterDisplay = JsonUtil.getBoolean(object3, "IsMessageCenterDisplay", false);
        final String mShareIconUrl = JsonUtil.getString(object3, "ShareIconUrl", "");
        if (!StringUtils.isEmpty(mShareIconUrl)) {
            AppUtil.joinPath(this.webUrl, mShareIconUrl);
        }
        JsonObject object4 = JsonUtil.getObject(object, "ServerLoad");
        if (object4 == null) {
            object4 = EMPTY_OBJECT;
        }
        JsonObject object5 = JsonUtil.getObject(object4, "UserLoadStatus");
        if (object5 == null) {
            object5 = EMPTY_OBJECT;
        }
        if (this.fullLoadSet == null) {
            this.fullLoadSet = new HashSet<>();
        } else {
            this.fullLoadSet.clear();
        }
        // Only the full list is read from UserLoadStatus.
        final JsonArray array2 = JsonUtil.getArray(object5, "full");
        if (array2 != null) {
            for (int k = 0; k < array2.size(); ++k) {
                final String stringAt2 = JsonUtil.getStringAt(array2, k);
                if (StringUtils.isNotEmpty(stringAt2)) {
                    this.fullLoadSet.add(stringAt2);
                }
            }
        }
        JsonObject object6 = JsonUtil.getObject(object, "PresetRoute");
        if (object6 == null) {
            object6 = EMPTY_OBJECT;
        }
        if (this.presetRoutes == null) {
            this.presetRoutes = new ArrayList<>();
        } else {
            this.presetRoutes.clear();
        }
        final JsonArray array3 = JsonUtil.getArray(object6, "List");
        if (array3 != null) {
            for (int l = 0; l < array3.size(); ++l) {
                final JsonObject object7 = JsonUtil.getObjectAt(array3, l);
                final String string6 = JsonUtil.getString(object7, "Code", "");
                final String string7 = JsonUtil.getString(object7, "Title", "");
                final String string8 = JsonUtil.getString(object7, "Checksum", "");
                if (StringUtils.isNotEmpty(string6) && StringUtils.isNotEmpty(string7) && StringUtils.isNotEmpty(string8)) {
                    this.presetRoutes.add(new PresetRoute(string6, string7, string8));
                }
            }
        }
        JsonObject object8 = JsonUtil.getObject(object, "Servers");
        if (object8 == null) {
            object8 = EMPTY_OBJECT;
        }
        if (this.servers == null) {
            this.servers = new ArrayList<>();
        } else {
            this.servers.clear();
        }
        // Each server's loc array goes into the category tree. Entries without an object value are
        // skipped, and a missing loc array adds nothing.
        for (final String serverId : object8.keySet()) {
            if (!StringUtils.isNotEmpty(serverId)) {
                continue;
            }
            Object object9 = JsonUtil.getObject(object8, serverId);
            if (object9 == null) {
                continue;
            }
            object9 = JsonUtil.getArray((JsonObject) object9, "loc");
            addServerToCategory(serverId, (JsonArray) object9, 0, null, this.servers);
        }
        sortCategories(this.servers);
        JsonObject object10 = JsonUtil.getObject(object, "GooglePlay");
        if (object10 == null) {
            object10 = EMPTY_OBJECT;
        }
        if (this.googlePlayProducts == null) {
            this.googlePlayProducts = new HashMap<>();
        } else {
            this.googlePlayProducts.clear();
        }
        // Only entries equal to onetime or auto, ignoring case, become product queries, each using
        // its own string as the product id; every other entry is ignored.
        final JsonArray googlePlay = JsonUtil.getArray(object10, "Products");
        if (googlePlay != null) {
            final ArrayList list = new ArrayList();
            final ArrayList list2 = new ArrayList();
            for (int n = 0; n < googlePlay.size(); ++n) {
                final String stringAt3 = JsonUtil.getStringAt(googlePlay, n);
                if (StringUtils.equalsIgnoreCase(stringAt3, "onetime")) {
                    final QueryProductDetailsParams.Product.Builder buildProductId = QueryProductDetailsParams.Product.newBuilder();
                    buildProductId.setProductId(stringAt3);
                    buildProductId.setProductType("inapp");
                    list.add(buildProductId.build());
                } else if (StringUtils.equalsIgnoreCase(stringAt3, "auto")) {
                    final QueryProductDetailsParams.Product.Builder buildProductId2 = QueryProductDetailsParams.Product.newBuilder();
                    buildProductId2.setProductId(stringAt3);
                    buildProductId2.setProductType("subs");
                    list2.add(buildProductId2.build());
                }
            }
            if (!list.isEmpty()) {
                this.googlePlayProducts.put("onetime", list);
            }
            if (!list2.isEmpty()) {
                this.googlePlayProducts.put("auto", list2);
            }
        }
        JsonObject object11 = JsonUtil.getObject(object, "ServerSearchHotKeywords");
        if (object11 == null) {
            object11 = EMPTY_OBJECT;
        }
        if (this.hotKeywords == null) {
            this.hotKeywords = new ArrayList<>();
        } else {
            this.hotKeywords.clear();
        }
        final JsonArray googlePlay2 = JsonUtil.getArray(object11, "HotMark");
        if (googlePlay2 != null) {
            for (int n2 = 0; n2 < googlePlay2.size(); ++n2) {
                final String stringAt4 = JsonUtil.getStringAt(googlePlay2, n2);
                if (StringUtils.isNotEmpty(stringAt4)) {
                    this.hotKeywords.add(stringAt4);
                }
            }
        }
    }

    /**
     * Parses the stored LoginSync string. Any parse failure, or a value that is not an object,
     * leaves the result null, and a non-empty string that failed is removed from FVNetClient's
     * cache.
     */
    public final JsonObject loadCachedResponse() {
        // While no object has parsed, every call reads and parses again.
        if (this.cachedResponse == null) {
            final String appCachedResponseString = FVNetClient.Instance().appCachedResponseString("LoginSync");
            JsonObject parsed = null;
            try {
                final JsonElement value = JsonParser.parseString(appCachedResponseString);
                if (!(value instanceof JsonObject)) {
                    throw new IllegalStateException("Not a JSON Object: " + value);
                }
                parsed = (JsonObject) value;
            } catch (Exception ex) {
            }
            this.cachedResponse = parsed;
            if (this.cachedResponse == null && StringUtils.isNotEmpty(appCachedResponseString)) {
                FVNetClient.Instance().appRemoveCachedResponse("LoginSync");
            }
        }
        return this.cachedResponse;
    }

    /**
     * Returns every server in the cached response that getCachedServer can build, sorted by
     * ServerInfo's natural order. Missing servers are built only when the response lists more keys
     * than the memo holds. Keys that fail to build are never memoised, so later calls try them
     * again.
     */
    public final ArrayList<ServerInfo> getCachedServers() {
        final ArrayList<ServerInfo> list = new ArrayList<>();
        final JsonObject cachedResponse = loadCachedResponse();
        final JsonObject object4;
        // Returns an empty list when there is no parsed response or no Servers section.
        if (cachedResponse == null || (object4 = JsonUtil.getObject(cachedResponse, "Servers")) == null || this.cachedServers == null) {
            return list;
        }
        if (object4.keySet().size() > this.cachedServers.size()) {
            for (final String s : object4.keySet()) {
                if (!this.cachedServers.containsKey(s)) {
                    getCachedServer(s);
                }
            }
        }
        list.addAll(this.cachedServers.values());
        Collections.sort(list);
        return list;
    }

    /**
     * Returns the memoised server, or builds one from Servers.<id> in the cached response. It
     * returns null and memoises nothing when the response, the section or the entry is missing, or
     * when the par.fv password is empty. A null cachedServers is logged and gives null.
     */
    public final ServerInfo getCachedServer(final String s) {
        ServerInfo mMarks = null;
        if (this.cachedServers == null) {
            Logger2.logError("FVResponseApiLoginSync", "mCachedServers is null (no valid login response) but getCachedServer is called", new RuntimeException());
        } else if ((mMarks = this.cachedServers.get(s)) == null) {
            final JsonObject cachedResponse = this.loadCachedResponse();
            if (cachedResponse == null) {
                return null;
            }
            final JsonObject object = JsonUtil.getObject(cachedResponse, "Servers");
            if (object == null) {
                return null;
            }
            final JsonObject object2 = JsonUtil.getObject(object, s);
            if (object2 == null) {
                return null;
            }
            final ServerInfo info = new ServerInfo();
            final JsonObject object3 = JsonUtil.getObject(object2, "par");
            if (object3 != null) {
                final JsonObject object4 = JsonUtil.getObject(object3, "fv");
                if (object4 != null) {
                    info.udpPort = JsonUtil.getInt(object4, "u", 0);
                    info.proxyPort = JsonUtil.getInt(object4, "p", 0);
                    info.parentPassword = JsonUtil.getString(object4, "ps", "");
                }
            }
            if (StringUtils.isEmpty(info.parentPassword)) {
                return null;
            }
            info.id = s;
            info.vsid = JsonUtil.getString(object2, "vsid", "");
            info.title = JsonUtil.getString(object2, "tit", "");
            info.comment = JsonUtil.getString(object2, "cmt", "");
            JsonUtil.getString(object2, "ctry", "");
            info.server = JsonUtil.getString(object2, "svr", "");
            info.status = JsonUtil.getString(object2, "sts", "");
            info.order = JsonUtil.getInt(object2, "ord", 0);
            // Collects the location names, then the title text, for searchText.
            final StringBuilder sb = new StringBuilder();
            info.locations = new ArrayList<>();
            final JsonArray array = JsonUtil.getArray(object2, "loc");
            if (array != null) {
                // Location reading stops at the first element that is not an object.
                for (int i = 0; i < array.size(); ++i) {
                    final JsonObject locationObject = JsonUtil.getObjectAt(array, i);
                    if (locationObject == null) {
                        break;
                    }
                    final ServerLocation location = new ServerLocation();
                    location.code = JsonUtil.getString(locationObject, "c", "");
                    location.name = JsonUtil.getString(locationObject, "n", "");
                    info.locations.add(location);
                    sb.append(location.name);
                }
            }
            final StringBuilder sb2 = new StringBuilder(info.comment);
            info.marks = new ArrayList<>();
            final JsonArray array2 = JsonUtil.getArray(object2, "marks");
            if (array2 != null) {
                // Only the first three marks are considered, and a skipped free mark still uses
                // one of those three places.
                for (int size = Math.min(array2.size(), 3), n = 0; n < size; ++n) {
                    final JsonObject object5 = JsonUtil.getObjectAt(array2, n);
                    if (object5 != null) {
                        final String string = JsonUtil.getString(object5, "MarkName", "");
                        // "free" marks are skipped unless the membership is paid and not expired
                        if (!"Paid".equals(this.membershipStatus) || this.expired) {
                            if ("free".equals(string)) {
                                continue;
                            }
                        }
                        final FVModelMark modelMark = new FVModelMark();
                        modelMark.markName = string;
                        modelMark.markLabel = JsonUtil.getString(object5, "MarkLabel", "");
                        modelMark.tipDatetime = JsonUtil.getLong(object5, "TipDatetime") * 1000L;
                        modelMark.markFeature = this.markFeatures.get(modelMark.markName);
                        info.marks.add(modelMark);
                        // featuredMark is the first kept mark whose feature is not connectable.
                        if (info.featuredMark == null && modelMark.markFeature != null && !modelMark.markFeature.connectable) {
                            info.featuredMark = modelMark;
                        }
                        sb2.append(modelMark.markLabel);
                    }
                }
            }
            // Lowercases the title and removes every " #", so "Tokyo #3" becomes "tokyo3".
            info.normalizedTitle = info.title.toLowerCase(Locale.ROOT).replace(" #", "");
            final int size2 = info.locations.size();
            if (size2 > 0) {
                final ServerLocation mModel2 = info.locations.get(size2 - 1);
                // With a last location named "tokyo", "tokyo3" starts with it, so only "3" is
                // added after the location names.
                if (info.normalizedTitle.startsWith(mModel2.name)) {
                    sb.append(info.normalizedTitle.replace(mModel2.name, ""));
                } else {
                    sb.append(info.title);
                }
            } else {
                sb.append(info.title);
            }
            // markNames is the lowercased comment followed by the kept mark labels; searchText
            // appends it to the lowercased location and title text.
            info.markNames = sb2.toString().toLowerCase(Locale.ROOT);
            info.searchText = sb.toString().toLowerCase(Locale.ROOT) + info.markNames;
            // The check uses the server's vsid, not its id.
            if (this.fullLoadSet != null && this.fullLoadSet.contains(info.vsid)) {
                info.hasFullLoad = true;
            } else {
                info.hasFullLoad = false;
            }
            this.cachedServers.put(s, info);
            mMarks = info;
        }
        return mMarks;
    }

    /**
     * Hours left until expireTime, rounded to one decimal, or 0 once it has passed. For example,
     * 5700000 ms is 1.583 h, which gives 15.83, rounds to 16 and returns 1.6.
     */
    public final float getRemainingHours() {
        final long n = this.expireTime - System.currentTimeMillis();
        if (n <= 0L) {
            return 0.0f;
        }
        return Math.round(n / 3600000.0f * 10.0f) / 10.0f;
    }

    /**
     * True when latestVersion differs from the built-in version string and either update field is
     * non-empty; an empty latestVersion with an update field set also counts.
     */
    public final boolean hasUpdate() {
        final String s = "6.12.2.0";
        return !StringUtils.isEqual(this.latestVersion, s) && (StringUtils.isNotEmpty(this.updateRequired) || StringUtils.isNotEmpty(this.updateOptional));
    }

    /**
     * Case-sensitive match against "OK"; the empty default fails.
     */
    public final boolean isLoginOk() {
        return "OK".equals(this.authResult);
    }
}
