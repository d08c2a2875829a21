/*
 * Supplies empty bodies for the splash callbacks declared here, including the load-timeout and
 * splash-eye events, so a subclass overrides only what it needs and the other events are dropped.
 */
package com.selnovex.sdk.channel.ad.listener;

import android.view.View;

public abstract class DefaultSplashAdListener implements SplashAdListener {

    /**
     * Overload taking isDirectAd. The no-argument onAdLoaded below is a separate method, so
     * overriding one does not catch calls to the other.
     */
    @Override
    public void onAdLoaded(boolean isDirectAd) {

    }

    @Override
    public void onAdLoadTimeout() {

    }

    @Override
    public void onSplashEyeAdAnimationStart(View view) {

    }

    @Override
    public void onSplashEyeAdDismiss(boolean isRemove, String data) {

    }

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
    public void onAdClicked(String adInfo) {

    }

    @Override
    public void onDeeplinkCallback(boolean isSuccess, String adInfo) {

    }
}
