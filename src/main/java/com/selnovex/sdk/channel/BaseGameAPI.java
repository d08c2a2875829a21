/*
 * Base for the game-facing API, forwarding login, logout, exit, payment, player-info upload, ad
 * display and Activity lifecycle calls to the IAPI obtained from ChannelSDKManager when the object
 * is built. initSDK needs a non-null Activity. It records the Activity, pushes the debug flag,
 * creates the SDK, registers the callback and then starts init, in that order. A debug flag set
 * after initSDK does not reach the IAPI. Two helpers turn JSON strings into OrderInfo and
 * GamePlayerInfo, returning null for empty input.
 */
package com.selnovex.sdk.channel;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import com.selnovex.sdk.channel.ad.AdDisplayOptions;
import com.selnovex.sdk.channel.ad.AdEventHandler;
import com.selnovex.sdk.channel.ad.listener.AdListener;
import com.selnovex.sdk.channel.entity.GamePlayerInfo;
import com.selnovex.sdk.channel.entity.OrderInfo;
import com.selnovex.sdk.channel.formwork.IAPI;
import com.selnovex.sdk.channel.formwork.IChannelSDK;
import com.selnovex.sdk.channel.utils.Util;

/**
 * <pre>
 * desc   : 基础API
 * </pre>
 */
class BaseGameAPI {

    /**
     * SDK API接口
     */
    protected IAPI gameAPI;
    /**
     * Set only by initSDK, so it is null until initialization runs.
     */
    protected Activity mainActivity;

    /**
     * Pushed to gameAPI only inside initSDK, so setDebug must be called before it.
     */
    private boolean isDebug;

    public void setDebug(boolean debug) {
        isDebug = debug;
    }

    BaseGameAPI() {
        // Obtained once per instance; every later call goes to this same IAPI.
        gameAPI = ChannelSDKManager.get();
    }

    /**
     * SDK初始化
     *
     * @param activity Activity对象
     * @param callback 回调对象
     */
    protected final void initSDK(Activity activity, final IChannelSDK.SDKCallback callback) {
        // A null Activity is rejected before any state changes, so nothing is half-initialized.
        if (activity == null)
            throw new IllegalArgumentException("the init parameter is invalid");
        mainActivity = activity;
        // Debug goes first so SDK creation sees it; the callback is registered before sdkInit so
        // callbacks raised during init have a listener.
        gameAPI.setDebug(isDebug);
        gameAPI.createSDK(activity);
        gameAPI.addCallbackListener(callback);
        gameAPI.sdkInit(activity);
    }

    /**
     * 设置配置
     * @param configuration 配置
     */
    public final void setConfiguration(DFPlatformConfiguration configuration) {
        // A null configuration is silently ignored, while a non-null one with a null Context is
        // rejected.
        if (configuration != null) {
            if (configuration.getContext() == null)
                throw new IllegalArgumentException("the DFPlatformConfiguration's Context must not be null");
            gameAPI.setSDKConfig(configuration);
        }
    }

    public void login() {
        gameAPI.sdkLogin();
    }

    public void logout() {
        gameAPI.sdkLogout();
    }

    public void exit() {
        gameAPI.sdkExit();
    }

    public void pay(OrderInfo orderInfo) {
        gameAPI.sdkPay(orderInfo);
    }

    public void uploadGamePlayerInfo(int eventType, GamePlayerInfo gameInfo) {
        gameAPI.sdkUploadGamePlayerInfo(eventType, gameInfo);
    }


    protected OrderInfo getPayObjByJson(String orderInfo) {
        // Empty or null input yields null without parsing; otherwise the JSON is mapped onto
        // OrderInfo.
        return TextUtils.isEmpty(orderInfo) ? null : Util.json2Obj(orderInfo, OrderInfo.class);
    }

    protected GamePlayerInfo getGamePlayerObjByJson(String gameInfo) {
        // Same rule as above: an empty string gives null, so callers must handle a missing
        // GamePlayerInfo.
        return TextUtils.isEmpty(gameInfo) ? null : Util.json2Obj(gameInfo, GamePlayerInfo.class);
    }

    /**
     * Returns the IAPI's handler unchanged; the caller drives the ad's lifecycle through it.
     */
    public AdEventHandler showAd(Activity activity, int adType, AdDisplayOptions adDisplayOptions, AdListener adListener) {
        return gameAPI.showAd(activity, adType, adDisplayOptions, adListener);
    }

    // ------------------------------------------------------ 生命周期回调 ------------------------------------------------------ //

    public void onActivityCreate(Activity activity) {
        gameAPI.onActivityCreate(activity);
    }

    public void onActivityStart(Activity activity) {
        gameAPI.onActivityStart(activity);
    }

    public void onActivityPause(Activity activity) {
        gameAPI.onActivityPause(activity);
    }

    public void onActivityResume(Activity activity) {
        gameAPI.onActivityResume(activity);
    }

    public void onActivityNewIntent(Activity activity, Intent newIntent) {
        gameAPI.onActivityNewIntent(activity, newIntent);
    }

    public void onActivityStop(Activity activity) {
        gameAPI.onActivityStop(activity);
    }

    public void onActivityDestroy(Activity activity) {
        gameAPI.onActivityDestroy(activity);
    }

    /**
     * Restart, configuration change, saved state, result and permission callbacks go only to
     * gameAPI and have no ad-plugin counterpart.
     */
    public void onActivityRestart(Activity activity) {
        gameAPI.onActivityRestart(activity);
    }

    public void onActivityConfigurationChanged(Activity activity, Configuration newConfig) {
        gameAPI.onActivityConfigurationChanged(activity, newConfig);
    }

    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        gameAPI.onActivitySaveInstanceState(activity, outState);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        gameAPI.onActivityResult(activity, requestCode, resultCode, data);

    }

    public void onActivityRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        gameAPI.onActivityRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    /**
     * Registers another callback directly, without the creation and init steps that initSDK
     * performs.
     */
    public void addCallbackListener(IChannelSDK.SDKCallback adCallback) {
        this.gameAPI.addCallbackListener(adCallback);
    }

    /**
     * Goes straight to Util, not through gameAPI, so it works before initSDK.
     */
    public void showToast(Activity activity, String msg) {
        Util.showToast(activity, msg);
    }
}
