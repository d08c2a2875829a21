/*
 * Wraps a result with an int errno, a String msg and a DataBean made of an int ct plus a List of
 * Strings.
 */
package com.a602.game602sdk.bean;

import java.util.List;

public class JjrBean {

    private DataBean data;
    /**
     * Unlike most result holders here, errno is a primitive int, so it reads 0 when never set and
     * can never be null.
     */
    private int errno;
    private String msg;

    public DataBean getData() {
        return data;
    }

    public int getErrno() {
        return errno;
    }

    public String getMsg() {
        return msg;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public void setErrno(int errno) {
        this.errno = errno;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public static class DataBean {

        private int ct;
        private List<String> list;

        public int getCt() {
            return ct;
        }

        public List<String> getList() {
            return list;
        }

        public void setCt(int ct) {
            this.ct = ct;
        }

        public void setList(List<String> list) {
            this.list = list;
        }
    }
}
