/*
 * Singleton behind the public game API: it creates the channel SDK named in the app metadata,
 * forwards game calls and activity lifecycle events to it, and relays the SDK's results to
 * registered listeners. createSDK must run first. It reads the channel ID, game version, UID
 * prefix and debug flag, configures the SDK with this object as its callback, and starts a server
 * init verification. Login waits for that verification to succeed. Pay and player upload also need
 * a logged-in UID and go through a server request first. Every result, including errors made
 * locally, passes through onCallback to the listeners.
 */
package com.selnovex.sdk.channel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.selnovex.sdk.channel.ad.AdDisplayOptions;
import com.selnovex.sdk.channel.ad.AdEventHandler;
import com.selnovex.sdk.channel.ad.listener.AdListener;
import com.selnovex.sdk.channel.entity.BaseCallbackData;
import com.selnovex.sdk.channel.entity.GamePlayerInfo;
import com.selnovex.sdk.channel.entity.LoginCallbackData;
import com.selnovex.sdk.channel.entity.OrderInfo;
import com.selnovex.sdk.channel.formwork.ErrorCode;
import com.selnovex.sdk.channel.formwork.IAPI;
import com.selnovex.sdk.channel.formwork.IChannelSDK;
import com.selnovex.sdk.channel.http.DefaultHttpCallback;
import com.selnovex.sdk.channel.http.HttpResult;
import com.selnovex.sdk.channel.http.IHttpCallback;
import com.selnovex.sdk.channel.http.IRequest;
import com.selnovex.sdk.channel.http.impl.GameOrderRequest;
import com.selnovex.sdk.channel.http.impl.GamePlayerRequest;
import com.selnovex.sdk.channel.http.impl.InitVerifyRequest;
import com.selnovex.sdk.channel.http.model.InitData;
import com.selnovex.sdk.channel.utils.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * 渠道SDK管理类,
 * 通过AndroidManifest.xml配置文件中的渠道SDK类名反射创建相应的SDK对象。
 */
final class ChannelSDKManager implements IAPI, IChannelSDK.SDKCallback {

    /**
     * 渠道SDK类名元数据写在清单文件中的key, 用于识别使用的渠道
     */
    private static final String METADATA_NAME_CHANNEL_SDK = "DF_CHANNEL_SDK";
    /**
     * 渠道ID元数据写在清单文件中的key, 用于请求服务器的各种操作
     */
    private static final String METADATA_NAME_CHANNEL_ID = "DF_CHANNEL_ID";
    /**
     * 游戏版本号元数据写在清单文件中的key, 用于渠道跟服务器沟通的接口, 默认值为1
     */
    private static final String METADATA_NAME_GAME_VERSION = "DF_CHANNEL_GAME_VERSION";
    /**
     * 为UID添加前缀元数据写在清单文件中的key, 用于确定渠道范围内UID的唯一性(如果不指定, 默认为CH加渠道ID）
     */
    private static final String METADATA_NAME_CHANNEL_PREFIX = "DF_CHANNEL_PREFIX";
    /**
     * 是否打印调试日志元数据写在清单文件中的key, 默认为true
     */
    private static final String METADATA_NAME_CHANNEL_APP_DEBUG = "DF_CHANNEL_APP_DEBUG";
    /**
     * 默认设置渠道ID
     */
    private static final int DEFAULT_CHANNEL_ID = 1;
    /**
     * 默认设置游戏版本号
     */
    private static final int DEFAULT_GAME_VERSION = 1;

    /**
     * 默认加上的前缀
     */
    private static final String DEFAULT_CHANNEL_UID_PREFIX = "CH";

    /**
     * Starts true and can be changed by setDebug or by the metadata key; it gates all debugLog
     * output.
     */
    private boolean isDebug = true;
    /**
     * Set to true only after an init verification returns code 0 and never reset in this class.
     * Pay and upload refuse to run while it is false.
     */
    private boolean accessChannel = false;
    /**
     * The SDK class name read from metadata; here it appears only in error logs.
     */
    private String packageName;
    private int channelId;
    private int gameVersion;
    private String defaultSDk;
    /**
     * Put in front of the channel UID by formatUid.
     */
    private String prefixUid;
    private Activity mainActivity;
    private IChannelSDK mChannelSDK;
    /**
     * Raw channel UID from the last successful login, without the prefix. checkLogin tests whether
     * it is empty, and the pay and upload requests send it unprefixed.
     */
    private String currentUid;
    private Context appContext;
    /**
     * Must be set with setSDKConfig before createSDK, because it is handed to the SDK only in
     * onSDKCreated.
     */
    private DFPlatformConfiguration configuration;

    /**用于记录通过addCallbackListener设置的SDKCallback*/
    private List<IChannelSDK.SDKCallback> sdkCallbackList = new ArrayList<>();

    private static ChannelSDKManager instance;

    static ChannelSDKManager get() {
        if (instance == null) {
            instance = new ChannelSDKManager();
        }
        return instance;
    }

    // 私有构造, 通过get()获取单例
    private ChannelSDKManager() {
    }

    @Override
    public void createSDK(@NonNull Context context) {
        // Only the first successful build runs; later calls just log. If the build returns null,
        // mChannelSDK stays null, so a later call (for example from showAd) tries again.
        if (mChannelSDK == null) {
            debugLog("create DFChannelSDK");
            // The application context is kept rather than the passed one; initVerify uses it for
            // toasts and onPostSDKCreate receives it.
            appContext = context.getApplicationContext();
            mChannelSDK = buildChannelSDK(context);
            if (mChannelSDK != null) {
                onSDKCreated();
            }
        } else {
            debugLog("DFChannelSDK is ready");
        }
    }

    private IChannelSDK buildChannelSDK(@NonNull Context context) {
        IChannelSDK obj = null;
        Bundle metaData = Util.getMetaData(context);
        if (metaData != null) {
            // channelId must be read before the prefix line, because the default prefix embeds it.
            // For example, channel ID 5 with no prefix key gives "CH5".
            packageName = metaData.getString(METADATA_NAME_CHANNEL_SDK, defaultSDk);
            channelId = metaData.getInt(METADATA_NAME_CHANNEL_ID, DEFAULT_CHANNEL_ID);
            gameVersion = metaData.getInt(METADATA_NAME_GAME_VERSION, DEFAULT_GAME_VERSION);
            prefixUid = metaData.getString(METADATA_NAME_CHANNEL_PREFIX, String.format("%s%s", DEFAULT_CHANNEL_UID_PREFIX, channelId));
            // The flag is overwritten only when the key exists, so an earlier setDebug value
            // survives otherwise.
            if (metaData.containsKey(METADATA_NAME_CHANNEL_APP_DEBUG)) {
                isDebug = metaData.getBoolean(METADATA_NAME_CHANNEL_APP_DEBUG);
            }
            ChannelConfigBuilder builder = new ChannelConfigBuilder(metaData);
            // ChannelConfigBuilder reads the same SDK key itself, so a missing or empty key gives
            // null here even though packageName falls back to defaultSDk.
            obj = builder.buildSDK();
        }
        return obj;
    }

    private void onSDKCreated() {
        // Registers this object as the SDK's callback, so every SDK result goes through onCallback
        // (and the login UID prefixing) before reaching listeners.
        mChannelSDK.setCallbackListener(this);
        mChannelSDK.setChannelGameInfo(channelId, gameVersion);
        mChannelSDK.setSDKConfiguration(configuration);
        mChannelSDK.setSupportPlugins(PluginFactory.getInstance().getSupportedPlugins());
        mChannelSDK.setDebug(isDebug);
        mChannelSDK.onPostSDKCreate(appContext);
        // Event 0 means a failed verification sends no callback, and with no follow-up callback a
        // success only sets accessChannel.
        initVerify(0, null);
    }

    @Override
    public void setDebug(boolean debug) {
        isDebug = debug;
    }

    @Override
    public void setSDKConfig(@NonNull DFPlatformConfiguration opts) {
        configuration = opts;
    }

    @Override
    public void addCallbackListener(IChannelSDK.SDKCallback callback) {
        if (callback != null) {
            // Null and duplicate listeners (by equals) are ignored, so each listener gets every
            // event once.
            if (!sdkCallbackList.contains(callback)) {
                sdkCallbackList.add(callback);
            }
        }
    }

    @Override
    public void sdkInit(@NonNull final Activity activity) {
        if (isNotNullSDK(true)) {
            // Kept for the toast shown when a pay order fails.
            mainActivity = activity;
            mChannelSDK.setMainActivity(mainActivity);
            mChannelSDK.init(activity);
        }
    }

    /**
     * 检查是否成功接入渠道
     * @param event  事件ID
     * @return true表示已成功接入 OR false表示还没有成功接入
     */
    private boolean checkAccess(int event) {
        // Reports UNINITIALIZED to the listeners under the caller's event ID before returning
        // false.
        if (!accessChannel) {
            Log.e("DFGameAPI", ErrorCode.UNINITIALIZED.getMsg());
            BaseCallbackData data = getErrorResult(ErrorCode.UNINITIALIZED, "渠道未成功初始化");
            onCallback(event, false, data);
        }
        return accessChannel;
    }

    /**
     * 检查用户是否已登录
     * @param event  事件ID
     * @return true表示已登录 OR false表示未登录
     */
    private boolean checkLogin(int event) {
        boolean isNotLogin = false;
        // A null or empty UID counts as not logged in, and NOT_LOGGED is reported under the
        // caller's event.
        if (TextUtils.isEmpty(currentUid)) {
            Log.e("DFGameAPI", ErrorCode.NOT_LOGGED.getMsg());
            BaseCallbackData data = getErrorResult(ErrorCode.NOT_LOGGED, "用户未登录");
            onCallback(event, false, data);
            isNotLogin = true;
        }
        return !isNotLogin;
    }

    /**
     * 执行SDK接口前要检查当前的{@link IChannelSDK}不能为null
     * @return <code>false</code> IChannelSDK is null, <code>true</code> IChannelSDK is not null
     */
    private boolean isNotNullSDK() {
        return isNotNullSDK(false);
    }

    /**
     * 执行SDK接口前检查当前的{@link IChannelSDK}不能为null
     * @param isPrintErr <code>true</code>打印错误, <code>false</code>不打印错误
     * @return <code>false</code> IChannelSDK is null, <code>true</code> IChannelSDK is not null
     */
    private boolean isNotNullSDK(boolean isPrintErr) {
        boolean flag = true;
        if (mChannelSDK == null) {
            // The two overloads differ only in whether a null SDK is logged.
            if (isPrintErr) {
                Log.e("DFGameAPI", "channel sdk is null, current sdk package name: " + packageName);
            }
            flag = false;
        }
        return flag;
    }

    @Override
    public void sdkLogin() {
        // Login is wrapped in a callback so it runs only once verification has succeeded.
        IHttpCallback httpCallback = new DefaultHttpCallback() {
            @Override
            public void onSuccess(int requestCode, HttpResult result) {
                if (isNotNullSDK()) {
                    mChannelSDK.login();
                }
            }
        };
        // Before verification, a verify request runs with the login event, so a failed
        // verification is reported as a failed login. Afterwards onSuccess is called at once with
        // request code 0 and a null result.
        if (!accessChannel) {
            initVerify(IChannelSDK.SDK_LOGIN_EVENT, httpCallback);
        } else {
            ((DefaultHttpCallback) httpCallback).onSuccess(0, null);
        }
    }

    private void initVerify(final int event, final IHttpCallback callback) {
        InitVerifyRequest request = new InitVerifyRequest(channelId, gameVersion);
        request.execute(new IHttpCallback<HttpResult<InitData>>() {
            @Override
            public void onResult(int requestCode, HttpResult<InitData> result) {
                // A null result or a nonzero code counts as failure. A null result shows no toast
                // and reports null data.
                if (result == null || result.code != 0) {
                    BaseCallbackData data = null;
                    if (result != null) {
                        Util.showToast(appContext, result.msg);
                        data = getErrorResult(result.code, result.msg);
                    }
                    // Only positive event IDs produce a failure callback; createSDK passes 0.
                    if (event > 0) {
                        onCallback(event, false, data);
                    }
                } else {
                    // Set before forwarding, so a chained action such as login sees the channel as
                    // accessible.
                    accessChannel = true;
                    if (callback != null) {
                        callback.onResult(requestCode, result);
                    }
                }

            }
        });
    }

    @Override
    public void sdkLogout() {
        if (isNotNullSDK(true)) {
            mChannelSDK.logout();
        }
    }

    @Override
    public void sdkExit() {
        if (isNotNullSDK(true)) {
            mChannelSDK.exit();
        }
    }

    @Override
    public void sdkPay(final OrderInfo info) {
        // The checks short-circuit, so only the first failure reports. checkAccess and checkLogin
        // send error callbacks, while isNotNullSDK only logs.
        if (checkAccess(IChannelSDK.SDK_PAY_EVENT) && checkLogin(IChannelSDK.SDK_PAY_EVENT) && isNotNullSDK(true)) {
            if (info == null) {
                Log.w("DFGameAPI", "PayInfo is null");
                // With a null message, getErrorResult falls back to the INVALID_PARAM message.
                onCallback(IChannelSDK.SDK_PAY_EVENT, false, getErrorResult(ErrorCode.INVALID_PARAM, null));
            } else {
                // Sends the raw currentUid, not the prefixed one, and the SDK's device ID along
                // with the order fields.
                IRequest request = new GameOrderRequest(channelId, gameVersion)
                        .addParams(info.orderId, info.amount, currentUid, info.playerId, info.serverId, info.roleId, info.roleName, mChannelSDK.getDeviceId());
                request.execute(new IHttpCallback() {

                    @Override
                    public void onResult(int requestCode, HttpResult result) {
                        if (result == null || result.code != 0) {
                            BaseCallbackData data = null;
                            if (result != null) {
                                // The toast here uses mainActivity, whereas initVerify uses
                                // appContext.
                                Util.showToast(mainActivity, result.msg);
                                data = getErrorResult(result.code, result.msg);
                            }

                            onCallback(IChannelSDK.SDK_PAY_EVENT, false, data);
                        } else {
                            // The channel payment starts only after the server accepts the order;
                            // its result arrives later through the SDK callback.
                            mChannelSDK.pay(info);
                        }
                    }
                });
            }
        }
    }

    @Override
    public void sdkUploadGamePlayerInfo(int eventType, final GamePlayerInfo info) {
        if (checkAccess(IChannelSDK.SDK_GAME_PLAYER_EVENT) && checkLogin(IChannelSDK.SDK_GAME_PLAYER_EVENT) && isNotNullSDK(true)) {
            if (info == null) {
                Log.w("DFGameAPI", "GamePlayerInfo is null");
                onCallback(IChannelSDK.SDK_GAME_PLAYER_EVENT, false, getErrorResult(ErrorCode.INVALID_PARAM, null));
            } else {
                if (eventType == 2 || eventType == 3) { // 事件类型为2或3时，向服务器上报游戏内角色信息
                    IRequest request = new GamePlayerRequest(channelId, gameVersion)
                            .addParams(currentUid, info.playerId, info.serverId, info.roleId, info.roleName, mChannelSDK.getDeviceId());
                    request.execute(new IHttpCallback() {
                        @Override
                        public void onResult(int requestCode, HttpResult result) {
                            // The server result is only logged; a failure neither stops the upload
                            // to the channel SDK nor reaches listeners.
                            if (result != null && result.code == 0) {
                                debugLog("uploadGamePlayerInfo success");
                            }
                        }
                    });
                }
                // The channel SDK gets every event type whatever the server request does, and
                // eventType is written into the caller's own object.
                info.eventType = eventType;
                mChannelSDK.uploadGamePlayerInfo(info);
            }
        }
    }

    @Override
    public AdEventHandler showAd(@NonNull Activity activity, int adType, final AdDisplayOptions options, AdListener listener) {
        if (!isNotNullSDK()) {
            // Tries to create the SDK from the application context if no earlier call succeeded.
            createSDK(activity.getApplicationContext());    // 尝试初始化
        }
        AdEventHandler eventHandler = null;
        if (isNotNullSDK(true)) {
            eventHandler = mChannelSDK.showAd(activity, adType, options, listener);
        } else {
            if (listener != null) {
                // The listener is told the load failed, and the method returns null.
                listener.onAdLoadFailed("The channel sdk is not loaded");
            }
        }
        return eventHandler;
    }

    /**
     * 给UID加上前缀
     * @param uid  用户ID
     * @return String 添加过前缀的UID
     */
    private String formatUid(String uid) {
        // For example, prefix "CH5" and uid "abc" give "CH5_abc".
        return String.format("%s_%s", prefixUid, uid);
    }

    /**
     * 获取错误的回调数据
     * @param error 错误码枚举
     * @param msg 错误信息
     * @return 回调结果BaseCallbackData
     */
    private BaseCallbackData getErrorResult(@NonNull ErrorCode error, String msg) {
        // A null or empty msg is replaced by the enum's default message.
        return getErrorResult(error.getCode(), TextUtils.isEmpty(msg) ? error.getMsg() : msg);
    }

    /**
     * 获取错误的回调数据
     * @param code 错误码
     * @param msg 错误信息
     * @return 回调结果BaseCallbackData
     */
    private BaseCallbackData getErrorResult(int code, String msg) {
        return new BaseCallbackData(code, msg);
    }

    @Override
    public void onCallback(int event, boolean isSuccess, BaseCallbackData data) {
        // Only the login event changes the data; all other events pass through as they are.
        switch (event) {
            case IChannelSDK.SDK_LOGIN_EVENT:
                data = onLoginCallback(isSuccess, data);
                break;
        }
        // Listeners are called synchronously in the order they were added; with none registered,
        // results are dropped.
        for (IChannelSDK.SDKCallback callback : sdkCallbackList) {
            callback.onCallback(event, isSuccess, data);
        }
    }

    private BaseCallbackData onLoginCallback(boolean isSuccess, BaseCallbackData data) {
        // 登录回调需要改成带前缀的UID
        if (isSuccess) {
            // The cast requires successful login data to be a LoginCallbackData. The same object
            // is changed: the raw uid is saved first, then replaced with the prefixed form, so
            // listeners see the prefixed UID while currentUid keeps the raw one.
            LoginCallbackData ld = (LoginCallbackData) data;
            currentUid = ld.uid;
            ld.uid = formatUid(currentUid);
            data = ld;
            debugLog("current uid=" + ld.uid);
        }
        return data;
    }

    public void debugLog(String tag, String log) {
        // Does nothing when isDebug is false.
        if (isDebug) {
            Log.d(tag, log);
        }
    }

    public void debugLog(String log) {
        debugLog("DFGameAPI", log);
    }

    @Override
    public void onActivityCreate(@NonNull Activity activity) {
        // Each lifecycle forward silently skips when no SDK has been created, without logging.
        if (isNotNullSDK()) {
            mChannelSDK.onCreate(activity);
        }
    }

    @Override
    public void onActivityStart(Activity activity) {
        if (isNotNullSDK()) {
            mChannelSDK.onStart(activity);
        }
    }

    @Override
    public void onActivityPause(Activity activity) {
        if (isNotNullSDK()) {
            mChannelSDK.onPause(activity);
        }
    }

    @Override
    public void onActivityResume(Activity activity) {
        if (isNotNullSDK()) {
            mChannelSDK.onResume(activity);
        }
    }

    @Override
    public void onActivityNewIntent(Activity activity, Intent newIntent) {
        if (isNotNullSDK()) {
            mChannelSDK.onNewIntent(activity, newIntent);
        }
    }

    @Override
    public void onActivityStop(Activity activity) {
        if (isNotNullSDK()) {
            mChannelSDK.onStop(activity);
        }
    }

    @Override
    public void onActivityDestroy(Activity activity) {
        if (isNotNullSDK()) {
            mChannelSDK.onDestroy(activity);
        }
    }

    @Override
    public void onActivityRestart(Activity activity) {
        if (isNotNullSDK()) {
            mChannelSDK.onRestart(activity);
        }
    }

    @Override
    public void onActivityConfigurationChanged(Activity activity, Configuration config) {
        if (isNotNullSDK()) {
            mChannelSDK.onConfigurationChanged(activity, config);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        if (isNotNullSDK()) {
            mChannelSDK.onSaveInstanceState(activity, outState);
        }
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (isNotNullSDK()) {
            mChannelSDK.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    @Override
    public void onActivityRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if (isNotNullSDK()) {
            mChannelSDK.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        }
    }

}
