/*
 * Immutable event data, copied field by field from its Builder when build is called. Every setter
 * returns the Builder so calls chain, and each field left unset stays null, or 0 for roleLevel.
 * The Builder may be changed and built again; each build yields a new object that later setter
 * calls do not affect.
 */
package com.selnovex.ad.sdk;

/**
 * The data of a game event (DFAdApi.dispatchEvent): the user, or the role and its server.
 */
public final class AdEventOptions {

    private final String userId;
    /**
     * Sent as server_id by DFAdApi.dispatchGameEvent.
     */
    private final String serviceId;
    private final String roleId;
    private final String roleName;
    /**
     * An unset level is 0 and is still reported as "0", because dispatchGameEvent writes
     * role_level whenever options are given.
     */
    private final int roleLevel;

    private AdEventOptions(Builder builder) {
        userId = builder.userId;
        serviceId = builder.serviceId;
        roleId = builder.roleId;
        roleName = builder.roleName;
        roleLevel = builder.roleLevel;
    }

    public String getUserId() {
        return userId;
    }

    public String getServiceId() {
        return serviceId;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public static class Builder {
        private String userId;
        private String serviceId;
        private String roleId;
        private String roleName;
        private int roleLevel;

        public Builder setUserId(String userId) {
            this.userId = userId;
            return this;
        }

        public Builder setServiceId(String serviceId) {
            this.serviceId = serviceId;
            return this;
        }

        public Builder setRoleId(String roleId) {
            this.roleId = roleId;
            return this;
        }

        public Builder setRoleName(String roleName) {
            this.roleName = roleName;
            return this;
        }

        public Builder setRoleLevel(int roleLevel) {
            this.roleLevel = roleLevel;
            return this;
        }

        public AdEventOptions build() {
            return new AdEventOptions(this);
        }
    }
}
