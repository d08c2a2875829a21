/*
 * Holds six login values, all set once in the constructor. The class has no getters or setters, so
 * the values cannot change after construction and no other class can read them directly.
 */
package com.selvora.game.sdk.net.model;

public class YJLoginParamsBean {
    private String uname;
    private String sessionid;
    private String deviceId;
    private String agentId;
    private String siteId;
    private String channelId;

    public YJLoginParamsBean(String uname, String sessionid, String deviceId, String agentId, String siteId,
                             String channelId) {
        this.uname = uname;
        this.sessionid = sessionid;
        this.deviceId = deviceId;
        this.agentId = agentId;
        this.siteId = siteId;
        this.channelId = channelId;
    }
}
