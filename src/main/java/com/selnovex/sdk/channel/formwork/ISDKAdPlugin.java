/*
 * Contract of the ad plugin: it takes a debug switch and an init call with the platform
 * configuration and the device's IMEI and OAID, reports its state through isInited, shows ads via
 * showAd, and also receives game role events, the user id and the host activity's lifecycle.
 */
package com.selnovex.sdk.channel.formwork;

import android.app.Activity;
import android.content.Intent;

import com.selnovex.sdk.channel.DFPlatformConfiguration;
import com.selnovex.sdk.channel.ad.AdDisplayOptions;
import com.selnovex.sdk.channel.ad.AdEventHandler;
import com.selnovex.sdk.channel.ad.listener.AdListener;
import com.selnovex.sdk.channel.entity.GamePlayerInfo;

/**
 * The ad plugin (type 1).
 */
public interface ISDKAdPlugin extends ISDKPlugin {

    void setDebug(boolean debug);

    void init(DFPlatformConfiguration initConfig, String imei, String oaid);

    boolean isInited();

    AdEventHandler showAd(Activity activity, int adType, AdDisplayOptions adDisplayOptions, AdListener adListener);

    void gameEvent(GamePlayerInfo info);

    void setUserId(String userId);

    void onActivityCreate(Activity activity);

    void onActivityStart(Activity activity);

    void onActivityNewIntent(Activity activity, Intent newIntent);

    void onActivityResume(Activity activity);

    void onActivityPause(Activity activity);

    void onActivityStop(Activity activity);

    void onActivityDestroy(Activity activity);
}
