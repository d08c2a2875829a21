/*
 * Holds the user handed to the host as six Strings: two tokens, phone, id, name and a real-name
 * flag. Each field stays null until set.
 */
package com.a602.game602sdk.bean;

/**
 * The logged-in user that Game602Sdk.getUserInfor hands to the host.
 */
public class UserInfor {

    /**
     * session_token and user_token are separate values, and the same two names appear as columns
     * in DbTableNameUtils.
     */
    private String session_token;
    private String telephone_number;
    private String user_id;
    private String user_name;
    private String user_token;
    /**
     * Text, not a boolean, and nothing here limits its values.
     */
    private String isRealName;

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

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getUser_token() {
        return user_token;
    }

    public void setUser_token(String user_token) {
        this.user_token = user_token;
    }

    public String getIsRealName() {
        return isRealName;
    }

    public void setIsRealName(String isRealName) {
        this.isRealName = isRealName;
    }
    @Override
    public String toString() {
        // Prints all six fields in single quotes, with null ones shown as the text null.
        return "UserInfor{" +
                "session_token='" + session_token + '\'' +
                ", telephone_number='" + telephone_number + '\'' +
                ", user_id='" + user_id + '\'' +
                ", user_name='" + user_name + '\'' +
                ", user_token='" + user_token + '\'' +
                ", isRealName='" + isRealName + '\'' +
                '}';
    }
}
