/*
 * Supplies fake ad models that the ad factories look up by class name in ADModelsConfig, so tests
 * can drive all six ad kinds with no network. register() maps both platform names to the same
 * nested classes and empties TRIED. Each load then calls outcome(), which records the attempt and
 * picks the branch from the configured ad id, and the model fires its listener callbacks
 * synchronously, in the order a real show would produce them. Banner preloading shares a
 * per-container flag with loadBanner so that a preloaded banner is not drawn twice. The
 * interaction, reward, full-screen and native preloads always report failure.
 */
package com.synono.sdk.core.proxy.plugin.channel;

import android.view.ViewGroup;
import android.widget.TextView;

import com.synono.sdk.core.ad.config.ADOnlineConfig;
import com.synono.sdk.core.ad.listener.ADBannerListener;
import com.synono.sdk.core.ad.listener.ADFullScreenVideoListener;
import com.synono.sdk.core.ad.listener.ADInteractionExpressListener;
import com.synono.sdk.core.ad.listener.ADNativeExpressListener;
import com.synono.sdk.core.ad.listener.ADPreLoadListener;
import com.synono.sdk.core.ad.listener.ADRewardVideoListener;
import com.synono.sdk.core.ad.listener.ADSplashListener;
import com.synono.sdk.core.ad.model.ADBannerModel;
import com.synono.sdk.core.ad.model.ADFullScreenVideoModel;
import com.synono.sdk.core.ad.model.ADInteractionExpressModel;
import com.synono.sdk.core.ad.model.ADNativeExpressModel;
import com.synono.sdk.core.ad.model.ADRewardVideoModel;
import com.synono.sdk.core.ad.model.ADSplashModel;
import com.synono.sdk.core.proxy.plugin.config.ADModelsConfig;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A test ad platform, registered in ADModelsConfig under the names "tpA" and "tpB" as an ad plugin's initAD would
 * register its models. Each model answers by the ad id the config gives it: "fail" (no fill: the wrapper tries the
 * next platform), "loadfail" (a load error reported to the caller), "hang" (no answer at all), anything else shows
 * the ad, then the user clicks and closes it (banners stay open). Each load is noted in TRIED as "platform adId".
 */
public final class TestAdPlatform {

    /**
     * Copy-on-write, so a test can iterate or assert on the list while loads add entries, without
     * a ConcurrentModificationException. For example, after a tpA "fail" falls through to a tpB
     * "x", the list holds ["tpA fail", "tpB x"].
     */
    public static final List<String> TRIED = new CopyOnWriteArrayList<>();

    private TestAdPlatform() {
    }

    /** Call before the first ad is shown in this JVM (the factories read ADModelsConfig when first asked). */
    public static void register() {
        // Both names get the same classes, so the platform shows up only in mConfig.platform,
        // which is how TRIED tells the two apart.
        for (String name : new String[]{"tpA", "tpB"}) {
            ADModelsConfig.addSplashAdModel(name, Splash.class.getName());
            ADModelsConfig.addBannerAdModel(name, Banner.class.getName());
            ADModelsConfig.addInteractionExpressAdModel(name, Interaction.class.getName());
            ADModelsConfig.addRewardVideoAdModel(name, Reward.class.getName());
            ADModelsConfig.addFullScreenVideoAdModel(name, FullScreen.class.getName());
            ADModelsConfig.addNativeExpressAdModel(name, NativeExpress.class.getName());
        }
        // Starts each test's record empty.
        TRIED.clear();
    }

    /** Notes the attempt; returns null to show the ad, else the ad id naming the outcome. */
    private static String outcome(ADOnlineConfig c) {
        TRIED.add(c.platform + " " + c.adId);
        // Any other id, null included, yields null and therefore the show path. "hang" comes back
        // as itself and no model branch matches it, so the load ends after onAdWillLoad with no
        // further callback.
        return "fail".equals(c.adId) || "loadfail".equals(c.adId) || "hang".equals(c.adId) ? c.adId : null;
    }

    private static void render(ViewGroup container) {
        // A model with no valid container still reports show success; it just draws nothing.
        if (container != null) {
            TextView ad = new TextView(container.getContext());
            ad.setText("AD");
            container.addView(ad);
        }
    }

    public static class Splash extends ADSplashModel {
        @Override
        public void loadSplash(ADSplashListener l) {
            // Sent before outcome, so even a hanging load announces itself to the wrapper.
            l.onAdWillLoad(mConfig);
            String o = outcome(mConfig);
            if ("fail".equals(o)) {
                // onAdFailed, not onAdLoadFailed, is the no-fill signal that the wrapper answers
                // by moving on to the next platform.
                l.onAdFailed(mConfig, -1, "no fill");
            } else if ("loadfail".equals(o)) {
                l.onAdLoadFailed(mConfig, 4001, "load error");
            } else if (o == null) {
                l.onAdLoadSuccess(mConfig);
                // The view is drawn before onAdShowSuccess, so a listener that checks the
                // container at that point finds it.
                render(getValidViewGroup());
                l.onAdShowSuccess(mConfig);
                l.onAdClicked(mConfig);
                l.onAdClose(mConfig);
            }
        }

        /**
         * No resources are held, so there is nothing to release.
         */
        @Override
        public void destroy(String trigger) {
        }
    }

    public static class Banner extends ADBannerModel {
        @Override
        public void loadBanner(String adId, ADBannerListener l) {
            l.onAdWillLoad(mConfig);
            String o = outcome(mConfig);
            if ("fail".equals(o)) {
                l.onAdFailed(mConfig, -1, "no fill");
            } else if (o == null) {
                // A container preloaded by preLoadBannner already holds an ad view, so only a
                // container that was not preloaded is drawn into; load and show succeed either
                // way.
                if (!hasPreLoadAD(getValidViewGroup())) {
                    render(getValidViewGroup());
                }
                l.onAdLoadSuccess(mConfig);
                l.onAdShowSuccess(mConfig);
                l.onAdClicked(mConfig);
            }
        }

        @Override
        public void preLoadBannner(String adId, ADPreLoadListener l) {
            // The "preload " prefix keeps preloads apart from load attempts in TRIED. A preload
            // bypasses outcome(), so it succeeds whatever the ad id.
            TRIED.add("preload " + mConfig.platform + " " + mConfig.adId);
            l.onADPreWillLoad();
            render(getValidViewGroup());
            // Marks this container in the inherited map so that hasPreLoadAD, and through it
            // loadBanner, sees the preloaded view. A null container is stored as a key too, but
            // hasPreLoadAD answers false for null.
            hasPreLoadADMap.put(getValidViewGroup(), true);
            l.onADPerLoadSuccess();
        }

        @Override
        public boolean hasPreLoadAD(ViewGroup container) {
            // A container that was never preloaded has no entry, so get gives null and the check
            // is false.
            return container != null && Boolean.TRUE.equals(hasPreLoadADMap.get(container));
        }

        @Override
        public void destroy(String trigger) {
        }
    }

    public static class Interaction extends ADInteractionExpressModel {
        @Override
        public void loadInteractionExpress(ADInteractionExpressListener l) {
            l.onAdWillLoad(mConfig);
            String o = outcome(mConfig);
            if ("fail".equals(o)) {
                l.onAdFailed(mConfig, -1, "no fill");
            } else if (o == null) {
                l.onAdLoadSuccess(mConfig);
                l.onAdShowSuccess(mConfig);
                l.onAdClicked(mConfig);
                l.onAdClose(mConfig);
            }
        }

        @Override
        public void preLoadInteractionExpressAD(ADPreLoadListener l) {
            // Always fails with code -1, whatever the config.
            l.onADPerLoadFailure(-1, "no preload");
        }

        @Override
        public void destroy(String trigger) {
        }
    }

    public static class Reward extends ADRewardVideoModel {
        @Override
        public void loadRewardVideo(ADRewardVideoListener l) {
            l.onAdWillLoad(mConfig);
            String o = outcome(mConfig);
            if ("fail".equals(o)) {
                l.onAdFailed(mConfig, -1, "no fill");
            } else if (o == null) {
                l.onAdLoadSuccess(mConfig);
                // Callbacks follow a full view in this order: play, click, complete, reward, then
                // close, so a test can check that the reward arrives before the close.
                l.onAdPlaySuccess(mConfig);
                l.onAdClicked(mConfig);
                l.onAdPlayComplete(mConfig);
                l.onAdRewardVerify(mConfig);
                l.onAdClose(mConfig);
            }
        }

        @Override
        public void preLoadRewardVideo(ADPreLoadListener l) {
            l.onADPerLoadFailure(-1, "no preload");
        }

        @Override
        public void destroy(String trigger) {
        }
    }

    public static class FullScreen extends ADFullScreenVideoModel {
        @Override
        public void loadFullScreenVideo(ADFullScreenVideoListener l) {
            l.onAdWillLoad(mConfig);
            String o = outcome(mConfig);
            if ("fail".equals(o)) {
                l.onAdFailed(mConfig, -1, "no fill");
            } else if (o == null) {
                l.onAdLoadSuccess(mConfig);
                l.onAdPlaySuccess(mConfig);
                l.onAdClicked(mConfig);
                // Unlike the reward model, this one ends with onAdPlaySkip instead of a
                // completion, and gives no reward.
                l.onAdPlaySkip(mConfig);
                l.onAdClose(mConfig);
            }
        }

        @Override
        public void preLoadFullScreenVideo(ADPreLoadListener l) {
            l.onADPerLoadFailure(-1, "no preload");
        }

        @Override
        public void destroy(String trigger) {
        }
    }

    public static class NativeExpress extends ADNativeExpressModel {
        @Override
        public void loadNativeExpress(ADNativeExpressListener l) {
            l.onAdWillLoad(mConfig);
            String o = outcome(mConfig);
            if ("fail".equals(o)) {
                l.onAdFailed(mConfig, -1, "no fill");
            } else if (o == null) {
                l.onAdLoadSuccess(mConfig);
                // Rendered between load and onAdRenderSuccess, so the view exists when render
                // success is reported.
                render(getValidViewGroup());
                l.onAdRenderSuccess(mConfig);
                l.onAdShowSuccess(mConfig);
                l.onAdClicked(mConfig);
                l.onAdClose(mConfig);
            }
        }

        @Override
        public void preLoadNativeExpress(ADPreLoadListener l) {
            l.onADPerLoadFailure(-1, "no preload");
        }

        @Override
        public void destroy(String trigger) {
        }
    }
}
