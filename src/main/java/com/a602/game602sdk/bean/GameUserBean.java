/*
 * Keeps a user's id, name, mobile, point, two tokens and a password flag as Strings, with plain
 * getters and setters.
 */
package com.a602.game602sdk.bean;

public class GameUserBean {

    /**
     * Every String field starts as an empty string rather than null, so getters return an empty
     * string until set; a setter can still store null.
     */
    private String user_id = "";

    private String user_name = "";
    private String mobile = "";
    private String point = "";
    private String login_token = "";
    private String session_token = "";
    /**
     * is_set_password is the only field that starts non-empty, as "0"; being a String, it must be
     * compared with string values, not ints.
     */
    private String is_set_password = "0";

    public String getIs_set_password() {
        return is_set_password;
    }

    public String getLogin_token() {
        return login_token;
    }

    public String getMobile() {
        return mobile;
    }

    public String getPoint() {
        return point;
    }

    public String getSession_token() {
        return session_token;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setIs_set_password(String is_set_password) {
        this.is_set_password = is_set_password;
    }

    public void setLogin_token(String login_token) {
        this.login_token = login_token;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setPoint(String point) {
        this.point = point;
    }

    public void setSession_token(String session_token) {
        this.session_token = session_token;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }
}
