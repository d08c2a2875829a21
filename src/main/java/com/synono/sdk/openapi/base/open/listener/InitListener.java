/*
 * Reports whether SDK initialization succeeded, or the failure code and message.
 */
package com.synono.sdk.openapi.base.open.listener;

public interface InitListener {
    void onInitSuccess();

    void onInitFailure(int code, String msg);
}
