/*
 * Connects the host SDK's login, logout and role reporting to the platform API through the
 * callback manager. Each call stores a listener there and then invokes the platform, whose results
 * come back through the stored listener. initUser installs a default logout listener that turns
 * platform logout results into codes 3000 and 3001 on the inner global listener. Login wraps the
 * caller's listener to add a failure dialog offering exit or retry. Role-creation, game-entry and
 * level-up reports map to event types 2, 3 and 4 through the inherited upload routine. Share,
 * mini-program, stage and loading hooks do nothing.
 */
package com.synono.sdk.core.proxy.plugin.channel;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.view.View;

import com.selnovex.sdk.channel.DFPlatformAPI;
import com.synono.sdk.channel.library.helper.ConfirmDialogHelper;
import com.synono.sdk.channel.library.helper.PlatformLogHelper;
import com.synono.sdk.core.proxy.plugin.base.UserBasePlugin;
import com.synono.sdk.core.proxy.plugin.hndf.ch1.manager.HNDFCallbackManager;
import com.synono.sdk.openapi.JYSDK;
import com.synono.sdk.openapi.base.open.bean.JYGameInfo;
import com.synono.sdk.openapi.base.open.helper.SDKGlobalListenerHelper;
import com.synono.sdk.openapi.base.open.listener.LoginListener;
import com.synono.sdk.openapi.base.open.listener.LogoutListener;
import com.synono.sdk.openapi.base.open.listener.OpenMiniProgramListener;
import com.synono.sdk.openapi.base.open.listener.SDKGlobalListener;
import com.synono.sdk.openapi.base.open.listener.ShareListener;
import com.synono.sdk.openapi.base.open.model.UserInfo;
import com.synono.sdk.openapi.base.open.utils.ResourcesUtils;

/**
 * 用户接口
 *
 */
public class UserPlugin extends UserBasePlugin {

    /**
     * 用户接口用户体系初始化
     *
     * @param application
     */
    @Override
    public void initUser(Application application) {
        // This default stays in effect until logout is called with a non-null listener, which
        // replaces it.
        HNDFCallbackManager.setLogoutListener(new LogoutListener() {
            @Override
            public void onLogoutSuccess() {
                SDKGlobalListener innerGlobalListener = SDKGlobalListenerHelper.getInstance().getInnerSDKGlobalListener();
                if (innerGlobalListener != null) {
                    // Logout success is signalled as code 3000 with an empty error; if no inner
                    // global listener is registered, it is dropped.
                    innerGlobalListener.onResult(3000, null, SDKGlobalListener.Error.Builder.create().build());
                }
            }

            @Override
            public void onLogoutFailure(int errorCode, String errorMsg) {
                SDKGlobalListener innerGlobalListener = SDKGlobalListenerHelper.getInstance().getInnerSDKGlobalListener();
                if (innerGlobalListener != null) {
                    // Logout failure is signalled as code 3001, carrying the platform's error code
                    // and message.
                    innerGlobalListener.onResult(3001, null, SDKGlobalListener.Error.Builder.create().setErrorCode(errorCode).setErrorMsg(errorMsg).build());
                }
            }
        });
    }

    /**
     * 用户接口登录
     *
     * @param activity      当前用户Activity实例
     * @param loginListener 登录结果回调接口
     */
    @Override
    public void login(final Activity activity, final LoginListener loginListener) {
        // With a null activity, platform login is never started and the listener is never called.
        if (activity != null) {
            activity.runOnUiThread(() -> startChannelLogin(loginListener,activity));
        }
    }

    private void startChannelLogin(final LoginListener loginListener, final Activity activity) {
        // The wrapper is registered before platform login starts, so it is in place for the
        // result. Each login call replaces the previous wrapper.
        HNDFCallbackManager.setLoginListener(new LoginListener() {
            @Override
            public void onLoginFailure(int errorCode, String errorMsg) {
                // The error code fills the format placeholder of the failure-content resource
                // string.
                String dialogMsg = String.format(ResourcesUtils.getStringFromResources(activity, "jychannel_library_sdk_login_failure_content"), errorCode);
                // The first button exits the game and the second retries login; the dialog has no
                // title.
                ConfirmDialogHelper.showConfirmDialog(activity, null, dialogMsg,
                        ResourcesUtils.getStringFromResources(activity, "jychannel_library_sdk_login_failure_exitgame"),
                        ResourcesUtils.getStringFromResources(activity, "jychannel_library_sdk_login_failure_continue"),
                        -1,
                        (dialog) -> {
                                // The activity is finished, then the process is killed, then the
                                // VM is exited, ending the app.
                                activity.finish();
                                android.os.Process.killProcess(android.os.Process.myPid());
                                System.exit(0);
                                }, (dialog) -> {
                                    // Retrying reuses the caller's original listener, so a later
                                    // success still reaches it.
                                    retryLogin(activity, loginListener, dialog);
                                });
                // The caller hears about the failure immediately, while the dialog is still open.
                // A retry can then deliver a success after this failure.
                if (loginListener != null) {
                    loginListener.onLoginFailure(errorCode, errorMsg);
                }
            }

            @Override
            public void onLoginSuccess(UserInfo userInfo) {
                if (loginListener != null) {
                    loginListener.onLoginSuccess(userInfo);
                }
            }

            @Override
            public void onLoginCancel() {
                if (loginListener != null) {
                    loginListener.onLoginCancel();
                }
            }

            private void retryLogin(final Activity activity,final LoginListener loginListener, final View dialog) {
                // The call is qualified with UserPlugin.this to reach the outer login, which goes
                // back through the UI thread and registers a fresh wrapper.
                UserPlugin.this.login(activity, loginListener);
            }
        });
        // Platform login takes no arguments; its result arrives only through the wrapper stored
        // above.
        DFPlatformAPI.getInstance().login();
    }

    /**
     * 用户接口注销账号
     *
     * @param activity       当前用户Activity实例
     * @param logoutListener 注销账号回调接口
     */
    @Override
    public void logout(Activity activity, LogoutListener logoutListener) {
        PlatformLogHelper.d("注销账号");
        // A null listener keeps whichever logout listener was stored before, such as the default
        // from initUser.
        if (logoutListener != null) {
            HNDFCallbackManager.setLogoutListener(logoutListener);
        }
        if (activity != null) {
            // Platform logout runs on the UI thread; a null activity means no logout is attempted.
            activity.runOnUiThread(() -> {
                DFPlatformAPI.getInstance().logout();
            });
        }
    }

    /**
     * 用户接口开启微信小程序
     *
     * @param context          当前用户Activity实例
     * @param miniAppUserName  小程序ID
     * @param miniAppPath      小程序路径
     * @param miniAppListener  打开小程序结果回调
     */
    @Override
    public void openWXMiniProgram(Activity context, String miniAppUserName, String miniAppPath, OpenMiniProgramListener miniAppListener) {
    }

    /**
     * 微信分享
     *
     * @param activity        当前用户Activity实例
     * @param title           分享的title
     * @param desc            分享的desc
     * @param imgBmp          分享的图片
     * @param miniAppPath     分享的小程序路径
     * @param shareWXListener 分享结果回调
     */
    @Override
    public void shareWX(Activity activity, String title, Bitmap imgBmp, String desc, String miniAppPath, ShareListener shareWXListener) {
    }

    /**
     * 微信朋友圈分享
     *
     * @param activity              当前用户Activity实例
     * @param title                 分享的参数
     * @param imgBmp                分享的图片
     * @param desc                  分享的desc
     * @param miniAppPath           分享的小程序路径
     * @param shareWXTimelineListener 分享结果回调
     */
    @Override
    public void shareWXTimeLine(Activity activity, String title, Bitmap imgBmp, String desc, String miniAppPath, ShareListener shareWXTimelineListener) {
    }

    /**
     * qq分享
     *
     * @param activity  当前用户Activity实例
     * @param title     分享的参数
     * @param imageUrl  分享的图片地址
     * @param desc      分享的desc
     * @param targetUrl 分享的跳转地址
     */
    @Override
    public void shareQQ(Activity activity, String title, String targetUrl, String desc, String imageUrl,String sdcardImagePath, ShareListener shareQQListener) {
    }

    /**
     * qq空间分享
     *
     * @param activity  当前用户Activity实例
     * @param title     分享的参数
     * @param imageUrl  分享的图片地址
     * @param desc      分享的desc
     * @param targetUrl 分享的跳转地址
     */
    @Override
    public void shareQQZone(Activity activity, String title, String targetUrl, String desc, String imageUrl,String sdcardImagePath, ShareListener shareQQZoneListener) {
    }

    /**
     * 用于通知登录后的其他操作，如获取用户身份等。
     *
     * @param userInfo
     */
    @Override
    public void loginFinish(JYGameInfo userInfo) {
    }

    /**
     * 切换账号操作。游戏开发商可在此方法中针对渠道特殊需求进行切换账号操作。该账号是否切换成功、如何切换等由渠道平台自行决定，切换成功可调用登录成功并传入账号信息的回调。
     */
    @Override
    public void switching() {
    }

    /**
     * 各个阶段开始回调
     *
     * @param stage
     */
    @Override
    public void stageStart(int stage) {
    }

    /**
     * 各个阶段结束回调
     *
     * @param stage
     * @param success
     */
    @Override
    public void stageEnd(int stage, boolean success) {
    }

    /**
     * 版本更新开始回调
     */
    @Override
    public void loadingStart() {
    }

    /**
     * 版本更新结束回调
     */
    @Override
    public void loadingEnd() {
    }

    /**
     * 创建角色上报接口
     *
     * @param gameInfo 游戏角色信息
     */
    @Override
    public void createRole(JYGameInfo gameInfo) {
        PlatformLogHelper.d("创建角色上报");
        // The SDK's current context activity is used; if it is null, the upload routine returns
        // without reporting. Role creation is event type 2.
        uploadRoleData(JYSDK.getInstance().getContextActivity(), 2, gameInfo);
    }

    /**
     * 进入游戏上报接口
     *
     * @param gameInfo 游戏角色信息
     */
    @Override
    public void enterGame(JYGameInfo gameInfo) {
        PlatformLogHelper.d("进入游戏上报");
        // Entering the game is reported as event type 3.
        uploadRoleData(JYSDK.getInstance().getContextActivity(), 3, gameInfo);
    }

    /**
     * 等级升级上报接口
     *
     * @param gameInfo 游戏角色信息
     */
    @Override
    public void roleLevel(JYGameInfo gameInfo) {
        PlatformLogHelper.d("等级升级上报");
        // A level-up is reported as event type 4.
        uploadRoleData(JYSDK.getInstance().getContextActivity(), 4, gameInfo);
    }
}
