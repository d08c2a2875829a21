/*
 * Runs rewarded-video ads by walking a platform priority list taken from the online config, trying
 * one platform at a time until one works or the list runs out. preLoadRewardVideo and
 * loadRewardVideo each check the config, reset their own cursor (preIndex or index) and start a
 * chain of step methods. Each step builds an ADOnlineConfig for one platform, gets a model from
 * ADRewardVideoFactory and posts the work to the UI thread with Run.onUiAsync. Preloaded models
 * are kept in adMap under their platform name, and a later load prefers any stored model whose
 * hasPreLoadVideoAD flag is set. Model callbacks are logged through BISysHelper and forwarded to
 * the caller's listener; each flow keeps a single listener, Activity and cursor in fields, so a
 * new call overwrites the state of the previous one.
 */
package com.synono.sdk.core.ad.wrapper;

import android.app.Activity;
import android.text.TextUtils;

import com.synono.sdk.core.ad.ADTool;
import com.synono.sdk.core.ad.config.ADConfig;
import com.synono.sdk.core.ad.config.ADOnlineConfig;
import com.synono.sdk.core.ad.factory.ADRewardVideoFactory;
import com.synono.sdk.core.ad.listener.ADPreLoadListener;
import com.synono.sdk.core.ad.listener.ADRewardVideoListener;
import com.synono.sdk.core.ad.model.ADRewardVideoModel;
import com.synono.sdk.openapi.base.open.handler.Action;
import com.synono.sdk.openapi.base.open.handler.Run;
import com.synono.sdk.openapi.base.open.helper.BISysHelper;
import com.synono.sdk.openapi.base.open.listener.PreLoadADListener;
import com.synono.sdk.openapi.base.open.listener.RewardVideoListener;
import com.synono.sdk.openapi.base.open.utils.LogUtils;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 激励视频适配代理类
 */
public class ADRewardVideoWrapper {

    /**
     * Listener of the load flow, read by the load callbacks when they fire rather than captured,
     * so every callback reaches whatever listener the latest loadRewardVideo stored.
     */
    public RewardVideoListener mRewardVideoListener;
    /**
     * Held weakly so the wrapper does not keep a closed Activity in memory; both flows overwrite
     * it, and getValidActivity checks it before each use.
     */
    public WeakReference<Activity> mActivityRef;
    /**
     * Preload listener; each final preload outcome sets it to null, so the caller hears at most
     * one final result from a preload chain.
     */
    public PreLoadADListener mPreLoadADListener;
    /**
     * Platform chosen by the latest loadOneByOne step; the UI action posted there reads this field
     * when it runs, not when it is posted.
     */
    public String currentSortStr;
    /**
     * preIndex and index are positions in the sort list; each is incremented as soon as a platform
     * is taken, before its async result, so a failure callback already sees the advanced value.
     */
    public int preIndex = 0;
    public int index = 0;

    /**
     * Models by platform name, shared by both flows so a model preloaded here can be reused by
     * loadOneByOne; a ConcurrentHashMap can be iterated while entries are put without a
     * ConcurrentModificationException.
     */
    public Map<String, ADRewardVideoModel> adMap = new ConcurrentHashMap<>();

    /**
     * Stores the listener and Activity, builds a fresh ADConfig for the scene and, if ads are
     * enabled and at least one platform is listed, starts the load chain from the first platform.
     * Each rejection reports once through onError and returns before any platform is tried.
     */
    public void loadRewardVideo(Activity mActivity, String sceneId, RewardVideoListener mListener) {
        mRewardVideoListener = mListener;
        LogUtils.d("加载激励视广告");
        mActivityRef = new WeakReference<>(mActivity);
        final ADConfig mADConfig = getConfig();
        mADConfig.setSceneId(sceneId);
        // The disabled check runs first, so a disabled config with no platforms reports -400, not
        // -300.
        if (!mADConfig.hasAD()) {
            LogUtils.e("广告已被禁用,请检查在线配置");
            if (mRewardVideoListener != null) {
                mRewardVideoListener.onError(-400, "广告已被禁用，请检查在线配置");
            }
            return;
        }
        if (mADConfig.size() == 0) {
            LogUtils.d("激励视频广告配置为空");
            if (mRewardVideoListener != null) {
                mRewardVideoListener.onError(-300, "当前无广告");
            }
            return;
        }
        // Reset so each call walks the list from the first platform again.
        index = 0;
        loadOneByOne(mADConfig);
    }

    /**
     * Same checks as loadRewardVideo, but failures go to the preload listener and the chain uses
     * preIndex, so a preload and a load each keep their own position.
     */
    public void preLoadRewardVideo(Activity mActivity, String sceneId, final PreLoadADListener preLoadADListener) {
        LogUtils.d("准备预加载激励视频广告");
        mActivityRef = new WeakReference<>(mActivity);
        mPreLoadADListener = preLoadADListener;
        final ADConfig mADConfig = getConfig();
        mADConfig.setSceneId(sceneId);
        if (!mADConfig.hasAD()) {
            LogUtils.e("广告已被禁用,请检查在线配置");
            if (preLoadADListener != null) {
                preLoadADListener.onError(-400, "广告已被禁用，请检查在线配置");
            }
            return;
        }
        if (mADConfig.size() == 0) {
            LogUtils.d("激励视频广告配置为空");
            if (preLoadADListener != null) {
                preLoadADListener.onError(-300, "当前无广告");
            }
            return;
        }
        preIndex = 0;
        preLoadRewardVideoOneByOne(mADConfig);
    }

    /**
     * Returns null when no reference was stored, the Activity was collected, or it is finishing;
     * callers treat null as no usable Activity.
     */
    private Activity getValidActivity() {
        Activity mActivity = null;
        if (mActivityRef != null) {
            mActivity = mActivityRef.get();
            if (mActivity == null || mActivity.isFinishing()) {
                mActivity = null;
            }
        }
        return mActivity;
    }

    /**
     * One preload step: takes the platform at preIndex, creates its model and, on the UI thread,
     * configures it, stores it in adMap and starts its preload. Only a preload failure moves on to
     * the next platform; an error, pre-error or success ends the chain. With the list [a, b]: a is
     * taken and preIndex becomes 1; a fails, 1 < 2 so b is tried and preIndex becomes 2; b fails,
     * 2 >= 2, so onPerLoadFailure is reported and the listener cleared.
     */
    public void preLoadRewardVideoOneByOne(final ADConfig mADConfig) {
        // Read once and captured by the posted action, so the model gets the Activity as it was
        // when this step began, which may be null.
        final Activity mActivity = getValidActivity();
        // Reached only when skipped entries or missing models use up the list; a failure callback
        // that uses up the list reports onPerLoadFailure itself and returns before calling this
        // method.
        if (preIndex >= mADConfig.size()) {
            LogUtils.e("激励视频广告配置全部尝试加载完毕");
            if (mPreLoadADListener != null) {
                mPreLoadADListener.onError(-100, "激励视频广告预加载失败：全部尝试加载完毕");
            }
            mPreLoadADListener = null;
            return;
        }
        final String sortStr = mADConfig.getSortList().get(preIndex);
        preIndex++;
        // Empty names are skipped at once by recursing into the next position.
        if (!TextUtils.isEmpty(sortStr)) {
            LogUtils.i("尝试预加载激励视频：" + sortStr);
            final ADOnlineConfig mOnlineConfig = new ADOnlineConfig();
            mOnlineConfig.appId = mADConfig.getAppId(sortStr);
            mOnlineConfig.adId = mADConfig.getAdId(sortStr);
            mOnlineConfig.sceneId = mADConfig.getSceneId();
            mOnlineConfig.platform = sortStr;
            // Same 1003 value that getConfig passes for the ad-id map and the sort list, so the
            // logged style matches the config lookup.
            mOnlineConfig.adStyle = 1003;
            final ADRewardVideoModel adRewardVideoModel = ADRewardVideoFactory.getInstance().createAdModel(sortStr);
            // No model for this platform: it is left out of adMap and the next platform is tried
            // through Run.onUiAsync.
            if (adRewardVideoModel == null) {
                LogUtils.d("未完成激励视频Model初始化: " + sortStr);
                Run.onUiAsync(new Action() {
                    @Override
                    public void call() {
                        preLoadRewardVideoOneByOne(mADConfig);
                    }
                });
                return;
            }
            Run.onUiAsync(new Action() {
                @Override
                public void call() {
                    adRewardVideoModel.initConfig(mOnlineConfig);
                    // Stored before the preload starts so loadOneByOne can find this model by
                    // platform name and check its hasPreLoadVideoAD flag; replaces any earlier
                    // model under the same name.
                    getModels().put(sortStr, adRewardVideoModel);
                    adRewardVideoModel.preLoadRewardVideo(mActivity, new ADPreLoadListener() {
                        @Override
                        public void onADPreWillLoad() {
                            if (mPreLoadADListener != null) {
                                mPreLoadADListener.onPreWillLoad();
                            }
                        }

                        // The only preload outcome that continues the chain; preIndex already
                        // points past the failed platform, so this check decides whether any
                        // platform is left.
                        @Override
                        public void onADPerLoadFailure(int errorCode, String errorMsg) {
                            BISysHelper.getInstance().sendADLog(mOnlineConfig.sceneId,
                                    mOnlineConfig.appId,
                                    mOnlineConfig.adId,
                                    mOnlineConfig.adStyle,
                                    mOnlineConfig.platform,
                                    3);
                            if (preIndex >= mADConfig.size()) {
                                LogUtils.e("激励视频广告配置全部尝试加载完毕");
                                if (mPreLoadADListener != null) {
                                    mPreLoadADListener.onPerLoadFailure(errorCode, errorMsg);
                                }
                                mPreLoadADListener = null;
                                return;
                            }
                            preLoadRewardVideoOneByOne(mADConfig);
                        }

                        // An error ends the preload chain at once without trying the remaining
                        // platforms, and clearing the listener keeps later callbacks from reaching
                        // the caller.
                        @Override
                        public void onADError(int errorCode, String errorMsg) {
                            BISysHelper.getInstance().sendADLog(mOnlineConfig.sceneId,
                                    mOnlineConfig.appId,
                                    mOnlineConfig.adId,
                                    mOnlineConfig.adStyle,
                                    mOnlineConfig.platform,
                                    1000);
                            if (mPreLoadADListener != null) {
                                mPreLoadADListener.onError(errorCode, errorMsg);
                            }
                            mPreLoadADListener = null;
                        }

                        // Handled like onADError, but forwarded to the caller as onPreError.
                        @Override
                        public void onADPreError(int errorCode, String errorMsg) {
                            BISysHelper.getInstance().sendADLog(mOnlineConfig.sceneId,
                                    mOnlineConfig.appId,
                                    mOnlineConfig.adId,
                                    mOnlineConfig.adStyle,
                                    mOnlineConfig.platform,
                                    1000);
                            if (mPreLoadADListener != null) {
                                mPreLoadADListener.onPreError(errorCode, errorMsg);
                            }
                            mPreLoadADListener = null;
                        }

                        // Success ends the chain; the model stays in adMap for the next
                        // loadRewardVideo.
                        @Override
                        public void onADPerLoadSuccess() {
                            BISysHelper.getInstance().sendADLog(mOnlineConfig.sceneId,
                                    mOnlineConfig.appId,
                                    mOnlineConfig.adId,
                                    mOnlineConfig.adStyle,
                                    mOnlineConfig.platform,
                                    2);
                            if (mPreLoadADListener != null) {
                                mPreLoadADListener.onPerLoadSuccess();
                            }
                            mPreLoadADListener = null;
                        }
                    });
                }
            });
        } else {
            preLoadRewardVideoOneByOne(mADConfig);
        }
    }

    /**
     * One load step: checks the Activity, takes the platform at index, swaps in any stored model
     * that holds a preloaded video, then creates a model and on the UI thread hands off to
     * loadRewardVideoModel. Each step uses up one index whichever platform is chosen. It is called
     * again from loadRewardVideoModel when the Activity or model is missing or the model reports
     * onAdFailed.
     */
    private void loadOneByOne(final ADConfig mADConfig) {
        // The Activity check comes first, so a released Activity reports -100 even when platforms
        // remain.
        if (getValidActivity() == null) {
            LogUtils.e("激励视频Activity为空");
            if (mRewardVideoListener != null) {
                mRewardVideoListener.onError(-100, "激励视频Activity被释放");
            }
            return;
        }
        // With the list [a, b] and index 2, both platforms have been taken and the flow ends with
        // -100.
        if (index >= mADConfig.size()) {
            LogUtils.e("激励视频配置全部尝试加载完毕");
            if (mRewardVideoListener != null) {
                mRewardVideoListener.onError(-100, "激励视频广告配置为空");
            }
            return;
        }
        currentSortStr = mADConfig.getSortList().get(index);
        index++;
        // A platform that already has a preloaded video takes precedence
        if (adMap != null) {
            // The first match in map iteration order wins; ConcurrentHashMap has no fixed order,
            // so with several preloaded models the one chosen does not follow the sort list.
            for (Map.Entry<String, ADRewardVideoModel> entry : adMap.entrySet()) {
                String key = entry.getKey();
                ADRewardVideoModel model = entry.getValue();
                if (model != null && model.hasPreLoadVideoAD) {
                    currentSortStr = key;
                    break;
                }
            }
        }
        if (!TextUtils.isEmpty(currentSortStr)) {
            LogUtils.i("尝试加载激励视频广告：" + currentSortStr);
            final ADOnlineConfig mOnlineConfig = new ADOnlineConfig();
            mOnlineConfig.appId = mADConfig.getAppId(currentSortStr);
            mOnlineConfig.adId = mADConfig.getAdId(currentSortStr);
            mOnlineConfig.sceneId = mADConfig.getSceneId();
            mOnlineConfig.platform = currentSortStr;
            mOnlineConfig.adStyle = 1003;
            // A new model is created even when a preloaded platform was chosen; the posted action
            // keeps the stored preloaded model in that case and does not store this one.
            final ADRewardVideoModel adRewardVideoModel = ADRewardVideoFactory.getInstance().createAdModel(currentSortStr);
            // No model: this platform is skipped and the next one is tried on a later UI-thread
            // turn.
            if (adRewardVideoModel == null) {
                LogUtils.d("未完成激励视频Model初始化: " + currentSortStr);
                Run.onUiAsync(new Action() {
                    @Override
                    public void call() {
                        loadOneByOne(mADConfig);
                    }
                });
                return;
            }
            Run.onUiAsync(new Action() {
                @Override
                public void call() {
                    // The newly created model replaces any model already stored under this name,
                    // unless that model holds a preloaded video.
                    ADRewardVideoModel storedModel = getModels().get(currentSortStr);
                    if (storedModel == null || !storedModel.hasPreLoadVideoAD) {
                        getModels().put(currentSortStr, adRewardVideoModel);
                    }
                    // loadRewardVideoModel looks the model up by name, so it runs whichever model
                    // adMap now holds for currentSortStr.
                    loadRewardVideoModel(currentSortStr, mOnlineConfig, mADConfig);
                }
            });
        } else {
            loadOneByOne(mADConfig);
        }
    }

    /**
     * Gives callers a map even when adMap is null; in that case each call returns a new empty map.
     */
    private Map<String, ADRewardVideoModel> getModels() {
        return adMap == null ? new ConcurrentHashMap<String, ADRewardVideoModel>() : adMap;
    }

    /**
     * Starts the real load on the model stored in adMap for platform, after applying
     * mOnlineConfig, and maps each model callback to a BI log event and, for some, to the caller's
     * listener. A missing Activity or model falls back to the next platform through loadOneByOne.
     */
    private void loadRewardVideoModel(final String platform, final ADOnlineConfig mOnlineConfig, final ADConfig mADConfig) {
        final Activity mActivity = getValidActivity();
        if (mActivity == null) {
            LogUtils.e("激励视频Activity MayBe Released");
            loadOneByOne(mADConfig);
            return;
        }
        ADRewardVideoModel adRewardVideoModel = getModels().get(platform);
        if (adRewardVideoModel == null) {
            LogUtils.w("激励视频Model MayBe Released");
            loadOneByOne(mADConfig);
            return;
        }
        // Reapplies the config built for this platform, which also covers a preloaded model that
        // was configured during the preload chain.
        adRewardVideoModel.initConfig(mOnlineConfig);
        // Each callback's mOnlineConfig parameter hides the outer one, so every log uses the
        // config the model passes back.
        adRewardVideoModel.loadRewardVideoAD(mActivity, new ADRewardVideoListener() {
            @Override
            public void onAdLoadSuccess(ADOnlineConfig mOnlineConfig) {
                BISysHelper.getInstance().sendADLog(mOnlineConfig.sceneId,
                        mOnlineConfig.appId,
                        mOnlineConfig.adId,
                        mOnlineConfig.adStyle,
                        mOnlineConfig.platform,
                        2);
            }

            // The only load callback that moves on: it clears the preload flag so the adMap loop
            // in loadOneByOne stops choosing this model, then tries the next index; without
            // clearing, the same model would be picked again at each step.
            @Override
            public void onAdFailed(ADOnlineConfig mOnlineConfig, int errorCode, String errorMsg) {
                adRewardVideoModel.hasPreLoadVideoAD = false;
                loadOneByOne(mADConfig);
            }

            // Unlike onAdFailed, this ends the flow: it logs and reports the error without trying
            // another platform, and an empty message becomes a default text.
            @Override
            public void onAdLoadFailed(ADOnlineConfig mOnlineConfig, int errorCode, String errorMsg) {
                BISysHelper.getInstance().sendADLog(mOnlineConfig.sceneId,
                        mOnlineConfig.appId,
                        mOnlineConfig.adId,
                        mOnlineConfig.adStyle,
                        mOnlineConfig.platform,
                        3);
                if (mRewardVideoListener != null) {
                    mRewardVideoListener.onError(errorCode, TextUtils.isEmpty(errorMsg) ? "广告加载失败" : errorMsg);
                }
            }

            @Override
            public void onAdWillLoad(ADOnlineConfig mOnlineConfig) {
                BISysHelper.getInstance().sendADLog(mOnlineConfig.sceneId,
                        mOnlineConfig.appId,
                        mOnlineConfig.adId,
                        mOnlineConfig.adStyle,
                        mOnlineConfig.platform,
                        1);
            }

            @Override
            public void onAdClicked(ADOnlineConfig mOnlineConfig) {
                BISysHelper.getInstance().sendADLog(mOnlineConfig.sceneId,
                        mOnlineConfig.appId,
                        mOnlineConfig.adId,
                        mOnlineConfig.adStyle,
                        mOnlineConfig.platform,
                        200);
                if (mRewardVideoListener != null) {
                    mRewardVideoListener.onClick();
                }
            }

            // A play failure is reported to the caller, but no other platform is tried.
            @Override
            public void onAdPlayFail(ADOnlineConfig mOnlineConfig, int errorCode, String errorMsg) {
                BISysHelper.getInstance().sendADLog(mOnlineConfig.sceneId,
                        mOnlineConfig.appId,
                        mOnlineConfig.adId,
                        mOnlineConfig.adStyle,
                        mOnlineConfig.platform,
                        41);
                if (mRewardVideoListener != null) {
                    mRewardVideoListener.onError(errorCode, TextUtils.isEmpty(errorMsg) ? "广告播放失败" : errorMsg);
                }
            }

            // Play success, skip and the download and install events below are only logged; the
            // caller's listener is not told about them.
            @Override
            public void onAdPlaySuccess(ADOnlineConfig mOnlineConfig) {
                BISysHelper.getInstance().sendADLog(mOnlineConfig.sceneId,
                        mOnlineConfig.appId,
                        mOnlineConfig.adId,
                        mOnlineConfig.adStyle,
                        mOnlineConfig.platform,
                        10);
            }

            @Override
            public void onAdPlaySkip(ADOnlineConfig mOnlineConfig) {
                BISysHelper.getInstance().sendADLog(mOnlineConfig.sceneId,
                        mOnlineConfig.appId,
                        mOnlineConfig.adId,
                        mOnlineConfig.adStyle,
                        mOnlineConfig.platform,
                        20);
            }

            // Completion and reward verification reach the caller as separate callbacks,
            // onComplete and onRewardVerify.
            @Override
            public void onAdPlayComplete(ADOnlineConfig mOnlineConfig) {
                BISysHelper.getInstance().sendADLog(mOnlineConfig.sceneId,
                        mOnlineConfig.appId,
                        mOnlineConfig.adId,
                        mOnlineConfig.adStyle,
                        mOnlineConfig.platform,
                        40);
                if (mRewardVideoListener != null) {
                    mRewardVideoListener.onComplete();
                }
            }

            @Override
            public void onAdRewardVerify(ADOnlineConfig mOnlineConfig) {
                BISysHelper.getInstance().sendADLog(mOnlineConfig.sceneId,
                        mOnlineConfig.appId,
                        mOnlineConfig.adId,
                        mOnlineConfig.adStyle,
                        mOnlineConfig.platform,
                        50);
                if (mRewardVideoListener != null) {
                    mRewardVideoListener.onRewardVerify();
                }
            }

            @Override
            public void onAdStartDownload(ADOnlineConfig mOnlineConfig) {
                BISysHelper.getInstance().sendADLog(mOnlineConfig.sceneId,
                        mOnlineConfig.appId,
                        mOnlineConfig.adId,
                        mOnlineConfig.adStyle,
                        mOnlineConfig.platform,
                        500);
            }

            @Override
            public void onAdDownloadFailed(ADOnlineConfig mOnlineConfig) {
                BISysHelper.getInstance().sendADLog(mOnlineConfig.sceneId,
                        mOnlineConfig.appId,
                        mOnlineConfig.adId,
                        mOnlineConfig.adStyle,
                        mOnlineConfig.platform,
                        501);
            }

            @Override
            public void onAdDownloadFinished(ADOnlineConfig mOnlineConfig) {
                BISysHelper.getInstance().sendADLog(mOnlineConfig.sceneId,
                        mOnlineConfig.appId,
                        mOnlineConfig.adId,
                        mOnlineConfig.adStyle,
                        mOnlineConfig.platform,
                        502);
            }

            @Override
            public void onAdInstalled(ADOnlineConfig mOnlineConfig) {
                BISysHelper.getInstance().sendADLog(mOnlineConfig.sceneId,
                        mOnlineConfig.appId,
                        mOnlineConfig.adId,
                        mOnlineConfig.adStyle,
                        mOnlineConfig.platform,
                        503);
            }

            // Close is forwarded, but the wrapper keeps its state: the stored model and the index
            // are left as they are.
            @Override
            public void onAdClose(ADOnlineConfig mOnlineConfig) {
                BISysHelper.getInstance().sendADLog(mOnlineConfig.sceneId,
                        mOnlineConfig.appId,
                        mOnlineConfig.adId,
                        mOnlineConfig.adStyle,
                        mOnlineConfig.platform,
                        300);
                if (mRewardVideoListener != null) {
                    mRewardVideoListener.onClose();
                }
            }
        });
    }

    /**
     * Builds a new ADConfig from the manager's config wrapper on each call, so online config
     * changes take effect on the next load or preload; the scene id is set by the caller
     * afterwards.
     */
    private ADConfig getConfig() {
        Map<String, String> mAppIdMap = ADTool.getADTool().getManager().getConfigWrapper().getAppIdMap();
        Map<String, String> mADMap = ADTool.getADTool().getManager().getConfigWrapper().getAdIdMap(1003);
        boolean isADOpen = ADTool.getADTool().getManager().getConfigWrapper().hasAd();
        List<String> sortStringList = ADTool.getADTool().getManager().getConfigWrapper().getADSort(1003);
        return new ADConfig().setHasAD(isADOpen)
                .setPlatformList(sortStringList)
                .setAppId(mAppIdMap)
                .setAdId(mADMap);
    }
}
