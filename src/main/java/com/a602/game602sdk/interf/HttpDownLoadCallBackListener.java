/*
 * Receives a download's outcome as current and total integers, or an error code with message.
 */
package com.a602.game602sdk.interf;

public interface HttpDownLoadCallBackListener {
    void onSucsess(int current, int total);
    void onError(String errerCode,String msg);
    void onLockOpen();
}
