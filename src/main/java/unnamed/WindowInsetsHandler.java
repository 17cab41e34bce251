/*
 * Insets listener that wraps each WindowInsets in an InsetsSnapshot, hands it to the
 * BillingObserver's onApplyInsets and returns that result as WindowInsets. On API 30 and later it
 * stores the snapshot and returns directly. Below 30 it first runs LegacyInsetsHelper.apply on the
 * stored view, and a changed snapshot is stored and followed by InsetsRequester.requestApplyInsets
 * on the target.
 */
package unnamed;

import android.os.Build;
import android.view.View;
import android.view.WindowInsets;

import java.util.WeakHashMap;

public final class WindowInsetsHandler implements View.OnApplyWindowInsetsListener {
    public final View view;
    public final BillingObserver listener;
    public InsetsSnapshot lastInsets;

    public WindowInsetsHandler(View view, BillingObserver listener) {
        this.view = view;
        this.listener = listener;
        this.lastInsets = null;
    }

    @Override
    public WindowInsets onApplyWindowInsets(View target, WindowInsets windowInsets) {
        InsetsSnapshot snapshot = InsetsSnapshot.of(windowInsets, target);
        int i = Build.VERSION.SDK_INT;
        if (i < 30) {
            LegacyInsetsHelper.apply(windowInsets, this.view);
            // Below API 30 an unchanged snapshot still reaches the listener, but is not stored
            // again and triggers no further insets request.
            if (snapshot.equals(this.lastInsets)) {
                return this.listener.onApplyInsets(target, snapshot).toWindowInsets();
            }
        }
        this.lastInsets = snapshot;
        InsetsSnapshot result = this.listener.onApplyInsets(target, snapshot);
        if (i >= 30) {
            return result.toWindowInsets();
        }
        WeakHashMap viewMap = ViewCompat2.viewMap;
        InsetsRequester.requestApplyInsets(target);
        return result.toWindowInsets();
    }
}
