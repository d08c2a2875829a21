/*
 * Maps every public ad entry point onto the matching ad_-prefixed method inherited from the base
 * class, passing the arguments through in the same order. This covers banners, splash, full-screen
 * video, reward video, interaction and native express ads. No method here adds checks, threading
 * or state of its own. Null activities, null listeners and load errors are therefore handled only
 * wherever the inherited methods handle them. Argument order differs between families: preload
 * methods take the slot id before the container or size, while the show methods for banners and
 * native express take it after.
 */
package com.synono.sdk.core.proxy.plugin.channel;

import android.app.Activity;
import android.view.ViewGroup;

import com.synono.sdk.core.proxy.plugin.base.ADBasePlugin;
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
 *
 */
public class ADPlugin extends ADBasePlugin {

    /**
     * Hiding is keyed only by slot id; no activity or container is passed along.
     */
    @Override
    public void hideBanner(String slotId) {
        ad_hideBanner(slotId);
    }

    /**
     * Container overload: the preloaded banner is associated with a caller-supplied ViewGroup
     * rather than a size.
     */
    @Override
    public void preLoadBanner(Activity activity, String slotId, ViewGroup viewGroup, PreLoadADListener preLoadListener) {
        ad_preLoadBanner(activity, slotId, viewGroup, preLoadListener);
    }

    /**
     * Size overload of the banner preload; it differs from the one above only in taking an ADSize
     * where that one takes a ViewGroup.
     */
    @Override
    public void preLoadBanner(Activity activity, String slotId, ADSize adSize, PreLoadADListener preLoadListener) {
        ad_preLoadBanner(activity, slotId, adSize, preLoadListener);
    }

    /**
     * Preload results come back only through the PreLoadADListener, since every method here
     * returns void.
     */
    @Override
    public void preLoadFullScreenVideo(Activity activity, String slotId, PreLoadADListener preLoadListener) {
        ad_preLoadFullScreenVideo(activity, slotId, preLoadListener);
    }

    @Override
    public void preLoadInteractionExpress(Activity activity, String slotId, PreLoadADListener preLoadListener) {
        ad_preLoadInteractionExpress(activity, slotId, preLoadListener);
    }

    /**
     * Native express preload needs a size as well as the slot id, unlike the video and interaction
     * preloads.
     */
    @Override
    public void preLoadNativeExpress(Activity activity, String slotId, ADSize adSize, PreLoadADListener preLoadListener) {
        ad_preLoadNativeExpress(activity, slotId, adSize, preLoadListener);
    }

    @Override
    public void preLoadRewardVideo(Activity activity, String slotId, PreLoadADListener preLoadListener) {
        ad_preLoadRewardVideo(activity, slotId, preLoadListener);
    }

    /**
     * Shows into the given container; the overload below passes a size instead and leaves
     * placement to the inherited method.
     */
    @Override
    public void showBanner(Activity activity, ViewGroup viewGroup, String slotId, BannerListener bannerListener) {
        ad_showBanner(activity, viewGroup, slotId, bannerListener);
    }

    @Override
    public void showBanner(Activity activity, ADSize adSize, String slotId, BannerListener bannerListener) {
        ad_showBanner(activity, adSize, slotId, bannerListener);
    }

    @Override
    public void showFullScreenVideo(Activity activity, String slotId, FullScreenVideoListener fullScreenVideoListener) {
        ad_showFullScreenVideo(activity, slotId, fullScreenVideoListener);
    }

    @Override
    public void showInteractionExpress(Activity activity, String slotId, InteractionExpressListener interactionExpressListener) {
        ad_showInteractionExpress(activity, slotId, interactionExpressListener);
    }

    /**
     * The size comes before the slot id here, matching the inherited method's parameter order.
     */
    @Override
    public void showNativeExpress(Activity activity, ADSize adSize, String slotId, NativeExpressListener nativeExpressListener) {
        ad_showNativeExpress(activity, adSize, slotId, nativeExpressListener);
    }

    @Override
    public void showRewardVideo(Activity activity, String slotId, RewardVideoListener rewardVideoListener) {
        ad_showRewardVideo(activity, slotId, rewardVideoListener);
    }

    /**
     * Splash with an explicit container; the overload below omits it and leaves placement to the
     * inherited method.
     */
    @Override
    public void showSplash(Activity activity, ViewGroup viewGroup, String slotId, SplashListener splashListener) {
        ad_showSplash(activity, viewGroup, slotId, splashListener);
    }

    @Override
    public void showSplash(Activity activity, String slotId, SplashListener splashListener) {
        ad_showSplash(activity, slotId, splashListener);
    }
}
