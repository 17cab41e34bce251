/*
 * A text view that reports itself as focused at all times, whatever its real focus, so TextView
 * behaviour keyed on isFocused acts as if focused.
 */
package com.garralia.android.fvclient.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class FocusTextView extends AppCompatTextView {


    public FocusTextView(Context context) {
        super(context, null);
    }

    public FocusTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final boolean isFocused() {
        return true;
    }
}
