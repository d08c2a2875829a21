/*
 * SDK602 forwards login, logout, listener setup and user updates here, each with the caller's
 * activity.
 */
package com.ma.s602.sdk.connector;

import android.app.Activity;

import com.ma.s602.sdk.entiy.S6User;

public interface IUserManager {
    void onLogin(Activity activity);

    void onLogout(Activity activity);

    void updateUser(Activity activity, S6User user);

    void swichLogin(Activity activity);

    void setUserListener(Activity activity, IUserListener listener);
}
