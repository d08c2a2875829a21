/*
 * Holds an immutable ad position and size as floats taken from int constructor arguments; the
 * getters and toString return them unchanged.
 */
package com.synono.sdk.openapi.base.open.bean;

import android.content.Context;

/**
 * 广告位置与尺寸（像素）：x为左边距，y为底边距
 */
public class ADSize {

    private final float x;
    private final float y;
    private final float width;
    private final float height;

    /**
     * The Context argument is not read. Each int is widened to float, so 320 is stored as 320.0.
     */
    public ADSize(Context context, int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    @Override
    public String toString() {
        return String.format("[x：%s | y：%s | width：%s | height：%s]", x, y, width, height);
    }
}
