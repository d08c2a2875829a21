/*
 * Adapts the channel's ad-plugin interface onto the DFAdApi singleton. init builds device info and
 * init options from the channel configuration and initializes the singleton, and application and
 * Activity lifecycle calls are passed to it as well. showAd builds an ad through buildAd, which
 * attaches a listener that shows the ad as soon as it loads, reloads it on close, and converts SDK
 * event objects to JSON strings for the channel listener. It returns a handler that routes
 * Activity lifecycle to that one ad. A userId set beforehand is applied to each ad built
 * afterwards.
 */
package com.selnovex.sdk.channel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.Log;

import com.selnovex.ad.sdk.AdDataOptions;
import com.selnovex.ad.sdk.AdInitOptions;
import com.selnovex.ad.sdk.DFAdApi;
import com.selnovex.ad.sdk.entity.AdInfo;
import com.selnovex.ad.sdk.entity.DeviceInfo;
import com.selnovex.ad.sdk.entity.ErrorInfo;
import com.selnovex.ad.sdk.listener.IRewardAdListener;
import com.selnovex.ad.sdk.model.IAd;
import com.selnovex.sdk.channel.ad.AdDisplayOptions;
import com.selnovex.sdk.channel.ad.AdEventHandler;
import com.selnovex.sdk.channel.ad.listener.AdListener;
import com.selnovex.sdk.channel.ad.listener.RewardAdListener;
import com.selnovex.sdk.channel.ad.listener.VideoAdListener;
import com.selnovex.sdk.channel.entity.GamePlayerInfo;
import com.selnovex.sdk.channel.formwork.IProxyApplicationListener;
import com.selnovex.sdk.channel.formwork.ISDKAdPlugin;
import com.selnovex.sdk.channel.utils.Util;

public final class AdPlugin implements ISDKAdPlugin, IProxyApplicationListener {

    private static final String TAG = "DFAdPlugin";

    /**
     * Read only in buildAd, so it affects ads built after setUserId and not ads already created.
     */
    private String userId;

    /**
     * Copied into the init options, so it must be set before init to take effect.
     */
    private boolean isDebug;

    private Context mContext;

    /**
     * Becomes true only after the singleton's init returns, and is never reset.
     */
    private boolean isInited = false;

    public AdPlugin(Context context) {
        mContext = context;
    }

    @Override
    public int getType() {
        return 1;
    }

    @Override
    public void setDebug(boolean debug) {
        this.isDebug = debug;
    }

    /**
     * The plugin serves as its own application listener, so the three onApp methods below are what
     * the caller receives.
     */
    @Override
    public IProxyApplicationListener getApplicationListener() {
        return this;
    }

    @Override
    public void onAppCreate() {
        // Passes the application context, so this works whether mContext is an Activity or the
        // Application.
        DFAdApi.getInstance().onAppCreate(mContext.getApplicationContext());
    }

    @Override
    public void onAppAttachBaseContext(Context base) {
        DFAdApi.getInstance().onAppAttachBaseContext(base);
    }

    @Override
    public void onAppConfigurationChanged(Configuration newConfig) {
        DFAdApi.getInstance().onAppConfigurationChanged(mContext.getApplicationContext(), newConfig);
    }

    @Override
    public void init(DFPlatformConfiguration initConfig, String imei, String oaid) {
        // The Android id is set every time; imei and oaid are set only when non-empty, so blank
        // values are not passed on.
        String androidId = Util.getAndroidId(mContext);

        DeviceInfo.Builder deviceInfoBuilder = new DeviceInfo.Builder();
        deviceInfoBuilder.setAndroidId(androidId);
        if (!TextUtils.isEmpty(imei))
            deviceInfoBuilder.setImei(imei);

        if (!TextUtils.isEmpty(oaid))
            deviceInfoBuilder.setOaid(oaid);
        Log.d(TAG, "imei=" + imei + ", androidId=" + androidId);

        AdInitOptions.Builder initOptionsBuilder = new AdInitOptions.Builder(mContext);
        // Without a channel configuration no app id or key is set, but the debug flag and device
        // info still are.
        if (initConfig != null)
            initOptionsBuilder
                    .setAdAppKey(initConfig.getAdAppKey())
                    .setAdAppId(initConfig.getAdAppId());
        initOptionsBuilder.setDebug(isDebug);
        initOptionsBuilder.setDeviceInfo(deviceInfoBuilder.build());

        DFAdApi.getInstance().init(initOptionsBuilder.build());
        // Set after the init call, so if that call throws, isInited stays false.
        isInited = true;
    }


    @Override
    public boolean isInited() {
        return isInited;
    }

    @Override
    public AdEventHandler showAd(Activity activity, int adType, AdDisplayOptions adDisplayOptions, AdListener adListener) {
        // Stays null when the ad cannot be built, in which case the listener gets "load ad failed"
        // and callers receive null.
        AdEventHandler adEventHandler = null;
        IAd ad = buildAd(activity, adType, adDisplayOptions, adListener);
        if (ad == null) {
            if (adListener != null)
                adListener.onAdLoadFailed("load ad failed");
        } else {
            // The handler captures this ad, so lifecycle calls made through it reach the ad's own
            // adapter rather than the singleton.
            adEventHandler = new AdEventHandler() {
                @Override
                public void onActivityCreate(Activity activity) {
                    ad.onActivityCreate(activity);
                }

                @Override
                public void onActivityStart(Activity activity) {
                    ad.onActivityStart(activity);
                }

                @Override
                public void onActivityNewIntent(Activity activity, Intent newIntent) {
                    ad.onActivityNewIntent(activity, newIntent);
                }

                @Override
                public void onActivityResume(Activity activity) {
                    ad.onActivityResume(activity);
                }

                @Override
                public void onActivityPause(Activity activity) {
                    ad.onActivityPause(activity);
                }

                @Override
                public void onActivityStop(Activity activity) {
                    ad.onActivityStop(activity);

                }

                @Override
                public void onActivityDestroy(Activity activity) {
                    ad.onActivityDestroy(activity);
                }
            };
            // start runs after buildAd has attached its listener, so the load callback that shows
            // the ad is already in place.
            ad.start(activity);
        }
        return adEventHandler;
    }

    private <T extends IAd> T buildAd(final Activity activity, int adType, AdDisplayOptions adDisplayOptions, final AdListener adListener) {
        // only types 0 and 3 are passed through; anything else becomes -1
        int sdkAdType = -1;
        switch (adType) {
            case 0:
                sdkAdType = 0;
                break;
            case 3:
                sdkAdType = 3;
                break;
        }
        // adDisplayOptions must be non-null, since its placement id is read here.
        AdDataOptions dataOptions = new AdDataOptions.Builder(sdkAdType)
                .setPlacementId(adDisplayOptions.getPlacementId())
                .build();
        // A null here becomes the null that showAd reports as a load failure.
        T ad = DFAdApi.getInstance().createAd(activity, dataOptions);
        if (ad == null)
            return null;
        // A null or empty userId is skipped, leaving the ad's user id unset.
        if (!TextUtils.isEmpty(userId))
            ad.setUserId(userId);
        // IAd-typed alias that the listener below uses to show and reload this same ad.
        final IAd ad1 = ad;
        ad.setAdListener(new IRewardAdListener() {
            @Override
            public void onAdLoaded() {
                // The ad is shown before the channel listener hears onAdLoaded, so callers are
                // notified after the show request has been made.
                ad1.show(activity);
                if (adListener != null)
                    adListener.onAdLoaded();
            }

            @Override
            public void onAdLoadFailed(ErrorInfo errorInfo) {
                // Logged only when present, but the channel listener is notified either way.
                if (errorInfo != null)
                    Log.e(TAG, errorInfo.printErrorInfo());
                if (adListener != null)
                    adListener.onAdLoadFailed(Util.obj2Json(errorInfo));
            }

            @Override
            public void onAdShow(AdInfo adInfo) {
                Log.i(TAG, "onAdShow:" + adInfo.toString());
                if (adListener != null)
                    adListener.onAdShow(Util.obj2Json(adInfo));
            }

            @Override
            public void onAdShowFailed(AdInfo adInfo, ErrorInfo errorInfo) {
                // Show failures reach the channel listener through onAdLoadFailed, so the channel
                // side sees them as load failures.
                if (adListener != null)
                    adListener.onAdLoadFailed(Util.obj2Json(errorInfo));
            }

            @Override
            public void onAdClose(AdInfo adInfo) {
                // Reloads the same ad on close; if that load reports onAdLoaded, the handler above
                // shows it again.
                ad1.load();
                if (adListener != null)
                    adListener.onAdClose(Util.obj2Json(adInfo));
            }

            @Override
            public void onAdClicked(AdInfo adInfo) {
                if (adListener != null)
                    adListener.onAdClicked(Util.obj2Json(adInfo));
            }

            @Override
            public void onAdReward(AdInfo adInfo) {
                Log.i(TAG, "onAdReward:" + adInfo.toString());
                // Rewards are forwarded only to RewardAdListener implementations; other listeners
                // do not receive them.
                if (adListener != null && adListener instanceof RewardAdListener)
                    ((RewardAdListener) adListener).onAdReward(Util.obj2Json(adInfo));
            }

            @Override
            public void onDeeplinkCallback(boolean success, AdInfo adInfo) {
                if (adListener != null)
                    adListener.onDeeplinkCallback(success, Util.obj2Json(adInfo));
            }

            @Override
            public void onVideoPlayStart(AdInfo adInfo) {
                // The three video callbacks are forwarded only when the channel listener is a
                // VideoAdListener.
                if (adListener != null && adListener instanceof VideoAdListener)
                    ((VideoAdListener) adListener).onVideoPlayStart(Util.obj2Json(adInfo));
            }

            @Override
            public void onVideoPlayEnd(AdInfo adInfo) {
                if (adListener != null && adListener instanceof VideoAdListener)
                    ((VideoAdListener) adListener).onVideoPlayEnd(Util.obj2Json(adInfo));
            }

            @Override
            public void onVideoPlayFailed(AdInfo adInfo, ErrorInfo errorInfo) {
                if (adListener != null && adListener instanceof VideoAdListener)
                    ((VideoAdListener) adListener).onVideoPlayFailed(Util.obj2Json(adInfo), Util.obj2Json(errorInfo));
            }
        });


        return ad;
    }

    /**
     * Player info is ignored by this plugin.
     */
    @Override
    public void gameEvent(GamePlayerInfo info) {

    }

    @Override
    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * These forward to the singleton for the host Activity, separate from the per-ad handler that
     * showAd returns.
     */
    @Override
    public void onActivityCreate(Activity activity) {
        DFAdApi.getInstance().onActivityCreate(activity);
    }

    @Override
    public void onActivityStart(Activity activity) {
        DFAdApi.getInstance().onActivityStart(activity);
    }

    @Override
    public void onActivityNewIntent(Activity activity, Intent newIntent) {
        DFAdApi.getInstance().onActivityNewIntent(activity, newIntent);
    }

    @Override
    public void onActivityResume(Activity activity) {
        DFAdApi.getInstance().onActivityResume(activity);
    }

    @Override
    public void onActivityPause(Activity activity) {
        DFAdApi.getInstance().onActivityPause(activity);
    }

    @Override
    public void onActivityStop(Activity activity) {
        DFAdApi.getInstance().onActivityStop(activity);

    }

    @Override
    public void onActivityDestroy(Activity activity) {
        DFAdApi.getInstance().onActivityDestroy(activity);
    }
}
