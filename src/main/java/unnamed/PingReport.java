package unnamed;

/**
 * One ping report line from FVPingManager: "host;pingResult;pingState;totalResult;...".
 */
public final class PingReport {

    /** The key the report is filed under (the server id). */
    public String host;

    /**
     * Latency in ms when zero or more; otherwise FVPingManager.ReportResult_None, _Timeout or
     * _Error.
     */
    public int pingResult;

    /** One of FVPingManager.ReportState_*. */
    public int pingState;

    public int totalResult;
}
