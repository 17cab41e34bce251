package unnamed;

import java.util.Map;

/**
 * Told by FVPingManager when new ping reports arrive; keys are server ids.
 */
public interface MatchCallback {

    void onReportsUpdated(Map<String, PingReport> reports);
}
