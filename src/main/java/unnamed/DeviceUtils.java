package unnamed;

import android.app.UiModeManager;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;

import java.util.Locale;

/**
 * Facts about the device.
 */
public final class DeviceUtils {
    private DeviceUtils() {
    }

    /** The device's model name, e.g. "Pixel 7". */
    public static String getDeviceModel() {
        return Build.MODEL;
    }

    /** The system language as a BCP 47 tag, e.g. "en-US". */
    public static String getSystemLanguage() {
        return Locale.getDefault().toLanguageTag();
    }

    /** dp in pixels of the device's density, rounded: 10 dp at a density of 3 gives 30. */
    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /** True on a TV (D-pad focus navigation). */
    public static boolean isTelevision(Context context) {
        UiModeManager uiModeManager = (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
        return uiModeManager != null
                && uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION;
    }
}
