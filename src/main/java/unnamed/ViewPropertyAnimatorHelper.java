/*
 * Forwards animation settings to a view's property animator through a weak reference, so holding
 * this helper does not keep the view alive; every call does nothing once the view has been
 * collected.
 */
package unnamed;

import android.view.View;

import java.lang.ref.WeakReference;

public final class ViewPropertyAnimatorHelper {
    public final WeakReference viewRef;

    public ViewPropertyAnimatorHelper(View weakReference) {
        super();
        this.viewRef = new WeakReference(weakReference);
    }

    public final void cancelAnimation() {
        View view = (View) this.viewRef.get();
        if (view != null) {
            // view.animate() returns the view's single shared animator, so settings from the
            // separate calls accumulate on it.
            view.animate().cancel();
        }

    }

    public final void setAlpha(float alpha) {
        View view = (View) this.viewRef.get();
        if (view != null) {
            view.animate().alpha(alpha);
        }

    }

    public final void setDuration2(long duration) {
        View view = (View) this.viewRef.get();
        if (view != null) {
            view.animate().setDuration(duration);
        }

    }

    public final void setListener2(ViewAnimationListener listener) {
        View view = (View) this.viewRef.get();
        if (view != null) {
            if (listener != null) {
                // A non-null listener is wrapped together with the view in an adapter; null clears
                // any listener set earlier.
                view.animate().setListener(new ViewAnimationListenerAdapter(listener, view));
                return;
            }
            view.animate().setListener(null);
        }

    }

    public final void setTranslationY(float translationY) {
        View view = (View) this.viewRef.get();
        if (view != null) {
            view.animate().translationY(translationY);
        }

    }
}
