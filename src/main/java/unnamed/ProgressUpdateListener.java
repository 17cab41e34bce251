package unnamed;

import android.animation.ValueAnimator;

import com.garralia.android.fvclient.view.CircularProgressView;

/**
 * Feeds the animator's int value into the progress view as its progress.
 */
public final class ProgressUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final CircularProgressView view;

    public ProgressUpdateListener(CircularProgressView view) {
        this.view = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        view.setProgress((Integer) animation.getAnimatedValue());
    }
}
