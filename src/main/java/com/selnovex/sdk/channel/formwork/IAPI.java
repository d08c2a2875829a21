/*
 * Defines the game-facing entry points: configuration, account and payment calls, activity
 * lifecycle forwarding and ad display. It also holds the log tag used by BaseChannelSDK. The
 * methods largely mirror IChannelSDK under sdk* and onActivity* names.
 */
package com.selnovex.sdk.channel.formwork;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.selnovex.sdk.channel.DFPlatformConfiguration;
import com.selnovex.sdk.channel.ad.AdDisplayOptions;
import com.selnovex.sdk.channel.ad.AdEventHandler;
import com.selnovex.sdk.channel.ad.listener.AdListener;
import com.selnovex.sdk.channel.entity.GamePlayerInfo;
import com.selnovex.sdk.channel.entity.OrderInfo;

/**
 * SDK API
 */
public interface IAPI {

    /**
     * Log tag used in BaseChannelSDK's ad logging.
     */
    String TAG = "DFGameAPI";

    void setDebug(boolean debug);

    void setSDKConfig(DFPlatformConfiguration opts);

    void addCallbackListener(IChannelSDK.SDKCallback callback);

    void sdkInit(Activity activity);

    void sdkLogin();

    void sdkLogout();

    void sdkExit();

    void sdkPay(OrderInfo orderInfo);

    /**
     * Unlike IChannelSDK.uploadGamePlayerInfo, this takes a gameRoleType in addition to the player
     * info.
     */
    void sdkUploadGamePlayerInfo(int gameRoleType, GamePlayerInfo playerInfo);

    /**
     * Takes a Context rather than an Activity, so it can be called before any activity exists.
     */
    void createSDK(Context applicationContext);

    void onActivityCreate(Activity activity);

    void onActivityResume(Activity activity);

    void onActivityStop(Activity activity);

    void onActivityPause(Activity activity);

    void onActivityConfigurationChanged(Activity activity, Configuration newConfig);

    void onActivitySaveInstanceState(Activity activity, Bundle bundle);

    void onActivityDestroy(Activity activity);

    void onActivityNewIntent(Activity activity, Intent newIntent);

    void onActivityStart(Activity activity);

    void onActivityRestart(Activity activity);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onActivityRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);

    /**
     * Same signature as IChannelSDK.showAd, whose BaseChannelSDK version returns null when the ad
     * configuration is incomplete.
     */
    AdEventHandler showAd(Activity activity, int adType, AdDisplayOptions options, AdListener listener);
}
