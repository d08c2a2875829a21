/*
 * Holds one static helper that reads the device's ANDROID_ID from the secure settings through the
 * given context's content resolver.
 */
package com.selnovex.ad.sdk.utils;

import android.content.Context;
import android.provider.Settings;

/**
 * Helpers of the DF ad SDK.
 */
public final class Util {

    private Util() {
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
