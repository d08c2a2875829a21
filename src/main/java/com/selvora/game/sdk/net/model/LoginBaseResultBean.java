/*
 * Serializable envelope that adds an error code visible to subclasses and a session id with a
 * getter and a setter.
 */
package com.selvora.game.sdk.net.model;

import java.io.Serializable;

public class LoginBaseResultBean extends BaseResultBean implements Serializable {
    protected int error;
    private String sessionid;

    public String getSessionid() {
        return sessionid;
    }

    public void setSessionid(String sessionid) {
        this.sessionid = sessionid;
    }
}
