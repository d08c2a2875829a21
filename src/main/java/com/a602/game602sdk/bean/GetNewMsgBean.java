/*
 * Models a result whose data is a List of DataBean entries, each pairing an int count with an
 * Object key, alongside errno and msg.
 */
package com.a602.game602sdk.bean;

import java.util.List;

public class GetNewMsgBean {

    /**
     * The list is stored and returned by reference and is null until set, so a missing list and an
     * empty one are different states.
     */
    private List<DataBean> data;
    private Object errno;
    private Object msg;

    public List<DataBean> getData() {
        return data;
    }

    public Object getErrno() {
        return errno;
    }

    public Object getMsg() {
        return msg;
    }

    public void setData(List<DataBean> data) {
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
         * count is a primitive int, so it reads 0 when never set.
         */
        private int count;
        private Object key;

        public int getCount() {
            return count;
        }

        public Object getKey() {
            return key;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public void setKey(Object key) {
            this.key = key;
        }
    }
}
