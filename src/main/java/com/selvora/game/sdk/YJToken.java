/*
 * Holds a login result behind getters only. With no setters shown, each field holds its Java
 * default (false, 0, null) unless code outside this class fills it. YJAPI's SDKCallBack receives
 * it through onLoginResult.
 */
package com.selvora.game.sdk;

/**
 * The login token the platform hands out (data of the member/token/ answer).
 */
public class YJToken {
    private boolean suc;
    private long userID;
    private String sdkUserID;
    private String username;
    private String sdkUsername;
    private String token;
    private String extension;

    public YJToken() {
    }

    public boolean isSuc() {
        return suc;
    }

    public long getUserID() {
        return userID;
    }

    public String getSdkUserID() {
        return sdkUserID;
    }

    public String getUsername() {
        return username;
    }

    public String getSdkUsername() {
        return sdkUsername;
    }

    public String getToken() {
        return token;
    }

    public String getExtension() {
        return extension;
    }
}
