/*
 * Acts as the user plugin whose login, logout and exit calls all delegate to the YJSDK singleton,
 * which also serves as its activity listener.
 */
package com.selvora.sdk;

import android.app.Activity;

import com.selvora.common.Log;
import com.selvora.game.sdk.base.BaseUser;
import com.selvora.game.sdk.base.IActivityListener;
import com.selvora.game.sdk.base.ISDK;

public class YJSDKUser extends BaseUser {
    /**
     * These names are what getSupportMethods reports to the base class.
     */
    private String[] supportedMethods = new String[]{"login", "logout", "exit", "submitExtraData"};

    @Override
    protected ISDK getOwnerSDK() {
        return YJSDK.getInstance();
    }

    @Override
    protected String[] getSupportMethods() {
        return supportedMethods;
    }

    @Override
    public void exit(Activity activity) {
        getOwnerSDK().exit(activity);
    }

    @Override
    public IActivityListener getActivityListener() {
        return YJSDK.getInstance();
    }

    @Override
    public boolean isOverride() {
        return false;
    }

    @Override
    public void login(Activity activity) {
        getOwnerSDK().login(activity);
        // The log entry is written after login has been delegated.
        Log.d("YJSDKUser: login");
    }

    @Override
    public void logout(Activity activity) {
        getOwnerSDK().logout(activity);
    }
}
