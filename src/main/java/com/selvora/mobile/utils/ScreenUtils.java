/*
 * Static helpers over the display and resources. These give the usable and real screen sizes, the
 * navigation bar height and whether the bar is shown, and a vendor notch feature check. They also
 * render a dialog's window to a bitmap, which saveBitmap can write into the shared image
 * collection.
 */
package com.selvora.mobile.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.selvora.common.Log;

import java.io.OutputStream;
import java.lang.reflect.Method;

/**
 * Screen sizes, the navigation bar, notches, and screenshots of dialogs saved to the gallery.
 */
public class ScreenUtils {

    /**
     * android.os.SystemProperties, which the SDK cannot call directly.
     */
    public static class SystemProperties {
        /**
         * Calls the hidden class through reflection with "" as the default, so a missing key and
         * any reflection failure both give "".
         */
        public static String get(String key) {
            try {
                Class<?> clazz = Class.forName("android.os.SystemProperties");
                Method get = clazz.getMethod("get", String.class, String.class);
                return (String) get.invoke(null, key, "");
            } catch (Exception e) {
                return "";
            }
        }
    }

    /**
     * The resource metrics give the app's usable area, which can leave out system bars; realSize
     * reports the full display.
     */
    private static DisplayMetrics metrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static int getScreenWidth(Context context) {
        return metrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return metrics(context).heightPixels;
    }

    private static Point realSize(Activity activity) {
        Point point = new Point();
        WindowManager wm = activity.getWindowManager();
        wm.getDefaultDisplay().getRealSize(point);
        return point;
    }

    public static int getScreenRealWidth(Activity activity) {
        return realSize(activity).x;
    }

    public static int getScreenRealHeight(Activity activity) {
        return realSize(activity).y;
    }

    public static int getNavigationBarHeight(Context context) {
        // Looks the framework dimension up by name; 0 when the resource is absent. It is the
        // configured height, not proof that a bar is on screen.
        int id = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * Whether the navigation bar takes part of the screen: the real size is larger than the usable one.
     */
    public static boolean isShowNavigationBar(Activity activity) {
        Point real = realSize(activity);
        Point usable = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(usable);
        // Example: real 1080x2340 and usable 1080x2214 gives true; equal sizes give false.
        return real.x > usable.x || real.y > usable.y;
    }

    public static boolean hasNotchInScreenAtOppo(Context context) {
        // False on devices that don't declare this feature.
        return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    /**
     * The dialog's window as a bitmap.
     */
    public static Bitmap snapShotDialog(Context context, Dialog dialog) {
        View view = dialog.getWindow().getDecorView();
        // A view not yet laid out reports 0, so the screen size stands in for it, since
        // createBitmap rejects a width or height of 0.
        int width = view.getWidth() > 0 ? view.getWidth() : getScreenWidth(context);
        int height = view.getHeight() > 0 ? view.getHeight() : getScreenHeight(context);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Saves the bitmap as a PNG in the gallery (Pictures).
     */
    public static void saveBitmap(Context context, Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        ContentValues values = new ContentValues();
        // The name is made unique per millisecond from the current time.
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "yj_" + System.currentTimeMillis() + ".png");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        // RELATIVE_PATH exists only from Android Q; earlier versions leave the folder to the media
        // store.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
        }
        Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        // The insert can return null; the bitmap is then not saved and only a warning is logged.
        if (uri == null) {
            Log.w("saveBitmap: no gallery entry");
            return;
        }
        OutputStream out = null;
        try {
            out = context.getContentResolver().openOutputStream(uri);
            // PNG is lossless, so the quality of 100 has no effect. Failures are logged, never
            // thrown to the caller, and the stream is closed in finally.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            Log.w("saveBitmap: " + e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
