/*
 * Declares the presenter that each extension component receives through init together with the
 * SDK. It exposes configuration and identifiers, account, session and token state, the main SDK
 * operations (init, login, pay, logout, exit), forwarding points for activity lifecycle and
 * permission events, and generic keyed storage for custom data.
 */
package com.selvora.game.sdk.base;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.selvora.game.sdk.InitConfig;
import com.selvora.game.sdk.YJAPI;
import com.selvora.game.sdk.YJPayParams;
import com.selvora.game.sdk.YJSDKParams;
import com.selvora.game.sdk.YJToken;
import com.selvora.game.sdk.YJUserExtraData;
import com.selvora.game.sdk.net.model.AccountInfo;
import com.selvora.game.sdk.net.model.FloatWinInfoData;
import com.selvora.game.sdk.net.model.GameInfoData;
import com.selvora.game.sdk.net.model.LoginResultBean;
import com.selvora.mobile.utils.PermissionHelper;

public interface IPresenter {

    /**
     * A generic entry point that takes a method name and variable arguments and returns an untyped
     * Object, so callers must cast the result themselves.
     */
    Object call(String method, Object... params);

    Bundle getMetaData();

    String getSiteId();

    int getChannelId();

    int getGameId();

    String getGameVersion();

    String getAgentId();

    String getAppKey();

    String getChannelKey();

    String getRegTime();

    String getDeviceId();

    GameInfoData getGameData();

    String getSessionId();

    void setSessionId(String sessionId);

    void setScreenOrientation(int orientation);

    void init(Activity activity, YJAPI.SDKCallBack callBack);

    void login(Activity activity);

    void switchAccount(Activity activity);

    void logout(Activity activity);

    void pay(Activity activity, YJPayParams params);

    void exit(Activity activity);

    boolean hideWindow(boolean unHide);

    void clearCacheAccount();

    boolean userRealNameVerified();

    void submitExtendData(Activity activity, YJUserExtraData data);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent);

    void onBackPressed(Activity activity);

    /**
     * Takes a destroyed flag, unlike the argument-free clear that extension components implement.
     */
    void clear(boolean destroyed);

    void onNewIntent(Activity activity, Intent intent);

    void onStop(Activity activity);

    void onStart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onCreate(Activity activity);

    void onRestart(Activity activity);

    void onDestroy(Activity activity);

    void onSaveInstanceState(Activity activity,Bundle outState);

    void onConfigurationChanged(Activity activity, Configuration newConfig);

    /**
     * Mirrors the Android permission-result callback signature, with every parameter declared
     * final.
     */
    void onRequestPermissionsResult(final Activity activity, final int requestCode, final String[] permissions, final int[] grantResults);

    void handleIntent(Activity activity);

    void dispatchEvent(int type, Bundle extra);

    void setDebug(boolean debug);

    void setAccount(String id, String uname);

    AccountInfo getAccount();

    LoginResultBean getUserInfo();

    void setUserInfo(LoginResultBean info);

    void setToken(YJToken token);

    YJToken getToken();

    boolean isLogged();

    int getLoginType();

    <T> void addCustomData(String key,T data);
    <T> T getCustomData(String key, T defaultValue);

    FloatWinInfoData getFloatWinInfo();

    String getRegisterAgreementUrl();

    String getH5WebUrl();

    /**
     * Checks a single permission, while requestPermission below takes one or more names as
     * varargs.
     */
    boolean hasPermission(String permission);

    /**
     * Takes a tip string and a PermissionHelper callback ahead of the permission names.
     */
    void requestPermission(Activity activity, String tip, PermissionHelper.PermissionGrantedCallback callback, String... permissions);

    YJSDKParams getSDKConfig();

    /**
     * The context and ad ids an ad plugin is started with.
     */
    InitConfig getInitConfig();

    YJAPI.SDKCallBack getSDKCallBack();

    String getGameLoginUrl(String extraParams);

    IConnector openConnection();

    Bundle getExtra();
}
