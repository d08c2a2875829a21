/*
 * Logs at error level under tag S602; a null message logs as "null".
 */
package com.ma.s602.sdk.utils;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "S602";

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
