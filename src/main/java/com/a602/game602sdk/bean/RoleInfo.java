/*
 * Holds one role report. The role, server and zone ids and names, the level and both times are all
 * Strings, and the SubmitType records which event the report is for. Every field stays null until
 * set, so readers check before use.
 */
package com.a602.game602sdk.bean;

import com.a602.game602sdk.enumtion.SubmitType;

/**
 * The game role the host reports (Game602Sdk.upRoleInfor); pay and the role log read it.
 */
public class RoleInfo {

    private String roleId;
    private String roleName;
    /**
     * Level is kept as a String, exactly as the host passes it; nothing here parses it as a
     * number.
     */
    private String roleLevel;
    private String roleTime;
    private String serverId;
    private String serverName;
    private String zoneId;
    private String zoneName;
    /**
     * Neither roleTime nor createTime has a format enforced here.
     */
    private String createTime;
    /**
     * One of CREATE_ROLE, LOGIN_GAME or UPLEVEL_ROLE, or null if the host never set it.
     */
    private SubmitType submitType;

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getRoleTime() {
        return roleTime;
    }

    public void setRoleTime(String roleTime) {
        this.roleTime = roleTime;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getZoneId() {
        return zoneId;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    public String getZoneName() {
        return zoneName;
    }

    public void setZoneName(String zoneName) {
        this.zoneName = zoneName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public SubmitType getSubmitType() {
        return submitType;
    }

    public void setSubmitType(SubmitType submitType) {
        this.submitType = submitType;
    }
}
