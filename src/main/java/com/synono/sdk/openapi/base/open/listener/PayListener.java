/*
 * Reports payment outcomes, both carrying the PayInfo; failure adds a code and message.
 */
package com.synono.sdk.openapi.base.open.listener;

import com.synono.sdk.openapi.base.open.bean.PayInfo;

public interface PayListener {
    void onPaySuccess(PayInfo payInfo);

    void onPayFailure(PayInfo payInfo, int code, String msg);
}
