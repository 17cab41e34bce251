// Small stand-in for SmartRefreshLayout 1.x's ClassicsFooter (not served): it hands everything on
// to the served refresh-footer-classics 3.0.0-alpha. Only the constructors layouts need.
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.util.AttributeSet;

/** The 1.x footer class name, backed by {@link com.scwang.smart.refresh.footer.ClassicsFooter}. */
public class ClassicsFooter extends com.scwang.smart.refresh.footer.ClassicsFooter {
    public ClassicsFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
