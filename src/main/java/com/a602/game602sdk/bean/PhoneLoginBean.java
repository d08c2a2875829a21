/*
 * Models a login result with errno, msg and a DataBean of twelve Object fields, including both
 * tokens, user identity and opt_type. Setters store and getters return values unchanged, with no
 * checks, so each field is null until set and callers must cast.
 */
package com.a602.game602sdk.bean;

public class PhoneLoginBean {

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
     * Payload with the same field names as PublicBean.DataBean, but every field here is Object,
     * whereas PublicBean uses int for fcm, group, is_reg, point and user_id and String for the
     * rest.
     */
    public static class DataBean {

        private Object fcm;
        private Object group;
        /**
         * is_reg is untyped, so testing it needs a conversion first; a string and a number holding
         * the same digits differ under equals.
         */
        private Object is_reg;
        private Object login_token;
        private Object login_type;
        /**
         * Single-letter field kept as Object, read through getM.
         */
        private Object m;
        private Object mobile;
        /**
         * opt_type is present here but absent from PasswordLoginBean.DataBean, which has
         * is_set_password instead.
         */
        private Object opt_type;
        /**
         * point is an Object, whereas GameUserBean keeps point as a String and PublicBean as an
         * int.
         */
        private Object point;
        private Object session_token;
        private Object user_id;
        private Object user_name;

        public Object getFcm() {
            return fcm;
        }

        public Object getGroup() {
            return group;
        }

        public Object getIs_reg() {
            return is_reg;
        }

        public Object getLogin_token() {
            return login_token;
        }

        public Object getLogin_type() {
            return login_type;
        }

        public Object getM() {
            return m;
        }

        public Object getMobile() {
            return mobile;
        }

        public Object getOpt_type() {
            return opt_type;
        }

        public Object getPoint() {
            return point;
        }

        public Object getSession_token() {
            return session_token;
        }

        public Object getUser_id() {
            return user_id;
        }

        public Object getUser_name() {
            return user_name;
        }

        public void setFcm(Object fcm) {
            this.fcm = fcm;
        }

        public void setGroup(Object group) {
            this.group = group;
        }

        public void setIs_reg(Object is_reg) {
            this.is_reg = is_reg;
        }

        public void setLogin_token(Object login_token) {
            this.login_token = login_token;
        }

        public void setLogin_type(Object login_type) {
            this.login_type = login_type;
        }

        public void setM(Object m) {
            this.m = m;
        }

        public void setMobile(Object mobile) {
            this.mobile = mobile;
        }

        public void setOpt_type(Object opt_type) {
            this.opt_type = opt_type;
        }

        public void setPoint(Object point) {
            this.point = point;
        }

        public void setSession_token(Object session_token) {
            this.session_token = session_token;
        }

        public void setUser_id(Object user_id) {
            this.user_id = user_id;
        }

        public void setUser_name(Object user_name) {
            this.user_name = user_name;
        }
    }
}
