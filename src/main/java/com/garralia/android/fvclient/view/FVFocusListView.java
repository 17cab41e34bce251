/*
 * Extends a ListView so that D-pad navigation can leave the list for views given through the two
 * setters. dispatchKeyEvent checks the position of the focused item on key-down and hands focus to
 * the up target from the first item or to the down target from the last item. If no target is set,
 * or the target refuses focus, the event goes on to normal list handling.
 */
package com.garralia.android.fvclient.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

public class FVFocusListView extends ListView {
  public View focusUpTarget;
  public View focusDownTarget;

  public FVFocusListView(Context context) {
    super(context);
  }

  public FVFocusListView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void setFocusUpTarget(View v) {
    this.focusUpTarget = v;
  }

  public void setFocusDownTarget(View v) {
    this.focusDownTarget = v;
  }

  // moves focus out of the list when pressing up on the first item or down on the last item
  @Override
  public final boolean dispatchKeyEvent(KeyEvent event) {
    if (event.getAction() == KeyEvent.ACTION_DOWN && (focusUpTarget != null || focusDownTarget != null)) {
      final int keyCode = event.getKeyCode();
      final View focus = findFocus();
      // -1 means no descendant has focus, which satisfies neither the up check (needs 0) nor the
      // down check (needs at least 0).
      final int index = focus == null ? -1 : getPositionForView(focus);
      if (keyCode == KeyEvent.KEYCODE_DPAD_UP && index == 0) {
        if (focusUpTarget != null) {
          if (focusUpTarget.requestFocus()) {
            return true;
          }
        }
      }
      if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
        if (focusDownTarget != null) {
          if (index >= 0 && getAdapter() != null) {
            // With 5 items, only index 4 moves focus down out of the list.
            if (index == getAdapter().getCount() - 1) {
              if (focusDownTarget.requestFocus()) {
                return true;
              }
            }
          }
        }
      }
    }
    return super.dispatchKeyEvent(event);
  }
}
