package unnamed;

import java.util.ArrayList;

/**
 * A list of server ids kept in AppSelectionStore's preferences under {@link #key} as a JSON
 * array (favourites, recently used).
 */
public class ServerIdList {
    public final ArrayList<String> items = new ArrayList<>();
    public final String key;

    public ServerIdList(String key) {
        this.key = key;
        items.addAll(AppUtil.parseJsonStringList(AppSelectionStore.getString(key, "")));
    }

    public boolean contains(String id) {
        return items.contains(id);
    }

    /** Writes the ids to the preferences. */
    public void save() {
        AppSelectionStore.putString(key, AppUtil.toJsonArrayString(items));
    }

    /** The servers of the login sync with these ids, in list order; unknown ids are skipped. */
    public ArrayList<ServerInfo> getServers(LoginSyncData loginSync) {
        ArrayList<ServerInfo> servers = new ArrayList<>();
        for (String id : items) {
            ServerInfo server = loginSync.getCachedServer(id);
            if (server != null) {
                servers.add(server);
            }
        }
        return servers;
    }

    /** Puts id first (once) and writes the list; empty ids are not stored. */
    public void add(String id) {
        if (StringUtils.isEmpty(id)) {
            return;
        }
        items.remove(id);
        items.add(0, id);
        save();
    }

    /** Removes id and writes the list. */
    public void remove(String id) {
        items.remove(id);
        save();
    }
}
