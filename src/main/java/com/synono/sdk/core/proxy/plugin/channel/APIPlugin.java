/*
 * Adapts the host SDK's lifecycle and init contract to the platform API. Application callbacks are
 * forwarded to a temporary channel application object. applicationOnCreate also builds a platform
 * configuration from the ad app id and key and installs it on the platform singleton. Activity
 * callbacks reach the platform singleton only when an activity is supplied; two of them are empty.
 * init parks its listener in the callback manager before starting platform init, so the manager's
 * shared callback can relay the result. Back press, channel id and the app splash are resolved
 * here without the platform, except that back press triggers platform exit.
 */
package com.synono.sdk.core.proxy.plugin.channel;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import com.selnovex.sdk.channel.DFPlatformAPI;
import com.selnovex.sdk.channel.DFPlatformConfiguration;
import com.synono.sdk.channel.library.helper.PlatformLogHelper;
import com.synono.sdk.core.ad.helper.ADConfigHelper;
import com.synono.sdk.core.proxy.plugin.base.APIBasePlugin;
import com.synono.sdk.core.proxy.plugin.hndf.ch1.HNDFTempApplication;
import com.synono.sdk.core.proxy.plugin.hndf.ch1.manager.HNDFCallbackManager;
import com.synono.sdk.openapi.base.open.helper.SDKConfigHelper;
import com.synono.sdk.openapi.base.open.listener.AppSplashListener;
import com.synono.sdk.openapi.base.open.listener.BackPressedListener;
import com.synono.sdk.openapi.base.open.listener.InitListener;
import com.selvora.mobile.utils.Utils;

/**
 * sdk初始化接口
 *
 */
public class APIPlugin extends APIBasePlugin {
    /**
     * 渠道临时Application，转发Application生命周期
     */
    public HNDFTempApplication hndfTempApplication=new HNDFTempApplication();

    /**
     * 设置日志标记
     *
     * @param context
     */
    @Override
    public void attachBaseContext(Context context) {
        //设置渠道日志打印标记
        PlatformLogHelper.setLogTag("HNDF ch1 SDK");
        // The temp application receives the base context here, before applicationOnCreate forwards
        // onCreate to it.
        if (hndfTempApplication != null) {
            hndfTempApplication.applicationAttachBaseContext(context);
        }
    }

    /**
     * 游戏app的Application生命周期回调
     *
     * @param application
     */
    @Override
    public void applicationOnCreate(Application application) {
        // The temp application's onCreate is forwarded before the platform configuration is built
        // and installed.
        if (hndfTempApplication != null) {
            hndfTempApplication.applicationOnCreate();
        }
        //初始化配置信息
        String appId = ADConfigHelper.getInstance().getTopOnAppId(application);
        String appKey = ADConfigHelper.getInstance().getTopOnAppKey(application);
        DFPlatformConfiguration configuration = new DFPlatformConfiguration.Builder(application)
                .setAdAppId(appId)//设置广告appId
                .setAdAppKey(appKey)//设置广告appKey
                .build();

        // This runs during Application onCreate, before any activity exists, so the configuration
        // is already installed by the time an activity calls init.
        DFPlatformAPI.getInstance().setConfiguration(configuration);
    }

    /**
     * 游戏app的Application生命周期回调
     */
    @Override
    public void applicationOnConfigurationChanged(Configuration newConfig) {
        if (hndfTempApplication != null) {
            hndfTempApplication.applicationOnConfigurationChanged(newConfig);
        }
    }

    /**
     * 游戏app的Application生命周期回调
     */
    @Override
    public void applicationOnLowMemory() {
        // Memory and termination callbacks only reach the temp application, never the platform
        // singleton.
        if (hndfTempApplication != null) {
            hndfTempApplication.applicationOnLowMemory();
        }
    }

    /**
     * 游戏app的Application生命周期回调
     */
    @Override
    public void applicationOnTrimMemory(int level) {
        if (hndfTempApplication != null) {
            hndfTempApplication.applicationOnTrimMemory(level);
        }
    }

    /**
     * 游戏app的Application生命周期回调
     */
    @Override
    public void applicationOnTerminate() {
        if (hndfTempApplication != null) {
            hndfTempApplication.applicationOnTerminate();
        }
    }

    /**
     * 初始化渠道SDK
     *
     * @param context
     * @param initListener
     */
    @Override
    public void init(Activity context, InitListener initListener) {
        // With a null activity, init returns without touching initListener, so the caller never
        // receives an init result.
        if (context != null) {
            // The listener is stored first, so it is already in place when the manager's shared
            // callback receives the platform's init result.
            HNDFCallbackManager.setInitListener(initListener);
            DFPlatformAPI.getInstance().init(context, HNDFCallbackManager.iSDKCallback);
        }
    }

    /**
     * 获取SDK初始化状态
     *
     * @return
     */
    @Override
    public boolean isSDKInited() {
        // Always reports false; no init state is recorded in this class.
        return false;
    }

    /**
     * 渠道SDK活动生命周期回调
     *
     * @param context
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(Activity context, int requestCode, int resultCode, Intent data) {
        // Every activity callback below follows the same pattern: a null activity means the event
        // is not forwarded at all.
        if (context != null) {
            DFPlatformAPI.getInstance().onActivityResult(context, requestCode, resultCode, data);
        }
    }

    /**
     * 渠道SDK活动生命周期回调
     *
     * @param context
     * @param newConfig
     */
    @Override
    public void onConfigurationChanged(Activity context, Configuration newConfig) {
        if (context != null) {
            DFPlatformAPI.getInstance().onActivityConfigurationChanged(context, newConfig);
        }
    }

    /**
     * 渠道SDK活动生命周期回调
     *
     * @param context
     * @param savedInstanceState
     */
    @Override
    public void onCreate(Activity context, Bundle savedInstanceState) {
        // Only the activity reaches the platform; savedInstanceState is not passed on.
        if (context != null) {
            DFPlatformAPI.getInstance().onActivityCreate(context);
        }
    }

    /**
     * 渠道SDK活动生命周期回调
     *
     * @param context
     */
    @Override
    public void onDestroy(Activity context) {
        if (context != null) {
            DFPlatformAPI.getInstance().onActivityDestroy(context);
        }
    }

    /**
     * 渠道SDK活动生命周期回调
     *
     * @param context
     * @param intent
     */
    @Override
    public void onNewIntent(Activity context, Intent intent) {
        if (context != null) {
            DFPlatformAPI.getInstance().onActivityNewIntent(context, intent);
        }
    }

    /**
     * 渠道SDK活动生命周期回调
     *
     * @param context
     */
    @Override
    public void onPause(Activity context) {
        if (context != null) {
            DFPlatformAPI.getInstance().onActivityPause(context);
        }
    }

    /**
     * 渠道SDK活动生命周期回调(权限申请)
     *
     * @param context
     */
    @Override
    public void onRequestPermissionsResult(Activity context, int requestCode, String[] permissions, int[] grantResults) {
        if (context != null) {
            // The permission request code, permissions and results are passed through as received.
            DFPlatformAPI.getInstance().onActivityRequestPermissionsResult(context, requestCode, permissions, grantResults);
        }
    }

    /**
     * 渠道SDK活动生命周期回调
     *
     * @param context
     */
    @Override
    public void onRestart(Activity context) {
        if (context != null) {
            DFPlatformAPI.getInstance().onActivityRestart(context);
        }
    }

    /**
     * 渠道SDK活动生命周期回调
     *
     * @param context
     * @param savedInstanceState
     */
    @Override
    public void onRestoreInstanceState(Activity context, Bundle savedInstanceState) {
    }

    /**
     * 渠道SDK活动生命周期回调
     *
     * @param context
     */
    @Override
    public void onResume(Activity context) {
        if (context != null) {
            DFPlatformAPI.getInstance().onActivityResume(context);
        }
    }

    /**
     * 渠道SDK活动生命周期回调
     *
     * @param context
     * @param outState
     */
    @Override
    public void onSaveInstanceState(Activity context, Bundle outState) {
        if (context != null) {
            // The same outState bundle the system supplied is handed to the platform.
            DFPlatformAPI.getInstance().onActivitySaveInstanceState(context, outState);
        }
    }

    /**
     * 渠道SDK活动生命周期回调
     *
     * @param context
     */
    @Override
    public void onStart(Activity context) {
        if (context != null) {
            DFPlatformAPI.getInstance().onActivityStart(context);
        }
    }

    /**
     * 渠道SDK活动生命周期回调
     *
     * @param context
     */
    @Override
    public void onStop(Activity context) {
        if (context != null) {
            DFPlatformAPI.getInstance().onActivityStop(context);
        }
    }

    /**
     * 渠道SDK活动生命周期回调
     *
     * @param context
     * @param hasFocus
     */
    @Override
    public void onWindowFocusChanged(Activity context, boolean hasFocus) {
    }

    /**
     * 返回键点击回调
     *
     * @param context
     * @param backPressedListener
     */
    @Override
    public void onBackPressed(final Activity context, final BackPressedListener backPressedListener) {
        // With an activity, the listener is told true and platform exit then runs, both posted to
        // the UI thread. Without one, the listener is told false and exit is never called.
        if (context != null) {
            context.runOnUiThread(() -> {
                    if (backPressedListener != null) {
                        backPressedListener.handleBackPressed(true);
                    }
                    // Exit runs even when no listener was given.
                    DFPlatformAPI.getInstance().exit();
            });
        } else {
            if (backPressedListener != null) {
                backPressedListener.handleBackPressed(false);
            }
        }
    }

    /**
     * 获取渠道号
     *
     * @param context
     * @return
     */
    @Override
    public String getChannel(Context context) {
        // Null, not an empty string, is returned when the context is null or the agent id is
        // empty.
        String channelId = null;
        String agentId = "";
        if (context != null) {
            agentId = Utils.getAgentId(context);
        }
        if (!TextUtils.isEmpty(agentId)) {
            // The result is the configured channel value and the agent id joined by an underscore;
            // for example, channel "c" and agent "7" give "c_7".
            channelId = String.format("%s_%s", SDKConfigHelper.getInstance().getSDKConfigValue("channel"), agentId);
        }
        return channelId;
    }

    /**
     * 获取闪屏广告回调接口实例
     *
     * @param appSplashListener 接口
     */
    @Override
    public void onAppSplashListener(AppSplashListener appSplashListener) {
    }

    /**
     * 展示闪屏广告
     *
     * @param screenOrientation 屏幕方向
     */
    @Override
    public void showAppSplash(int screenOrientation, AppSplashListener appSplashListener) {
        // No splash is shown. Start and end fire back to back on the calling thread, so the caller
        // moves on at once; a null listener means nothing happens.
        if (appSplashListener != null) {
            appSplashListener.onSplashStart();
            appSplashListener.onSplashEnd();
        }
    }

}
