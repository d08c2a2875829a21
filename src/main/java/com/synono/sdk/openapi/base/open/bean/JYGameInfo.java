/*
 * Carries a game's role and account details, assembled through the nested Builder. build() wraps
 * the builder itself instead of copying its fields, so every getter reads the builder's current
 * public fields. Changing or reusing a builder after build() therefore changes each JYGameInfo
 * made from it. Unset strings read as empty and unset numbers as 0.
 */
package com.synono.sdk.openapi.base.open.bean;

/**
 * 游戏角色信息
 */
public class JYGameInfo {

    /**
     * Public and shared with the builder: the object has no fields of its own, so any write here
     * is seen by every getter.
     */
    public Builder builder;

    /**
     * Private, so instances come only from Builder.build().
     */
    private JYGameInfo(Builder builder) {
        this.builder = builder;
    }

    public String getServer_id() {
        return this.builder.server_id;
    }

    public String getServer_name() {
        return this.builder.server_name;
    }

    public String getRole_id() {
        return this.builder.role_id;
    }

    public String getRole_name() {
        return this.builder.role_name;
    }

    public int getRole_level() {
        return this.builder.role_level;
    }

    public long getRole_create_time() {
        return this.builder.role_create_time;
    }

    public String getUser_id() {
        return this.builder.user_id;
    }

    public String getUser_name() {
        return this.builder.user_name;
    }

    public int getUser_level() {
        return this.builder.user_level;
    }

    public long getUser_create_time() {
        return this.builder.user_create_time;
    }

    public int getVip_level() {
        return this.builder.vip_level;
    }

    @Override
    public String toString() {
        // Reads the builder's fields directly, so a null passed to a setter prints as null rather
        // than as empty.
        return String.format("[server_id：%s | server_name：%s | role_id：%s | role_name：%s | role_level：%s | role_create_time：%s | user_id：%s | user_name：%s | user_level：%s | user_create_time：%s | vip_level：%s]", builder.server_id, builder.server_name, builder.role_id, builder.role_name, builder.role_level, builder.role_create_time, builder.user_id, builder.user_name, builder.user_level, builder.user_create_time, builder.vip_level);
    }

    /**
     * Each setter returns this so calls chain, e.g.
     * Builder.create().setRole_id("r1").setRole_level(5).build(). The fields are public and may
     * also be set directly.
     */
    public static class Builder {
        /**
         * Strings default to empty; a setter given null replaces that default with null.
         */
        public String server_id = "";
        public String server_name = "";
        public String role_id = "";
        public String role_name = "";
        public int role_level;
        public long role_create_time;
        public String user_id = "";
        public String user_name = "";
        public int user_level;
        public long user_create_time;
        public int vip_level;

        public static Builder create() {
            return new Builder();
        }

        /**
         * Each call returns a new JYGameInfo around the same builder, so two builds from one
         * builder always report the same values.
         */
        public JYGameInfo build() {
            return new JYGameInfo(this);
        }

        public Builder setServer_id(String server_id) {
            this.server_id = server_id;
            return this;
        }

        public Builder setServer_name(String server_name) {
            this.server_name = server_name;
            return this;
        }

        public Builder setRole_id(String role_id) {
            this.role_id = role_id;
            return this;
        }

        public Builder setRole_name(String role_name) {
            this.role_name = role_name;
            return this;
        }

        public Builder setRole_level(int role_level) {
            this.role_level = role_level;
            return this;
        }

        public Builder setRole_create_time(long role_create_time) {
            this.role_create_time = role_create_time;
            return this;
        }

        public Builder setUser_id(String user_id) {
            this.user_id = user_id;
            return this;
        }

        public Builder setUser_name(String user_name) {
            this.user_name = user_name;
            return this;
        }

        public Builder setUser_level(int user_level) {
            this.user_level = user_level;
            return this;
        }

        public Builder setUser_create_time(long user_create_time) {
            this.user_create_time = user_create_time;
            return this;
        }

        public Builder setVip_level(int vip_level) {
            this.vip_level = vip_level;
            return this;
        }
    }
}
