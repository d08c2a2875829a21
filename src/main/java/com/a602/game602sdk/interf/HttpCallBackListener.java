/*
 * Receives an HTTP request's outcome: a result object, or an error code with message.
 */
package com.a602.game602sdk.interf;

public interface HttpCallBackListener {
    void onSucsess(Object data);
    void onError(String errerCode,String msg);
    void onLockOpen();
}
