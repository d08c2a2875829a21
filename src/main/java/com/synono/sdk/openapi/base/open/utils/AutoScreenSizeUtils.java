/*
 * Singleton that rescales an Activity's DisplayMetrics so the screen width equals a chosen number
 * of dp, and later restores the captured values. The original density values are saved only on the
 * first start after a close. Repeated startAutoSize calls therefore keep the system values rather
 * than an already scaled density. One set of originals is shared by every Activity passed in.
 */
package com.synono.sdk.openapi.base.open.utils;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * 屏幕适配：按设计图宽度（dp）调整Activity的density，关闭时恢复原值
 */
public class AutoScreenSizeUtils {

    private static volatile AutoScreenSizeUtils instance;

    private float originalDensity;
    private float originalScaledDensity;
    private int originalDensityDpi;
    private boolean started = false;

    public static AutoScreenSizeUtils getInstance() {
        if (instance == null) {
            synchronized (AutoScreenSizeUtils.class) {
                if (instance == null) {
                    instance = new AutoScreenSizeUtils();
                }
            }
        }
        return instance;
    }

    public synchronized void startAutoSize(Activity activity, int designWidthDp) {
        if (activity == null || designWidthDp <= 0) {
            return;
        }
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        if (!started) {
            originalDensity = metrics.density;
            originalScaledDensity = metrics.scaledDensity;
            originalDensityDpi = metrics.densityDpi;
            started = true;
        }
        // Example: a screen 1080 px wide with designWidthDp 360 gives density 3.0, so the layout
        // spans exactly 360 dp.
        float density = (float) metrics.widthPixels / designWidthDp;
        metrics.density = density;
        // Keeps the user's font scale. Original density 2.75 with scaledDensity 3.025 is a ratio
        // of 1.1, so a new density of 3.0 gives scaledDensity 3.3.
        metrics.scaledDensity = density * (originalScaledDensity / originalDensity);
        // DENSITY_DEFAULT is 160, so density 3.0 gives densityDpi 480; the cast truncates any
        // fraction.
        metrics.densityDpi = (int) (DisplayMetrics.DENSITY_DEFAULT * density);
    }

    public synchronized void closeAutoSize(Activity activity) {
        if (activity == null || !started) {
            return;
        }
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        metrics.density = originalDensity;
        metrics.scaledDensity = originalScaledDensity;
        metrics.densityDpi = originalDensityDpi;
        // Resetting the flag lets the next start capture fresh originals.
        started = false;
    }
}
