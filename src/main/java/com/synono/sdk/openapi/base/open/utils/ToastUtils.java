/*
 * Shows a short Toast and does nothing when the context is null; Toast.makeText needs a thread
 * with a Looper.
 */
package com.synono.sdk.openapi.base.open.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast提示
 */
public class ToastUtils {

    public static void showToast(Context context, String msg) {
        if (context != null) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }
}
