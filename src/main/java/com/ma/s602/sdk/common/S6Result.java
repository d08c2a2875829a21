package com.ma.s602.sdk.common;

/** Result handed to IInitCallback: code 4 is a finished init, 3 a failed one. */
public class S6Result {
    /**
     * The codes S602EventReceiver sends for a failed and a finished init.
     */
    public static final int INIT_FAIL = 3;
    public static final int INIT_SUCCESS = 4;

    private int code;
    private String msg;

    public S6Result(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    @Override
    public String toString() {
        return "S6Result [code=" + code + ", msg=" + msg + "]";
    }
}
