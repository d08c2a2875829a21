/*
 * Reports the full display size in pixels through Display.getRealMetrics, which includes system
 * bar areas.
 */
package com.synono.sdk.openapi.base.open.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * 屏幕尺寸（含虚拟按键区域）
 */
public class ScreenUtils {

    private static DisplayMetrics getRealMetrics(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // The values follow the current rotation, so width and height swap in landscape.
        wm.getDefaultDisplay().getRealMetrics(metrics);
        return metrics;
    }

    public static int getHasVirtualWidth(Context context) {
        return getRealMetrics(context).widthPixels;
    }

    public static int getHasVirtualHight(Context context) {
        return getRealMetrics(context).heightPixels;
    }
}
