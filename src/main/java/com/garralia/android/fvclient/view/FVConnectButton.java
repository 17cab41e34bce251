/*
 * Shows the connection state as a pair of icons plus a circular progress ring. setConnectStatus
 * stops the animation and shows a static icon for connected or stopped, and for any other state it
 * shows the ring, driven by an endlessly repeating ValueAnimator that is stored on the progress
 * view and created lazily on first use. Detaching from the window stops the animator and resets
 * the ring.
 */
package com.garralia.android.fvclient.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.garralia.android.fvclient.vpn.FVConnectionState;
import com.garralia.android.fvcore.FVClient;
import com.garralia.flyclient.R;

import unnamed.ProgressUpdateListener;

public class FVConnectButton extends FrameLayout {
  public final ImageView disconnectedIcon;
  public final ImageView connectedIcon;
  public final CircularProgressView progressView;

  public FVConnectButton(Context context) {
    this(context, null);
  }

  public FVConnectButton(Context context, AttributeSet attrs) {
    super(context, attrs, 0);
    LayoutInflater.from(context).inflate(R.layout.view_fv_connect_button, this, true);
    disconnectedIcon = findViewById(R.id.imageButtonDisconnected);
    connectedIcon = findViewById(R.id.imageButtonConnected);
    progressView = findViewById(R.id.circularProgressView);
  }

  @Override
  public final void onDetachedFromWindow() {
    // Stopping first keeps the repeating animator from updating a view that has left the window.
    stopProgressAnimation();
    super.onDetachedFromWindow();
  }

  // stops a running progress animation and resets the progress
  private void stopProgressAnimation() {
    final ValueAnimator a = progressView.animator;
    if (a != null && a.isRunning()) {
      progressView.animator.end();
      progressView.animator.cancel();
    }
    // Progress is reset to 0 even when no animation was running.
    progressView.setProgress(0);
  }

  public void setConnectStatus(final FVConnectionState status) {
    switch (status.mState) {
      case FVClient.State_Connected:
        stopProgressAnimation();
        disconnectedIcon.setVisibility(INVISIBLE);
        connectedIcon.setVisibility(VISIBLE);
        progressView.setVisibility(INVISIBLE);
        return;
      case FVClient.State_Stopped:
        stopProgressAnimation();
        disconnectedIcon.setVisibility(VISIBLE);
        connectedIcon.setVisibility(INVISIBLE);
        progressView.setVisibility(INVISIBLE);
        return;
      default:
        final ValueAnimator a = progressView.animator;
        // Repeated intermediate states arrive while the ring is spinning; returning early keeps
        // the animation from restarting each time.
        if (a != null && a.isRunning()) {
          return;
        }
        disconnectedIcon.setVisibility(VISIBLE);
        connectedIcon.setVisibility(INVISIBLE);
        progressView.setVisibility(VISIBLE);
        if (progressView.animator == null) {
          // Built only once, starting from the progress value at that moment; e.g. from 0 it runs
          // 0 to 100 every 2000 ms, repeated forever, and later starts reuse the same range.
          progressView.animator = ValueAnimator.ofInt(progressView.progress, 100);
          progressView.animator.addUpdateListener(new ProgressUpdateListener(progressView));
          progressView.animator.setRepeatCount(ValueAnimator.INFINITE);
          progressView.animator.setInterpolator(new LinearInterpolator());
          progressView.animator.setDuration(2000L);
        }
        progressView.animator.start();
    }
  }
}
