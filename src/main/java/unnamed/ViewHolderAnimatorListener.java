/*
 * Listener for one view holder's move animation in ItemAnimatorImpl. Cancelling resets the
 * translation on each axis that moved. Ending detaches the listener from the animator, reports the
 * holder finished, drops it from the owner's pending animations and lets the owner check whether
 * all animations are done.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewPropertyAnimator;

public final class ViewHolderAnimatorListener extends AnimatorListenerAdapter {
   public final ViewHolderBase holder;
   public final ItemAnimatorImpl animatorOwner;
   public final ViewPropertyAnimator viewAnimator;
   public final int deltaX;
   public final int deltaY;
   public final View itemView;

   public ViewHolderAnimatorListener(ItemAnimatorImpl animatorOwner, ViewHolderBase holder, int deltaX, View itemView, int deltaY, ViewPropertyAnimator viewAnimator) {
      this.animatorOwner = animatorOwner;
      this.holder = holder;
      this.deltaX = deltaX;
      this.itemView = itemView;
      this.deltaY = deltaY;
      this.viewAnimator = viewAnimator;
   }

   @Override
   public final void onAnimationCancel(Animator animator) {
      int deltaX = this.deltaX;
      View view = this.itemView;
      // A zero delta means that axis never moved, so its translation is left alone.
      if (deltaX != 0) {
         view.setTranslationX(0.0F);
      }

      if (this.deltaY != 0) {
         view.setTranslationY(0.0F);
      }

   }

   @Override
   public final void onAnimationEnd(Animator animator) {
      // A view's animator is reused for later animations, so the listener is detached first to
      // keep it from firing for them.
      this.viewAnimator.setListener(null);
      ItemAnimatorImpl owner = this.animatorOwner;
      ViewHolderBase holder = this.holder;
      owner.dispatchAnimationFinished(holder);
      // Removal precedes dispatchFinishedWhenDone, so that check already sees this holder gone.
      owner.pendingAnimations.remove(holder);
      owner.dispatchFinishedWhenDone();
   }

   @Override
   public final void onAnimationStart(Animator animator) {
      this.animatorOwner.getClass();
   }
}
