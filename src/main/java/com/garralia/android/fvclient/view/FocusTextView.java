package com.garralia.android.fvclient.view;

import android.content.Context;
import android.util.AttributeSet;

import unnamed.h6;

public class FocusTextView extends h6 {


    public FocusTextView(Context context) {
        super(context, null);
    }

    public FocusTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Always reports focus, whatever the real focus state.
     */
    @Override
    public final boolean isFocused() {
        return true;
    }
}
