/*
 * Clips each drawing of the image to the largest circle centred in the view.
 */
package com.a602.game602sdk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView cut to a circle.
 */
public class CricleImageView extends ImageView {

    private final Path path = new Path();

    public CricleImageView(Context context) {
        super(context);
    }

    public CricleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CricleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Cleared first because the path is reused on every draw.
        path.reset();
        // Half the shorter side is the radius: a 200x100 view gets radius 50, centred at (100,
        // 50).
        path.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        canvas.clipPath(path);
        super.onDraw(canvas);
    }
}
