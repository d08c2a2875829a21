package com.selnovex.sdk.channel.ad.listener;

/**
 * Ad callbacks; ad and error details come as JSON strings.
 */
public interface AdListener {

    void onAdLoaded();

    /**
     * errorMsg is a JSON string, like the ad details.
     */
    void onAdLoadFailed(String errorMsg);

    void onAdShow(String adInfo);

    void onAdShowFailed(String adInfo, String errorMsg);

    void onAdClose(String adInfo);

    void onAdClicked(String adInfo);

    void onDeeplinkCallback(boolean isSuccess, String adInfo);
}
