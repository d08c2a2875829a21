package com.selvora.game.sdk.plugin.ad;

/**
 * An ad's events; the ad information comes as JSON text.
 */
public interface AdListener {

    void onAdLoaded();

    void onAdLoadFailed(String reason);

    void onAdShow(String adInfo);

    void onAdShowFailed(String adInfo, String reason);

    void onAdClose(String adInfo);

    void onAdClicked(String adInfo);

    void onDeeplinkCallback(boolean success, String adInfo);

    void onVideoPlayStart(String adInfo);

    void onVideoPlayEnd(String adInfo);

    void onVideoPlayFailed(String adInfo, String reason);
}
