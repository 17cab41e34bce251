/*
 * An image view that clips its drawing to a rectangle with equally rounded corners, using a
 * dimension-resource radius that setRadius can replace.
 */
package com.garralia.android.fvclient.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.garralia.flyclient.R;

import androidx.appcompat.widget.AppCompatImageView;

public class RoundCornerImageView extends AppCompatImageView {

    public final Path clipPath;
    public final RectF bounds;

    public int radius;
    public float[] cornerRadii;

    public RoundCornerImageView(Context context) {
        this(context, null);
    }

    public RoundCornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);

        radius = getResources().getDimensionPixelSize(R.dimen.px19);
        // Eight values: an x and y radius for each of the four corners.
        cornerRadii = new float[] {radius, radius, radius, radius, radius, radius, radius, radius};
        bounds = new RectF(0, 0, 0, 0);
        clipPath = new Path();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();

        bounds.right = width;
        bounds.bottom = height;

        // Clip to rounded corners only when the view is large enough for them
        if (width > radius * 2 && height > radius * 2) {
            // With radius 19, a 38 by 100 view skips this block, since 38 is not above 38, and
            // draws with square corners.
            clipPath.reset();
            clipPath.addRoundRect(bounds, cornerRadii, Path.Direction.CW);
            canvas.clipPath(clipPath);
        }

        super.onDraw(canvas);
    }

    public void setRadius(int radius) {
        this.radius = radius;
        // The array is rebuilt so onDraw uses the new radius; invalidate schedules that redraw.
        cornerRadii = new float[] {radius, radius, radius, radius, radius, radius, radius, radius};
        invalidate();
    }
}
