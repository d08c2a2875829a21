/*
 * Holds the game-side listeners and the current payment in static fields, and routes the platform
 * SDK's results, received through iSDKCallback, to those listeners. Callers register listeners
 * with the setters before the matching platform result arrives, and store a PayInfo before
 * starting a payment. When a listener is null, the matching result is only logged. Every failure
 * is reported with code -1 and a fixed message. All state is static and shared across the process,
 * so a later setter call replaces the earlier listener for every caller.
 */
package com.synono.sdk.core.proxy.plugin.hndf.ch1.manager;

import com.selnovex.sdk.channel.DFPlatformAPI;
import com.selnovex.sdk.channel.entity.LoginCallbackData;
import com.synono.sdk.channel.library.helper.PlatformLogHelper;
import com.synono.sdk.openapi.base.open.bean.PayInfo;
import com.synono.sdk.openapi.base.open.listener.InitListener;
import com.synono.sdk.openapi.base.open.listener.LoginListener;
import com.synono.sdk.openapi.base.open.listener.LogoutListener;
import com.synono.sdk.openapi.base.open.listener.PayListener;
import com.synono.sdk.openapi.base.open.model.UserInfo;

/**
 * 平台回调管理
 */
public class HNDFCallbackManager {

    public static InitListener mInitListener;

    public static LoginListener mLoginListener;

    public static LogoutListener mLogoutListener;

    /**
     * Payment that the next pay result refers to. The platform's pay callback carries only a
     * boolean, so onPayResult hands this stored object back to the pay listener unchanged.
     */
    public static PayInfo mPayInfo;

    public static PayListener mPayListener;

    public static InitListener getInitListener() {
        return mInitListener;
    }

    public static LoginListener getLoginListener() {
        return mLoginListener;
    }

    public static LogoutListener getLogoutListener() {
        return mLogoutListener;
    }

    public static PayInfo getPayInfo() {
        return mPayInfo;
    }

    public static PayListener getPayListener() {
        return mPayListener;
    }

    public static void setInitListener(InitListener mInitListener) {
        HNDFCallbackManager.mInitListener = mInitListener;
    }

    public static void setLoginListener(LoginListener mLoginListener) {
        HNDFCallbackManager.mLoginListener = mLoginListener;
    }

    public static void setLogoutListener(LogoutListener mLogoutListener) {
        HNDFCallbackManager.mLogoutListener = mLogoutListener;
    }

    /**
     * Call this before the payment starts; otherwise the pay callbacks receive the previous
     * PayInfo or null.
     */
    public static void setPayInfo(PayInfo mPayInfo) {
        HNDFCallbackManager.mPayInfo = mPayInfo;
    }

    public static void setPayListener(PayListener mPayListener) {
        HNDFCallbackManager.mPayListener = mPayListener;
    }

    /**
     * SDK回调对象
     */
    public static DFPlatformAPI.ISDKResultListener iSDKCallback = new DFPlatformAPI.ISDKResultListener() {
        @Override
        public void onInitResult(boolean success) {
            PlatformLogHelper.d("接收平台初始化回调：" + (success ? "初始化成功" : "初始化失败"));
            if (success) {
                PlatformLogHelper.d("初始化成功");
                if (mInitListener != null) {
                    mInitListener.onInitSuccess();
                }
            } else {
                PlatformLogHelper.e("初始化失败");
                if (mInitListener != null) {
                    mInitListener.onInitFailure(-1, "初始化失败");
                }
            }
        }

        @Override
        public void onLoginResult(boolean success, LoginCallbackData data) {
            PlatformLogHelper.d(String
                    .format("接收平台登录回调：[success: %s | uid: %s]", success,
                            data != null ? data.uid : ""));
            // A success flag with null data counts as a login failure, because the user id,
            // nickname and token needed for UserInfo all come from data.
            if (success && data != null) {
                PlatformLogHelper.d("平台登录成功");
                if (mLoginListener != null) {
                    // UserInfo is built only when a login listener is registered; uid, uname and
                    // token are copied from data as given.
                    UserInfo userInfo = UserInfo.Builder.create()
                            .setUserId(data.uid)
                            .setNickname(data.uname)
                            .setToken(data.token).build();
                    mLoginListener.onLoginSuccess(userInfo);
                }
            } else {
                PlatformLogHelper.e("平台登录失败");
                if (mLoginListener != null) {
                    mLoginListener.onLoginFailure(-1, "登录失败");
                }
            }
        }

        @Override
        public void onPayResult(boolean success) {
            PlatformLogHelper.d("接收平台支付回调：" + (success ? "支付成功" : "支付失败"));
            if (success) {
                PlatformLogHelper.d("平台支付成功");
                if (mPayListener != null) {
                    // Passes the stored mPayInfo, which is null if setPayInfo was never called.
                    mPayListener.onPaySuccess(mPayInfo);
                }
            } else {
                PlatformLogHelper.e("平台支付失败");
                if (mPayListener != null) {
                    mPayListener.onPayFailure(mPayInfo, -1, "支付失败");
                }
            }
        }

        @Override
        public void onLogoutResult(boolean success) {
            PlatformLogHelper.d("接收平台注销回调：" + (success ? "注销成功" : "注销失败"));
            if (success) {
                PlatformLogHelper.d("注销成功或切换账号成功");
                if (mLogoutListener != null) {
                    mLogoutListener.onLogoutSuccess();
                }
            } else {
                // Logout failure is logged at debug level, unlike the other failures, which are
                // logged at error level.
                PlatformLogHelper.d("注销成功或切换账号失败");
                if (mLogoutListener != null) {
                    mLogoutListener.onLogoutFailure(-1, "注销账号失败");
                }
            }
        }

        @Override
        public void onExitResult(boolean isExit) {
            // When isExit is false, nothing happens and the game keeps running.
            if (isExit) {
                PlatformLogHelper.d("接收平台退出游戏回调");
                // Ends the current process; System.exit(0) follows as a second way to stop the JVM
                // with status 0.
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
            }
        }

        @Override
        public void onUploadPlayerInfoResult(boolean status) {
            // Only logged; no game-side listener receives the upload result.
            PlatformLogHelper.d("上报平台角色信息：" + (status ? "上报成功" : "上报失败"));
        }
    };
}
