/*
 * Reports login success with the UserInfo, failure with a code and message, or cancellation.
 */
package com.synono.sdk.openapi.base.open.listener;

import com.synono.sdk.openapi.base.open.model.UserInfo;

public interface LoginListener {
    void onLoginSuccess(UserInfo userInfo);

    void onLoginFailure(int code, String msg);

    void onLoginCancel();
}
