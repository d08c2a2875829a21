/*
 * Holds the contacts reply. Every field is typed Object, so values are stored without conversion,
 * and readers must cast them or call toString.
 */
package com.a602.game602sdk.bean;

import java.util.List;

/**
 * Response wrapper for the customer-service contacts: a list of key/value pairs.
 */
public class CusServerBean {

    /**
     * Null until set. Each entry is one contact pair whose key and value are read separately.
     */
    private List<DataBean> data;
    /**
     * errno and msg stay raw Objects, and callers decide how to compare or show them.
     */
    private Object errno;
    private Object msg;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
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
