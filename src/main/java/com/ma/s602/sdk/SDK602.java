/*
 * A single instance, made on the first getInstance call, receives the game's calls and passes each
 * to one of four proxies. Lifecycle and init go to the activity proxy; login, logout, listener
 * setup and user updates go to the user manager; payment goes to the pay proxy; role reports and
 * ads go to the extend proxy. Exit goes straight to the 602 SDK once the exit callback is stored
 * in S602Helper. onCreate must run first, since it records the activity and orientation that later
 * calls read. The remaining fields are session values that callers set and read through the
 * getters and setters.
 */
package com.ma.s602.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.a602.game602sdk.Game602Sdk;
import com.ma.s602.sdk.api.proxy.config.S602Helper;
import com.ma.s602.sdk.api.proxy.s602new.S6ActivityProxy;
import com.ma.s602.sdk.api.proxy.s602new.S6ExtendProxy;
import com.ma.s602.sdk.api.proxy.s602new.S6PayProxy;
import com.ma.s602.sdk.api.proxy.s602new.S6UserManagerProxy;
import com.ma.s602.sdk.common.S6PayInfo;
import com.ma.s602.sdk.common.S6RoleInfo;
import com.ma.s602.sdk.connector.IActivity;
import com.ma.s602.sdk.connector.IAdCallBack;
import com.ma.s602.sdk.connector.IExitCallback;
import com.ma.s602.sdk.connector.IExtend;
import com.ma.s602.sdk.connector.IInitCallback;
import com.ma.s602.sdk.connector.IPay;
import com.ma.s602.sdk.connector.IUserListener;
import com.ma.s602.sdk.connector.IUserManager;
import com.ma.s602.sdk.entiy.S6ChannelInfo;
import com.ma.s602.sdk.entiy.S6User;
import com.ma.s602.sdk.utils.S6Utils;
import com.ma.s602.sdk.utils.SDKParams;

/**
 * The S6 SDK's facade: the game's calls go to the s602new proxies (activity, user, pay, extend), which drive the
 * 602 SDK. Also holds the session facts: channel info (assets/S602.properties), the order being paid, the S6
 * channel uid and user, whether the pay page shows, and the orientation of the activity given to onCreate.
 */
public class SDK602 {
    /**
     * Created lazily by getInstance and never reset in this class.
     */
    private static SDK602 instance;

    /**
     * One proxy of each kind, made with the instance, so every call on this facade reaches the
     * same proxy objects.
     */
    private final IActivity activityProxy = new S6ActivityProxy();
    private final IUserManager userManager = new S6UserManagerProxy();
    private final IPay payProxy = new S6PayProxy();
    private final IExtend extendProxy = new S6ExtendProxy();

    private boolean debug;
    private boolean landscape;
    /**
     * Set only by onCreate. onConfigurationChanged passes it on, so it is null there if onCreate
     * has not run.
     */
    private Activity activity;
    private S6ChannelInfo channelInfo;
    private S6PayInfo payInfo;
    private boolean payView;
    private String channelUid;
    private S6User user;

    public static SDK602 getInstance() {
        if (instance == null) {
            instance = new SDK602();
        }
        return instance;
    }

    public void onCreate(Activity activity, boolean debug, IInitCallback callback) {
        this.activity = activity;
        this.debug = debug;
        // Read once here. A later rotation does not update it, so getOrientation keeps reporting
        // the orientation at onCreate.
        landscape = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        activityProxy.onCreate(activity, callback);
    }

    public void setUserListener(Activity activity, IUserListener listener) {
        userManager.setUserListener(activity, listener);
    }

    public void login(Activity activity) {
        userManager.onLogin(activity);
    }

    public void logout(Activity activity) {
        userManager.onLogout(activity);
    }

    /** The 602 exit dialog; its answer goes to the callback. */
    public void onExit(Activity activity, IExitCallback callback) {
        // Stored before exit() so that the receiver's exit broadcast finds the callback. A later
        // onExit replaces it.
        S602Helper.getInstance().setExitCallback(callback);
        Game602Sdk.getIntence().exit();
    }

    public void pay(Activity activity, S6PayInfo payInfo) {
        payProxy.onPay(activity, payInfo);
    }

    public void submitRoleInfo(Activity activity, S6RoleInfo roleInfo) {
        extendProxy.submitRoleInfo(activity, roleInfo);
    }

    public void showAd(Activity activity, String json, IAdCallBack callBack) {
        extendProxy.showAd(activity, json, callBack);
    }

    public void updateUserInfo(Activity activity, S6User user) {
        // Kept here as well as handed to the user manager.
        this.user = user;
        userManager.updateUser(activity, user);
    }

    /** The channel facts of assets/S602.properties, read once. */
    public S6ChannelInfo getChannelInfo(Context context) {
        // Built on the first call only. Later calls return the same object and ignore their
        // context.
        if (channelInfo == null) {
            SDKParams params = S6Utils.getInstance().getSDKParams(context);
            S6ChannelInfo info = new S6ChannelInfo();
            // Each of the six keys is read as a string from the SDKParams that S6Utils supplies.
            info.setBaseUrl(params.getString("baseUrl"));
            info.setS6AppId(params.getString("s6AppId"));
            info.setS6AppKey(params.getString("s6AppKey"));
            info.setChannelId(params.getString("channelId"));
            info.setChannelName(params.getString("channelName"));
            info.setSdkAppID(params.getString("sdkAppID"));
            channelInfo = info;
        }
        return channelInfo;
    }

    /** True when the activity given to onCreate was in landscape. */
    public boolean getOrientation() {
        return landscape;
    }

    public S6PayInfo getPayInfo() {
        return payInfo;
    }

    public void setPayInfo(S6PayInfo payInfo) {
        this.payInfo = payInfo;
    }

    public boolean isPayView() {
        return payView;
    }

    public void setPayView(boolean payView) {
        this.payView = payView;
    }

    public String getChannelUid() {
        return channelUid;
    }

    public void setChannelUid(String channelUid) {
        this.channelUid = channelUid;
    }

    // ---- activity lifecycle ----

    public void onStart(Activity activity) {
        activityProxy.onStart(activity);
    }

    public void onPause(Activity activity) {
        activityProxy.onPause(activity);
    }

    public void onResume(Activity activity) {
        activityProxy.onResume(activity);
    }

    public void onStop(Activity activity) {
        activityProxy.onStop(activity);
    }

    public void onDestroy(Activity activity) {
        activityProxy.onDestroy(activity);
    }

    public void onRestart(Activity activity) {
        activityProxy.onRestart(activity);
    }

    public void onNewIntent(Activity activity, Intent intent) {
        activityProxy.onNewIntent(activity, intent);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        activityProxy.onActivityResult(activity, requestCode, resultCode, data);
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        activityProxy.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        // Uses the activity stored by onCreate, not one passed in by the caller.
        activityProxy.onConfigurationChanged(activity, newConfig);
    }
}
