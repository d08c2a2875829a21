/*
 * Ad plugin contract: besides showing ads, it takes the device id, login and register events, role
 * changes and its own copy of the activity lifecycle.
 */
package com.selvora.game.sdk.base;

import android.app.Activity;
import android.content.Intent;

import com.selvora.game.sdk.YJUserExtraData;
import com.selvora.game.sdk.plugin.ad.AdListener;
import com.selvora.game.sdk.plugin.ad.AdOptions;

/**
 * Ad plugin: ads of type 0-3 shown through an ad SDK.
 */
public interface IAd extends IPlugin {

    boolean isInited();

    /**
     * options and listener are passed with each call, so each showing can carry its own settings
     * and callback.
     */
    void showAd(Activity activity, int type, AdOptions options, AdListener listener);

    void setDevice(String deviceId);

    void login(String uid);

    void register(String uid);

    void onPlayerStatusChange(YJUserExtraData extraData);

    void onActivityCreate(Activity activity);

    void onActivityStart(Activity activity);

    void onActivityResume(Activity activity);

    void onActivityPause(Activity activity);

    void onActivityStop(Activity activity);

    void onActivityDestroy(Activity activity);

    void onActivityNewIntent(Activity activity, Intent intent);
}
