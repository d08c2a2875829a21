/*
 * Gives an empty body to each reward and video-play callback declared here, so a subclass
 * overrides only the events it cares about and the rest are ignored.
 */
package com.selnovex.sdk.channel.ad.listener;

public abstract class DefaultRewardAdListener implements RewardAdListener {

    public void onVideoPlayStart(String adInfo) { }

    public void onVideoPlayEnd(String adInfo) { }

    public void onVideoPlayFailed(String adInfo, String errorMsg) { }

    @Override
    public void onAdLoaded() {

    }

    @Override
    public void onAdLoadFailed(String errorMsg) {

    }

    @Override
    public void onAdShow(String adInfo) {

    }

    @Override
    public void onAdShowFailed(String adInfo, String errorMsg) {

    }

    @Override
    public void onAdClose(String adInfo) {

    }

    @Override
    public void onAdClicked(String data) {

    }

    @Override
    public void onDeeplinkCallback(boolean isSuccess, String data) {

    }

}
