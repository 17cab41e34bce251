/*
 * Draws progress from 0 to 100 as a round-capped arc that starts at the top and runs clockwise.
 * Its color, stroke width and starting progress come from XML. onMeasure fits a square of arc
 * bounds inside the padding, and onDraw sweeps the arc in proportion to progress. setProgress
 * clamps values and redraws. Detaching stops any running animator and resets progress to 0.
 */
package com.garralia.android.fvclient.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.garralia.flyclient.R;

public class CircularProgressView extends View {
    public static final int DEFAULT_PROGRESS = 0;
    public final RectF arcBounds = new RectF();
    public final Paint paint = new Paint();
    public int progress;
    public ValueAnimator animator;

    public CircularProgressView(Context context) {
        this(context, null);
    }

    public CircularProgressView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setAntiAlias(true);
        paint.setDither(true);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircularProgressView);
        try {
            // Indexes follow R.styleable.CircularProgressView: 0 color, 1 stroke width (default 10
            // px), 2 initial progress.
            paint.setStrokeWidth(a.getDimension(1, 10));
            paint.setColor(a.getColor(0, Color.BLUE));
            // The XML starting value is stored as given. Only setProgress clamps to 0..100.
            progress = a.getInteger(2, DEFAULT_PROGRESS);
        } finally {
            a.recycle();
        }
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int contentWidth = Math.max(0, getMeasuredWidth() - getPaddingStart() - getPaddingEnd());
        int contentHeight = Math.max(0, getMeasuredHeight() - getPaddingTop() - getPaddingBottom());
        // The stroke is centered on the arc path, so the full stroke width is removed to keep half
        // of it as a margin on each side. Example: 100x80 content with a 10 px stroke gives a
        // square of 70, offset by 15 horizontally and 5 vertically inside the padding.
        int squareSize = Math.max(0, (int) (Math.min(contentWidth, contentHeight) - paint.getStrokeWidth()));
        int horizontalOffset = getPaddingStart() + (contentWidth - squareSize) / 2;
        int verticalOffset = getPaddingTop() + (contentHeight - squareSize) / 2;
        arcBounds.set(horizontalOffset, verticalOffset, horizontalOffset + squareSize, verticalOffset + squareSize);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Canvas angles start at 3 o'clock and grow clockwise, so 270 puts the arc's start at 12
        // o'clock.
        float rotation = 270;
        // This is integer arithmetic before the conversion to float. For example, progress 33
        // gives 33 * 360 / 100 = 118 degrees, not 118.8.
        float sweep1 = progress * 360 / 100;
        canvas.drawArc(arcBounds, rotation, sweep1, false, paint);
    }

    @Override
    public final void onDetachedFromWindow() {
        if (animator != null && animator.isRunning()) {
            // Stops the animator so it delivers no more updates to a detached view. The reset that
            // follows makes a reattached view start empty.
            animator.end();
            animator.cancel();
        }
        setProgress(DEFAULT_PROGRESS);
        super.onDetachedFromWindow();
    }

    public void setProgress(int progress) {
        // Clamps the value, so 150 becomes 100 and -5 becomes 0. An unchanged value skips
        // invalidate.
        int value = Math.max(0, Math.min(100, progress));
        if (this.progress == value) return;
        this.progress = value;
        invalidate();
    }
}
