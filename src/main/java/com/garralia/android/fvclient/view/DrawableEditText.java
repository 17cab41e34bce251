/*
 * Wraps an EditText that keeps its start and end compound drawables at one fixed square size and
 * shows the end icon only while the field has focus and non-empty text, or always when that flag
 * is set. Focus changes, text changes and the setters all funnel into updateCompoundDrawables,
 * which rebuilds the drawable set from the current fields. Touch events are tracked to tell a tap
 * from a drag; a tap near the end icon notifies the registered listener, and every event still
 * reaches the superclass.
 */
package com.garralia.android.fvclient.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

import com.garralia.flyclient.R;

import unnamed.FocusListenerWrapper;
import unnamed.RightIconClickListener;

public class DrawableEditText extends AppCompatEditText implements View.OnFocusChangeListener, TextWatcher {
  public boolean focused;
  public boolean rightIconAlwaysVisible;
  public RightIconClickListener rightIconClickListener;
  public int lastTouchX;
  public int lastTouchY;
  public int totalDeltaX;
  /**
   * Sums of absolute movement on each axis since ACTION_DOWN, so jitter back and forth adds up
   * instead of cancelling out.
   */
  public int totalDeltaY;
  public Drawable leftIcon;
  public Drawable rightIcon;
  public final int iconSize;

  public DrawableEditText(Context context) {
    this(context, null);
  }

  public DrawableEditText(Context context, AttributeSet attrs) {
    super(context, attrs, android.R.attr.editTextStyle);
    final Resources r = getResources();
    final Drawable[] drawables = getCompoundDrawablesRelative();
    leftIcon = drawables[0];
    // Relative order is start, top, end, bottom, so index 0 and 2 are the start and end icons
    // given in XML.
    rightIcon = drawables[2];
    iconSize = r.getDimensionPixelSize(R.dimen.px33);
    setCompoundDrawablePadding(r.getDimensionPixelSize(R.dimen.px16));
    setMaxLines(1);

    if (leftIcon != null) {
      leftIcon.setBounds(0, 0, iconSize, iconSize);
    }
    // Focus and text listeners are only needed to toggle the end icon, so they are added here only
    // when one exists; setRightIcon adds them later otherwise.
    if (rightIcon != null) {
      rightIcon.setBounds(0, 0, iconSize, iconSize);
      setOnFocusChangeListener(this);
      addTextChangedListener(this);
    }
    updateCompoundDrawables();
  }

  public final void updateCompoundDrawables() {
    final CharSequence text = getText();
    Drawable r = null;
    // With the flag off, the icon shows only when both focused and non-empty, e.g. focused with
    // empty text hides it.
    if (rightIconAlwaysVisible || (focused && text != null && text.length() > 0)) {
      r = rightIcon;
    }
    // Slots 1 and 3 are top and bottom in both the absolute and relative order, so the existing
    // top and bottom drawables are kept.
    setCompoundDrawablesRelative(leftIcon, getCompoundDrawables()[1], r, getCompoundDrawables()[3]);
  }

  @Override
  public final void onFocusChange(View v, boolean hasFocus) {
    focused = hasFocus;
    updateCompoundDrawables();
  }

  @Override
  public final boolean onTouchEvent(MotionEvent event) {
    if (rightIcon == null || rightIconClickListener == null) {
      return super.onTouchEvent(event);
    }
    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN: {
        totalDeltaX = totalDeltaY = 0;
        lastTouchX = (int) event.getX();
        lastTouchY = (int) event.getY();
        break;
      }
      case MotionEvent.ACTION_MOVE: {
        final int x = (int) event.getX();
        final int y = (int) event.getY();
        totalDeltaX += Math.abs(x - lastTouchX);
        totalDeltaY += Math.abs(y - lastTouchY);
        lastTouchX = x;
        lastTouchY = y;
        break;
      }
      case MotionEvent.ACTION_UP: {
        final int x = (int) event.getX();
        final int y = (int) event.getY();
        // A tap allows at most 3 px of total travel per axis; moving 2 px right then 2 px back
        // gives 4 and counts as a drag.
        final boolean isClick = totalDeltaX <= 3 && totalDeltaY <= 3;
        totalDeltaX = totalDeltaY = 0;

        if (isClick) {
          final int r = rightIcon.getBounds().height();
          // translate a little bit outer of the icon to make the icon more easily to click
          final int p = (getHeight() - r) / 2;
          // The hit area spans the end padding plus icon, widened by half the end padding; with
          // width 400, total end padding 80 and end padding 20, x must lie between 310 and 390.
          final boolean withinXRange = x > getWidth() - getTotalPaddingEnd() - getPaddingEnd() / 2 && x < getWidth() - getPaddingEnd() / 2;
          final boolean withinYRange = y > p / 2 && y < getHeight() - p / 2;
          if (withinXRange && withinYRange) {
            rightIconClickListener.onRightIconClick(this);
          }
        }
        break;
      }
    }
    return super.onTouchEvent(event);
  }

  public void setLeftIcon(Drawable d) {
    leftIcon = d;
    // The drawable is used directly, so a null argument throws here.
    d.setBounds(0, 0, iconSize, iconSize);
    updateCompoundDrawables();
  }

  public void setOnClickRightIconListener(RightIconClickListener rightIconClickListener) {
    this.rightIconClickListener = rightIconClickListener;
  }

  @Override
  public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
  }

  @Override
  public final void onTextChanged(CharSequence s, int start, int before, int count) {
  }

  @Override
  public final void afterTextChanged(Editable s) {
    updateCompoundDrawables();
  }

  @Override
  public void setOnFocusChangeListener(View.OnFocusChangeListener l) {
    // Every listener, including the view itself registered in the constructor, is wrapped in
    // FocusListenerWrapper together with this view.
    super.setOnFocusChangeListener(new FocusListenerWrapper(this, l));
  }

  public void setRightIcon(Drawable rightIcon) {
    // The first end icon triggers the one-time setup of the focus state and the text watcher, so
    // later calls only swap the drawable and never add the watcher twice.
    if (this.rightIcon == null) {
      focused = hasFocus();
      // A caller's focus listener is already wrapped so that this view is told first.
      if (getOnFocusChangeListener() == null) {
        setOnFocusChangeListener(this);
      }
      addTextChangedListener(this);
    }
    this.rightIcon = rightIcon;
    this.rightIcon.setBounds(0, 0, iconSize, iconSize);
    updateCompoundDrawables();
  }

  public void setRightIconAlwaysVisible(boolean rightIconAlwaysVisible) {
    this.rightIconAlwaysVisible = rightIconAlwaysVisible;
    updateCompoundDrawables();
  }
}
