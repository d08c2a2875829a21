/*
 * Public singleton entry point for games. init stores the result listener and hands this object to
 * BaseGameAPI.initSDK as the SDK callback. onCallback then turns each generic event callback into
 * the matching typed method of ISDKResultListener, one per event ID. Every event brings a success
 * flag and optional data, but only login passes data on.
 */
package com.selnovex.sdk.channel;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.selnovex.sdk.channel.entity.BaseCallbackData;
import com.selnovex.sdk.channel.entity.LoginCallbackData;
import com.selnovex.sdk.channel.formwork.IChannelSDK;

/**
 * 平台接口
 * 开发人员通过该类调用所有平台提供的方法, 该类继承了BaseGameAPI
 */
public class DFPlatformAPI extends BaseGameAPI implements IChannelSDK.SDKCallback {

    /**
     * Replaced on each init call; while null, every event is dropped.
     */
    private ISDKResultListener resultListener;

    private static DFPlatformAPI singleton = null;

    /**
     * 单例模式
     * @return 返回DFPlatformAPI类的唯一实例引用
     */
    public static DFPlatformAPI getInstance() {
        // The creation check runs inside a class-level lock, so concurrent first calls create only
        // one instance.
        synchronized (DFPlatformAPI.class) {
            if (singleton == null) {
                singleton = new DFPlatformAPI();
            }
        }
        return singleton;
    }

    // 私有构造, 通过getInstance()获取单例
    private DFPlatformAPI() {
    }

    /**
     * 初始化SDK
     *
     * @param activity 游戏Activity
     * @param listener SDK操作结果接口
     */
    public void init(@NonNull Activity activity, ISDKResultListener listener) {
        // The listener is stored before initSDK, so any result delivered during initSDK already
        // finds it.
        resultListener = listener;
        super.initSDK(activity, this);
    }

    @Override
    public void onCallback(int event, boolean success, BaseCallbackData data) {
        if (resultListener != null) {
            // Event IDs that match no case are ignored.
            switch (event) {
                case IChannelSDK.SDK_INIT_EVENT:
                    resultListener.onInitResult(success);
                    break;
                case IChannelSDK.SDK_LOGIN_EVENT:
                    LoginCallbackData loginData = null;
                    // loginData stays null on failure or when data isn't a LoginCallbackData.
                    // Otherwise a fresh copy holding only uid, uname and token is passed, so the
                    // listener never gets the original object.
                    if (success && data != null && data instanceof LoginCallbackData) {
                        loginData = new LoginCallbackData();
                        loginData.uid = ((LoginCallbackData) data).uid;
                        loginData.uname = ((LoginCallbackData) data).uname;
                        loginData.token = ((LoginCallbackData) data).token;
                    }
                    resultListener.onLoginResult(success, loginData);
                    break;
                case IChannelSDK.SDK_LOGOUT_EVENT:
                    resultListener.onLogoutResult(success);
                    break;
                case IChannelSDK.SDK_EXIT_EVENT:
                    resultListener.onExitResult(success);
                    break;
                case IChannelSDK.SDK_PAY_EVENT:
                    resultListener.onPayResult(success);
                    break;
                case IChannelSDK.SDK_GAME_PLAYER_EVENT:
                    resultListener.onUploadPlayerInfoResult(success);
            }
        }
    }

    /**
     * SDK操作结果回调接口
     */
    public interface ISDKResultListener {

        /**
         * 初始化SDK结果
         *
         * @param success 初始化SDK结果, true-成功/false-失败
         */
        void onInitResult(boolean success);

        /**
         * 登录返回
         *
         * @param success 登录结果, true-成功/false-失败
         * @param data    登录数据
         */
        void onLoginResult(boolean success, LoginCallbackData data);

        /**
         * 注销回调
         *
         * @param success 注销结果, true-成功/false-失败
         */
        void onLogoutResult(boolean success);

        /**
         * 退出回调
         *
         * @param success 退出结果, true-成功/false-失败
         */
        void onExitResult(boolean success);

        /**
         * 支付结果回调
         *
         * @param success 支付结果, true-成功/false-失败
         */
        void onPayResult(boolean success);

        /**
         * 上传用户角色信息后，在SDK的回调
         *
         * @param success 成功/失败
         */
        void onUploadPlayerInfoResult(boolean success);

    }
}
