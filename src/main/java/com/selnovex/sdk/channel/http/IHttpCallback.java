package com.selnovex.sdk.channel.http;

/**
 * Called on the main thread with the server's answer, or with null when there is none.
 */
public interface IHttpCallback<T extends HttpResult> {

    /**
     * result is null when the URL is missing, the status is not 200, or an exception occurs.
     */
    void onResult(int requestCode, T result);
}
