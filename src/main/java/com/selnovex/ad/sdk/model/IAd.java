package com.selnovex.ad.sdk.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;

import com.selnovex.ad.sdk.entity.AdExtraParam;
import com.selnovex.ad.sdk.entity.AdInfo;
import com.selnovex.ad.sdk.entity.AdStatusInfo;
import com.selnovex.ad.sdk.listener.IAdListener;
import com.selnovex.ad.sdk.listener.IDownloadListener;

import java.util.List;

/**
 * One ad made by IAdSDK.createAd. start asks for the ad: its listener's onAdLoaded tells when it can be shown
 * (show), and the other callbacks follow; load only fills the cache for a later start.
 */
public interface IAd {

    Activity getActivity();

    void showProgress();

    void hideProgress();

    void setShowProgress(boolean isShowProgress);

    /** 1 when the ad network is initialised, else 0. */
    int getInitStatus();

    void setDownloadListener(IDownloadListener downloadListener);

    void setAdListener(IAdListener adListener);

    void setUserId(String userId);

    void setUserCustomData(String customData);

    void setAdWidth(int width);

    void setAdHeight(int height);

    void setExtraParams(AdExtraParam adExtraParam);

    boolean isReady();

    boolean isClose();

    boolean isSupportAdPlatform(int adPlatform);

    AdStatusInfo checkStatus();

    List<AdInfo> checkValidAdCaches();

    /**
     * Drops any cached ad; user id, custom data and container carry over to the next load.
     */
    void invalidate();

    /**
     * Ends callbacks to the listener; set a listener again before further use.
     */
    void destroy();

    void load();

    void load(Context context);

    /**
     * Does not wait for a load; call it after onAdLoaded or when isReady is true.
     */
    void show(Activity activity);

    void show(Activity activity, String scene);

    /**
     * Answers with onAdLoaded at once when an ad is cached, otherwise after it loads.
     */
    void start(Activity activity);

    void setLayoutParams(ViewGroup.LayoutParams layoutParams);

    void setViewContainer(ViewGroup container);

    void onActivityCreate(Activity activity);

    void onActivityStart(Activity activity);

    void onActivityNewIntent(Activity activity, Intent newIntent);

    void onActivityResume(Activity activity);

    void onActivityPause(Activity activity);

    void onActivityStop(Activity activity);

    /**
     * Also destroys the ad, the same as destroy.
     */
    void onActivityDestroy(Activity activity);
}
