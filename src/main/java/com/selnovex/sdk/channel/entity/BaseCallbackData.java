/*
 * Base result payload with an error code and message. Under a Gson built to honour @Expose, both
 * fields are read on deserialization but never written.
 */
package com.selnovex.sdk.channel.entity;

import com.google.gson.annotations.Expose;

public class BaseCallbackData {
    @Expose(serialize = false)
    public int errCode;
    @Expose(serialize = false)
    public String errMsg;

    public BaseCallbackData() {
    }

    public BaseCallbackData(int errCode, String errMsg) {
        this.errCode = errCode;
        this.errMsg = errMsg;
    }
}
