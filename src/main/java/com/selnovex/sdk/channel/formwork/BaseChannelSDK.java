/*
 * Gives channel SDK implementations shared state and helpers. The setters store the configuration,
 * channel id, game version, debug flag, main activity, plugin map and event callback for
 * subclasses to read. showAd checks the ad app id and key before handing off to the overridable
 * loadAd, which by default reports the ad as unsupported. Login verification and the send helpers
 * depend on setChannelGameInfo and setCallbackListener having been called first.
 */
package com.selnovex.sdk.channel.formwork;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.selnovex.sdk.channel.DFPlatformConfiguration;
import com.selnovex.sdk.channel.ad.AdDisplayOptions;
import com.selnovex.sdk.channel.ad.AdEventHandler;
import com.selnovex.sdk.channel.ad.listener.AdListener;
import com.selnovex.sdk.channel.entity.BaseCallbackData;
import com.selnovex.sdk.channel.http.IHttpCallback;
import com.selnovex.sdk.channel.http.IRequest;
import com.selnovex.sdk.channel.http.impl.LoginAuthRequest;
import com.selnovex.sdk.channel.utils.PermissionHelper;

import java.util.Map;

/**
 * SDK基类模板
 */
public abstract class BaseChannelSDK implements IChannelSDK {
    protected Activity mActivity;
    protected boolean isDebug;

    // 游戏版本
    protected int gameVersion;
    // sdk配置信息
    protected DFPlatformConfiguration sdkConfiguration;

    // sdk回调
    protected SDKCallback sdkCallback;

    /**
     * Keyed by plugin type. It stays null until setSupportPlugins is called, and getPlugin treats
     * null as having no plugins.
     */
    protected Map<Integer, ISDKPlugin> supportedPlugins;

    protected int channelId;

    @Override
    public void onPostSDKCreate(Context context) {
    }

    @Override
    public void setDebug(boolean debug) {
        this.isDebug = debug;
    }

    @Override
    public void setMainActivity(Activity activity) {
        mActivity = activity;
    }

    @Override
    public String getDeviceId() {
        // The default returns null; subclasses override it when they can supply an id.
        return null;
    }

    @Override
    public final void setChannelGameInfo(int channelId, int gameVersion) {
        this.channelId = channelId;
        this.gameVersion = gameVersion;
    }

    @Override
    public void setSDKConfiguration(DFPlatformConfiguration opts) {
        sdkConfiguration = opts;
    }

    @Override
    public final void setSupportPlugins(Map<Integer, ISDKPlugin> plugins) {
        supportedPlugins = plugins;
    }

    /**
     * The cast is unchecked, so P is whatever type the caller assigns to. A plugin of another type
     * fails with ClassCastException at that assignment, and a missing key gives null.
     */
    protected <P extends ISDKPlugin> P getPlugin(int type) {
        if (supportedPlugins == null || !supportedPlugins.containsKey(type)) {
            return null;
        }
        return (P) supportedPlugins.get(type);
    }

    protected int requestPermission(final Context context, int requestCode, PermissionHelper.PermissionGrantCallback grantCallback, PermissionHelper.PermissionDenyCallback denyCallback, String... permissions) {
        // When all permissions are already held, the grant callback runs synchronously with
        // request code 0 whatever code was passed, and the passed code is returned. Otherwise the
        // helper's code is returned and the callbacks fire later.
        if (PermissionHelper.getInstance().checkPermission(context, permissions)) {
            grantCallback.onPermissionGranted(0, permissions);
        } else {
            requestCode = PermissionHelper.getInstance().requestPermission(
                    context,
                    requestCode,
                    grantCallback,
                    denyCallback,
                    permissions
            );
        }
        return requestCode;
    }

    @Override
    public final AdEventHandler showAd(Activity activity, int adType, AdDisplayOptions options, AdListener listener) {
        Log.d(IAPI.TAG, "start show ad");
        // A null config or an empty ad app id or key fails fast: the listener, if any, gets
        // onAdLoadFailed and null is returned, so loadAd never runs with an incomplete
        // configuration.
        if (sdkConfiguration == null || TextUtils.isEmpty(sdkConfiguration.getAdAppId()) || TextUtils.isEmpty(sdkConfiguration.getAdAppKey())) {
            String errMsg = "Please setSDKOptions(DFPlatformConfiguration) method with appId and appKey before show";
            Log.e(IAPI.TAG, errMsg);
            if (listener != null) {
                listener.onAdLoadFailed(errMsg);
            }
            return null;
        } else {
            return loadAd(activity, adType, options, listener);
        }
    }

    /**
     * Reads sdkConfiguration without a null check and relies on showAd having validated it.
     * Overriders that call it directly must make sure it is set.
     */
    protected AdEventHandler loadAd(Activity activity, int adType, AdDisplayOptions options, AdListener listener) {
        Log.d(IAPI.TAG, String.format("current adAppId=%s", sdkConfiguration.getAdAppId()));
        if (listener != null) {
            listener.onAdLoadFailed("not support ad");
        }
        return null;
    }

    @Override
    public void setCallbackListener(SDKCallback callback) {
        this.sdkCallback = callback;
    }

    protected void verifyLoginInfo(String loginResult, IHttpCallback httpCallback) {
        // Builds the request from the channelId and gameVersion stored by setChannelGameInfo, so
        // that call must come first. The outcome is delivered to httpCallback.
        IRequest request = new LoginAuthRequest(channelId, gameVersion).addParams(loginResult);
        request.execute(httpCallback);
    }

    /**
     * Each send helper does nothing when no callback is set. Otherwise it passes its matching
     * IChannelSDK event constant along with the success flag and data.
     */
    protected void sendInitCallback(boolean success, BaseCallbackData data) {
        if (sdkCallback != null) {
            sdkCallback.onCallback(SDK_INIT_EVENT, success, data);
        }
    }

    protected void sendLoginCallback(boolean success, BaseCallbackData data) {
        if (sdkCallback != null) {
            sdkCallback.onCallback(SDK_LOGIN_EVENT, success, data);
        }
    }

    protected void sendLogoutCallback(boolean success, BaseCallbackData data) {
        if (sdkCallback != null) {
            sdkCallback.onCallback(SDK_LOGOUT_EVENT, success, data);
        }
    }

    protected void sendExitCallback(boolean success, BaseCallbackData data) {
        if (sdkCallback != null) {
            sdkCallback.onCallback(SDK_EXIT_EVENT, success, data);
        }
    }

    protected void sendGamePlayerCallback(boolean success, BaseCallbackData data) {
        if (sdkCallback != null) {
            sdkCallback.onCallback(SDK_GAME_PLAYER_EVENT, success, data);
        }
    }

    protected void sendPayCallback(boolean success, BaseCallbackData data) {
        if (sdkCallback != null) {
            sdkCallback.onCallback(SDK_PAY_EVENT, success, data);
        }
    }
}
