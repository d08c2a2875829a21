/*
 * Receives the result of SDK602.showAd as one integer code.
 */
package com.ma.s602.sdk.connector;

public interface IAdCallBack {
    void onResult(int code);
}
