/*
 * Adapts a reward video ad from DFPlatformAPI to the ADRewardVideoListener contract of
 * ADRewardVideoModel. loadRewardVideo checks for a live Activity and a complete config, signals
 * onAdWillLoad and then asks the platform on the UI thread to show the ad. The anonymous
 * DefaultRewardAdListener translates each platform event into the matching listener call with
 * mConfig, while hasClicked limits click reports to one per load.
 */
package com.synono.sdk.core.ad.hndf;

import android.app.Activity;
import android.text.TextUtils;

import com.selnovex.sdk.channel.DFPlatformAPI;
import com.selnovex.sdk.channel.ad.AdDisplayOptions;
import com.selnovex.sdk.channel.ad.listener.DefaultRewardAdListener;
import com.synono.sdk.core.ad.helper.ADLogHelper;
import com.synono.sdk.core.ad.helper.RunHelper;
import com.synono.sdk.core.ad.listener.ADPreLoadListener;
import com.synono.sdk.core.ad.listener.ADRewardVideoListener;
import com.synono.sdk.core.ad.model.ADRewardVideoModel;

public class ADRewardVideoModelOfHNDF extends ADRewardVideoModel {

    /**
     * Reset at the start of every load; e.g. two clicks on one ad report a single onAdClicked, and
     * the next load's first click is reported again.
     */
    public boolean hasClicked = false;

    @Override
    public void loadRewardVideo(ADRewardVideoListener adRewardVideoListener) {
        ADLogHelper.i("加载海南大发激励视频, ADID:" + mConfig.adId);
        Activity activity = getValidActivity();
        // This failure and the config check below report code -1 through onAdFailed and never
        // contact the platform.
        if (activity == null) {
            ADLogHelper.e("拉取海南大发激励视频被终止,当前上下文已被销毁");
            if (adRewardVideoListener != null) {
                adRewardVideoListener.onAdFailed(mConfig, -1, "激励视频上下文已被销毁");
            }
            return;
        }
        // 判断AppId等参数配置是否正确
        if (TextUtils.isEmpty(mConfig.appId) || TextUtils.isEmpty(mConfig.adId) || TextUtils.isEmpty(mConfig.platform)) {
            ADLogHelper.e("海南大发激励视频加载失败：激励视频APP_ID/广告位ID配置错误");
            if (adRewardVideoListener != null) {
                adRewardVideoListener.onAdFailed(mConfig, -1, "激励视频APP_ID/广告位ID配置错误");
            }
            return;
        }
        // 刷新点击感知检查缓存
        hasClicked = false;
        try {
            if (adRewardVideoListener != null) {
                adRewardVideoListener.onAdWillLoad(mConfig);
            }
            // showAd is called through RunHelper.onUi with no separate load step, so
            // onAdLoadSuccess comes back from this same showAd call.
            RunHelper.onUi(() -> showRewardAd(activity, adRewardVideoListener));
        } catch (Exception e) {
            ADLogHelper.e("海南大发激励视频初始化失败: " + e.getLocalizedMessage());
            if (adRewardVideoListener != null) {
                adRewardVideoListener.onAdFailed(mConfig, -2, e.getLocalizedMessage());
            }
        }
    }

    private void showRewardAd(Activity activity, ADRewardVideoListener adRewardVideoListener) {
        AdDisplayOptions options = new AdDisplayOptions.Builder(mConfig.adId).build();
        DFPlatformAPI.getInstance().showAd(activity, 0, options, new DefaultRewardAdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                ADLogHelper.d("海南大发激励视频广告加载成功");
                if (adRewardVideoListener != null) {
                    adRewardVideoListener.onAdLoadSuccess(mConfig);
                }
            }

            @Override
            public void onAdClicked(String s) {
                super.onAdClicked(s);
                ADLogHelper.d("海南大发激励视频被点击");
                // Later clicks in the same load are logged but not forwarded.
                if (adRewardVideoListener != null && !hasClicked) {
                    ADLogHelper.d("海南大发激励视频被点击，记录本次点击行为");
                    hasClicked = true;
                    adRewardVideoListener.onAdClicked(mConfig);
                }
            }

            @Override
            public void onAdClose(String s) {
                super.onAdClose(s);
                ADLogHelper.d("海南大发激励视频点击关闭");
                if (adRewardVideoListener != null) {
                    adRewardVideoListener.onAdClose(mConfig);
                }
            }

            @Override
            public void onAdLoadFailed(String s) {
                super.onAdLoadFailed(s);
                ADLogHelper.e("海南大发激励视频广告加载失败：" + s);
                if (adRewardVideoListener != null) {
                    adRewardVideoListener.onAdLoadFailed(mConfig, -1, s);
                }
            }

            // Unlike the other overrides this one skips the super call; it maps the reward event
            // to onAdRewardVerify.
            @Override
            public void onAdReward(String s) {
                ADLogHelper.d("海南大发激励视频发放激励");
                if (adRewardVideoListener != null) {
                    adRewardVideoListener.onAdRewardVerify(mConfig);
                }
            }

            @Override
            public void onAdShow(String s) {
                super.onAdShow(s);
                ADLogHelper.d("海南大发激励视频播放成功");
                if (adRewardVideoListener != null) {
                    adRewardVideoListener.onAdPlaySuccess(mConfig);
                }
            }

            // Only errorMsg reaches the caller, with code -1; the first argument is not forwarded.
            @Override
            public void onAdShowFailed(String s, String errorMsg) {
                super.onAdShowFailed(s, errorMsg);
                ADLogHelper.e("海南大发激励视频播放出错");
                if (adRewardVideoListener != null) {
                    adRewardVideoListener.onAdPlayFail(mConfig, -1, errorMsg);
                }
            }

            @Override
            public void onDeeplinkCallback(boolean b, String s) {
                super.onDeeplinkCallback(b, s);
            }

            @Override
            public void onVideoPlayEnd(String s) {
                super.onVideoPlayEnd(s);
                ADLogHelper.d("海南大发激励视频播放完成");
                if (adRewardVideoListener != null) {
                    adRewardVideoListener.onAdPlayComplete(mConfig);
                }
            }

            // Video play failure and play start go only to the base listener; callers learn of
            // play failures through onAdShowFailed.
            @Override
            public void onVideoPlayFailed(String s, String errorMsg) {
                super.onVideoPlayFailed(s, errorMsg);
            }

            @Override
            public void onVideoPlayStart(String s) {
                super.onVideoPlayStart(s);
            }
        });
    }

    @Override
    public void preLoadRewardVideo(ADPreLoadListener adPreLoadListener) {

    }

    @Override
    public void destroy(String s) {
    }
}
