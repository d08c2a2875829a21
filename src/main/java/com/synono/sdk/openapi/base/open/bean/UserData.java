package com.synono.sdk.openapi.base.open.bean;

/**
 * 用户信息
 */
public class UserData {

    /**
     * The fields are read live from the shared builder, so later calls to its setters change this
     * UserData.
     */
    public Builder builder;

    private UserData(Builder builder) {
        this.builder = builder;
    }

    /**
     * 获取年龄
     *
     * @return age
     */
    public int getAge() {
        return this.builder.age;
    }

    /**
     * 获取头像地址
     *
     * @return avatar
     */
    public String getAvatar() {
        return this.builder.avatar;
    }

    /**
     * 获取是否未成年
     *
     * @return is_under_age
     */
    public int getIsUnberAge() {
        // This is an int flag, not a boolean. Its meaning comes from the caller, and it is 0 when
        // never set.
        return this.builder.is_under_age;
    }

    /**
     * 获取手机号
     *
     * @return mobile
     */
    public String getMobile() {
        return this.builder.mobile;
    }

    /**
     * 获取昵称
     *
     * @return nickname
     */
    public String getNickName() {
        return this.builder.nickname;
    }

    /**
     * 获取人的唯一id
     *
     * @return people_id
     */
    public String getPeopleId() {
        return this.builder.people_id;
    }

    /**
     * 获取qq的openId
     *
     * @return qq_open_id
     */
    public String getQQOpenId() {
        return this.builder.qq_open_id;
    }

    /**
     * 获取qq的unionId
     *
     * @return qq_union_id
     */
    public String getQQUnionId() {
        return this.builder.qq_union_id;
    }

    /**
     * 获取用户的唯一标识
     *
     * @return user_id
     */
    public String getUserId() {
        return builder.user_id;
    }

    /**
     * 获取微信的openId
     *
     * @return wx_open_id
     */
    public String getWXOpenId() {
        return this.builder.wx_open_id;
    }

    /**
     * 获取微信的UnionID
     *
     * @return wx_union_id
     */
    public String getWXUnionId() {
        return this.builder.wx_union_id;
    }

    /**
     * 获取是否为游客账号
     *
     * @return true为游客账号，false反之
     */
    public boolean isVisitor() {
        return builder.is_visitor;
    }

    /**
     * 获取真实姓名认证状态
     *
     * @return real_name_auth_status
     */
    public int getRealNameAuthStatus() {
        // This is an int status code with 0 as the default when never set.
        return this.builder.real_name_auth_status;
    }

    @Override
    public String toString() {
        // The string includes the mobile number and the account ids, so logging it exposes user
        // data.
        return String.format("[userId: %s | mobile: %s | qq open Id: %s | wx open Id: %s | qq union id: %s | wx union id: %s | nickName: %s | avatar: %s | is visitor: %s | age: %s | is under age: %s | realNameAuthStatus: %s | peopleId: %s]", getUserId(), getMobile(), getQQOpenId(), getWXOpenId(), getQQUnionId(), getWXUnionId(), getNickName(), getAvatar(), isVisitor(), getAge(), getIsUnberAge(), getRealNameAuthStatus(), getPeopleId());
    }

    /**
     * 用户信息建造者
     */
    public static final class Builder {

        // 用户的唯一标识
        public String user_id = "";
        // 手机号
        public String mobile = "";
        // qq的openId
        public String qq_open_id = "";
        // 微信的openId
        public String wx_open_id = "";
        // qq的unionId
        public String qq_union_id = "";
        // 微信的UnionID
        public String wx_union_id = "";
        // 昵称
        public String nickname = "";
        // 头像地址
        public String avatar = "";
        // 用户账号类型：true 游客 ／ false 非游客
        public boolean is_visitor;
        // 年龄
        public int age;
        // 是否未成年
        public int is_under_age;
        // 真实姓名认证
        public int real_name_auth_status;
        // 人的唯一标识
        public String people_id;

        /**
         * Each call gives a new builder, with "" strings (except people_id), false for is_visitor
         * and 0 for the int fields.
         */
        public static Builder create() {
            return new Builder();
        }

        // 构造
        public UserData build() {
            return new UserData(this);
        }

        /**
         * 是否为游客登录
         *
         * @param is_visitor true是游客登录, false反之
         * @return Builder
         */
        public Builder setAccountType(boolean is_visitor) {
            // The method name says account type, but it stores only the visitor flag that
            // isVisitor() returns.
            this.is_visitor = is_visitor;
            return this;
        }

        /**
         * 设置年龄
         *
         * @param age 年龄
         * @return Builder
         */
        public Builder setAge(int age) {
            this.age = age;
            return this;
        }

        /**
         * 设置头像地址
         *
         * @param avatar 头像地址
         * @return Builder
         */
        public Builder setAvatar(String avatar) {
            this.avatar = avatar;
            return this;
        }

        /**
         * 是否未成年
         *
         * @param is_under_age 是否未成年
         * @return Builder
         */
        public Builder setIsUnderAge(int is_under_age) {
            // The value is stored as given, with no range check.
            this.is_under_age = is_under_age;
            return this;
        }

        /**
         * 设置手机号
         *
         * @param mobile 手机号
         * @return Builder
         */
        public Builder setMobile(String mobile) {
            this.mobile = mobile;
            return this;
        }

        /**
         * 设置昵称
         *
         * @param nickname 昵称
         * @return Builder
         */
        public Builder setNickname(String nickname) {
            this.nickname = nickname;
            return this;
        }

        /**
         * 设置人的唯一表示
         *
         * @param people_id 人的唯一表示
         * @return Builder
         */
        public Builder setPeopleId(String people_id) {
            // Null is kept as given, so people_id may be null even after it is set.
            this.people_id = people_id;
            return this;
        }

        /**
         * 设置qq的openId
         *
         * @param qq_open_id qq的openId
         * @return Builder
         */
        public Builder setQQOpenId(String qq_open_id) {
            this.qq_open_id = qq_open_id;
            return this;
        }

        /**
         * 设置qq的UnionID
         *
         * @param qq_union_id qq的UnionID
         * @return Builder
         */
        public Builder setQQUnionId(String qq_union_id) {
            this.qq_union_id = qq_union_id;
            return this;
        }

        /**
         * 设置真实姓名认证
         *
         * @param real_name_auth_status 真实姓名认证状态
         * @return Builder
         */
        public Builder setRealNameAuthStatus(int real_name_auth_status) {
            this.real_name_auth_status = real_name_auth_status;
            return this;
        }

        /**
         * 设置用户的唯一标识
         *
         * @param user_id 用户的唯一标识
         * @return Builder
         */
        public Builder setUserId(String user_id) {
            // None of these setters replace null with "", so a null argument makes the getter
            // return null and toString print "null".
            this.user_id = user_id;
            return this;
        }

        /**
         * 设置微信的openId
         *
         * @param wx_open_id 微信的openId
         * @return Builder
         */
        public Builder setWXOpenId(String wx_open_id) {
            this.wx_open_id = wx_open_id;
            return this;
        }

        /**
         * 设置微信的UnionID
         *
         * @param wx_union_id 微信的UnionID
         * @return Builder
         */
        public Builder setWXUnionId(String wx_union_id) {
            this.wx_union_id = wx_union_id;
            return this;
        }
    }

}
