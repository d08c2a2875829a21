/*
 * Clips the image to a rounded rectangle that fills the view once a corner radius is set, and
 * draws it unclipped until then.
 */
package com.a602.game602sdk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView with rounded corners (setRadiu, in dp).
 */
public class RadiuImageView extends ImageView {

    private float radius;
    private final Path path = new Path();
    private final RectF rect = new RectF();

    public RadiuImageView(Context context) {
        super(context);
    }

    public RadiuImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RadiuImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setRadiu(Context context, int radiusDp) {
        // Converts dp to pixels: 8 dp at density 2.0 gives a 16 px radius. invalidate redraws with
        // the new clip.
        radius = radiusDp * context.getResources().getDisplayMetrics().density;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A radius of zero (the default) or less skips clipping.
        if (radius > 0) {
            path.reset();
            // Rebuilt from the current size on every draw, so the clip follows resizes.
            rect.set(0, 0, getWidth(), getHeight());
            path.addRoundRect(rect, radius, radius, Path.Direction.CW);
            canvas.clipPath(path);
        }
        super.onDraw(canvas);
    }
}
