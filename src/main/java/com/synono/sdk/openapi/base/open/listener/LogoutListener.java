/*
 * Reports logout success, or failure with a code and message.
 */
package com.synono.sdk.openapi.base.open.listener;

public interface LogoutListener {
    void onLogoutSuccess();

    void onLogoutFailure(int code, String msg);
}
