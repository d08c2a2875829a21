/*
 * Stand-in for the Baidu OCPC action SDK's com.baidu.mobads.action.BaiduAction (not served by any registry).
 * Called members only: logs each call.
 */
package com.baidu.mobads.action;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import java.util.Arrays;

public class BaiduAction {
    private static final String TAG = "BaiduActionStandIn";
    private static boolean printLog = true;

    private BaiduAction() {
    }

    public static void setPrintLog(boolean print) {
        printLog = print;
        Log.i(TAG, "setPrintLog " + print);
    }

    public static void init(Context context, long userId, String appKey) {
        Log.i(TAG, "init userId=" + userId);
    }

    public static void setActivateInterval(Context context, int days) {
        Log.i(TAG, "setActivateInterval " + days);
    }

    /**
     * This stub only logs the action, whereas Baidu's SDK reports it to its servers.
     */
    public static void logAction(String type, JSONObject data) {
        Log.i(TAG, "logAction " + type + " " + data);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.i(TAG, "onRequestPermissionsResult " + requestCode + " " + Arrays.toString(permissions) + " "
                + Arrays.toString(grantResults));
    }

    public static void setPrivacyStatus(int status) {
        Log.i(TAG, "setPrivacyStatus " + status);
    }
}
