package com.ma.s602.sdk.connector;

import com.ma.s602.sdk.common.S6Result;

/** Result of SDK602.onCreate: code 4 is a finished init. */
public interface IInitCallback {
    /**
     * Code 3 when the 602 init fails; called only if set beforehand.
     */
    void onFinished(S6Result result);
}
