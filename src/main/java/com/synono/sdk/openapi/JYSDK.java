package com.synono.sdk.openapi;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.ViewGroup;

import com.synono.sdk.openapi.base.open.bean.ADSize;
import com.synono.sdk.openapi.base.open.bean.DeviceInfo;
import com.synono.sdk.openapi.base.open.bean.JYGameInfo;
import com.synono.sdk.openapi.base.open.bean.PayOrderData;
import com.synono.sdk.openapi.base.open.bean.UpgradeInfo;
import com.synono.sdk.openapi.base.open.listener.ABTestListener;
import com.synono.sdk.openapi.base.open.listener.AppSplashListener;
import com.synono.sdk.openapi.base.open.listener.BannerListener;
import com.synono.sdk.openapi.base.open.listener.FullScreenVideoListener;
import com.synono.sdk.openapi.base.open.listener.FuncStatusListener;
import com.synono.sdk.openapi.base.open.listener.GameNoticeListener;
import com.synono.sdk.openapi.base.open.listener.InteractionExpressListener;
import com.synono.sdk.openapi.base.open.listener.NativeExpressListener;
import com.synono.sdk.openapi.base.open.listener.OnlineConfigListener;
import com.synono.sdk.openapi.base.open.listener.OpenMiniProgramListener;
import com.synono.sdk.openapi.base.open.listener.PermissionListener;
import com.synono.sdk.openapi.base.open.listener.PreLoadADListener;
import com.synono.sdk.openapi.base.open.listener.RewardVideoListener;
import com.synono.sdk.openapi.base.open.listener.SDKGlobalListener;
import com.synono.sdk.openapi.base.open.listener.ShareListener;
import com.synono.sdk.openapi.base.open.listener.SplashListener;
import com.synono.sdk.openapi.base.open.utils.LogUtils;
import com.synono.sdk.openapi.base.open.utils.PermissionUtils;
import com.synono.sdk.openapi.union.StatisticsApi;
import com.synono.sdk.openapi.union.SdkDelegate;

import java.util.Map;

/**
 * 晶游SDK 单例对象
 */
public class JYSDK {

    /**
     * 加volatile关键字后，禁止指令重排，保证有序性
     */
    public volatile static JYSDK instance;

    /**
     * 获取晶游SDK单例对象
     *
     * @return 晶游SDK单例对象
     */
    public static JYSDK getInstance() {
        if (instance == null) {
            synchronized (JYSDK.class) {
                if (instance == null) {
                    // 创建单例实例
                    instance = new JYSDK();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化SDK
     *
     * @param activity 调用SDK且应用程序运行的上下文对象
     */
    public void init(Activity activity) {
        LogUtils.d("JYSDK 初始化");
        SdkDelegate.getInstance().init(activity);
    }

    /**
     * 设置是否开启调试模式
     *
     * @param isDebug 是否开启调试模式
     */
    public void setDebug(boolean isDebug) {
        SdkDelegate.getInstance().setDebug(isDebug);
    }

    /**
     * 游戏登录
     *
     * @param activity 调用SDK且应用程序运行的上下文对象
     */
    public void login(Activity activity) {
        SdkDelegate.getInstance().login(activity);
    }

    /**
     * 游戏注销
     *
     * @param activity 调用SDK且应用程序运行的上下文对象
     */
    public void logout(Activity activity) {
        SdkDelegate.getInstance().logout(activity);
    }

    /**
     * 游戏支付
     *
     * @param activity     调用SDK且应用程序运行的上下文对象
     * @param payOrderData 支付实体数据
     */
    public void pay(Activity activity, PayOrderData payOrderData) {
        SdkDelegate.getInstance().pay(activity, payOrderData);
    }

    /**
     * QQ分享
     *
     * @param activity               调用SDK且应用程序运行的上下文对象
     * @param title                  分享标题
     * @param shareUrl               分享跳转链接
     * @param description            分享描述内容
     * @param defaultImageUrl        分享图片url
     * @param localDefaultImagePath  本地的默认分享图片地址
     * @param shareListener          分享回调监听
     */
    public void shareQQ(Activity activity, String title, String shareUrl, String description, String defaultImageUrl, String localDefaultImagePath, ShareListener shareListener) {
        SdkDelegate.getInstance().shareQQ(activity, title, shareUrl, description, defaultImageUrl, localDefaultImagePath, shareListener);
    }

    /**
     * QQ空间分享
     *
     * @param activity               调用SDK且应用程序运行的上下文对象
     * @param title                  分享标题
     * @param shareUrl               分享跳转链接
     * @param description            分享描述内容
     * @param defaultImageUrl        分享图片url
     * @param localDefaultImagePath  本地的默认分享图片地址
     * @param shareListener          分享回调监听
     */
    public void shareQQZone(Activity activity, String title, String shareUrl, String description, String defaultImageUrl, String localDefaultImagePath, ShareListener shareListener) {
        SdkDelegate.getInstance().shareQQZone(activity, title, shareUrl, description, defaultImageUrl, localDefaultImagePath, shareListener);
    }

    /**
     * 微信好友分享
     *
     * @param activity      调用SDK且应用程序运行的上下文对象
     * @param title         分享跳转标题
     * @param defaultImage  分享显示图片
     * @param shareUrl      分享跳转链接
     * @param description   分享描述内容
     * @param shareListener 分享回调监听
     */
    public void shareWX(Activity activity, String title, Bitmap defaultImage, String shareUrl, String description, ShareListener shareListener) {
        SdkDelegate.getInstance().shareWX(activity, title, defaultImage, shareUrl, description, shareListener);
    }

    /**
     * 微信朋友圈分享
     *
     * @param activity      调用SDK且应用程序运行的上下文对象
     * @param title         分享跳转标题
     * @param defaultImage  分享显示图片
     * @param shareUrl      分享跳转链接
     * @param description   分享描述内容
     * @param shareListener 分享回调监听
     */
    public void shareWXTimeLine(Activity activity, String title, Bitmap defaultImage, String shareUrl, String description, ShareListener shareListener) {
        SdkDelegate.getInstance().shareWXTimeLine(activity, title, defaultImage, shareUrl, description, shareListener);
    }

    /**
     * 打开微信小程序
     *
     * @param activity          调用SDK且应用程序运行的上下文对象
     * @param userName          要跳转的小程序的原始id
     * @param path              小程序页面路径
     * @param openMiniProgramListener     打开结果监听回调
     */
    public void openWXMiniProgram(Activity activity, String userName, String path, OpenMiniProgramListener openMiniProgramListener) {
        SdkDelegate.getInstance().openWXMiniProgram(activity, userName, path, openMiniProgramListener);
    }

    /**
     * 初始化SDK全局监听
     *
     * @param sdkGlobalListener 全局回调监听
     */
    public void initSDKGlobalListener(SDKGlobalListener sdkGlobalListener) {
        LogUtils.d("初始化SDK全局监听");
        SdkDelegate.getInstance().initSDKGlobalListener(sdkGlobalListener);
    }

    /**
     * 闪屏监听接口
     *
     * @param appSplashListener 闪屏结果监听
     */
    public void onAppSplashListener(AppSplashListener appSplashListener) {
        LogUtils.d("闪屏监听");
        SdkDelegate.getInstance().onAppSplashListener(appSplashListener);
    }

    /**
     * 获取android设备的相关信息
     *
     * @return 设备实体对象
     */
    public DeviceInfo getDeviceInfo() {
        return SdkDelegate.getInstance().getDeviceInfo();
    }

    /**
     * 获取当前游戏版本等信息
     *
     * @return 游戏信息字符串
     */
    public String getAppInfo() {
        // Returns the text form of StatisticsApi.appInfo, so it throws NullPointerException if
        // appInfo has not been set yet.
        return StatisticsApi.appInfo.toString();
    }

    /**
     * 获取功能开关
     *
     * @param key 开关key值
     * @param funcStatusListener 开关状态回调
     */
    public void getFuncStatus(String key, FuncStatusListener funcStatusListener) {
        LogUtils.d("获取功能开关：key：" + key);
        StatisticsApi.getFuncStatus(key, funcStatusListener);
    }

    /**
     * 获取后台配置的游戏公告
     *
     * @param num 页码
     * @param sort 排序
     * @param gameNoticeListener 游戏公告回调
     */
    public void pullNotice(int num, String sort, GameNoticeListener gameNoticeListener) {
        LogUtils.d("获取游戏公告：num：" + num + " | sort：" + sort);
        StatisticsApi.pullNotice(num, sort, gameNoticeListener);
    }

    /**
     * 公告行为上报
     *
     * @param noticeId 公告ID
     * @param action   动作
     * @param event    事件
     */
    public void sendNoticeAction(int noticeId, String action, String event) {
        LogUtils.d("游戏公告动作行为上报：noticeId：" + noticeId + " | action：" + action + " | event：" + event);
        StatisticsApi.sendNoticeAction(noticeId, action, event);
    }

    /**
     * 设置日志调试模式
     *
     * @param isDebug 是否开启调试模式
     */
    public void openBIDev(boolean isDebug) {
        SdkDelegate.getInstance().openBIDev(isDebug);
    }

    /**
     * 监控报警
     *
     * @param tags 额外自定义信息，自定义map
     */
    public void sentry(String modulename, String platform, Map<String, String> tags) {
        // Only the log line guards against null tags; tags is still passed on to
        // StatisticsApi.sentry as given.
        LogUtils.d("监控报警：event：" + modulename + " | level：" + platform + " | extra：" + (tags != null ? tags.toString() : ""));
        StatisticsApi.sentry(modulename, platform, tags);
    }

    /**
     * 创建角色上报接口
     *
     * @param gameInfo 角色属性实体对象
     */
    public void sendCreateRoleLog(JYGameInfo gameInfo) {
        LogUtils.d("创建角色上报");
        StatisticsApi.sendCreateRoleLog(gameInfo);
    }

    /**
     * 游戏登录完成上报接口
     *
     * @param gameInfo 角色属性实体对象
     */
    public void sendGameLoginLog(JYGameInfo gameInfo) {
        LogUtils.d("游戏登录完成上报");
        StatisticsApi.sendGameLoginLog(gameInfo);
    }

    /**
     * 进入游戏上报接口
     *
     * @param gameInfo 角色属性实体对象
     */
    public void sendEnterGameLog(JYGameInfo gameInfo) {
        LogUtils.d("进入游戏上报");
        StatisticsApi.sendEnterGameLog(gameInfo);
    }

    /**
     * 等级上报接口
     *
     * @param gameInfo 角色属性实体对象
     */
    public void sendLevelLog(JYGameInfo gameInfo) {
        LogUtils.d("等级上报");
        StatisticsApi.sendLevelLog(gameInfo);
    }

    /**
     * 性能分析统计接口
     *
     * @param type 上报类型
     */
    public void sendLoadingLog(String type) {
        LogUtils.d("性能分析：" + type);
        StatisticsApi.sendLoadingLog(type);
    }

    /**
     * 关卡上报接口
     *
     * @param type     上报类型
     * @param stageId  关卡ID
     * @param event    事件
     */
    public void sendStageLog(String type, int stageId, String event) {
        LogUtils.d("关卡上报：type：" + type + " | stageId：" + stageId + " | event：" + event);
        StatisticsApi.sendStageLog(type, stageId, event);
    }

    /**
     * 自定义事件上报接口
     *
     * @param event  事件名
     */
    public void sendEvent(String event) {
        LogUtils.d("自定义事件上报：" + event);
        StatisticsApi.sendEvent(event);
    }

    /**
     * 自定义事件上报接口
     *
     * @param eventName  事件名
     * @param data  事件上报map数据格式
     */
    public void sendEvent(String eventName, Map<String, String> data) {
        // data.toString() is called to build the log line, so a null map throws
        // NullPointerException here before anything is reported.
        LogUtils.d("自定义事件上报：" + eventName + " | " + data.toString());
        StatisticsApi.sendEvent(eventName, data);
    }

    /**
     * 错误日志上报接口
     *
     * @param event     事件
     * @param level     级别
     * @param filePath  文件路径
     * @param errorLine 错误行
     * @param errorMsg  错误信息描述
     */
    public void sendErrorLog(String event, String level, String filePath, int errorLine, String errorMsg) {
        LogUtils.d("错误日志上报：event：" + event + " | level：" + level + " | filePath：" + filePath + " | errorLine：" + errorLine + " | errorMsg：" + errorMsg);
        StatisticsApi.sendErrorLog(event, level, filePath, errorLine, errorMsg);
    }

    /**
     * 获取A/B开关接口
     *
     * @param key 		测试计划key
     * @param abTestListener  实验结果监听
     */
    public void abTest(String key, ABTestListener abTestListener) {
        LogUtils.d("A/B测试：plane_id：" + key);
        StatisticsApi.abTest(key, abTestListener);
    }

    /**
     * 广告日志上报
     *
     * @param adSceneId 广告场景ID
     * @param adStyle   广告样式
     * @param adAction  广告动作
     */
    public void sendAdLog(String adSceneId, int adStyle, int adAction) {
        LogUtils.d("广告日志上报：adSceneId：" + adSceneId + " | adStyle：" + adStyle + " | adAction：" + adAction);
        // Only the scene, style and action are supplied; the other fields of the underlying report
        // are sent as empty strings.
        StatisticsApi.sendAdLog(adSceneId, "", "", adStyle, "", adAction);
    }

    /**
     * 拉取后台配置
     *
     * @param onlineConfigListener 后台配置回调
     */
    public void getOnlineConfig(OnlineConfigListener onlineConfigListener){
        LogUtils.d("获取在线参数配置");
        StatisticsApi.getOnlineConfig(onlineConfigListener);
    }

    /**
     * 版本更新
     *
     * @param activity 调用SDK且应用程序运行的上下文对象
     * @param upgradeInfo 升级信息
     */
    public void appUpgrade(final Activity activity, UpgradeInfo upgradeInfo){
        SdkDelegate.getInstance().appUpgrade(activity, upgradeInfo);
    }

    /**
     * 获取application对象,可用于获取ApplicationInfo
     *
     * @return application
     */
    public Application getApplication() {
        return SdkDelegate.getInstance().getApplication();
    }

    /**
     * 获取application对象的上下文包装器
     *
     * @return Application的上下文包装器
     */
    public Context getApplicationBaseContext() {
        return SdkDelegate.getInstance().getApplicationBaseContext();
    }

    /**
     * 获取游戏Activity上下文
     *
     * @return 游戏Activity上下文
     */
    public Activity getContextActivity() {
        return SdkDelegate.getInstance().getContextActivity();
    }

    /**
     * 校验OpenApi配置信息
     *
     * @param activity (activity对象)
     */
    public void openApiCheck(Activity activity) {
        SdkDelegate.getInstance().openApiCheck(activity);
    }

    /**
     * 应用启动入口
     *
     * @param application (Application 对象)
     */
    public void applicationOnCreate(Application application) {
        LogUtils.d("application onCreate");
        SdkDelegate.getInstance().applicationOnCreate(application);
    }

    /**
     * 应用attachBaseContext调用入口
     *
     * @param base 上下文
     */
    public void attachBaseContext(Context base) {
        LogUtils.d("application attachBaseContext");
        SdkDelegate.getInstance().attachBaseContext(base);
    }

    /**
     * 应用onTerminate调用入口
     */
    public void applicationOnTerminate() {
        LogUtils.d("application onTerminate");
        SdkDelegate.getInstance().applicationOnTerminate();
    }

    /**
     * 应用onLowMemory调用入口
     */
    public void applicationOnLowMemory() {
        LogUtils.d("application onLowMemory");
        SdkDelegate.getInstance().applicationOnLowMemory();
    }

    /**
     * 应用onTrimMemory调用入口
     */
    public void applicationOnTrimMemory(int level) {
        LogUtils.d("application onTrimMemory");
        SdkDelegate.getInstance().applicationOnTrimMemory(level);
    }

    /**
     * 应用onConfigurationChanged调用入口
     */
    public void applicationOnConfigurationChanged(Configuration newConfig) {
        LogUtils.d("application onConfigurationChanged");
        SdkDelegate.getInstance().applicationOnConfigurationChanged(newConfig);
    }

    /**
     * 开发者主动请求权限
     *
     * @param activity           Activity
     * @param permissionListener 权限回调
     */
    public void requestPermission(Activity activity, PermissionListener permissionListener) {
        LogUtils.d("开启权限申请");
        PermissionUtils.requestPermission(activity, permissionListener);
    }

    /**
     * 开发者主动请求权限
     *
     * @param activity           Activity
     * @param permissions        需要的权限
     * @param permissionListener 权限回调
     */
    public void requestPermission(Activity activity, String[] permissions,
                                  PermissionListener permissionListener) {
        LogUtils.d("开启权限申请");
        PermissionUtils.requestPermission(activity, permissions, permissionListener);
    }

    /**
     * 调用onCreate生命周期函数
     * @param activity 调用SDK传递进来的Activity
     * @param bundle 用于存放状态数据的Bundle
     */
    public void onCreate(Activity activity, Bundle bundle) {
        LogUtils.d("onCreate");
        SdkDelegate.getInstance().onCreate(activity, bundle);
    }

    /**
     * 调用onStart生命周期函数
     * @param activity 调用SDK传递进来的Activity
     */
    public void onStart(Activity activity) {
        LogUtils.d("onStart");
        SdkDelegate.getInstance().onStart(activity);
    }

    /**
     * 调用onRestoreInstanceState生命周期函数
     * @param activity 调用SDK传递进来的Activity
     * @param bundle 存放状态数据的Bundle对象
     */
    public void onRestoreInstanceState(Activity activity, Bundle bundle) {
        LogUtils.d("onRestoreInstanceState");
        SdkDelegate.getInstance().onRestoreInstanceState(activity, bundle);
    }

    /**
     * 重新启动应用程序
     */
    public void restartApp(Context context) {
        // getLaunchIntentForPackage returns null when the package has no launcher activity, and
        // the next line would then throw NullPointerException.
        final Intent intent = context.getPackageManager().getLaunchIntentForPackage(
                context.getPackageName());
        // NEW_TASK is required when starting from a non-Activity context, and CLEAR_TASK discards
        // the existing task so that the app starts again fresh.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // The launch is requested before the process is killed, because nothing after killProcess
        // runs.
        context.startActivity(intent);
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * 调用onResume生命周期函数
     * @param activity 调用SDK传递进来的Activity
     */
    public void onResume(Activity activity) {
        LogUtils.d("onResume");
        SdkDelegate.getInstance().onResume(activity);
    }

    /**
     * 调用onPause生命周期函数
     * @param activity 调用SDK传递进来的Activity
     */
    public void onPause(Activity activity) {
        LogUtils.d("onPause");
        SdkDelegate.getInstance().onPause(activity);
    }

    /**
     * 调用onStop生命周期函数
     * @param activity 调用SDK传递进来的Activity
     */
    public void onStop(Activity activity) {
        LogUtils.d("onStop");
        SdkDelegate.getInstance().onStop(activity);
    }

    /**
     * 调用onBackPressed生命周期函数
     * @param activity 调用SDK传递进来的Activity
     */
    public void onBackPressed(Activity activity) {
        LogUtils.d("onBackPressed");
        SdkDelegate.getInstance().onBackPressed(activity);
    }

    /**
     * 调用onNewIntent生命周期函数
     * @param activity 调用SDK传递进来的Activity
     * @param intent 携带的参数
     */
    public void onNewIntent(Activity activity, Intent intent) {
        LogUtils.d("onNewIntent");
        SdkDelegate.getInstance().onNewIntent(activity, intent);
    }

    /**
     * 获取游戏渠道（channelName）
     *
     * @param context 调用SDK传递进来的上下文对象
     * @return 游戏渠道（channelName）
     */
    public String getChannel(Context context) {
        return SdkDelegate.getInstance().getChannel(context);
    }

    /**
     * 调用onDestroy生命周期函数
     * @param activity 调用SDK传递进来的Activity
     */
    public void onDestroy(Activity activity) {
        LogUtils.d("onDestroy");
        SdkDelegate.getInstance().onDestroy(activity);
    }

    /**
     * 调用onWindowFocusChanged生命周期函数
     * @param activity 调用SDK传递进来的Activity
     * @param hasFocus 该视图树是否拥有焦点
     */
    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        LogUtils.d("onWindowFocusChanged");
        SdkDelegate.getInstance().onWindowFocusChanged(activity, hasFocus);
    }

    /**
     * 调用onActivityResult生命周期函数
     * @param activity 调用SDK传递进来的Activity
     * @param requestCode 请求码
     * @param resultCode 结果码
     * @param data 携带的参数
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        LogUtils.d("onActivityResult");
        SdkDelegate.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

    /**
     * 调用onSaveInstanceState生命周期函数
     * @param activity 调用SDK传递进来的Activity
     * @param bundle 要保存状态的Bundle
     */
    public void onSaveInstanceState(Activity activity, Bundle bundle) {
        LogUtils.d("onSaveInstanceState");
        SdkDelegate.getInstance().onSaveInstanceState(activity, bundle);
    }

    /**
     * 调用onRestart生命周期函数
     * @param activity 调用SDK传递进来的Activity
     */
    public void onRestart(Activity activity) {
        LogUtils.d("onRestart");
        SdkDelegate.getInstance().onRestart(activity);
    }

    /**
     * 调用onRequestPermissionsResult生命周期函数
     * @param activity 调用SDK传递进来的Activity
     * @param requestCode 请求码
     * @param permissions 权限列表
     * @param grantResults 权限请求结果
     */
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        LogUtils.d("onRequestPermissionsResult");
        SdkDelegate.getInstance().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    /**
     * 调用onConfigurationChanged生命周期函数
     * @param activity 调用SDK传递进来的Activity
     * @param newConfig 新配置参数
     */
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        LogUtils.d("onConfigurationChanged");
        SdkDelegate.getInstance().onConfigurationChanged(activity, newConfig);
    }

    /**
     * 返回UUID字符串
     *
     * @param context 上下文
     * @return UUID字符串
     */
    public String getUUID(Context context) {
        return SdkDelegate.getInstance().getUUID(context);
    }

    /**
     * 判断SDK是否初始化成功
     * @return 是否初始化成功
     */
    public boolean isSDKInited(){
        return SdkDelegate.getInstance().isSDKInited();
    }

    /**
     * 判断是否登录
     * @return 是否登录
     */
    public boolean isLogined() {
        return SdkDelegate.getInstance().isLogined();
    }

    /**
     * 预拉激励视频广告
     * @param activity 参数传入当前activity
     * @param rewardAdId 广告id
     * @param preLoadADListener 预加载回调
     */
    public void preLoadRewardVideo(Activity activity, String rewardAdId, PreLoadADListener preLoadADListener) {
        SdkDelegate.getInstance().preLoadRewardVideo(activity, rewardAdId, preLoadADListener);
    }

    /**
     * 显示激励视频广告
     * @param activity 参数传入当前activity
     * @param rewardAdId 广告id
     * @param rewardVideoListener 回调监听器
     */
    public void showRewardVideo(Activity activity, String rewardAdId, RewardVideoListener rewardVideoListener) {
        SdkDelegate.getInstance().showRewardVideo(activity, rewardAdId, rewardVideoListener);
    }

    /**
     * 预加载全屏广告
     * @param activity 参数传入当前activity
     * @param fullVideoAdId 广告id
     * @param preLoadADListener 预加载回调
     */
    public void preLoadFullScreenVideo(Activity activity, String fullVideoAdId, PreLoadADListener preLoadADListener) {
        SdkDelegate.getInstance().preLoadFullScreenVideo(activity, fullVideoAdId, preLoadADListener);
    }

    /**
     * 显示全屏广告
     * @param activity 参数传入当前activity
     * @param fullVideoAdId 广告id
     * @param fullScreenVideoListener 广告回调监听器
     */
    public void showFullScreenVideo(Activity activity, String fullVideoAdId, FullScreenVideoListener fullScreenVideoListener) {
        SdkDelegate.getInstance().showFullScreenVideo(activity, fullVideoAdId, fullScreenVideoListener);
    }

    /**
     * 预拉插屏广告
     * @param activity 参数传入当前activity
     * @param interactionExpressAdId 广告id
     * @param preLoadADListener 预加载回调
     */
    public void preLoadInteractionExpress(Activity activity, String interactionExpressAdId, PreLoadADListener preLoadADListener) {
        SdkDelegate.getInstance().preLoadInteractionExpress(activity, interactionExpressAdId, preLoadADListener);
    }

    /**
     * 显示插屏广告
     * @param activity 参数传入当前activity
     * @param interactionExpressAdId 广告id
     * @param interactionExpressListener 广告回调监听器
     */
    public void showInteractionExpress(Activity activity, String interactionExpressAdId, InteractionExpressListener interactionExpressListener) {
        SdkDelegate.getInstance().showInteractionExpress(activity, interactionExpressAdId, interactionExpressListener);
    }

    /**
     * 预拉信息流广告
     * @param activity 参数传入当前activity
     * @param bannerAdId 广告id
     * @param container 显示广告的容器
     * @param adListener 预加载回调
     */
    public void preLoadBanner(Activity activity, String bannerAdId, ViewGroup container, final PreLoadADListener adListener) {
        SdkDelegate.getInstance().preLoadBanner(activity, bannerAdId, container, adListener);
    }

    /**
     * 预拉信息流广告
     * @param activity 参数传入当前activity
     * @param bannerAdId 广告id
     * @param adSize 显示尺寸
     * @param adListener 预加载回调
     */
    public void preLoadBanner(Activity activity, String bannerAdId, final ADSize adSize, final PreLoadADListener adListener) {
        SdkDelegate.getInstance().preLoadBanner(activity, bannerAdId, adSize, adListener);
    }

    /**
     * 显示信息流广告
     * @param activity 参数传入当前activity
     * @param adSize 显示尺寸
     * @param bannerAdId 广告id
     * @param bannerListener 广告回调监听器
     */
    public void showBanner(Activity activity, ADSize adSize, String bannerAdId, BannerListener bannerListener) {
        SdkDelegate.getInstance().showBanner(activity, adSize, bannerAdId, bannerListener);
    }

    /**
     * 显示信息流广告
     * @param activity 参数传入当前activity
     * @param container 显示广告的容器
     * @param bannerAdId 广告id
     * @param bannerListener 广告回调监听器
     */
    public void showBanner(Activity activity, ViewGroup container, String bannerAdId, BannerListener bannerListener) {
        SdkDelegate.getInstance().showBanner(activity, container, bannerAdId, bannerListener);
    }

    /**
     * 隐藏信息流广告
     * @param adId 广告id
     */
    public void hideBanner(String adId) {
        SdkDelegate.getInstance().hideBanner(adId);
    }

    /**
     * 预拉模板广告
     * @param activity 参数传入当前activity
     * @param expressAdId 广告id
     * @param adSize 模板广告尺寸
     * @param preLoadADListener 预加载回调
     */
    public void preLoadNativeExpress(Activity activity, String expressAdId, ADSize adSize, final PreLoadADListener preLoadADListener) {
        SdkDelegate.getInstance().preLoadNativeExpress(activity, expressAdId, adSize, preLoadADListener);
    }

    /**
     * 显示模板广告
     * @param activity 参数传入当前activity
     * @param adSize 模板广告尺寸
     * @param expressAdId 广告id
     * @param expressListener 模板广告监听回调
     */
    public void showNativeExpress(Activity activity, ADSize adSize, String expressAdId, final NativeExpressListener expressListener) {
        SdkDelegate.getInstance().showNativeExpress(activity, adSize, expressAdId, expressListener);
    }

    /**
     * 显示开屏广告
     * @param activity 参数传入当前activity
     * @param container 显示广告的容器
     * @param splashAdId 广告id
     * @param splashListener 开屏广告回调
     */
    public void showSplash(Activity activity, ViewGroup container, String splashAdId, SplashListener splashListener) {
        SdkDelegate.getInstance().showSplash(activity, container, splashAdId, splashListener);
    }

    /**
     * 显示开屏广告
     * @param activity 参数传入当前activity
     * @param splashId 开屏id
     * @param splashListener 开屏广告回调封装
     */
    public void showSplash(Activity activity, String splashId, SplashListener splashListener) {
        SdkDelegate.getInstance().showSplash(activity, splashId, splashListener);
    }
}
