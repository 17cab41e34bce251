/*
 * Chooses one PlatformSupport implementation when the class loads and keeps it in sdkImpl for
 * every later use.
 */
package unnamed;

public abstract class DeviceCompat {
    public static final PlatformSupport sdkImpl;

    static {
        Integer num = SdkLevel.value;
        // A null SdkLevel.value selects CurrentPlatformSupport, as does 34 or above; only known
        // lower levels get the legacy one.
        if (num == null || num.intValue() >= 34) {
            sdkImpl = new CurrentPlatformSupport();
        } else {
            sdkImpl = new LegacyPlatformSupport();
        }
    }

    public DeviceCompat() {
    }

    public DeviceCompat(int i) {
    }
}
