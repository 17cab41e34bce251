/*
 * Shares one main-looper handler wrapper whose async flag is set to FALSE at class load.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

public abstract class MainThreadHolder {
    public static final MainThreadHandler mainHandler = new MainThreadHandler(new Handler(Looper.getMainLooper()));

    static {
        mainHandler.async = Boolean.FALSE;
    }
}
