/*
 * Holds the exit reply: a single DataBean rather than a list, alongside errno and msg. Every value
 * is an Object and needs a cast or toString before use.
 */
package com.a602.game602sdk.bean;

/**
 * Response wrapper for the exit report: data key is the picture URL, value the link it opens.
 */
public class ExitBean {

    /**
     * Null until set, so readers check it before reaching key or value.
     */
    private DataBean data;
    private Object errno;
    private Object msg;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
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

    public static class DataBean {

        private Object key;
        private Object value;

        public Object getKey() {
            return key;
        }

        public void setKey(Object key) {
            this.key = key;
        }

        public Object getValue() {
            return value;
        }

        public void setValue(Object value) {
            this.value = value;
        }

    }
}
