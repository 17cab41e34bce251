package unnamed;

import java.util.Map;

/**
 * Told by FVPingManager when new ping reports arrive; keys are server ids.
 *
 * <p>Chosen names (callers mend to these): onReportsUpdated (was onPingReports,
 * onPingReportsUpdated, onServersUpdated, onDataChanged, onSearchParamsChanged).
 */
public interface MatchCallback {

    void onReportsUpdated(Map<String, PingReport> reports);
}
