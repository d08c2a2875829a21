/*
 * Stand-in for the Kuaishou monitor SDK's com.kwai.monitor.log.TurboAgent (not served by any registry).
 * Called members only: logs each call; an OAID listener is called back with the OAID the app's proxy supplies,
 * as the real SDK does once it has one.
 */
package com.kwai.monitor.log;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

public class TurboAgent {
    private static final String TAG = "TurboAgentStandIn";
    private static TurboConfig config;
    private static OAIDListener listener;

    private TurboAgent() {
    }

    public static void init(TurboConfig turboConfig) {
        config = turboConfig;
        Log.i(TAG, "init appId=" + turboConfig.appId + " channel=" + turboConfig.appChannel + " name=" + turboConfig.appName);
    }

    public static void registerOAIDListener(Context context, OAIDListener oaidListener) {
        listener = oaidListener;
        String oaid = config == null || config.oaidProxy == null ? null : config.oaidProxy.getOAID();
        Log.i(TAG, "registerOAIDListener oaid=" + oaid);
        if (!TextUtils.isEmpty(oaid)) {
            oaidListener.OnOAIDValid(oaid);
        }
    }

    public static void unRegisterOAIDListener() {
        Log.i(TAG, "unRegisterOAIDListener");
        listener = null;
    }

    public static void onRegister() {
        Log.i(TAG, "onRegister");
    }

    public static void onPay(double money) {
        Log.i(TAG, "onPay " + money);
    }

    public static void onPageResume(Activity activity) {
        Log.i(TAG, "onPageResume " + activity);
    }

    public static void onPagePause(Activity activity) {
        Log.i(TAG, "onPagePause " + activity);
    }
}
