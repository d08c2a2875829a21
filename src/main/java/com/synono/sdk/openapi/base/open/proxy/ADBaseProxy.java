/*
 * Contract an ad provider implements. One initAD call receives the Application, then each ad
 * format has a preload method and a show method. Both are keyed by a slot id and report through a
 * listener for that format. Banner and native express ads are sized by an ADSize, and banner can
 * instead target a container ViewGroup. Splash can be shown into a given container or without one.
 */
package com.synono.sdk.openapi.base.open.proxy;

import android.app.Activity;
import android.app.Application;
import android.view.ViewGroup;

import com.synono.sdk.openapi.base.open.bean.ADSize;
import com.synono.sdk.openapi.base.open.listener.BannerListener;
import com.synono.sdk.openapi.base.open.listener.FullScreenVideoListener;
import com.synono.sdk.openapi.base.open.listener.InteractionExpressListener;
import com.synono.sdk.openapi.base.open.listener.NativeExpressListener;
import com.synono.sdk.openapi.base.open.listener.PreLoadADListener;
import com.synono.sdk.openapi.base.open.listener.RewardVideoListener;
import com.synono.sdk.openapi.base.open.listener.SplashListener;

/**
 * 广告接口
 */
public interface ADBaseProxy {

    void initAD(Application application);

    void preLoadRewardVideo(Activity activity, String slotId, PreLoadADListener preLoadListener);

    void showRewardVideo(Activity activity, String slotId, RewardVideoListener rewardVideoListener);

    void preLoadFullScreenVideo(Activity activity, String slotId, PreLoadADListener preLoadListener);

    void showFullScreenVideo(Activity activity, String slotId, FullScreenVideoListener fullScreenVideoListener);

    void preLoadInteractionExpress(Activity activity, String slotId, PreLoadADListener preLoadListener);

    void showInteractionExpress(Activity activity, String slotId, InteractionExpressListener interactionExpressListener);

    /**
     * The banner preload overloads take the slot id before the container or size.
     */
    void preLoadBanner(Activity activity, String slotId, ViewGroup viewGroup, PreLoadADListener preLoadListener);

    void preLoadBanner(Activity activity, String slotId, ADSize adSize, PreLoadADListener preLoadListener);

    /**
     * The show overloads put the size or container before the slot id, the reverse of the preload
     * overloads, so arguments of the same types must not be swapped.
     */
    void showBanner(Activity activity, ADSize adSize, String slotId, BannerListener bannerListener);

    void showBanner(Activity activity, ViewGroup viewGroup, String slotId, BannerListener bannerListener);

    /**
     * Takes only a slot id, so an implementation has to find the banner it showed earlier for that
     * slot.
     */
    void hideBanner(String slotId);

    void preLoadNativeExpress(Activity activity, String slotId, ADSize adSize, PreLoadADListener preLoadListener);

    void showNativeExpress(Activity activity, ADSize adSize, String slotId, NativeExpressListener nativeExpressListener);

    /**
     * One splash overload renders into a caller-supplied container; the other takes no container.
     */
    void showSplash(Activity activity, ViewGroup viewGroup, String slotId, SplashListener splashListener);

    void showSplash(Activity activity, String slotId, SplashListener splashListener);
}
