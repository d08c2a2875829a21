/*
 * Builds the login verification request from the channel's uid and session plus the configured
 * platform type. It signs the request through PlatformApiManager and relays the server's answer to
 * a VerifyLoginListener, logging each step.
 */
package com.synono.sdk.channel.library.helper;

import com.synono.sdk.channel.library.api.PlatformApiManager;
import com.synono.sdk.channel.library.listener.VerifyLoginListener;
import com.synono.sdk.openapi.base.open.helper.SDKChannelConfigHelper;
import com.synono.sdk.openapi.base.open.http.network.HttpResultObserver;

import java.util.HashMap;
import java.util.Map;

public class PlatformLoginHelper {

    private final static String PLATFORM_TYPE = "platform_type";

    /**
     * 登录校验
     *
     * @param params              参数
     * @param verifyLoginListener 登录校验结果监听
     */
    public static void loginVerify(String uid, String session, Map<String, String> params, final VerifyLoginListener verifyLoginListener) {
        // Merge order matters here. uid, session and platform_type go in first, so caller params
        // with the same keys replace them, and the signing step then overwrites pid, uuid, t and
        // sign.
        Map<String, String> mParams = new HashMap<>();
        mParams.put("uid", uid);
        mParams.put("session", session);

        //平台：联运渠道
        String platform_type = SDKChannelConfigHelper.getInstance().getSDKChannelConfigValue(PLATFORM_TYPE);
        mParams.put(PLATFORM_TYPE, platform_type);

        // Null or empty extra params are skipped, leaving only the three base entries before
        // signing.
        if (params != null && !params.isEmpty()) {
            mParams.putAll(params);
        }
        //Log打印
        PlatformLogHelper.d(String.format("登录校验数据：%s", mParams.toString()));
        PlatformApiManager.getInstance().loginVerify(PlatformApiManager.assignLoginVerifyBaseParams(mParams), new HttpResultObserver<Map<String, String>>() {
            @Override
            public void onSuccess(Map<String, String> result) {
                //Log打印
                PlatformLogHelper.d(String.format("登录校验成功：%s", result));
                // Every callback checks the listener for null, so a caller may pass null and the
                // request is still sent and logged.
                if (verifyLoginListener != null) {
                    verifyLoginListener.onVerifyLoginSuccess(result);
                }
            }

            @Override
            public void onFailure(int code, Throwable e) {
                //Log打印
                PlatformLogHelper.e(String.format("登录校验失败：code：%s | error：%s", code, e != null ? e.getMessage() : null));
                if (verifyLoginListener != null) {
                    // When the observer supplies no Throwable, the listener receives the fixed
                    // message 校验失败 instead of null.
                    verifyLoginListener.onVerifyLoginFailure(code, e != null ? e.getMessage() : "校验失败");
                }
            }

            @Override
            public void onFinish() {
                //Log打印
                PlatformLogHelper.d("登录校验结束");
                if (verifyLoginListener != null) {
                    verifyLoginListener.onVerifyLoginFinish();
                }
            }
        });
    }
}
