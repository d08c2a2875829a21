/*
 * Connects the game SDK's ad plugin interface to the DFAdApi singleton. init builds init options
 * from the presenter's config, any device id stored earlier by setDevice, and the agent and site
 * ids. showAd gets an ad from buildAd, which attaches a listener that shows the ad once it loads
 * and passes each SDK callback, with its info turned into JSON, to the caller through a wrapper
 * that tolerates a null listener. Login, register and player status changes become numbered
 * DFAdApi events, and each activity lifecycle call is passed straight through.
 */
package com.selvora.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.selnovex.ad.sdk.AdDataOptions;
import com.selnovex.ad.sdk.AdEventOptions;
import com.selnovex.ad.sdk.AdInitOptions;
import com.selnovex.ad.sdk.DFAdApi;
import com.selnovex.ad.sdk.entity.AdInfo;
import com.selnovex.ad.sdk.entity.DeviceInfo;
import com.selnovex.ad.sdk.entity.ErrorInfo;
import com.selnovex.ad.sdk.listener.IRewardAdListener;
import com.selnovex.ad.sdk.utils.Util;
import com.selvora.common.Log;
import com.selvora.game.sdk.InitConfig;
import com.selvora.game.sdk.YJUserExtraData;
import com.selvora.game.sdk.base.IAd;
import com.selvora.game.sdk.base.IPresenter;
import com.selvora.game.sdk.plugin.ad.AdListener;
import com.selvora.game.sdk.plugin.ad.AdOptions;
import com.selvora.game.sdk.plugin.ad.RewardVideoAdListener;
import com.selvora.mobile.utils.Utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps device and user ids between calls. setDevice must run before init for device info to be
 * sent, and login must run before showAd for ads to carry a user id.
 */
public class DafaAdPlugin implements IAd {

    private static final String TAG = DafaAdPlugin.class.getSimpleName();

    /**
     * Set only by setDevice and read only by init, where the androidId prefix is stripped from it.
     */
    private String deviceId;
    /**
     * Set by login; showAd sends an empty string while it is still null.
     */
    private String userId;

    /**
     * Set only after the DFAdApi init call returns, so an exception thrown there leaves it false;
     * nothing here resets it.
     */
    private boolean isInited = false;

    @Override
    public void init(IPresenter presenter) {
        InitConfig initConfig = presenter.getInitConfig();
        Context context = initConfig.getContext();
        // The androidId is needed both as a device field and as the prefix removed from deviceId.
        String androidId = Util.getAndroidId(context);
        AdInitOptions.Builder builder = new AdInitOptions.Builder(context);
        if (initConfig != null) {
            builder.setAdAppKey(initConfig.getAdAppKey()).setAdAppId(initConfig.getAdAppId());
        }
        // Device info is attached only when setDevice gave a non-empty id; otherwise DFAdApi
        // receives none from this plugin.
        if (!TextUtils.isEmpty(deviceId)) {
            DeviceInfo.Builder deviceBuilder = new DeviceInfo.Builder();
            deviceBuilder.setAndroidId(androidId);
            // device 是用 androidId+"-"+imei 方式生成
            String imei = deviceId.replace(androidId + "-", "");

            // Example: androidId abc with deviceId abc-12345 gives imei 12345. If the prefix is
            // missing, replace changes nothing and the whole deviceId is sent. The same value
            // fills both the imei and oaid fields.
            deviceBuilder.setImei(imei);
            deviceBuilder.setOaid(imei);
            Log.d(TAG, "imei=" + imei + ", androidId=" + androidId);
            builder.setDeviceInfo(deviceBuilder.build());
        }
        // agent_id and site_id go along as extension data on every init.
        Map<String, Object> ext = new HashMap<>();
        ext.put("agent_id", presenter.getAgentId());
        ext.put("site_id", presenter.getSiteId());
        builder.setExtensionData(ext);

        DFAdApi.getInstance().init(builder.build());
        isInited = true;
    }

    @Override
    public boolean isInited() {
        return isInited;
    }

    @Override
    public void showAd(final Activity activity, int type, AdOptions options, final AdListener listener) {
        // buildAd returns null when createAd gives no ad. The caller then gets a load failure with
        // a fixed message, and nothing is started.
        final com.selnovex.ad.sdk.model.IAd ad = buildAd(activity, type, options, listener);
        if (ad == null) {
            if (listener != null) {
                listener.onAdLoadFailed("load ad failed");
            }
            return;
        }

        ad.setUserId(userId == null ? "" : userId);
        // start only begins the load; the ad is shown by the onAdLoaded callback that buildAd
        // attached.
        ad.start(activity);
    }

    @Override
    public void setDevice(String deviceId) {
        this.deviceId = deviceId;
    }

    @Override
    public void login(String uid) {
        this.userId = uid;
        // Event 16 marks login. The uid is stored first, so ads created afterwards use it.
        DFAdApi.getInstance().dispatchEvent(16, new AdEventOptions.Builder().setUserId(userId).build());
    }

    @Override
    public void register(String uid) {
        // Register sends event 11 with the uid but, unlike login, does not store it.
        DFAdApi.getInstance().dispatchEvent(11, new AdEventOptions.Builder().setUserId(uid).build());
    }

    /**
     * 创建广告并设置监听
     */
    private <T extends com.selnovex.ad.sdk.model.IAd> T buildAd(final Activity activity, int adType, AdOptions options, final AdListener listener) {
        // Types 0 to 3 pass through unchanged; any other value leaves type at -1, which is passed
        // to createAd as it is.
        int type = -1;
        switch (adType) {
            case 0:
                type = 0;
                break;
            case 1:
                type = 1;
                break;
            case 2:
                type = 2;
                break;
            case 3:
                type = 3;
                break;
        }

        final T ad = DFAdApi.getInstance().createAd(activity, new AdDataOptions.Builder(type)
                .setPlacementId(options.getPlacementId()).build());
        if (ad != null) {
            // Wrapping once spares each callback below its own null check on listener.
            final AdListener baseListener = getDefaultListener(listener);
            ad.setAdListener(new IRewardAdListener() {
                @Override
                public void onAdLoaded() {
                    // show runs before the caller hears onAdLoaded.
                    ad.show(activity);
                    baseListener.onAdLoaded();
                }

                @Override
                public void onAdLoadFailed(ErrorInfo info) {
                    // info may be null; it is logged only when present, but it is always
                    // serialized for the caller.
                    if (info != null) {
                        Log.e(TAG, info.printErrorInfo());
                    }
                    baseListener.onAdLoadFailed(Utils.toJson(info));
                }

                @Override
                public void onAdShow(AdInfo info) {
                    baseListener.onAdShow(Utils.toJson(info));
                }

                @Override
                public void onAdShowFailed(AdInfo info, ErrorInfo errorInfo) {
                    // The caller receives a show failure as onAdLoadFailed carrying only the
                    // serialized error info.
                    baseListener.onAdLoadFailed(Utils.toJson(errorInfo));
                }

                @Override
                public void onAdClose(AdInfo info) {
                    // Closing an ad starts loading the next one. The SDK calls onAdLoaded only
                    // for start, so this reload waits in the cache and is not shown by itself.
                    ad.load();
                    // The caller hears onAdClose after the reload has been requested.
                    baseListener.onAdClose(Utils.toJson(info));
                }

                @Override
                public void onAdClicked(AdInfo info) {
                    baseListener.onAdClicked(Utils.toJson(info));
                }

                @Override
                public void onAdReward(AdInfo info) {
                    Log.i(TAG, "onAdReward:" + info.toString());
                    // Rewards skip the wrapper and reach only listeners that also implement
                    // RewardVideoAdListener.
                    if (listener != null && listener instanceof RewardVideoAdListener) {
                        ((RewardVideoAdListener)listener).onAdReward(Utils.toJson(info));
                    }
                }

                @Override
                public void onDeeplinkCallback(boolean b, AdInfo info) {
                    baseListener.onDeeplinkCallback(b, Utils.toJson(info));
                }

                @Override
                public void onVideoPlayStart(AdInfo info) {
                    baseListener.onVideoPlayStart(Utils.toJson(info));
                }

                @Override
                public void onVideoPlayEnd(AdInfo info) {
                    baseListener.onVideoPlayEnd(Utils.toJson(info));
                }

                @Override
                public void onVideoPlayFailed(AdInfo info, ErrorInfo errorInfo) {
                    // The ad info and the error info are serialized separately.
                    baseListener.onVideoPlayFailed(Utils.toJson(info), Utils.toJson(errorInfo));
                }
            });
        } else {
            return null;
        }

        return ad;
    }

    /**
     * Each method of the wrapper forwards to listener when it is non-null and otherwise does
     * nothing.
     */
    private AdListener getDefaultListener(final AdListener listener) {
        return new AdListener() {
            @Override
            public void onAdLoaded() {
                if (listener != null) {
                    listener.onAdLoaded();
                }
            }

            @Override
            public void onAdLoadFailed(String reason) {
                if (listener != null) {
                    listener.onAdLoadFailed(reason);
                }
            }

            @Override
            public void onAdShow(String adInfo) {
                // This is the only forwarded event that is also logged, whether or not a listener
                // exists.
                Log.i(TAG, "onAdShow:" + adInfo);
                if (listener != null) {
                    listener.onAdShow(adInfo);
                }
            }

            @Override
            public void onAdShowFailed(String id, String reason) {
                if (listener != null) {
                    listener.onAdShowFailed(id, reason);
                }
            }

            @Override
            public void onAdClose(String adInfo) {
                if (listener != null) {
                    listener.onAdClose(adInfo);
                }
            }

            @Override
            public void onAdClicked(String adInfo) {
                if (listener != null) {
                    listener.onAdClicked(adInfo);
                }
            }

            @Override
            public void onDeeplinkCallback(boolean b, String adInfo) {
                if (listener != null) {
                    listener.onDeeplinkCallback(b, adInfo);
                }
            }

            @Override
            public void onVideoPlayStart(String adInfo) {
                if (listener != null) {
                    listener.onVideoPlayStart(adInfo);
                }
            }

            @Override
            public void onVideoPlayEnd(String adInfo) {
                if (listener != null) {
                    listener.onVideoPlayEnd(adInfo);
                }
            }

            @Override
            public void onVideoPlayFailed(String adInfo, String reason) {
                if (listener != null) {
                    listener.onVideoPlayFailed(adInfo, reason);
                }
            }
        };
    }

    @Override
    public void onPlayerStatusChange(YJUserExtraData extraData) {
        // Data type 1 sends event 10 with no options. Types 2 and 3 send 13 and 14 with the server
        // id, role id and role name. Type 4 sends 15 and adds the role level. Any other type sends
        // nothing.
        switch (extraData.getDataType()) {
            case 1:
                DFAdApi.getInstance().dispatchEvent(10);
                break;
            case 2:
            case 3:
                // Example: data type 3 makes the ternary pick event 14.
                DFAdApi.getInstance().dispatchEvent(extraData.getDataType() == 2
                        ? 13 : 14, new AdEventOptions.Builder().setServiceId(extraData.getServerID())
                        .setRoleId(extraData.getRoleID()).setRoleName(extraData.getRoleName()).build());
                break;
            case 4:
                DFAdApi.getInstance().dispatchEvent(15, new AdEventOptions.Builder().setServiceId(extraData.getServerID())
                        .setRoleId(extraData.getRoleID()).setRoleName(extraData.getRoleName())
                        .setRoleLevel(extraData.getRoleLevel()).build());
                break;
        }
    }

    @Override
    public void onActivityCreate(Activity activity) {
        // This and the following lifecycle hooks forward the activity to DFAdApi without checking
        // isInited.
        DFAdApi.getInstance().onActivityCreate(activity);
    }

    @Override
    public void onActivityStart(Activity activity) {
        DFAdApi.getInstance().onActivityStart(activity);
    }

    @Override
    public void onActivityNewIntent(Activity activity, Intent intent) {
        DFAdApi.getInstance().onActivityNewIntent(activity, intent);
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

    @Override
    public boolean isSupportMethod(String methodName) {
        // Returns true for any method name, including null.
        return true;
    }
}
