/*
 * Holds a result made of a nested DataBean plus errno and msg values, all exposed through plain
 * getters and setters with no checks. Every field starts null until set, and errno and msg are
 * typed Object, so callers must cast or convert them themselves.
 */
package com.a602.game602sdk.bean;

public class AccountByRandBean {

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

    /**
     * Nested payload of three Object fields; each getter returns exactly what its setter stored,
     * or null if that setter never ran.
     */
    public static class DataBean {

        private Object game_type;
        private Object password;
        private Object username;

        public Object getGame_type() {
            return game_type;
        }

        public Object getPassword() {
            return password;
        }

        public Object getUsername() {
            return username;
        }

        public void setGame_type(Object game_type) {
            this.game_type = game_type;
        }

        public void setPassword(Object password) {
            this.password = password;
        }

        public void setUsername(Object username) {
            this.username = username;
        }
    }
}
