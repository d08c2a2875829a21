/*
 * Thin wrappers over android.util.Log that put one fixed tag on every message. String.valueOf
 * turns a null message into the text "null", so null is never handed to Log.
 */
package com.synono.sdk.openapi.base.open.utils;

import android.util.Log;

/**
 * SDK日志
 */
public class LogUtils {

    private static final String TAG = "JYSDK";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void v(String msg) {
        Log.v(TAG, String.valueOf(msg));
    }

    public static void w(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
