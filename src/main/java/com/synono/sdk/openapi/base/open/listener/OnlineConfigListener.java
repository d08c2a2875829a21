/*
 * Receives online config as one string on success, or a code and message on failure.
 */
package com.synono.sdk.openapi.base.open.listener;

/**
 * 在线参数回调：config为参数JSON对象
 */
public interface OnlineConfigListener {
    void onSuccess(String config);

    void onFailure(int code, String msg);
}
