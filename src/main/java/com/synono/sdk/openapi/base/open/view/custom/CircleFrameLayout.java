/*
 * FrameLayout that paints a filled circle, centred and sized to its shorter side; the circle is
 * red until setColor is called.
 */
package com.synono.sdk.openapi.base.open.view.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.widget.FrameLayout;

/**
 * 圆形背景的FrameLayout，背景色由setColor设置
 */
public class CircleFrameLayout extends FrameLayout {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CircleFrameLayout(Context context) {
        super(context);
        // ViewGroups skip onDraw by default; clearing this flag makes the circle render.
        setWillNotDraw(false);
        paint.setColor(Color.RED);
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Example: a 200×120 view draws a circle of radius 60 centred at (100, 60).
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, paint);
        // The circle is drawn after the view background and before the children, so child views
        // cover it.
        super.onDraw(canvas);
    }
}
