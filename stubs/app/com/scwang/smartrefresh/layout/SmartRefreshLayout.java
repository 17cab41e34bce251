// Small stand-in for SmartRefreshLayout 1.x (not served): it hands everything on to the served
// kernel (io.github.scwang90:refresh-layout-kernel 3.0.0-alpha). Only the constructors layouts need.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The 1.x class name the app's code and layouts use, backed by the 2.x
 * {@link com.scwang.smart.refresh.layout.SmartRefreshLayout}.
 */
public class SmartRefreshLayout extends com.scwang.smart.refresh.layout.SmartRefreshLayout {
    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
