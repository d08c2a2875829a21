/*
 * Routes the SDK's global result codes. On init success it closes the loading dialog and starts
 * login on the stored activity. On init failure it records the error code and posts the failure
 * runnable to the main handler. On an upgrade notice it parses data as a JSON object for
 * showUpgrade. Any other code is ignored.
 */
package com.synono.cqsrc.sdkinit;

import android.util.Log;

import com.google.gson.JsonParser;
import com.synono.sdk.openapi.JYSDK;
import com.synono.sdk.openapi.base.open.listener.SDKGlobalListener;

/**
 * SDK全局回调：初始化成功关闭加载框并登录；失败记下错误码并弹出失败框；有新版本时交给showUpgrade
 */
final class GlobalListener implements SDKGlobalListener {

    @Override
    public void onResult(int code, String data, Error error) {
        Log.d(SdkInitHelper.tag, "onResult: " + code + " | " + data + " | " + error);
        switch (code) {
            case CODE_INIT_SUCCESS:
                SdkInitHelper.closeLoadingDialog();
                JYSDK.getInstance().login(SdkInitHelper.activity);
                break;
            case CODE_INIT_FAILURE:
                // A null error is recorded as code 0.
                SdkInitHelper.initErrorCode = error != null ? error.getErrorCode() : 0;
                // The failure runnable runs later on the handler's thread, not inside this
                // callback.
                SdkInitHelper.mainHandler.post(SdkInitHelper.initFailureRunnable);
                break;
            case CODE_UPGRADE:
                try {
                    // Malformed JSON, null data or a non-object value throws a RuntimeException
                    // subclass.
                    SdkInitHelper.showUpgrade(JsonParser.parseString(data).getAsJsonObject());
                } catch (RuntimeException e) {
                    // 升级信息的值不合要求时不升级，游戏照常运行
                    Log.e(SdkInitHelper.tag, "showUpgrade: " + e);
                }
                break;
            default:
                break;
        }
    }
}
