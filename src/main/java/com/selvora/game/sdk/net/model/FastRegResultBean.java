/*
 * Envelope extended with a user name and a password, both read-only here.
 */
package com.selvora.game.sdk.net.model;

public class FastRegResultBean extends BaseResultBean {
    private String uname;
    private String pwd;

    public String getUname() {
        return uname;
    }

    public String getPwd() {
        return pwd;
    }
}
