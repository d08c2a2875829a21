/*
 * Carries a result with errno, msg and a DataBean of four Object fields, each stored and returned
 * unchanged by its setter and getter and reading null until set.
 */
package com.a602.game602sdk.bean;

public class InitBean {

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
         * All four payload fields, the is_float flag and float_location included, are untyped
         * Object, so a caller testing the flag must convert it first; a string and a number with
         * the same digits are not equal under equals.
         */
        private Object float_location;
        private Object game_type;
        private Object is_float;
        private Object redbag;

        public Object getFloat_location() {
            return float_location;
        }

        public Object getGame_type() {
            return game_type;
        }

        public Object getIs_float() {
            return is_float;
        }

        public Object getRedbag() {
            return redbag;
        }

        public void setFloat_location(Object float_location) {
            this.float_location = float_location;
        }

        public void setGame_type(Object game_type) {
            this.game_type = game_type;
        }

        public void setIs_float(Object is_float) {
            this.is_float = is_float;
        }

        public void setRedbag(Object redbag) {
            this.redbag = redbag;
        }
    }
}
