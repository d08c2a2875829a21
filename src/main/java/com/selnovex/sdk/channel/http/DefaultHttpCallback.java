/*
 * Filters answers: a null result or a nonzero code is dropped silently, so subclasses only ever
 * see success in onSuccess.
 */
package com.selnovex.sdk.channel.http;

/**
 * Hands on only a successful answer (code 0).
 */
public abstract class DefaultHttpCallback implements IHttpCallback<HttpResult> {

    @Override
    public void onResult(int requestCode, HttpResult result) {
        if (result != null && result.code == 0) {
            onSuccess(requestCode, result);
        }
    }

    public abstract void onSuccess(int requestCode, HttpResult result);
}
