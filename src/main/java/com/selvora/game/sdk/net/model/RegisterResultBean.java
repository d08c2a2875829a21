/*
 * Adds five string values to the base result, each with a plain getter and setter that store
 * exactly what is passed, including null.
 */
package com.selvora.game.sdk.net.model;

public class RegisterResultBean extends BaseResultBean {
    private String platuserid;
    private String pwd;
    private String sessionid;
    private String uid;
    private String uname;

    public String getPlatuserid() {
        return this.platuserid;
    }

    /**
     * pwd is held as an ordinary String and returned as is, with no masking or copying here.
     */
    public String getPwd() {
        return this.pwd;
    }

    public String getSessionid() {
        return this.sessionid;
    }

    public String getUid() {
        return this.uid;
    }

    public String getUname() {
        return this.uname;
    }

    public void setPlatuserid(String platuserid) {
        this.platuserid = platuserid;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public void setSessionid(String sessionid) {
        this.sessionid = sessionid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }
}
