/*
 * Wraps one AdNetwork.Ad and keeps its settings so invalidate can rebuild it. All network
 * callbacks arrive at the inner NetworkListener, which turns them into AdInfo values and forwards
 * them to the IAdListener, and, for shows and clicks, also to the SDK's reports. The started flag
 * ties start to the load callbacks: a load answer is passed on only while a start is waiting for
 * it. The closed flag is set by the network's close and cleared by start and show. Video and
 * reward callbacks reach the listener only when it also implements IRewardAdListener.
 */
package com.selnovex.ad.sdk.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;

import com.adnetwork.AdNetwork;
import com.selnovex.ad.sdk.entity.AdExtraParam;
import com.selnovex.ad.sdk.entity.AdInfo;
import com.selnovex.ad.sdk.entity.AdStatusInfo;
import com.selnovex.ad.sdk.entity.ErrorInfo;
import com.selnovex.ad.sdk.listener.IAdListener;
import com.selnovex.ad.sdk.listener.IDownloadListener;
import com.selnovex.ad.sdk.listener.IRewardAdListener;
import com.selnovex.ad.sdk.utils.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * One ad of the ad network under the SDK. start asks for an ad: the listener's onAdLoaded comes once one is loaded
 * (at once when load has cached one), onAdLoadFailed when none can be. load on its own only fills the cache. Shows
 * and clicks are reported to the DF ad server through the SDK.
 */
public class AdAdapter {

    private static final String TAG = "DFAD_DEBUG";

    private final Context context;
    private final IAdSDK adSDK;
    /**
     * The SDK's own type, one of the AdDataOptions constants, which is written into every AdInfo;
     * format is the network's code for the same kind of ad.
     */
    private final int adType;
    private final int format;
    private final String placementId;
    private AdNetwork.Ad networkAd;
    private IAdListener adListener;
    private IDownloadListener downloadListener;
    private String userId;
    /**
     * userId and customData are kept so invalidate can apply them to the new network ad.
     */
    private String customData;
    private int adWidth;
    private int adHeight;
    private AdExtraParam adExtraParam;
    /**
     * Kept so that whichever of setLayoutParams and setViewContainer runs second applies the
     * layout to the container.
     */
    private ViewGroup.LayoutParams layoutParams;
    private ViewGroup viewContainer;
    /** start was called and its ad is not loaded yet. */
    private boolean started;
    /**
     * Set by the network's close and cleared by start and show; isClose reports it.
     */
    private boolean closed;
    /**
     * The info of the last shown ad; null until an ad is shown. checkStatus returns it.
     */
    private AdInfo lastAdInfo;

    public AdAdapter(Context context, IAdSDK adSDK, int adType, int format, String placementId) {
        this.context = context;
        this.adSDK = adSDK;
        this.adType = adType;
        this.format = format;
        this.placementId = placementId;
        // Every network ad is made by newNetworkAd, so each one carries this adapter's listener.
        networkAd = newNetworkAd();
    }

    private AdNetwork.Ad newNetworkAd() {
        AdNetwork.Ad ad = new AdNetwork.Ad(context, placementId, format);
        ad.setListener(new NetworkListener());
        return ad;
    }

    public String getPlacementId() {
        return placementId;
    }

    public boolean isInited() {
        return AdNetwork.isInited();
    }

    public void setDownloadListener(IDownloadListener downloadListener) {
        this.downloadListener = downloadListener;
    }

    public void setAdListener(IAdListener adListener) {
        this.adListener = adListener;
    }

    public void setUserId(String userId) {
        this.userId = userId;
        // Passed on at once as well as kept, so it reaches both the current ad and any rebuilt
        // one.
        networkAd.setUserId(userId);
    }

    public void setUserCustomData(String customData) {
        this.customData = customData;
        networkAd.setCustomData(customData);
    }

    public void setAdWidth(int width) {
        adWidth = width;
    }

    public void setAdHeight(int height) {
        adHeight = height;
    }

    public void setAdExtraParam(AdExtraParam adExtraParam) {
        this.adExtraParam = adExtraParam;
    }

    public boolean isReady() {
        return networkAd.isReady();
    }

    public boolean isClose() {
        return closed;
    }

    public boolean isSupportAdPlatform(int adPlatform) {
        // Only the network's own firm id counts as supported.
        return adPlatform == AdNetwork.NETWORK_FIRM_ID;
    }

    public AdStatusInfo checkStatus() {
        AdStatusInfo status = new AdStatusInfo();
        status.loading = networkAd.isLoading();
        status.ready = networkAd.isReady();
        // Comes from the last show, not from the ad now cached, and is null before any show.
        status.adInfo = lastAdInfo;
        return status;
    }

    public List<AdInfo> checkValidAdCaches() {
        List<AdInfo> caches = new ArrayList<>();
        // Holds at most one entry because the adapter has one network ad; the entry's adsourceId
        // and userId are left unset.
        if (networkAd.isReady()) {
            AdInfo info = new AdInfo();
            info.adType = adType;
            info.placementId = placementId;
            info.networkFirmId = AdNetwork.NETWORK_FIRM_ID;
            caches.add(info);
        }
        return caches;
    }

    /** Drops the cached ad; the next start loads a new one. */
    public void invalidate() {
        // The old ad is destroyed first. The new one needs its user id, custom data and container
        // set again, because none of them carry over.
        networkAd.destroy();
        networkAd = newNetworkAd();
        networkAd.setUserId(userId);
        networkAd.setCustomData(customData);
        if (viewContainer != null) {
            networkAd.setContainer(viewContainer);
        }
    }

    public void destroy() {
        // Clearing started and the listener means a late load answer from the network reaches no
        // one.
        started = false;
        networkAd.destroy();
        adListener = null;
    }

    /**
     * Fills the cache only: started stays false, so onLoaded forwards nothing.
     */
    public void load() {
        networkAd.load();
    }

    public void load(Context context) {
        load();
    }

    public void start(Activity activity) {
        // Cleared so that isClose reads false again for this new round.
        closed = false;
        // A cached ad is reported at once, inside start itself. Otherwise started marks the load
        // as wanted. For example, load() followed later by start() takes the first branch once the
        // load has finished.
        if (networkAd.isReady()) {
            if (adListener != null) {
                adListener.onAdLoaded();
            }
        } else {
            started = true;
            networkAd.load();
        }
    }

    public void show(Activity activity) {
        closed = false;
        networkAd.show(activity);
    }

    public void show(Activity activity, String scene) {
        // The scene is only logged; the ad shows the same way either way.
        Log.d(TAG, "show " + placementId + " in scene " + scene);
        show(activity);
    }

    public void setLayoutParams(ViewGroup.LayoutParams layoutParams) {
        this.layoutParams = layoutParams;
        // Applied now only if the container exists; otherwise setViewContainer applies it later.
        if (viewContainer != null && layoutParams != null) {
            viewContainer.setLayoutParams(layoutParams);
        }
    }

    public void setViewContainer(ViewGroup container) {
        viewContainer = container;
        if (container != null && layoutParams != null) {
            container.setLayoutParams(layoutParams);
        }
        networkAd.setContainer(container);
    }

    /**
     * These lifecycle hooks only log; the network ad gets no lifecycle calls.
     */
    public void onActivityCreate(Activity activity) {
        Log.d(TAG, "onActivityCreate " + placementId);
    }

    public void onActivityStart(Activity activity) {
        Log.d(TAG, "onActivityStart " + placementId);
    }

    public void onActivityNewIntent(Activity activity, Intent newIntent) {
        Log.d(TAG, "onActivityNewIntent " + placementId);
    }

    public void onActivityResume(Activity activity) {
        Log.d(TAG, "onActivityResume " + placementId);
    }

    public void onActivityPause(Activity activity) {
        Log.d(TAG, "onActivityPause " + placementId);
    }

    public void onActivityStop(Activity activity) {
        Log.d(TAG, "onActivityStop " + placementId);
    }

    /** The activity showing the ad is gone: so is the ad. */
    public void onActivityDestroy(Activity activity) {
        destroy();
    }

    private AdInfo adInfo(AdNetwork.Info info) {
        AdInfo adInfo = new AdInfo();
        // The type comes from the adapter; every other field comes from the network's info.
        adInfo.adType = adType;
        adInfo.placementId = info.placementId;
        adInfo.adsourceId = info.adsourceId;
        adInfo.networkFirmId = info.networkFirmId;
        adInfo.userId = info.userId;
        adInfo.customData = info.customData;
        return adInfo;
    }

    private IRewardAdListener rewardListener() {
        // Null when the listener does not implement IRewardAdListener, and video and reward events
        // are then dropped.
        return adListener instanceof IRewardAdListener ? (IRewardAdListener) adListener : null;
    }

    private class NetworkListener implements AdNetwork.Listener {
        @Override
        public void onLoaded() {
            Log.d(TAG, "loaded " + placementId);
            // Forwarded only if start asked for the load; a load made by load() alone just fills
            // the cache.
            if (started) {
                started = false;
                if (adListener != null) {
                    adListener.onAdLoaded();
                }
            }
        }

        @Override
        public void onLoadFailed(int code, String msg) {
            Log.e(TAG, "load failed " + placementId + ": " + code + " " + msg);
            // Likewise, a failure of a plain load() is only logged.
            if (started) {
                started = false;
                if (adListener != null) {
                    adListener.onAdLoadFailed(new ErrorInfo(code, msg));
                }
            }
        }

        @Override
        public void onShow(AdNetwork.Info info) {
            lastAdInfo = adInfo(info);
            // Reported with no callback, so the outcome shows only in the SDK's log; the listener
            // is told in any case.
            adSDK.adShowEvent(lastAdInfo, null);
            if (adListener != null) {
                adListener.onAdShow(lastAdInfo);
            }
        }

        @Override
        public void onShowFailed(AdNetwork.Info info, int code, String msg) {
            if (adListener != null) {
                // Show failures go only to the listener, not to the server.
                adListener.onAdShowFailed(adInfo(info), new ErrorInfo(code, msg));
            }
        }

        @Override
        public void onClick(AdNetwork.Info info) {
            AdInfo adInfo = adInfo(info);
            // Reported the same way as a show, before the listener hears of the click.
            adSDK.adClickEvent(adInfo, null);
            if (adListener != null) {
                adListener.onAdClicked(adInfo);
            }
        }

        @Override
        public void onVideoStart(AdNetwork.Info info) {
            if (rewardListener() != null) {
                rewardListener().onVideoPlayStart(adInfo(info));
            }
        }

        @Override
        public void onVideoEnd(AdNetwork.Info info) {
            if (rewardListener() != null) {
                rewardListener().onVideoPlayEnd(adInfo(info));
            }
        }

        @Override
        public void onReward(AdNetwork.Info info) {
            if (rewardListener() != null) {
                rewardListener().onAdReward(adInfo(info));
            }
        }

        @Override
        public void onClose(AdNetwork.Info info) {
            // Set before the listener is told, so isClose already returns true inside onAdClose.
            closed = true;
            if (adListener != null) {
                adListener.onAdClose(adInfo(info));
            }
        }
    }
}
