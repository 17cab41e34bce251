/*
 * Replacement span that draws one glyph from a glyph table, in that table's typeface, in place of
 * the covered text. getSize reads the paint's font metrics and two fields from a flat table, then
 * caches the resulting scale and pixel width in fields. draw uses that cached width to fill any
 * background colour, then draws the glyph's chars at the rasterizer's index. Because spanWidth
 * starts at -1, the background width is only meaningful after getSize has run.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.text.style.ReplacementSpan;

import java.nio.ByteBuffer;

public final class EmojiSpan extends ReplacementSpan {

    /**
     * Ratio of the paint's line height to the table's ascender field; recomputed on every getSize
     * call.
     */
    public float scale = 1.0f;
    /**
     * Scratch paint reused when other character styles cover the span; created on first need and
     * reused after that.
     */
    public TextPaint spanPaint;
    public final Rasterizer rasterizer;

    /**
     * Reused holder, so getSize does not allocate new metrics on every call.
     */
    public final Paint.FontMetricsInt metrics = new Paint.FontMetricsInt();
    /**
     * Width in pixels from the last getSize call; -1 until the span has been measured.
     */
    public short spanWidth = -1;

    public EmojiSpan(final Rasterizer rasterizer) {
        DeviceUtils.checkNotNull(rasterizer, "rasterizer cannot be null");
        this.rasterizer = rasterizer;
    }

    @Override // android.text.style.ReplacementSpan
    public final void draw(final Canvas canvas, final CharSequence text, final int start, final int end, final float x, final int top, final int y, final int bottom, final Paint paint) {
        CharSequence text2 = (CharSequence) text;
        Paint pt = (Paint) paint;
        TextPaint textPaint = null;
        if (text2 instanceof Spanned) {
            final Spanned spanned = (Spanned) text2;
            final CharacterStyle[] spans = (CharacterStyle[]) spanned.getSpans(start, end, CharacterStyle.class);
            // Other character styles on the range are applied to a private copy of the paint
            if (spans.length != 0 && (spans.length != 1 || spans[0] != this)) {
                Paint paint2;
                if ((paint2 = this.spanPaint) == null) {
                    paint2 = new TextPaint();
                    this.spanPaint = (TextPaint) paint2;
                }
                pt = (Paint) paint2;
                pt.set((Paint) paint);
                // The styles update the copy rather than the caller's paint, so the paint the
                // layout passed in keeps its settings.
                for (int i = 0; i < spans.length; ++i) {
                    spans[i].updateDrawState((TextPaint) pt);
                }
                textPaint = (TextPaint) pt;
            } else if (pt instanceof TextPaint) {
                textPaint = (TextPaint) pt;
            }
        } else if (pt instanceof TextPaint) {
            textPaint = (TextPaint) pt;
        }
        // A nonzero bgColor is painted as a filled rectangle, spanWidth wide and from top to
        // bottom. The colour and style are then restored, so the glyph below is drawn with the
        // original settings.
        if (textPaint != null && textPaint.bgColor != 0) {
            final int color = textPaint.getColor();
            final Paint.Style style = textPaint.getStyle();
            textPaint.setColor(textPaint.bgColor);
            textPaint.setStyle(Paint.Style.FILL);
            canvas.drawRect(x, top, x + spanWidth, bottom, textPaint);
            textPaint.setStyle(style);
            textPaint.setColor(color);
        }
        Tracer.getInstance().getClass();
        Paint pt2 = pt;
        if (textPaint != null) {
            pt2 = (Paint) textPaint;
        }
        final Rasterizer currentRasterizer = rasterizer;
        final GlyphTable glyphTable = currentRasterizer.glyphTable;
        final Typeface old = pt2.getTypeface();
        pt2.setTypeface((Typeface) glyphTable.typeface);
        // Each glyph takes two chars in the table data, so glyph index 3 draws chars 6 and 7.
        canvas.drawText((char[]) glyphTable.data, currentRasterizer.glyphIndex * 2, 2, x, y, pt2);
        // Restoring the typeface matters because pt2 may be the caller's own paint.
        pt2.setTypeface(old);
    }

    @Override // android.text.style.ReplacementSpan
    public final int getSize(final Paint paint, final CharSequence text, final int start, final int end, final Paint.FontMetricsInt fmi) {
        Paint.FontMetricsInt fm = (Paint.FontMetricsInt) metrics;
        paint.getFontMetricsInt(fm);
        // Line height from ascent to descent; for example, ascent -40 and descent 10 give 50.
        final float ratio = 1.0f * Math.abs(fm.descent - fm.ascent);
        final Rasterizer currentRasterizer = rasterizer;
        final FlatTable table = currentRasterizer.getTable();
        final int index = table.getOffset(14);
        final float ascender;
        if (index != 0) {
            ascender = ((ByteBuffer) table.buffer).getShort(index + table.position);
        } else {
            ascender = 0;
        }
        // With a line height of 50 and an ascender field of 100, scale is 0.5.
        scale = ratio / ascender;
        final FlatTable table2 = currentRasterizer.getTable();
        final int index2 = table2.getOffset(14);
        if (index2 != 0) {
            ((ByteBuffer) table2.buffer).getShort(index2 + table2.position);
        }
        final FlatTable table3 = currentRasterizer.getTable();
        final int index3 = table3.getOffset(12);
        final float defaultWidth;
        if (index3 != 0) {
            defaultWidth = ((ByteBuffer) table3.buffer).getShort(index3 + table3.position);
        } else {
            defaultWidth = 0;
        }

        // A width field of 120 at scale 0.5 gives 60; the product is truncated to a short.
        spanWidth = (short) (defaultWidth * scale);
        // Copying the paint's own metrics means the span does not change the line height.
        if (fmi != null) {
            fmi.ascent = fm.ascent;
            fmi.descent = fm.descent;
            fmi.top = fm.top;
            fmi.bottom = fm.bottom;
        }
        return spanWidth;
    }
}
