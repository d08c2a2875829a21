package com.selnovex.ad.sdk.utils;

/**
 * The SDK's log: debug lines only while the SDK is in debug mode (IAdSDK.setDebug), errors always.
 */
public final class Log {

    /**
     * Off by default, so debug lines are dropped until setDebug(true) is called.
     */
    private static boolean debug;

    private Log() {
    }

    public static void setDebug(boolean debug) {
        Log.debug = debug;
    }

    public static void d(String tag, String msg) {
        if (debug) {
            android.util.Log.d(tag, msg);
        }
    }

    /**
     * Not gated by debug.
     */
    public static void e(String tag, String msg) {
        android.util.Log.e(tag, msg);
    }
}
