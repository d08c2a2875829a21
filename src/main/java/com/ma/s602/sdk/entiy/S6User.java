/*
 * Holds the logged-in user's data as plain string fields with one getter and one setter each.
 * Nothing is checked or converted, so every value, isRealName included, is exactly the text last
 * given to its setter, and any field never set stays null.
 */
package com.ma.s602.sdk.entiy;

/** The logged-in user; its field names are the keys of the login result sent for verification. */
public class S6User {
    private String userId;
    private String userName;
    private String token;
    private String isRealName;
    private String channelUid;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getIsRealName() {
        return isRealName;
    }

    public void setIsRealName(String isRealName) {
        this.isRealName = isRealName;
    }

    public String getChannelUid() {
        return channelUid;
    }

    public void setChannelUid(String channelUid) {
        this.channelUid = channelUid;
    }
}
