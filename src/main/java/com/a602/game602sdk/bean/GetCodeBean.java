/*
 * Wraps a result with errno, msg and a DataBean holding a single game_type, with plain getters and
 * setters and no validation.
 */
package com.a602.game602sdk.bean;

public class GetCodeBean {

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
         * Unlike most fields here, game_type is a String rather than Object, so reading it needs
         * no cast; it is null until set.
         */
        private String game_type;

        public String getGame_type() {
            return game_type;
        }

        public void setGame_type(String game_type) {
            this.game_type = game_type;
        }
    }
}
