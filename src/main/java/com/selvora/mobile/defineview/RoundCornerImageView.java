/*
 * Draws an ImageView clipped to a rounded rectangle and swaps its background for a rounded bitmap
 * copy. Each onDraw clips the canvas to a rounded path the size of the view. When the background
 * is a drawable the view did not produce itself, onDraw rasterizes it at the view size, masks its
 * corners and installs the result as the new background. The stored roundedBackground reference
 * stops this from repeating on later draws. The radius starts at 10 scaled by display density and
 * can be replaced through setCorner.
 */
package com.selvora.mobile.defineview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.ImageView;

/*
 * 圆角ImageView
 */
public class RoundCornerImageView extends ImageView {

    private Paint paint = new Paint();
    /**
     * Corner radius in pixels; init multiplies this starting value by display density, so on a
     * density of 2.0 it becomes 20.
     */
    private float radius = 10;
    /**
     * Background this view produced itself; onDraw compares against it by identity so an already
     * rounded background is not converted again.
     */
    private Drawable roundedBackground;

    public RoundCornerImageView(Context context) {
        this(context, null);
    }

    public RoundCornerImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundCornerImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        paint.setStyle(Paint.Style.STROKE);
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setAntiAlias(true);
        init();
    }


    private Bitmap createRoundImage(Bitmap bitmap, int width, int height) {

        if (width == 0 || height == 0 || bitmap == null) {
            return null;
        }

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        RectF rectF = new RectF(0, 0, width, height);
        // Draws an opaque rounded mask with the default paint; the SRC_IN mode set next keeps
        // bitmap pixels only where this mask has coverage, so the corners end up transparent.
        canvas.drawRoundRect(rectF, radius, radius, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return output;
    }


    private Bitmap drawableToBitmap(Drawable drawable, int width, int height) {

        if (width == 0 || height == 0) {
            return null;
        }

        // Opaque drawables get RGB_565, which has no alpha channel; anything translucent or
        // transparent gets ARGB_8888 so its alpha survives.
        Bitmap bitmap = Bitmap.createBitmap(width, height, drawable.getOpacity() != PixelFormat.OPAQUE
                ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }


    private void init() {
        DisplayMetrics matrix = getResources().getDisplayMetrics();
        radius = radius * matrix.density;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        Path path = new Path();
        int w = this.getWidth();
        int h = this.getHeight();
        RectF rectF = new RectF(0, 0, w, h);
        path.addRoundRect(rectF, radius, radius, Path.Direction.CW);
        canvas.clipPath(path);
        Drawable background = getBackground();
        // Zero width or height makes both helpers return null, so before layout the background is
        // left as it is and the conversion is tried again on a later draw.
        if (background != null && background != roundedBackground) {
            Bitmap backBitmap = this.drawableToBitmap(background, w, h);
            backBitmap = this.createRoundImage(backBitmap, w, h);
            if (backBitmap != null) {
                roundedBackground = new BitmapDrawable(getContext().getResources(), backBitmap);
                setBackground(roundedBackground);
            }
        }
        super.onDraw(canvas);
    }


    /**
     * The value is used as pixels directly, without the density scaling that init applies to the
     * default.
     */
    public void setCorner(float radius) {
        this.radius = radius;
        invalidate();
    }
}
