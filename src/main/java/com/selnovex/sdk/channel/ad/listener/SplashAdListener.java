/*
 * Adds splash-only events to AdListener: a loaded signal with a direct-ad flag, a load timeout,
 * and the start and dismissal of the splash-eye animation.
 */
package com.selnovex.sdk.channel.ad.listener;

import android.view.View;

/**
 * Callbacks of a splash ad.
 */
public interface SplashAdListener extends AdListener {

    void onAdLoaded(boolean isDirectAd);

    void onAdLoadTimeout();

    void onSplashEyeAdAnimationStart(View view);

    void onSplashEyeAdDismiss(boolean isRemove, String adInfo);
}
