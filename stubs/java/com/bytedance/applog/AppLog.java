/*
 * Stand-in for ByteDance AppLog's com.bytedance.applog.AppLog (not served by any registry).
 * Called members only: logs each call; the device ids are empty until init, then derived from the app id.
 */
package com.bytedance.applog;

import android.content.Context;
import android.util.Log;

public class AppLog {
    private static final String TAG = "AppLogStandIn";
    private static InitConfig config;

    private AppLog() {
    }

    public static void init(Context context, InitConfig initConfig) {
        config = initConfig;
        Log.i(TAG, "init appId=" + initConfig.appId + " channel=" + initConfig.channel);
    }

    /**
     * Made from the app id here; AppLog's device id comes from its server.
     */
    public static String getDid() {
        return config == null ? "" : "did-" + config.appId;
    }

    public static String getIid() {
        return config == null ? "" : "iid-" + config.appId;
    }

    public static String getSsid() {
        return config == null ? "" : "ssid-" + config.appId;
    }

    public static void setUserUniqueID(String id) {
        Log.i(TAG, "setUserUniqueID " + id);
    }
}
