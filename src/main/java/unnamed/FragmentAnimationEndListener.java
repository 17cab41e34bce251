/*
 * Finishes one animated view transition when its animator ends. The container's ViewGroup is told
 * the view's transition is over. When asked, the operation's finalState is applied to the view.
 * Then the completion callback runs and, with level 2 logging on, a verbose line names the
 * operation.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

public final class FragmentAnimationEndListener extends AnimatorListenerAdapter {
    public final TransitionHost container;
    public final View view;
    /**
     * When false, the view keeps its current state; only the transition end and the completion
     * callback take effect.
     */
    public final boolean shouldRemoveView;
    public final AnimatorOperation operationInfo;
    public final CompletionCallback completion;

    public FragmentAnimationEndListener(TransitionHost container, View view, boolean shouldRemoveView, AnimatorOperation operationInfo, CompletionCallback completion) {
        this.container = container;
        this.view = view;
        this.shouldRemoveView = shouldRemoveView;
        this.operationInfo = operationInfo;
        this.completion = completion;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        ViewGroup fragmentContainer = this.container.container;
        View ownerView = this.view;
        // endViewTransition releases a view the ViewGroup was keeping for an ongoing transition;
        // without it a removed view would stay attached.
        fragmentContainer.endViewTransition(ownerView);
        if (this.shouldRemoveView) {
            int state = this.operationInfo.finalState;
            StringUtils2.applyState(ownerView, state);
        }
        // Completion runs after the state is applied, so anything waiting on it sees the view in
        // its final state.
        this.completion.complete();
        if (FragmentLog.isLoggingEnabled(2)) {
            Log.v("FragmentManager", "Animator from operation " + this.operationInfo + " has ended.");
        }
    }
}
