package com.selnovex.ad.sdk.http;

/**
 * Answer of a report to the DF ad server: the server's code (0 = ok, -1 = no answer) and message.
 */
public interface IHttpCallback {

    /**
     * code is the server's own, so a failed connection shows only as -1.
     */
    void onResult(int code, String msg);
}
