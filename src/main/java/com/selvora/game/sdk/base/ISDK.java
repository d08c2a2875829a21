/*
 * Account actions a user plugin can call back into: login, logout, exit, account switching, reset
 * and role data submission.
 */
package com.selvora.game.sdk.base;

import android.app.Activity;

import com.selvora.game.sdk.YJUserExtraData;

/**
 * The account flow a user plugin drives.
 */
public interface ISDK {

    void login(Activity activity);

    void logout(Activity activity);

    void exit(Activity activity);

    void switchAccount(Activity activity);

    void reset();

    void submitExtraData(Activity activity, YJUserExtraData extraData);
}
