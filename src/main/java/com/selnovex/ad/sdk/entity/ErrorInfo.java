package com.selnovex.ad.sdk.entity;

/**
 * Why an ad failed to load or show.
 */
public class ErrorInfo {

    public static final int CODE_NOT_READY = -1;

    public int code;
    public String msg;

    public ErrorInfo(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public String printErrorInfo() {
        // For code -1 and a null msg this gives code=-1, msg=null.
        return "code=" + code + ", msg=" + msg;
    }
}
