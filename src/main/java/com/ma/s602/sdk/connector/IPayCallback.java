package com.ma.s602.sdk.connector;

import com.ma.s602.sdk.entiy.PayResult;

/** Pay result codes: 5 paid, 6 failed, 7 cancelled. */
public interface IPayCallback {
    /**
     * The result carries the S6 order id of the order being paid.
     */
    void onFinished(PayResult result);
}
