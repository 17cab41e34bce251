package unnamed;

import java.util.ArrayList;

/**
 * One VPN server from the login sync's Servers section, built by LoginSyncData.getCachedServer.
 * The JSON key each field comes from is given in its comment.
 */
public final class ServerInfo implements Comparable<ServerInfo> {

    /** The key of the entry under Servers. */
    public String id;

    /** vsid; full load is matched on this. */
    public String vsid;

    /** tit */
    public String title;

    /** cmt */
    public String comment;

    /** svr: the address that is connected to and pinged. */
    public String server;

    /** sts: "ok" when usable. */
    public String status;

    /** ord */
    public int order;

    /** loc, outermost first. */
    public ArrayList<ServerLocation> locations;

    /** marks, at most three. */
    public ArrayList<FVModelMark> marks;

    /** The first mark whose feature is known and not connectable. */
    public FVModelMark featuredMark;

    /** The title lowercased, with " #" removed. */
    public String normalizedTitle;

    /** The comment and mark labels, lowercased. */
    public String markNames;

    /** Text the search matches against, lowercased. */
    public String searchText;

    /** True when the vsid is in ServerLoad.UserLoadStatus.full. */
    public boolean hasFullLoad;

    /** Null when nothing restricts the server; such servers are not pinged or matched. */
    public String restriction;

    /** True for servers left out of pinging and matching. */
    public boolean excluded;

    /** par.fv.u, the UDP port */
    public int udpPort;

    /** par.fv.p, the TCP (proxy) port */
    public int proxyPort;

    /** par.fv.ps; a server without it is not built. */
    public String parentPassword;

    /** The key the ping reports are filed under. */
    public String getFrontHost() {
        return id;
    }

    /** The address that is pinged: svr with the TCP (proxy) port, "host:port", or svr alone without one. */
    public String getBackHost() {
        return proxyPort > 0 ? server + ":" + proxyPort : server;
    }

    /** Orders by ord, then by id. */
    @Override
    public int compareTo(ServerInfo other) {
        if (order != other.order) {
            return order < other.order ? -1 : 1;
        }
        return String.valueOf(id).compareTo(String.valueOf(other.id));
    }
}
