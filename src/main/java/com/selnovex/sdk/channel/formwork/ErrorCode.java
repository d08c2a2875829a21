/*
 * Fixed codes paired with message texts; SUCCESS is 0 and the failures use 1001 to 1003, read
 * through getCode and getMsg.
 */
package com.selnovex.sdk.channel.formwork;

/**
 * Error codes carried in BaseCallbackData.errCode.
 */
public enum ErrorCode {
    SUCCESS(0, "成功"),
    UNINITIALIZED(1001, "渠道未初始化"),
    NOT_LOGGED(1002, "用户未登录"),
    INVALID_PARAM(1003, "参数错误");

    private final int code;
    private final String msg;

    ErrorCode(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
