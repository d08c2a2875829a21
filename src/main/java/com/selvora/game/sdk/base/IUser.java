/*
 * User plugin contract covering login flows, the account centre, gift codes, real-name and
 * anti-addiction calls, and role data.
 */
package com.selvora.game.sdk.base;

import android.app.Activity;

import com.selvora.game.sdk.YJUserExtraData;

/**
 * User plugin, slot 1.
 */
public interface IUser extends IPlugin {

    void login(Activity activity);

    void logout(Activity activity);

    void exit(Activity activity);

    void switchLogin(Activity activity);

    /**
     * Returns the plugin's own lifecycle listener, which can then receive the game activity's
     * events.
     */
    IActivityListener getActivityListener();

    String getCustomVersion();

    IUI getOwnerUI();

    String getPluginName();

    void loginCustom(String extras);

    void postGiftCode(String code);

    void queryAntiAddiction();

    void realNameRegister();

    void reset();

    boolean showAccountCenter();

    void submitExtraData(Activity activity, YJUserExtraData extraData);
}
