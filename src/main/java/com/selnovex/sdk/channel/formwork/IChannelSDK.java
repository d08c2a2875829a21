/*
 * Contract that each channel implementation fulfils. It covers setters for configuration, plugins,
 * debug and callback; the account, payment and exit operations; activity lifecycle hooks; and ad
 * display. Results are reported through SDKCallback, tagged with one of the event constants.
 */
package com.selnovex.sdk.channel.formwork;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.selnovex.sdk.channel.DFPlatformConfiguration;
import com.selnovex.sdk.channel.ad.AdDisplayOptions;
import com.selnovex.sdk.channel.ad.AdEventHandler;
import com.selnovex.sdk.channel.ad.listener.AdListener;
import com.selnovex.sdk.channel.entity.BaseCallbackData;
import com.selnovex.sdk.channel.entity.GamePlayerInfo;
import com.selnovex.sdk.channel.entity.OrderInfo;

import java.util.Map;

/**
 * SDK接口
 */
public interface IChannelSDK {

    /**
     * Event ids passed as the event argument of SDKCallback.onCallback. BaseChannelSDK's send
     * helpers map init, login, logout, exit, pay and game-player results to 100 through 105 in
     * that order.
     */
    int SDK_INIT_EVENT = 100;
    int SDK_LOGIN_EVENT = 101;
    int SDK_LOGOUT_EVENT = 102;
    int SDK_EXIT_EVENT = 103;
    int SDK_PAY_EVENT = 104;
    int SDK_GAME_PLAYER_EVENT = 105;

    void setChannelGameInfo(int channelId, int gameVersion);

    void setSDKConfiguration(DFPlatformConfiguration opts);

    void setSupportPlugins(Map<Integer, ISDKPlugin> plugins);

    void setDebug(boolean isDebug);

    String getDeviceId();

    void setCallbackListener(SDKCallback callback);

    void setMainActivity(Activity activity);

    /**
     * BaseAdChannelSDK uses this hook to request permissions and set up its ad plugin.
     */
    void onPostSDKCreate(Context applicationContext);

    void login();

    void logout();

    void pay(OrderInfo orderInfo);

    void init(Activity activity);

    void exit();

    void uploadGamePlayerInfo(GamePlayerInfo playerInfo);

    void onCreate(Activity activity);

    void onStart(Activity activity);

    void onRestart(Activity activity);

    void onResume(Activity activity);

    void onStop(Activity activity);

    void onPause(Activity activity);

    void onConfigurationChanged(Activity activity, Configuration newConfig);

    void onSaveInstanceState(Activity activity, Bundle bundle);

    void onDestroy(Activity activity);

    void onNewIntent(Activity activity, Intent newIntent);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);

    /**
     * May return null, as BaseChannelSDK's version does when the configuration is incomplete or
     * ads are unsupported.
     */
    AdEventHandler showAd(Activity activity, int adType, AdDisplayOptions options, AdListener listener);

    interface SDKCallback {
        /**
         * The data argument is a BaseCallbackData, so every event can carry errCode and errMsg
         * alongside the success flag.
         */
        void onCallback(int event, boolean success, BaseCallbackData data);
    }
}
