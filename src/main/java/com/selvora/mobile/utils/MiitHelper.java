/*
 * Asks the identifier SDK for the OAID and always hands the updater a non-null string, empty when
 * none is available.
 */
package com.selvora.mobile.utils;

import android.content.Context;

import com.bun.miitmdid.core.ErrorCode;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.selvora.common.Log;

/**
 * Reads the device's OAID through the MIIT MSA SDK and hands it to the updater ("" when the device
 * gives none).
 */
public class MiitHelper implements IIdentifierListener {
    private final AppIdsUpdater appIdsUpdater;

    public MiitHelper(AppIdsUpdater appIdsUpdater) {
        this.appIdsUpdater = appIdsUpdater;
    }

    public void getDeviceIds(Context context) {
        // Passes itself as listener, so the answer normally arrives through OnSupport.
        int code = MdidSdkHelper.InitSdk(context, true, this);
        Log.d("MiitHelper InitSdk code " + code);
        // These init codes mean no callback will come, so OnSupport is called here to make sure
        // the updater still gets "". Other codes rely on the callback.
        if (code == ErrorCode.INIT_ERROR_DEVICE_NOSUPPORT
                || code == ErrorCode.INIT_ERROR_MANUFACTURER_NOSUPPORT
                || code == ErrorCode.INIT_ERROR_LOAD_CONFIGFILE) {
            OnSupport(false, null);
        }
    }

    @Override
    public void OnSupport(boolean isSupport, IdSupplier supplier) {
        // Unsupported, or a null supplier, gives null, which is sent as "".
        String oaid = isSupport && supplier != null ? supplier.getOAID() : null;
        // With a null updater the result is dropped.
        if (appIdsUpdater != null) {
            appIdsUpdater.OnIdsAvalid(oaid == null ? "" : oaid);
        }
    }

    public interface AppIdsUpdater {
        void OnIdsAvalid(String ids);
    }
}
