/*
 * Measures a label string with an anti-aliased TextPaint and caches its width and ascent, then
 * clears needsMeasure. The parent view is held only through a weak reference.
 */
package unnamed;

import android.text.TextPaint;

import java.lang.ref.WeakReference;

public final class LabelTextMeasure {
    public final TextCallback paintCallback;
    public final TextPaint paint = new TextPaint(1);
    public WeakReference parentRef = new WeakReference(null);
    public boolean needsMeasure = true;
    public float textWidth = 0.0f;
    public float textAscent = 0.0f;
    public TextStyle textStyle;

    public LabelTextMeasure(ParentView parentView) {
        TextCallback textCallback = new TextCallback(this);
        this.paintCallback = textCallback;
        parentRef = new WeakReference(parentView);
    }

    public final void setText(String str) {
        TextPaint textPaint = this.paint;
        this.textWidth = str == null ? 0.0f : textPaint.measureText((CharSequence) str, 0, str.length());
        // A null string measures as zero width and zero ascent. Font-metric ascent is negative, so
        // its absolute value is stored.
        this.textAscent = str == null ? 0.0f : Math.abs(textPaint.getFontMetrics().ascent);
        this.needsMeasure = false;
    }
}
