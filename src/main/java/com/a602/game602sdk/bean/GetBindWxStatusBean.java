/*
 * Carries a result with errno, msg and a DataBean holding one Object status; getters return what
 * setters stored, and all fields read null until set.
 */
package com.a602.game602sdk.bean;

public class GetBindWxStatusBean {

    private DataBean data;
    private Object errno;
    private Object msg;

    public DataBean getData() {
        return data;
    }

    public Object getErrno() {
        return errno;
    }

    public Object getMsg() {
        return msg;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public void setErrno(Object errno) {
        this.errno = errno;
    }

    public void setMsg(Object msg) {
        this.msg = msg;
    }

    public static class DataBean {

        /**
         * status is untyped Object, so callers must convert it before comparing with numbers or
         * strings.
         */
        private Object status;

        public Object getStatus() {
            return status;
        }

        public void setStatus(Object status) {
            this.status = status;
        }
    }
}
