/*
 * Process-wide singleton wrapping one private SharedPreferences file. The first getInstance call
 * creates it from that context's application context, and later calls ignore their context
 * argument.
 */
package com.synono.sdk.openapi.base.open.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SDK的SharedPreferences存储
 */
public class SPUtils {

    private static volatile SPUtils instance;
    private final SharedPreferences sp;

    private SPUtils(Context context) {
        sp = context.getApplicationContext().getSharedPreferences("jy_sdk_sp", Context.MODE_PRIVATE);
    }

    public static SPUtils getInstance(Context context) {
        if (instance == null) {
            synchronized (SPUtils.class) {
                if (instance == null) {
                    instance = new SPUtils(context);
                }
            }
        }
        return instance;
    }

    public void putString(String key, String value) {
        // apply writes to disk asynchronously, but the new value can be read from memory at once.
        sp.edit().putString(key, value).apply();
    }

    public String getString(String key) {
        // Missing keys read back as the empty string, never null.
        return sp.getString(key, "");
    }
}
