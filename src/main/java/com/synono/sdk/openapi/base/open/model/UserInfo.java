/*
 * Holds login user data by keeping a reference to the Builder that produced it, so each getter
 * reads that builder's fields at call time. Later changes to the builder, or to the public builder
 * field, show up in the getters and in toString.
 */
package com.synono.sdk.openapi.base.open.model;

/**
 * 登录用户信息
 */
public class UserInfo {

    public Builder builder;

    private UserInfo(Builder builder) {
        this.builder = builder;
    }

    public String getUserId() {
        return this.builder.userId;
    }

    public String getNickname() {
        return this.builder.nickname;
    }

    public String getToken() {
        return this.builder.token;
    }

    public int getAge() {
        return this.builder.age;
    }

    @Override
    public String toString() {
        return String.format("[userId：%s | nickname：%s | token：%s | age：%s]", getUserId(), getNickname(), getToken(), getAge());
    }

    public static class Builder {
        /**
         * Fields default to empty strings, so getters return null only if a setter is given null.
         * Age has no setter and stays 0 unless the public field is assigned directly.
         */
        public String userId = "";
        public String nickname = "";
        public String token = "";
        public int age;

        public static Builder create() {
            return new Builder();
        }

        public UserInfo build() {
            // Passes this builder itself rather than a copy, so two build calls produce two
            // UserInfo objects sharing one builder.
            return new UserInfo(this);
        }

        public Builder setUserId(String userId) {
            this.userId = userId;
            return this;
        }

        public Builder setNickname(String nickname) {
            this.nickname = nickname;
            return this;
        }

        public Builder setToken(String token) {
            this.token = token;
            return this;
        }
    }
}
