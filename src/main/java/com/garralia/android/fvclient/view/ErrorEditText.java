/*
 * Styles an EditText for a normal or an error state by swapping its background and tinting the
 * text cursor blue or red. On Android 10 and later the cursor is tinted through the public cursor
 * drawable API; on older versions it is replaced by reflection into TextView's private fields, and
 * any failure there is silently ignored. After a cursor change, refreshText sets the current text
 * again so the new cursor is drawn, detaching the most recently added watcher so that it does not
 * see the change.
 */
package com.garralia.android.fvclient.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import com.garralia.flyclient.R;

import java.lang.reflect.Field;


public class ErrorEditText extends AppCompatEditText {

  /**
   * Holds only the most recently added watcher; earlier ones stay attached and do see the text
   * being set again in refreshText.
   */
  public TextWatcher textWatcher;
  public boolean errorMode = false;

  public ErrorEditText(Context context) {
    this(context, null);
  }

  public ErrorEditText(Context context, AttributeSet attrs) {
    super(context, attrs, android.R.attr.editTextStyle);
    setErrorMode(false);
  }

  private void setCursorDrawableRes(int color) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
      setCursorDrawableWithPublicApi(color);
    } else {
      setCursorDrawableWithReflection(color);
    }
  }

  private void setCursorDrawableWithPublicApi(int color) {
    final Drawable r = getTextCursorDrawable();
    if (r == null) {
      return;
    }
    // Mutating gives this view its own drawable state, so the tint does not spread to other users
    // of the same drawable.
    final Drawable rm = r.mutate();
    rm.setTint(getContext().getColor(color));
    setTextCursorDrawable(rm);
    refreshText();
  }

  private void setCursorDrawableWithReflection(int color) {
    try {

      final Field mCursorDrawableResField = TextView.class.getDeclaredField("mCursorDrawableRes");
      mCursorDrawableResField.setAccessible(true);
      final int mCursorDrawableRes = mCursorDrawableResField.getInt(this);

      final Field mEditorField = TextView.class.getDeclaredField("mEditor");
      mEditorField.setAccessible(true);
      final Object editor = mEditorField.get(this);
      final Field mCursorDrawableField = editor.getClass().getDeclaredField("mCursorDrawable");
      mCursorDrawableField.setAccessible(true);

      // The drawable is loaded twice so that each slot of the two-element array stored below has
      // its own mutable copy to tint.
      final Drawable r0 = getContext().getDrawable(mCursorDrawableRes);
      final Drawable r1 = getContext().getDrawable(mCursorDrawableRes);

      if (r0 == null || r1 == null) {
        return;
      }

      final Drawable rm0 = r0.mutate();
      rm0.setTint(getContext().getColor(color));
      final Drawable rm1 = r1.mutate();
      rm1.setTint(getContext().getColor(color));

      mCursorDrawableField.set(editor, new Drawable[]{rm0, rm1});
      refreshText();
    } catch (Exception ignored) {
    }
  }

  public void setErrorMode(boolean errorMode) {
    if (errorMode) {
      setCursorDrawableRes(R.color.colorRed);
      setBackgroundResource(R.drawable.shape_erroredittext_bg_error);
    } else {
      setCursorDrawableRes(R.color.colorBlue);
      setBackgroundResource(R.drawable.selector_erroredittext_bg_normal);
    }
    this.errorMode = errorMode;
  }

  @Override
  public final void addTextChangedListener(TextWatcher watcher) {
    textWatcher = watcher;
    super.addTextChangedListener(watcher);
  }


  public final void refreshText() {
    final CharSequence input = getText();
    if (input == null) {
      return;
    }
    if (textWatcher != null) {
      removeTextChangedListener(textWatcher);
      setText(input);
      addTextChangedListener(textWatcher);
    } else {
      setText(input);
    }
    // Setting the text again would otherwise move the caret, so it is put back at the end of the
    // text.
    setSelection(input.length());
  }
}
