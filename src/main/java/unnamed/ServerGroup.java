package unnamed;

import java.util.List;

/**
 * A titled group of servers in the expandable server list (e.g. recently used).
 */
public final class ServerGroup {

    /** The group's key in the list's SparseArray (0 for the recently used group). */
    public int key;

    public String name;

    public List servers;

    /** elapsedRealtime of the last manual ping of the group; manual pings are one a minute. */
    public long lastPingTime;

    public ServerGroup(int key, String name, List servers) {
        this.key = key;
        this.name = name;
        this.servers = servers;
    }
}
