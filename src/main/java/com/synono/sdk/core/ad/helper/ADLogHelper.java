/*
 * Writes ad-module messages to logcat under one tag at debug, info or error level. String.valueOf
 * turns a null message into the text "null".
 */
package com.synono.sdk.core.ad.helper;

import android.util.Log;

/**
 * 广告模块日志
 */
public class ADLogHelper {

    private static final String TAG = "JYSDK-AD";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
