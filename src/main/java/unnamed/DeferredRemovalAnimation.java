/*
 * Keeps a view's removal transition open until a wrapped animation ends and frames stop asking for
 * it. The constructor posts itself to the parent, and every getTransformation call sets pending.
 * When the wrapped animation stops, it sets ended and passes itself to PreDrawHelper.add. Each run
 * ends the view transition once ended is set or no frame came since the last post; otherwise it
 * clears pending and posts again.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.Transformation;

public final class DeferredRemovalAnimation extends AnimationSet implements Runnable {

    public final ViewGroup parent;

    public final View view;

    public boolean ended;

    public boolean finished;

    public boolean pending = true;

    public DeferredRemovalAnimation(Animation animation, ViewGroup parent, View view) {
        super(false);
        this.parent = parent;
        this.view = view;
        addAnimation(animation);
        parent.post(this);
    }

    @Override
    public final boolean getTransformation(long currentTime, Transformation outTransformation) {
        pending = true;
        if (ended) {
            // After the end, this keeps reporting the animation as running until run has ended the
            // transition.
            return !finished;
        }
        if (!super.getTransformation(currentTime, outTransformation)) {
            ended = true;
            PreDrawHelper.add(parent, this);
        }
        return true;
    }

    @Override
    public final boolean getTransformation(long currentTime, Transformation outTransformation, float scale) {
        pending = true;
        if (ended) {
            return !finished;
        }
        if (!super.getTransformation(currentTime, outTransformation, scale)) {
            ended = true;
            PreDrawHelper.add(parent, this);
        }
        return true;
    }

    @Override
    public final void run() {
        // If pending is still false here, no frame was drawn since the previous post.
        if (ended || !pending) {
            parent.endViewTransition(view);
            finished = true;
        } else {
            pending = false;
            parent.post(this);
        }
    }
}
