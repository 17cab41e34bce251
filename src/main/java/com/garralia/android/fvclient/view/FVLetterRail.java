/*
 * Shows a strip of letter TextViews built from a list of strings, hidden while the list is empty.
 * Touches on the strip go to LetterStripTouchListener, which receives this rail and can reach the
 * public letters, selectedIndex and listener fields. setLetters rebuilds the strip from scratch on
 * each call.
 */
package com.garralia.android.fvclient.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garralia.flyclient.R;

import java.util.Collections;
import java.util.List;

import unnamed.LetterStripTouchListener;
import unnamed.OnLetterSelectedListener;

public class FVLetterRail extends FrameLayout {
  public static final int DEFAULT_FLAG = 0;

  public final LinearLayout letterStrip;
  public final TextView letterToast;
  /**
   * A raw list; setLetters fills it with strings, and each entry is cast back to String when its
   * view is built.
   */
  public List letters = Collections.EMPTY_LIST;
  /**
   * -1 stands for no selection; nothing in this class changes it.
   */
  public int selectedIndex = -1;
  public OnLetterSelectedListener letterSelectedListener;

  public FVLetterRail(Context context) {
    this(context, null);
  }

  public FVLetterRail(Context context, AttributeSet attrs) {
    super(context, attrs);
    final LayoutInflater inflater = LayoutInflater.from(context);
    inflater.inflate(R.layout.view_letter_rail, this, true);
    letterStrip = findViewById(R.id.letterRailStrip);
    letterToast = findViewById(R.id.letterRailToast);
    letterStrip.setOnTouchListener(new LetterStripTouchListener(this));
  }

  public void setOnLetterSelectedListener(OnLetterSelectedListener listener) {
    this.letterSelectedListener = listener;
  }

  /**
   * Rebuilds the letter views and hides the rail when there are no letters.
   */
  public void setLetters(List<String> letters) {
    // Null is treated as an empty list; a non-null list is kept by reference, not copied.
    this.letters = letters == null ? Collections.EMPTY_LIST : letters;
    // Clearing first keeps repeated calls from stacking duplicate letter views.
    letterStrip.removeAllViews();
    if (this.letters.isEmpty()) {
      setVisibility(View.GONE);
    } else {
      setVisibility(View.VISIBLE);
      final int textColor = getContext().getColor(R.color.colorBlue);
      final int size = getResources().getDimensionPixelSize(R.dimen.px32);
      for (final Object letter : this.letters) {
        TextView letterView = new TextView(getContext());
        letterView.setText(((String) letter));
        // The float overload uses scaled pixels, so the letters follow the user's font scale.
        letterView.setTextSize(11.0F);
        letterView.setTextColor(textColor);
        letterView.setTypeface(null, Typeface.BOLD);
        letterView.setGravity(Gravity.CENTER);
        letterView.setIncludeFontPadding(false);
        // Each letter gets a square cell of the same pixel size, so the strip length is that size
        // times the letter count.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
        letterView.setLayoutParams(params);
        letterStrip.addView(letterView);
      }
    }
  }
}
