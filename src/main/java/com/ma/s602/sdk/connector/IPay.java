/*
 * SDK602.pay hands its activity and order here unchanged.
 */
package com.ma.s602.sdk.connector;

import android.app.Activity;

import com.ma.s602.sdk.common.S6PayInfo;

public interface IPay {
    void onPay(Activity activity, S6PayInfo payInfo);
}
