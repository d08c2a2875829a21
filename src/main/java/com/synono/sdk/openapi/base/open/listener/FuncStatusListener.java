/*
 * Receives whether the feature switch for a key is open, or a failure code and message.
 */
package com.synono.sdk.openapi.base.open.listener;

/**
 * 功能开关回调
 */
public interface FuncStatusListener {
    void onSuccess(String key, boolean isOpen);

    void onFailure(int code, String msg);
}
