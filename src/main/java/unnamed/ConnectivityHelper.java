package unnamed;

/**
 * Holds the app's one connection to the VPN service (FVService).
 */
public final class ConnectivityHelper {
    public static final VpnConnectionManager connectionManager = new VpnConnectionManager();

    private ConnectivityHelper() {
    }
}
