/*
 * Wraps the Android predictive-back API: look up a view's dispatcher, wrap a Runnable as a back
 * callback, then register or unregister that callback on the dispatcher.
 */
package unnamed;

import android.view.View;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

import java.util.Objects;

public abstract class BackInvokedHelper {
    public static OnBackInvokedDispatcher getBackInvokedDispatcher(View view) {
        return view.findOnBackInvokedDispatcher();
    }

    public static OnBackInvokedCallback createCallback(Runnable backCallback) {
        Objects.requireNonNull(backCallback);
        return new CallbackAdapter(3, backCallback);
    }

    /**
     * Both arguments are typed Object and cast here, so passing the wrong types throws
     * ClassCastException; 1000000 is the overlay priority, so this callback is offered back events
     * before lower-priority ones.
     */
    public static void registerCallback(Object dispatcher, Object callback) {
        ((OnBackInvokedDispatcher)dispatcher).registerOnBackInvokedCallback(1000000, (OnBackInvokedCallback)callback);
    }

    public static void unregisterCallback(Object dispatcher, Object callback) {
        ((OnBackInvokedDispatcher)dispatcher).unregisterOnBackInvokedCallback((OnBackInvokedCallback)callback);
    }
}
