/*
 * Holds a user-information result: errno, msg and a DataBean of twelve Object fields with plain
 * getters and setters. No value is validated or converted, so every field reads null until its
 * setter runs and callers must cast the Object values themselves. The payload overrides toString
 * to print all twelve fields on one line, its only behaviour beyond storage.
 */
package com.a602.game602sdk.bean;

public class GetUserInforBean {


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
     * Payload of twelve untyped fields; because they are Object, a numeric status and a string
     * status compare unequal under equals, so callers should normalise values before comparing.
     */
    public static class DataBean {

        private Object email;
        private Object fcm;
        private Object gid;
        private Object group;
        private Object idcard;
        private Object is_set_password;
        private Object mobile;
        private Object point;
        private Object status;
        private Object truename;
        private Object user_id;
        private Object user_name;

        public Object getEmail() {
            return email;
        }

        public Object getFcm() {
            return fcm;
        }

        public Object getGid() {
            return gid;
        }

        public Object getGroup() {
            return group;
        }

        public Object getIdcard() {
            return idcard;
        }

        public Object getIs_set_password() {
            return is_set_password;
        }

        public Object getMobile() {
            return mobile;
        }

        public Object getPoint() {
            return point;
        }

        public Object getStatus() {
            return status;
        }

        public Object getTruename() {
            return truename;
        }

        public Object getUser_id() {
            return user_id;
        }

        public Object getUser_name() {
            return user_name;
        }

        public void setEmail(Object email) {
            this.email = email;
        }

        public void setFcm(Object fcm) {
            this.fcm = fcm;
        }

        public void setGid(Object gid) {
            this.gid = gid;
        }

        public void setGroup(Object group) {
            this.group = group;
        }

        public void setIdcard(Object idcard) {
            this.idcard = idcard;
        }

        public void setIs_set_password(Object is_set_password) {
            this.is_set_password = is_set_password;
        }

        public void setMobile(Object mobile) {
            this.mobile = mobile;
        }

        public void setPoint(Object point) {
            this.point = point;
        }

        public void setStatus(Object status) {
            this.status = status;
        }

        public void setTruename(Object truename) {
            this.truename = truename;
        }

        public void setUser_id(Object user_id) {
            this.user_id = user_id;
        }

        public void setUser_name(Object user_name) {
            this.user_name = user_name;
        }

        /**
         * Builds one line of the form DataBean{user_name=..., user_id=..., ...} in a fixed order
         * that differs from the declaration order, starting with user_name and ending with status.
         * String concatenation turns a null field into the text null, so an unset field prints as
         * user_name=null instead of throwing. Every field appears in the output, idcard, truename,
         * mobile and email among them, so anything that writes this string out receives those
         * values too.
         */
        @Override
        public String toString() {
            return "DataBean{" +
                    "user_name=" + user_name +
                    ", user_id=" + user_id +
                    ", mobile=" + mobile +
                    ", email=" + email +
                    ", point=" + point +
                    ", gid=" + gid +
                    ", group=" + group +
                    ", idcard=" + idcard +
                    ", truename=" + truename +
                    ", is_set_password=" + is_set_password +
                    ", fcm=" + fcm +
                    ", status=" + status +
                    '}';
        }

    }
}
