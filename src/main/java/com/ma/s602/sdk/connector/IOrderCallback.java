package com.ma.s602.sdk.connector;

import com.ma.s602.sdk.common.S6PayInfo;

/** Order creation result: state 0 means the order exists and info carries its ids. */
public interface IOrderCallback {
    /**
     * Any other state means no order; don't use its ids.
     */
    void onResult(int state, S6PayInfo info);
}
