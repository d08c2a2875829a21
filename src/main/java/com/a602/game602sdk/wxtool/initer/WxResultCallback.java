/*
 * Receives a text result, through one method on success and one on failure.
 */
package com.a602.game602sdk.wxtool.initer;

public interface WxResultCallback {
    void onSuccess(String content);

    void onFailure(String content);
}
