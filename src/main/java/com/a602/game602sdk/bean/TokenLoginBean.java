/*
 * Holds a token login reply: errno, msg and a DataBean with the user's id, name, mobile, tokens
 * and two flags. Every field is an Object, so readers convert the values themselves and check for
 * null.
 */
package com.a602.game602sdk.bean;

/**
 * Response wrapper for a token login. data is null until set.
 */
public class TokenLoginBean {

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

        /**
         * The first five fields share names with RegestBean's DataBean, so code that copies ids
         * and tokens out reads the same getters from either reply.
         */
        private Object user_id;
        private Object login_token;
        private Object user_name;
        private Object mobile;
        private Object session_token;
        /**
         * fcm and is_set_password appear only in this reply. Being Objects, a flag is stored in
         * whatever type it arrives as, whether number, string or boolean.
         */
        private Object fcm;
        private Object is_set_password;

        public Object getUser_id() {
            return user_id;
        }

        public void setUser_id(Object user_id) {
            this.user_id = user_id;
        }

        public Object getLogin_token() {
            return login_token;
        }

        public void setLogin_token(Object login_token) {
            this.login_token = login_token;
        }

        public Object getUser_name() {
            return user_name;
        }

        public void setUser_name(Object user_name) {
            this.user_name = user_name;
        }

        public Object getMobile() {
            return mobile;
        }

        public void setMobile(Object mobile) {
            this.mobile = mobile;
        }

        public Object getSession_token() {
            return session_token;
        }

        public void setSession_token(Object session_token) {
            this.session_token = session_token;
        }

        /**
         * Returns the raw value, so compare its string form rather than assuming a type.
         */
        public Object getFcm() {
            return fcm;
        }

        public void setFcm(Object fcm) {
            this.fcm = fcm;
        }

        public Object getIs_set_password() {
            return is_set_password;
        }

        public void setIs_set_password(Object is_set_password) {
            this.is_set_password = is_set_password;
        }

    }
}
