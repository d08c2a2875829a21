package com.a602.game602sdk.utils;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;

/**
 * The SDK's wrapper for the Tencent ad-attribution events. The action SDK behind it is not part of
 * this build, so each event it is given is written to the log.
 */
public class GdtActionUtils {

    private static final String TAG = "GdtActionUtils";
    private static GdtActionUtils instance;

    private GdtActionUtils() {
    }

    public static GdtActionUtils getIntence() {
        if (instance == null) {
            synchronized (GdtActionUtils.class) {
                if (instance == null) {
                    instance = new GdtActionUtils();
                }
            }
        }
        return instance;
    }

    /**
     * This only logs; nothing is started. Calling it again just adds another log line.
     */
    public void initGdtsdk(Context context) {
        Log.i(TAG, "init " + context.getPackageName());
    }

    public void gdtStartAPP() {
        Log.i(TAG, "START_APP");
    }

    public void gdtRegisterAPP(String method) {
        Log.i(TAG, "REGISTER " + method);
    }

    /**
     * The map is logged through its toString, in the map's own order.
     */
    public void gdtCreateOrder(HashMap<String, String> map) {
        Log.i(TAG, "COMPLETE_ORDER " + map);
    }

    public void gdtPayAPP(String payType) {
        Log.i(TAG, "PURCHASE " + payType);
    }

    public void gdtPayAPPAlone(String money, String order, String payType) {
        Log.i(TAG, "PURCHASE " + money + " " + order + " " + payType);
    }
}
