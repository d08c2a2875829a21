/*
 * Forwards game calls to four channel plugins from a lazily created singleton, and turns init,
 * login and pay outcomes into global listener events. The process lifecycle comes first:
 * attachBaseContext swaps in a fresh APIPlugin, and applicationOnCreate resets the flags and the
 * cached app info, then initializes every plugin. init(activity) starts channel init, and only its
 * success sets sdkInited, which login and pay check before reaching their plugins. Every result
 * goes through onGlobalResult to the wrapped listener kept in SDKGlobalListenerHelper. The current
 * Activity is held weakly; init, login, pay, onCreate and onResume replace it, and onDestroy
 * clears it.
 */
package com.synono.sdk.openapi.union;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.Settings;
import android.view.ViewGroup;

import com.selnovex.sdk.channel.DFPlatformAPI;
import com.selvora.mobile.utils.Utils;
import com.synono.sdk.core.proxy.plugin.channel.ADPlugin;
import com.synono.sdk.core.proxy.plugin.channel.APIPlugin;
import com.synono.sdk.core.proxy.plugin.channel.PayPlugin;
import com.synono.sdk.core.proxy.plugin.channel.UserPlugin;
import com.synono.sdk.openapi.base.inner.view.floatview.AccessFloatView;
import com.synono.sdk.openapi.base.open.bean.ADSize;
import com.synono.sdk.openapi.base.open.bean.DeviceInfo;
import com.synono.sdk.openapi.base.open.bean.JYGameInfo;
import com.synono.sdk.openapi.base.open.bean.PayInfo;
import com.synono.sdk.openapi.base.open.bean.PayOrderData;
import com.synono.sdk.openapi.base.open.bean.UpgradeInfo;
import com.synono.sdk.openapi.base.open.helper.SDKGlobalListenerHelper;
import com.synono.sdk.openapi.base.open.helper.UserHelper;
import com.synono.sdk.openapi.base.open.listener.AppSplashListener;
import com.synono.sdk.openapi.base.open.listener.BannerListener;
import com.synono.sdk.openapi.base.open.listener.FullScreenVideoListener;
import com.synono.sdk.openapi.base.open.listener.InitListener;
import com.synono.sdk.openapi.base.open.listener.InteractionExpressListener;
import com.synono.sdk.openapi.base.open.listener.LoginListener;
import com.synono.sdk.openapi.base.open.listener.NativeExpressListener;
import com.synono.sdk.openapi.base.open.listener.OpenMiniProgramListener;
import com.synono.sdk.openapi.base.open.listener.PayListener;
import com.synono.sdk.openapi.base.open.listener.PreLoadADListener;
import com.synono.sdk.openapi.base.open.listener.RewardVideoListener;
import com.synono.sdk.openapi.base.open.listener.SDKGlobalListener;
import com.synono.sdk.openapi.base.open.listener.ShareListener;
import com.synono.sdk.openapi.base.open.listener.SplashListener;
import com.synono.sdk.openapi.base.open.model.UserInfo;
import com.synono.sdk.openapi.base.open.utils.AppUtils;
import com.synono.sdk.openapi.base.open.utils.LogUtils;
import com.synono.sdk.openapi.base.open.utils.UUIDUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.ref.WeakReference;

/**
 * JYSDK的实现：把游戏的调用转给渠道插件（APIPlugin、UserPlugin、PayPlugin、ADPlugin），自己记下初始化与登录状态、
 * 当前Activity和游戏的全局回调，并把初始化、登录、支付的结果换成SDKGlobalListener的事件码
 */
public class SdkDelegate {

    /** SDK未初始化时调用登录、支付的错误码 */
    public static final int ERROR_NOT_INITED = -2;

    /**
     * Volatile is required for the double-checked locking in getInstance, so another thread cannot
     * see a partly constructed delegate.
     */
    private static volatile SdkDelegate instance;

    /**
     * Not final because attachBaseContext replaces it; calls made before that go to the plugin
     * created here.
     */
    private APIPlugin apiPlugin = new APIPlugin();
    private final UserPlugin userPlugin = new UserPlugin();
    private final PayPlugin payPlugin = new PayPlugin();
    private final ADPlugin adPlugin = new ADPlugin();

    private Application application;
    private Context baseContext;
    /**
     * Starts as an empty reference, so getContextActivity returns null instead of failing. The
     * weak reference does not keep a finished Activity in memory.
     */
    private WeakReference<Activity> contextActivity = new WeakReference<>(null);
    private AccessFloatView accessFloatView;
    /**
     * Both flags are volatile, so writes made inside plugin callbacks are visible to callers on
     * any thread.
     */
    private volatile boolean sdkInited;
    private volatile boolean logined;

    public static SdkDelegate getInstance() {
        // The first check skips locking once the instance exists. The second check, inside the
        // lock, stops two racing threads from each creating one.
        if (instance == null) {
            synchronized (SdkDelegate.class) {
                if (instance == null) {
                    instance = new SdkDelegate();
                }
            }
        }
        return instance;
    }

    private SdkDelegate() {
    }

    // ------------------------------------------------ SDK ------------------------------------------------ //

    public void init(Activity activity) {
        // Stored before the plugin starts, so getContextActivity already returns this Activity
        // during channel init.
        setContextActivity(activity);
        AppUtils.init(activity);
        // 版本信息与升级检查和渠道初始化同时进行，有新版本时交给游戏的全局回调
        StatisticsApi.requestAppInfo(activity, upgrade -> onGlobalResult(SDKGlobalListener.CODE_UPGRADE, upgrade, null));
        // Only onInitSuccess sets sdkInited. A failure resets it to false, so later login and pay
        // calls stop at their guard with ERROR_NOT_INITED.
        apiPlugin.init(activity, new InitListener() {
            @Override
            public void onInitSuccess() {
                LogUtils.d("SDK初始化成功");
                sdkInited = true;
                // A null error is replaced in onGlobalResult by an empty Error, so the game never
                // receives a null Error.
                onGlobalResult(SDKGlobalListener.CODE_INIT_SUCCESS, null, null);
            }

            @Override
            public void onInitFailure(int code, String msg) {
                LogUtils.e("SDK初始化失败：" + code + " | " + msg);
                sdkInited = false;
                onGlobalResult(SDKGlobalListener.CODE_INIT_FAILURE, null, error(code, msg));
            }
        });
    }

    public void setDebug(boolean isDebug) {
        // Goes straight to DFPlatformAPI rather than through any of the plugins.
        DFPlatformAPI.getInstance().setDebug(isDebug);
    }

    /**
     * 游戏的全局回调存入SDKGlobalListenerHelper（渠道插件从那里取），外面包一层以便记下注销
     */
    public void initSDKGlobalListener(final SDKGlobalListener sdkGlobalListener) {
        // A null listener clears the stored one. From then on onGlobalResult logs each event and
        // drops it.
        if (sdkGlobalListener == null) {
            SDKGlobalListenerHelper.getInstance().setInnerSDKGlobalListener(null);
            return;
        }
        // Every logout-success event passes through this wrapper, including one sent by a plugin's
        // own listener. It clears logined and the current user before the game's listener runs, so
        // isLogined is already false inside that callback.
        SDKGlobalListenerHelper.getInstance().setInnerSDKGlobalListener((code, data, error) -> {
            if (code == SDKGlobalListener.CODE_LOGOUT_SUCCESS) {
                logined = false;
                UserHelper.getInstance().setCurrentUserInfo(null);
            }
            sdkGlobalListener.onResult(code, data, error);
        });
    }

    public void onAppSplashListener(AppSplashListener appSplashListener) {
        apiPlugin.onAppSplashListener(appSplashListener);
        // The Application comes from applicationOnCreate. If neither it nor AppUtils has a
        // context, the splash is asked for with ORIENTATION_UNDEFINED.
        Context context = application != null ? application : AppUtils.getContext();
        int orientation = context != null ? context.getResources().getConfiguration().orientation
                : Configuration.ORIENTATION_UNDEFINED;
        // The listener is registered with the plugin before the splash is requested, so no splash
        // event fires without it.
        apiPlugin.showAppSplash(orientation, appSplashListener);
    }

    public void openBIDev(boolean isDebug) {
        StatisticsApi.setDev(isDebug);
    }

    public void appUpgrade(Activity activity, UpgradeInfo upgradeInfo) {
        UpgradeManager.upgrade(activity, upgradeInfo);
    }

    // ------------------------------------------------ 用户与支付 ------------------------------------------------ //

    public void login(Activity activity) {
        // Example: login called before init succeeds sends CODE_LOGIN_FAILURE with error code -2.
        // The plugin is never called and the Activity is not stored.
        if (!sdkInited) {
            onGlobalResult(SDKGlobalListener.CODE_LOGIN_FAILURE, null, error(ERROR_NOT_INITED, "SDK未初始化"));
            return;
        }
        setContextActivity(activity);
        userPlugin.login(activity, new LoginListener() {
            @Override
            public void onLoginSuccess(UserInfo userInfo) {
                logined = true;
                // The user is saved before the event goes out. Any BI request the game sends from
                // its callback therefore already carries this user's uid.
                UserHelper.getInstance().setCurrentUserInfo(userInfo);
                // The payload is a JSON string such as {"uid":"…","nickname":"…","token":"…"}. A
                // null field drops its key, because org.json removes a key whose value is null.
                onGlobalResult(SDKGlobalListener.CODE_LOGIN_SUCCESS, json("uid", userInfo.getUserId(),
                        "nickname", userInfo.getNickname(), "token", userInfo.getToken()), null);
            }

            @Override
            public void onLoginFailure(int code, String msg) {
                logined = false;
                onGlobalResult(SDKGlobalListener.CODE_LOGIN_FAILURE, null, error(code, msg));
            }

            @Override
            public void onLoginCancel() {
                // A cancel leaves logined unchanged, so a session that was already logged in stays
                // logged in.
                onGlobalResult(SDKGlobalListener.CODE_LOGIN_CANCEL, null, null);
            }
        });
    }

    /**
     * 结果由UserPlugin.initUser设置的默认注销监听送到全局回调（3000/3001）
     */
    public void logout(Activity activity) {
        userPlugin.logout(activity, null);
    }

    public void pay(Activity activity, PayOrderData payOrderData) {
        if (!sdkInited) {
            // When init has not succeeded, the failure still carries {"orderId":…} if an order was
            // given, or null data if it was not. The error code is -2.
            onGlobalResult(SDKGlobalListener.CODE_PAY_FAILURE, payOrderData != null ? json("orderId", payOrderData.getOrderId()) : null,
                    error(ERROR_NOT_INITED, "SDK未初始化"));
            return;
        }
        setContextActivity(activity);
        // Both outcomes send the order as JSON built by payJson. A failure also carries the
        // plugin's code and message.
        payPlugin.pay(activity, payOrderData, new PayListener() {
            @Override
            public void onPaySuccess(PayInfo payInfo) {
                onGlobalResult(SDKGlobalListener.CODE_PAY_SUCCESS, payJson(payInfo), null);
            }

            @Override
            public void onPayFailure(PayInfo payInfo, int code, String msg) {
                onGlobalResult(SDKGlobalListener.CODE_PAY_FAILURE, payJson(payInfo), error(code, msg));
            }
        });
    }

    public void shareQQ(Activity activity, String title, String shareUrl, String description, String defaultImageUrl, String localDefaultImagePath, ShareListener shareListener) {
        userPlugin.shareQQ(activity, title, shareUrl, description, defaultImageUrl, localDefaultImagePath, shareListener);
    }

    public void shareQQZone(Activity activity, String title, String shareUrl, String description, String defaultImageUrl, String localDefaultImagePath, ShareListener shareListener) {
        userPlugin.shareQQZone(activity, title, shareUrl, description, defaultImageUrl, localDefaultImagePath, shareListener);
    }

    /**
     * JYSDK的(标题, 图片, 链接, 描述)对应插件的(标题, 图片, 描述, 小程序路径)
     */
    public void shareWX(Activity activity, String title, Bitmap defaultImage, String shareUrl, String description, ShareListener shareListener) {
        userPlugin.shareWX(activity, title, defaultImage, description, shareUrl, shareListener);
    }

    public void shareWXTimeLine(Activity activity, String title, Bitmap defaultImage, String shareUrl, String description, ShareListener shareListener) {
        // Uses the same argument order as shareWX: description first, then shareUrl.
        userPlugin.shareWXTimeLine(activity, title, defaultImage, description, shareUrl, shareListener);
    }

    public void openWXMiniProgram(Activity activity, String userName, String path, OpenMiniProgramListener openMiniProgramListener) {
        userPlugin.openWXMiniProgram(activity, userName, path, openMiniProgramListener);
    }

    // 角色上报（StatisticsApi上报BI后转给渠道）

    public void loginFinish(JYGameInfo gameInfo) {
        // These four are reached from the StatisticsApi send*Log methods after the BI log request
        // has been started.
        userPlugin.loginFinish(gameInfo);
    }

    public void createRole(JYGameInfo gameInfo) {
        userPlugin.createRole(gameInfo);
    }

    public void enterGame(JYGameInfo gameInfo) {
        userPlugin.enterGame(gameInfo);
    }

    public void roleLevel(JYGameInfo gameInfo) {
        userPlugin.roleLevel(gameInfo);
    }

    // ------------------------------------------------ 查询 ------------------------------------------------ //

    public DeviceInfo getDeviceInfo() {
        Context context = AppUtils.getContext();
        // Before AppUtils.init has run, the result is a DeviceInfo built with no fields set.
        if (context == null) {
            return DeviceInfo.Builder.create().build();
        }
        return DeviceInfo.Builder.create()
                .setIMEI(Utils.getIMEI(context, false))
                .setAndroidID(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID))
                .setUUID(UUIDUtils.getUUID(context))
                .build();
    }

    public Application getApplication() {
        // Null until applicationOnCreate runs.
        return application;
    }

    public Context getApplicationBaseContext() {
        // Null until attachBaseContext runs.
        return baseContext;
    }

    public Activity getContextActivity() {
        // May be null: nothing set yet, the Activity was collected, or onDestroy cleared it.
        return contextActivity.get();
    }

    /**
     * 显示“API检测”悬浮按钮，点按打开ApiCheckDialog
     */
    public void openApiCheck(final Activity activity) {
        if (activity == null) {
            return;
        }
        // The view is created and shown on the UI thread, so this method can be called from any
        // thread.
        activity.runOnUiThread(() -> {
            // The float view is reused for the same Activity. For a different one, the old view is
            // removed from its window and rebuilt, so at most one view is held.
            if (accessFloatView == null || accessFloatView.activity != activity) {
                if (accessFloatView != null) {
                    accessFloatView.removeFromWindow();
                }
                accessFloatView = new AccessFloatView(activity);
            }
            // Runs both for a new view and for a reused one, so calling again shows a hidden
            // button.
            accessFloatView.showAgain();
        });
    }

    public String getChannel(Context context) {
        return apiPlugin.getChannel(context);
    }

    public String getUUID(Context context) {
        // A null context gives an empty string rather than a UUID.
        return context != null ? UUIDUtils.getUUID(context) : "";
    }

    public boolean isSDKInited() {
        return sdkInited;
    }

    public boolean isLogined() {
        return logined;
    }

    // ------------------------------------------------ Application生命周期 ------------------------------------------------ //

    /**
     * 进程的第一个回调：渠道临时Application只能attach一次，每个Application各用一个新的APIPlugin
     */
    public void attachBaseContext(Context base) {
        baseContext = base;
        // A new plugin for each attach drops the previous one together with all its state.
        apiPlugin = new APIPlugin();
        apiPlugin.attachBaseContext(base);
    }

    /**
     * 进程启动：状态从头开始，插件依次初始化
     */
    public void applicationOnCreate(Application application) {
        this.application = application;
        // Resetting here makes each new Application start logged out and uninitialized, whatever a
        // previous Application set.
        sdkInited = false;
        logined = false;
        // Clearing the cache lets the next requestAppInfo call fetch app info again.
        StatisticsApi.appInfo = null;
        // AppUtils is initialized with the Application before any plugin starts.
        AppUtils.init(application);
        apiPlugin.applicationOnCreate(application);
        // Must run before logout is used, because the logout path relies on the listener that
        // initUser sets.
        userPlugin.initUser(application);
        payPlugin.initPay(application);
        adPlugin.initAD(application);
    }

    public void applicationOnTerminate() {
        apiPlugin.applicationOnTerminate();
    }

    public void applicationOnLowMemory() {
        apiPlugin.applicationOnLowMemory();
    }

    public void applicationOnTrimMemory(int level) {
        apiPlugin.applicationOnTrimMemory(level);
    }

    public void applicationOnConfigurationChanged(Configuration newConfig) {
        apiPlugin.applicationOnConfigurationChanged(newConfig);
    }

    // ------------------------------------------------ Activity生命周期 ------------------------------------------------ //

    public void onCreate(Activity activity, Bundle bundle) {
        setContextActivity(activity);
        apiPlugin.onCreate(activity, bundle);
    }

    public void onStart(Activity activity) {
        apiPlugin.onStart(activity);
    }

    public void onRestoreInstanceState(Activity activity, Bundle bundle) {
        apiPlugin.onRestoreInstanceState(activity, bundle);
    }

    public void onResume(Activity activity) {
        setContextActivity(activity);
        apiPlugin.onResume(activity);
    }

    public void onPause(Activity activity) {
        apiPlugin.onPause(activity);
    }

    public void onStop(Activity activity) {
        apiPlugin.onStop(activity);
    }

    /**
     * 返回键交给渠道的退出流程
     */
    public void onBackPressed(Activity activity) {
        // The handled flag is only logged, and nothing else acts on it.
        apiPlugin.onBackPressed(activity, handled -> LogUtils.d("返回键" + (handled ? "已交给渠道退出" : "未处理")));
    }

    public void onNewIntent(Activity activity, Intent intent) {
        apiPlugin.onNewIntent(activity, intent);
    }

    public void onDestroy(Activity activity) {
        apiPlugin.onDestroy(activity);
        // Cleared only when the destroyed Activity is the current one. Destroying an older
        // Activity does not drop a newer one that became current.
        if (contextActivity.get() == activity) {
            contextActivity = new WeakReference<>(null);
        }
    }

    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        apiPlugin.onWindowFocusChanged(activity, hasFocus);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        apiPlugin.onActivityResult(activity, requestCode, resultCode, data);
    }

    public void onSaveInstanceState(Activity activity, Bundle bundle) {
        apiPlugin.onSaveInstanceState(activity, bundle);
    }

    public void onRestart(Activity activity) {
        apiPlugin.onRestart(activity);
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        apiPlugin.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        apiPlugin.onConfigurationChanged(activity, newConfig);
    }

    // ------------------------------------------------ 广告 ------------------------------------------------ //

    public void preLoadRewardVideo(Activity activity, String rewardAdId, PreLoadADListener preLoadADListener) {
        adPlugin.preLoadRewardVideo(activity, rewardAdId, preLoadADListener);
    }

    public void showRewardVideo(Activity activity, String rewardAdId, RewardVideoListener rewardVideoListener) {
        adPlugin.showRewardVideo(activity, rewardAdId, rewardVideoListener);
    }

    public void preLoadFullScreenVideo(Activity activity, String fullVideoAdId, PreLoadADListener preLoadADListener) {
        adPlugin.preLoadFullScreenVideo(activity, fullVideoAdId, preLoadADListener);
    }

    public void showFullScreenVideo(Activity activity, String fullVideoAdId, FullScreenVideoListener fullScreenVideoListener) {
        adPlugin.showFullScreenVideo(activity, fullVideoAdId, fullScreenVideoListener);
    }

    public void preLoadInteractionExpress(Activity activity, String interactionExpressAdId, PreLoadADListener preLoadADListener) {
        adPlugin.preLoadInteractionExpress(activity, interactionExpressAdId, preLoadADListener);
    }

    public void showInteractionExpress(Activity activity, String interactionExpressAdId, InteractionExpressListener interactionExpressListener) {
        adPlugin.showInteractionExpress(activity, interactionExpressAdId, interactionExpressListener);
    }

    public void preLoadBanner(Activity activity, String bannerAdId, ViewGroup container, PreLoadADListener adListener) {
        adPlugin.preLoadBanner(activity, bannerAdId, container, adListener);
    }

    public void preLoadBanner(Activity activity, String bannerAdId, ADSize adSize, PreLoadADListener adListener) {
        adPlugin.preLoadBanner(activity, bannerAdId, adSize, adListener);
    }

    public void showBanner(Activity activity, ADSize adSize, String bannerAdId, BannerListener bannerListener) {
        adPlugin.showBanner(activity, adSize, bannerAdId, bannerListener);
    }

    public void showBanner(Activity activity, ViewGroup container, String bannerAdId, BannerListener bannerListener) {
        adPlugin.showBanner(activity, container, bannerAdId, bannerListener);
    }

    public void hideBanner(String adId) {
        adPlugin.hideBanner(adId);
    }

    public void preLoadNativeExpress(Activity activity, String expressAdId, ADSize adSize, PreLoadADListener preLoadADListener) {
        adPlugin.preLoadNativeExpress(activity, expressAdId, adSize, preLoadADListener);
    }

    public void showNativeExpress(Activity activity, ADSize adSize, String expressAdId, NativeExpressListener expressListener) {
        adPlugin.showNativeExpress(activity, adSize, expressAdId, expressListener);
    }

    public void showSplash(Activity activity, ViewGroup container, String splashAdId, SplashListener splashListener) {
        adPlugin.showSplash(activity, container, splashAdId, splashListener);
    }

    public void showSplash(Activity activity, String splashId, SplashListener splashListener) {
        adPlugin.showSplash(activity, splashId, splashListener);
    }

    // ------------------------------------------------ 内部 ------------------------------------------------ //

    private void setContextActivity(Activity activity) {
        // A null argument keeps the previous Activity instead of clearing it.
        if (activity != null) {
            contextActivity = new WeakReference<>(activity);
        }
    }

    private static void onGlobalResult(int code, String data, SDKGlobalListener.Error error) {
        // The listener is looked up on every event, so the most recently set one receives it.
        // Events sent while no listener is set are dropped and not replayed.
        SDKGlobalListener listener = SDKGlobalListenerHelper.getInstance().getInnerSDKGlobalListener();
        if (listener != null) {
            // Example: init success arrives as (CODE_INIT_SUCCESS, null, empty Error).
            listener.onResult(code, data, error != null ? error : SDKGlobalListener.Error.Builder.create().build());
        } else {
            LogUtils.w("未设置SDK全局回调，丢弃事件：" + code);
        }
    }

    private static SDKGlobalListener.Error error(int code, String msg) {
        return SDKGlobalListener.Error.Builder.create().setErrorCode(code).setErrorMsg(msg).build();
    }

    private static String payJson(PayInfo payInfo) {
        // A null PayInfo gives null data. Otherwise the price is turned into text with
        // String.valueOf, so every value in the object is a string.
        return payInfo == null ? null : json("orderId", payInfo.getOrderId(), "productId", payInfo.getProductId(),
                "price", String.valueOf(payInfo.getPrice()));
    }

    /**
     * Arguments are read as key, value pairs. Example: json("a","1","b") gives {"a":"1"}, because
     * the trailing key has no partner and is skipped.
     */
    private static String json(String... keyValues) {
        JSONObject object = new JSONObject();
        try {
            for (int i = 0; i + 1 < keyValues.length; i += 2) {
                object.put(keyValues[i], keyValues[i + 1]);
            }
        } catch (JSONException e) {
            LogUtils.e(e.toString());
        }
        return object.toString();
    }
}
