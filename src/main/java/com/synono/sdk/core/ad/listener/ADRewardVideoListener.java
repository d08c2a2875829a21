/*
 * Callbacks for a rewarded video model, each given the request's ADOnlineConfig. They cover load,
 * play start, skip and completion, and a separate reward-verified event. They also cover click and
 * close and the app download and install steps. Failures with a code and message are split into
 * general, load and playback.
 */
package com.synono.sdk.core.ad.listener;

import com.synono.sdk.core.ad.config.ADOnlineConfig;

/**
 * 广告平台Model的激励视频回调；onAdFailed表示改试下一个平台
 */
public interface ADRewardVideoListener {

    void onAdWillLoad(ADOnlineConfig config);

    void onAdLoadSuccess(ADOnlineConfig config);

    void onAdClicked(ADOnlineConfig config);

    void onAdClose(ADOnlineConfig config);

    void onAdPlaySuccess(ADOnlineConfig config);

    void onAdPlaySkip(ADOnlineConfig config);

    void onAdPlayComplete(ADOnlineConfig config);

    void onAdRewardVerify(ADOnlineConfig config);

    void onAdStartDownload(ADOnlineConfig config);

    void onAdDownloadFailed(ADOnlineConfig config);

    void onAdDownloadFinished(ADOnlineConfig config);

    void onAdInstalled(ADOnlineConfig config);

    void onAdFailed(ADOnlineConfig config, int code, String msg);

    void onAdLoadFailed(ADOnlineConfig config, int code, String msg);

    void onAdPlayFail(ADOnlineConfig config, int code, String msg);
}
