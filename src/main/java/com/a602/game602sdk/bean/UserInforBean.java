/*
 * Carries one saved account as eight Strings named like the table's columns, so a row maps field
 * for field onto every column except _id.
 */
package com.a602.game602sdk.bean;

/**
 * One saved account row of SqlLiteUtils (columns named in DbTableNameUtils).
 */
public class UserInforBean {

    private String user_name;
    /**
     * Stored exactly as the setter receives it, with no encoding done here.
     */
    private String password;
    private String user_id;
    private String user_token;
    private String session_token;
    private String telephone_number;
    /**
     * set_pass and realname are text flags, and their values are not checked here.
     */
    private String set_pass;
    private String realname;

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUser_token() {
        return user_token;
    }

    public void setUser_token(String user_token) {
        this.user_token = user_token;
    }

    public String getSession_token() {
        return session_token;
    }

    public void setSession_token(String session_token) {
        this.session_token = session_token;
    }

    public String getTelephone_number() {
        return telephone_number;
    }

    public void setTelephone_number(String telephone_number) {
        this.telephone_number = telephone_number;
    }

    public String getSet_pass() {
        return set_pass;
    }

    public void setSet_pass(String set_pass) {
        this.set_pass = set_pass;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }
}
