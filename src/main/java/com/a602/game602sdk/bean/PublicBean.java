/*
 * Carries a result with errno, msg and a DataBean whose fields are typed: int for fcm, group,
 * is_reg, point and user_id, and String for both tokens, login_type, m, mobile, opt_type and
 * user_name. Getters return exactly what setters stored, without checks.
 */
package com.a602.game602sdk.bean;

public class PublicBean {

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
         * The int fields are primitives, so when never set they read 0 rather than null; a caller
         * cannot tell an unset fcm, group, is_reg, point or user_id from a real 0.
         */
        private int fcm;
        private int group;
        private int is_reg;
        /**
         * The String fields, by contrast, read null until set, so callers must check for null
         * before calling methods on them.
         */
        private String login_token;
        private String login_type;
        private String m;
        private String mobile;
        private String opt_type;
        /**
         * point is an int, so it is limited to the int range, at most 2147483647; setPoint stores
         * whatever int it is given, negatives included.
         */
        private int point;
        private String session_token;
        /**
         * user_id as an int differs from GameUserBean, which keeps it as a String; copying across
         * needs String.valueOf or Integer.parseInt, and parseInt throws NumberFormatException on
         * non-numeric text.
         */
        private int user_id;
        private String user_name;

        public int getFcm() {
            return fcm;
        }

        public int getGroup() {
            return group;
        }

        public int getIs_reg() {
            return is_reg;
        }

        public String getLogin_token() {
            return login_token;
        }

        public String getLogin_type() {
            return login_type;
        }

        public String getM() {
            return m;
        }

        public String getMobile() {
            return mobile;
        }

        public String getOpt_type() {
            return opt_type;
        }

        public int getPoint() {
            return point;
        }

        public String getSession_token() {
            return session_token;
        }

        public int getUser_id() {
            return user_id;
        }

        public String getUser_name() {
            return user_name;
        }

        public void setFcm(int fcm) {
            this.fcm = fcm;
        }

        public void setGroup(int group) {
            this.group = group;
        }

        public void setIs_reg(int is_reg) {
            this.is_reg = is_reg;
        }

        public void setLogin_token(String login_token) {
            this.login_token = login_token;
        }

        public void setLogin_type(String login_type) {
            this.login_type = login_type;
        }

        public void setM(String m) {
            this.m = m;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public void setOpt_type(String opt_type) {
            this.opt_type = opt_type;
        }

        public void setPoint(int point) {
            this.point = point;
        }

        public void setSession_token(String session_token) {
            this.session_token = session_token;
        }

        public void setUser_id(int user_id) {
            this.user_id = user_id;
        }

        public void setUser_name(String user_name) {
            this.user_name = user_name;
        }
    }
}
