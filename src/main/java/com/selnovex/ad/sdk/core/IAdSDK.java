/*
 * Declares the contract of the core ad SDK: setup (debug flag, permission requests, init with
 * options), read access to device, game and channel identifiers and ad configuration, ad creation
 * and container tracking, show and click reporting, and forwarding of Activity lifecycle
 * callbacks. The constants are a debug log tag and five key names for meta-data entries.
 */
package com.selnovex.ad.sdk.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.selnovex.ad.sdk.AdConfigurationProvider;
import com.selnovex.ad.sdk.AdDataOptions;
import com.selnovex.ad.sdk.AdEventOptions;
import com.selnovex.ad.sdk.AdInitOptions;
import com.selnovex.ad.sdk.RealNameAuthCallback;
import com.selnovex.ad.sdk.dialog.OnDialogListener;
import com.selnovex.ad.sdk.entity.AdInfo;
import com.selnovex.ad.sdk.entity.DeviceInfo;
import com.selnovex.ad.sdk.http.IHttpCallback;
import com.selnovex.ad.sdk.model.IAd;

/**
 * <pre>
 * desc   : 核心SDK
 * </pre>
 */
public interface IAdSDK {

    String DEBUG_TAG = "DFADSDK_DEBUG";
    String META_DATA_AD_PRODUCT = "DFADSDK_AD_PRODUCT";
    String META_DATA_AD_GAME_ID = "DFADSDK_AD_GAME_ID";
    String META_DATA_SIGN_KEY = "DFADSDK_AD_GAME_KEY";
    String META_DATA_BEHAVIOR = "DFADSDK_AD_BEHAVIOR";
    String META_DATA_APP_DEBUG = "DFADSDK_AD_APP_DEBUG";

    /**
     * Reports the flag set through setDebug.
     */
    boolean isDebug();

    /**
     * 设置是否开启DEBUG模式
     *
     * @param debug DEBUG模式
     */
    void setDebug(boolean debug);

    /**
     * 设置是否允许申请权限
     *
     * @param permission 是否允许
     */
    void setRequestPermission(boolean permission);

    /**
     * 初始化
     *
     * @param applicationContext 上下文
     * @param initOptions      {@link AdInitOptions }
     */
    void init(Context applicationContext, AdInitOptions initOptions);

    /**
     * Tells whether init has completed, so callers can guard SDK use made before initialization.
     */
    boolean isInited();

    /**
     * 获取设备信息
     *
     * @return 设备信息
     */
    DeviceInfo getDeviceInfo();

    /**
     * 设置设备信息
     */
    void setDeviceInfo(DeviceInfo deviceInfo);

    /**
     * 获取游戏Id
     *
     * @return 游戏Id
     */
    int getGameId();

    /**
     * 获取当前渠道号
     */
    String getSiteId();

    /**
     * 获取官方sdk的sign校验key
     *
     * @return 返回key
     */
    String getGameKey();

    /**
     * 获取渠道号
     *
     * @return 返回渠道号
     */
    String getAgentId();

    /**
     * 获取广告配置信息
     *
     * @return {@link AdConfigurationProvider }
     */
    AdConfigurationProvider getAdConfiguration();

    /**
     * Supplies UI helpers; BaseAd uses it to build its loading ProgressDialog.
     */
    IAdSDKUi getOwnerUI();

    IAdCache cache();

    /**
     * Reports that an ad was shown, with the outcome delivered through the given callback rather
     * than a return value.
     */
    void adShowEvent(AdInfo adInfo, IHttpCallback httpCallback);

    void adClickEvent(AdInfo adInfo, IHttpCallback httpCallback);

    void dispatchGameEvent(int eventType, AdEventOptions eventOptions);

    /**
     * Pairs with removeContainer: an ad registered here against an Activity is later removed by
     * passing the same IAd.
     */
    void addAdContainer(IAd ad, Activity activity);

    void removeContainer(IAd ad);

    /**
     * 创建广告
     *
     * @param <T>  广告类型 (IAd 的子类型)
     * @return 创建的广告
     */
    <T extends IAd> T createAd(Context context, AdDataOptions adOptions);

    void realNameAuth(Activity activity, String userId, boolean authStatus, RealNameAuthCallback realNameAuthCallback);

    void showTipDialog(Context context, String title, String content, boolean outsideTouchable,
                       boolean enableOnkeyClose, long status, OnDialogListener listener);

    /**
     * The seven lifecycle methods below mirror the Activity callbacks and are meant to be called
     * from the matching Activity methods.
     */
    void onActivityCreate(Activity activity);

    void onActivityStart(Activity activity);

    void onActivityNewIntent(Activity activity, Intent newIntent);

    void onActivityResume(Activity activity);

    void onActivityPause(Activity activity);

    void onActivityStop(Activity activity);

    void onActivityDestroy(Activity activity);

}
