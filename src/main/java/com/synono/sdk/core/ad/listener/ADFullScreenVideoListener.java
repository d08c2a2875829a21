/*
 * Callbacks for a full-screen video model, each given the request's ADOnlineConfig. They cover
 * load, play start, skip and completion, click and close. Failures with a code and message cover
 * loading, playing or the ad as a whole. Unlike the banner callbacks, there are no download
 * events.
 */
package com.synono.sdk.core.ad.listener;

import com.synono.sdk.core.ad.config.ADOnlineConfig;

/**
 * 广告平台Model的全屏视频回调；onAdFailed表示改试下一个平台
 */
public interface ADFullScreenVideoListener {

    void onAdWillLoad(ADOnlineConfig config);

    void onAdLoadSuccess(ADOnlineConfig config);

    void onAdClicked(ADOnlineConfig config);

    void onAdClose(ADOnlineConfig config);

    void onAdPlaySuccess(ADOnlineConfig config);

    void onAdPlaySkip(ADOnlineConfig config);

    void onAdPlayComplete(ADOnlineConfig config);

    void onAdFailed(ADOnlineConfig config, int code, String msg);

    void onAdLoadFailed(ADOnlineConfig config, int code, String msg);

    void onAdPlayFail(ADOnlineConfig config, int code, String msg);
}
