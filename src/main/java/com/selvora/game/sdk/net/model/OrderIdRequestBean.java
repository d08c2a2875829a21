/*
 * Public order fields with no behaviour; userID is a long, while money and roleLevel are strings.
 */
package com.selvora.game.sdk.net.model;

public class OrderIdRequestBean {
    public String openId;
    public String uuid;
    public long userID;
    public String roleId;
    public String roleName;
    public String roleLevel;
    public String serverID;
    public String money;
    public String extension;
    public String openKey;
}
