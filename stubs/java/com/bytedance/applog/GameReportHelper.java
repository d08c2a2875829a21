/*
 * Stand-in for ByteDance AppLog's com.bytedance.applog.GameReportHelper (not served by any registry).
 * Called members only: logs each event.
 */
package com.bytedance.applog;

import android.util.Log;

public class GameReportHelper {
    private static final String TAG = "AppLogStandIn";

    private GameReportHelper() {
    }

    public static void onEventRegister(String method, boolean isSuccess) {
        Log.i(TAG, "onEventRegister method=" + method + " ok=" + isSuccess);
    }

    /**
     * This stub only logs the purchase, whereas ByteDance's helper records it as an AppLog event
     * for upload.
     */
    public static void onEventPurchase(String type, String name, String id, int num, String channel,
                                       String currency, boolean isSuccess, int amount) {
        Log.i(TAG, "onEventPurchase type=" + type + " name=" + name + " id=" + id + " num=" + num + " channel="
                + channel + " currency=" + currency + " ok=" + isSuccess + " amount=" + amount);
    }
}
