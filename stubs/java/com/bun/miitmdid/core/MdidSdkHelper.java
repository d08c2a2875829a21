/*
 * Stand-in for the MIIT MSA OAID SDK entry (com.bun.miitmdid.core.MdidSdkHelper), which no registry serves.
 * Only the member that com.selvora.mobile.utils.MiitHelper calls. It logs the call and answers the listener
 * at once, as the real SDK does on a device without an OAID provider: not supported, no id.
 */
package com.bun.miitmdid.core;

import android.content.Context;
import android.util.Log;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

public class MdidSdkHelper {
    private static final String TAG = "MdidSdkHelper";

    public static int InitSdk(Context context, boolean isWriteLog, IIdentifierListener listener) {
        Log.i(TAG, "InitSdk(" + (context == null ? null : context.getPackageName()) + ", " + isWriteLog + ")");
        if (listener != null) {
            listener.OnSupport(false, new IdSupplier() {
                @Override
                public boolean isSupported() {
                    return false;
                }

                @Override
                public String getOAID() {
                    return "";
                }
            });
        }
        return 0;
    }
}
