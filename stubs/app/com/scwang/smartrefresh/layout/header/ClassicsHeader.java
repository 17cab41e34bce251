// Small stand-in for SmartRefreshLayout 1.x's ClassicsHeader (not served): it hands everything on
// to the served refresh-header-classics 3.0.0-alpha. Only the constructors layouts need.
package com.scwang.smartrefresh.layout.header;

import android.content.Context;
import android.util.AttributeSet;

/** The 1.x header class name, backed by {@link com.scwang.smart.refresh.header.ClassicsHeader}. */
public class ClassicsHeader extends com.scwang.smart.refresh.header.ClassicsHeader {
    public ClassicsHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
