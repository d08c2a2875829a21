/*
 * Reports a login check: result fields on success, a code and message on failure, and a separate
 * finish call.
 */
package com.synono.sdk.channel.library.listener;

import java.util.Map;

/**
 * 登录校验结果
 */
public interface VerifyLoginListener {
    void onVerifyLoginSuccess(Map<String, String> result);

    void onVerifyLoginFailure(int code, String msg);

    void onVerifyLoginFinish();
}
