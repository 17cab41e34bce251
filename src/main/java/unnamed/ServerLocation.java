package unnamed;

/**
 * One level of a server's location (loc[]: c = code, n = name).
 */
public final class ServerLocation {

    public String code;

    public String name;
}
