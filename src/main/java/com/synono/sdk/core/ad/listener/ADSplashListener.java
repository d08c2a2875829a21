/*
 * Callbacks for a splash ad model, each given the request's ADOnlineConfig. They cover load, show,
 * click, skip, timeout and close, with general and load failures. There are no render or download
 * events.
 */
package com.synono.sdk.core.ad.listener;

import com.synono.sdk.core.ad.config.ADOnlineConfig;

/**
 * 广告平台Model的开屏回调；onAdFailed表示改试下一个平台
 */
public interface ADSplashListener {

    void onAdWillLoad(ADOnlineConfig config);

    void onAdLoadSuccess(ADOnlineConfig config);

    void onAdClicked(ADOnlineConfig config);

    void onAdClose(ADOnlineConfig config);

    void onAdShowSuccess(ADOnlineConfig config);

    void onAdSkip(ADOnlineConfig config);

    void onAdTimeOver(ADOnlineConfig config);

    void onAdFailed(ADOnlineConfig config, int code, String msg);

    void onAdLoadFailed(ADOnlineConfig config, int code, String msg);
}
