/*
 * Holds one process-wide ADManager that owns a single instance of each ad wrapper: config, banner,
 * full-screen video, reward video, splash, native express, native and interaction express. Callers
 * reach it through get() and then a getter, so every caller works with the same wrapper objects
 * and whatever state they keep.
 */
package com.synono.sdk.core.ad;

import com.synono.sdk.core.ad.wrapper.ADBannerWrapper;
import com.synono.sdk.core.ad.wrapper.ADConfigWrapper;
import com.synono.sdk.core.ad.wrapper.ADFullScreenVideoWrapper;
import com.synono.sdk.core.ad.wrapper.ADInteractionExpressWrapper;
import com.synono.sdk.core.ad.wrapper.ADNativeExpressWrapper;
import com.synono.sdk.core.ad.wrapper.ADNativeWrapper;
import com.synono.sdk.core.ad.wrapper.ADRewardVideoWrapper;
import com.synono.sdk.core.ad.wrapper.ADSplashWrapper;

public class ADManager {

    /**
     * The instance is created when Holder is first touched, normally through get(); JVM class
     * initialization makes that creation happen once even with concurrent callers.
     */
    public static class Holder {
        public static ADManager instance = new ADManager();
    }

    private ADManager() {
    }

    public static ADManager get() {
        return Holder.instance;
    }
    
    /**
     * Wrappers are built together with the manager and these final fields are never reassigned, so
     * each getter returns the same object on every call.
     */
    public final ADConfigWrapper mADConfigWrapper = new ADConfigWrapper();
    public final ADBannerWrapper mADBannerWrapper = new ADBannerWrapper();
    public final ADFullScreenVideoWrapper mADFullScreenVideoWrapper = new ADFullScreenVideoWrapper();
    public final ADRewardVideoWrapper mADRewardVideoWrapper = new ADRewardVideoWrapper();
    public final ADSplashWrapper mSplashWrapper = new ADSplashWrapper();
    public final ADNativeExpressWrapper mNativeExpressWrapper = new ADNativeExpressWrapper();
    public final ADNativeWrapper mNativeWrapper = new ADNativeWrapper();
    public final ADInteractionExpressWrapper mInteractionExpressWrapper = new ADInteractionExpressWrapper();

    public ADInteractionExpressWrapper getInteractionExpressWrapper() {
        return mInteractionExpressWrapper;
    }

    public ADBannerWrapper getBannerWrapper() {
        return mADBannerWrapper;
    }

    public ADConfigWrapper getConfigWrapper() {
        return mADConfigWrapper;
    }

    public ADFullScreenVideoWrapper getFullScreenVideoWrapper() {
        return mADFullScreenVideoWrapper;
    }

    public ADNativeExpressWrapper getNativeExpressWrapper() {
        return mNativeExpressWrapper;
    }

    public ADNativeWrapper getNativeWrapper() {
        return mNativeWrapper;
    }

    public ADRewardVideoWrapper getRewardVideoWrapper() {
        return mADRewardVideoWrapper;
    }

    public ADSplashWrapper getSplashWrapper() {
        return mSplashWrapper;
    }
    

}
