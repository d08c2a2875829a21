/*
 * Stand-in for the MIIT OAID SDK's com.bun.miitmdid.core.MdidSdkHelper (not served by any registry).
 * Called members only: logs the call and answers the listener as the real SDK does, with an OAID that this
 * stand-in derives from the device's ANDROID_ID (stable per device and app signing key, like an OAID).
 */
package com.bun.miitmdid.core;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class MdidSdkHelper {
    private MdidSdkHelper() {
    }

    /**
     * Always reports support and returns 0; the MSA SDK can return error codes.
     */
    public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        final String oaid = UUID.nameUUIDFromBytes(("oaid:" + androidId).getBytes(StandardCharsets.UTF_8)).toString();
        Log.i("MdidSdkStandIn", "InitSdk oaid=" + oaid);
        listener.OnSupport(true, new IdSupplier() {
            @Override
            public String getOAID() {
                return oaid;
            }
        });
        return 0;
    }
}
