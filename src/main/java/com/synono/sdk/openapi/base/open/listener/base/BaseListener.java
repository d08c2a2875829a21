/*
 * Single error callback inherited by every ad listener, carrying a numeric code and a message.
 */
package com.synono.sdk.openapi.base.open.listener.base;

/**
 * 监听基类：所有广告监听共有的错误回调
 */
public interface BaseListener {
    void onError(int code, String msg);
}
