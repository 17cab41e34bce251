package unnamed;

/**
 * The constraint background activities must satisfy.
 */
public enum JobConstraint {
    /**
     * Require an unmetered network connection.
     */
    NETWORK_UNMETERED,
    /**
     * Require the device be in idle mode.
     */
    DEVICE_IDLE,
    /**
     * Require the device to be charging.
     */
    DEVICE_CHARGING,
}
