/*
 * Adds ad preload callbacks to BaseListener: before loading, on load success or failure, and on
 * errors with a code and message.
 */
package com.synono.sdk.openapi.base.open.listener;

import com.synono.sdk.openapi.base.open.listener.base.BaseListener;

public interface PreLoadADListener extends BaseListener {
    void onPreWillLoad();

    void onPerLoadSuccess();

    void onPerLoadFailure(int code, String msg);

    void onPreError(int code, String msg);
}
