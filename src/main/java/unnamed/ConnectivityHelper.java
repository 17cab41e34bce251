package unnamed;

/**
 * Holds the app's one connection to the VPN service (FVService).
 *
 * <p>Chosen names (callers mend to these): connectionManager (was instance, INSTANCE,
 * VpnConnectionManager.helper); on it: bind() (was start()), isVpnActive() (was isConnected(),
 * isReady()), getConnectionState() (was getStatus(), currentStatus()).
 */
public final class ConnectivityHelper {
    public static final VpnConnectionManager connectionManager = new VpnConnectionManager();

    private ConnectivityHelper() {
    }
}
