/*
 * Holds the immutable result of an API call: a code, a message and typed data. Only code 0 counts
 * as success, so results carrying HTTP statuses or -1 from BaseApiManager report false.
 */
package com.synono.sdk.openapi.base.open.http.network;

/**
 * 接口统一结果：code为0时成功，data为业务数据
 */
public class HttpResult<T> {

    public static final int CODE_SUCCESS = 0;

    private final int code;
    private final String msg;
    private final T data;

    public HttpResult(int code, String msg, T data) {
        this.code = code;
        this.msg = msg;
        this.data = data;
    }

    public boolean isSuccess() {
        return code == CODE_SUCCESS;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
