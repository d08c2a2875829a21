/*
 * Carries errno, msg and data as plain Objects, with no conversion or checks.
 */
package com.a602.game602sdk.bean;

/**
 * Response wrapper for replies whose data is not read.
 */
public class ResetPasswordBean {

    /**
     * Typed as Object, so any payload shape can be stored without a matching class.
     */
    private Object data;
    private Object errno;
    private Object msg;

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public Object getErrno() {
        return errno;
    }

    public void setErrno(Object errno) {
        this.errno = errno;
    }

    public Object getMsg() {
        return msg;
    }

    public void setMsg(Object msg) {
        this.msg = msg;
    }
}
