package unnamed;

/**
 * One ping report line from FVPingManager: "host;pingResult;pingState;totalResult;...".
 *
 * <p>Chosen names (callers mend to these): pingResult (was latency, latencyMs, errorCode),
 * pingState (was status, statusCode).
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
