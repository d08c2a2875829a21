/*
 * Keeps the logged-in user's UserInfo for the whole process. It is null before a login sets it or
 * after it is set to null, and volatile so all threads see the latest value.
 */
package com.synono.sdk.openapi.base.open.helper;

import com.synono.sdk.openapi.base.open.model.UserInfo;

/**
 * 当前登录用户
 */
public class UserHelper {

    private static volatile UserHelper instance;

    private volatile UserInfo value;

    public static UserHelper getInstance() {
        if (instance == null) {
            synchronized (UserHelper.class) {
                if (instance == null) {
                    instance = new UserHelper();
                }
            }
        }
        return instance;
    }

    public UserInfo getCurrentUserInfo() {
        return value;
    }

    public void setCurrentUserInfo(UserInfo value) {
        this.value = value;
    }
}
