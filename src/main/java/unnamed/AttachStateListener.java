/*
 * Lets one View.OnAttachStateChangeListener class serve several kinds of target, with type
 * choosing how the target Object is cast and what happens. On attach, only type 1 acts: it removes
 * itself from the target view and then calls jq0.c on that view, so it runs at most once per
 * registration. On detach, type 0 and any value not 1 to 4 drop a global-layout listener from the
 * target's stored ViewTreeObserver and unregister themselves. Types 2 and 3 unregister a
 * touch-exploration listener from an AccessibilityManager, and type 4 dismisses a showing
 * PopupWindow.
 */
package unnamed;

import android.view.View;
import android.view.ViewTreeObserver;
import android.view.accessibility.AccessibilityManager;
import android.widget.PopupWindow;

import com.google.android.material.behavior.HideBottomViewOnScrollBehavior;
import com.google.android.material.behavior.HideViewOnScrollBehavior;

public final class AttachStateListener implements View.OnAttachStateChangeListener {
    /**
     * Picks the branch in both callbacks; it must match the runtime class of target, or the cast
     * in that branch fails with ClassCastException.
     */
    public final int type;
    public final Object target;

    public AttachStateListener(int type, Object o) {
        this.type = type;
        this.target = o;
    }

    private final void a(View view) {
    }

    private final void b(View view) {
    }

    private final void c(View view) {
    }

    private final void d(View view) {
    }

    private final void e(View view) {
    }

    private final void f(View view) {
    }

    @Override
    public final void onViewAttachedToWindow(View view) {
        switch (this.type) {
            case 0:
                break;
            case 1:
                View view2 = (View) this.target;
                // Removing the listener before the call keeps it from firing again on a later
                // attach.
                view2.removeOnAttachStateChangeListener(this);
                jq0.c(view2);
                break;
            default:
                return;
        }
    }

    @Override
    public final void onViewDetachedFromWindow(View view) {
        switch (this.type) {
            case 0: {
                xc popup = (xc) this.target;
                ViewTreeObserver observer = popup.G;
                if (observer != null) {
                    // A ViewTreeObserver that is no longer alive throws IllegalStateException when
                    // used, so the detaching view's current observer replaces it before the
                    // removal.
                    if (!observer.isAlive()) {
                        popup.G = view.getViewTreeObserver();
                    }
                    popup.G.removeGlobalOnLayoutListener(popup.r);
                }
                // Unregisters this listener from the view that fired, so the cleanup happens once.
                view.removeOnAttachStateChangeListener(this);
                return;
            }
            case 1:
                break;
            case 2: {
                HideBottomViewOnScrollBehavior behavior = (HideBottomViewOnScrollBehavior) this.target;
                vt listener = behavior.h;
                if (listener != null) {
                    AccessibilityManager manager = behavior.g;
                    if (manager != null) {
                        manager.removeTouchExplorationStateChangeListener(listener);
                        // Clearing the field means a second detach finds null and skips the
                        // removal.
                        behavior.h = null;
                    }
                }
                break;
            }
            case 3: {
                HideViewOnScrollBehavior behavior = (HideViewOnScrollBehavior) this.target;
                vt listener = behavior.c;
                if (listener != null) {
                    AccessibilityManager manager = behavior.b;
                    if (manager != null) {
                        manager.removeTouchExplorationStateChangeListener(listener);
                        behavior.c = null;
                    }
                }
                return;
            }
            case 4: {
                PopupWindow window = (PopupWindow) this.target;
                if (window.isShowing()) {
                    window.dismiss();
                }
                return;
            }
            default: {
                bj0 popup = (bj0) this.target;
                ViewTreeObserver observer = popup.x;
                if (observer != null) {
                    if (!observer.isAlive()) {
                        popup.x = view.getViewTreeObserver();
                    }
                    popup.x.removeGlobalOnLayoutListener(popup.r);
                }
                view.removeOnAttachStateChangeListener(this);
                return;
            }
        }
    }
}
