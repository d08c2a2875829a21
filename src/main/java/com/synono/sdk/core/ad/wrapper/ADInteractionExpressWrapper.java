/*
 * Loads and preloads interstitial ads (ad style 1002) by walking a platform priority list from the
 * online ad configuration. It tries one platform after another until one succeeds or the list runs
 * out. Both entry points rebuild an ADConfig, reject a disabled or empty configuration, reset
 * their own cursor and start a one-by-one walk. Each step creates or reuses a platform model and
 * hands the rest to the UI thread through Run.onUiAsync. Preloaded models are kept in adMap by
 * platform key, and the load path prefers any of them still flagged as preloaded.
 */
package com.synono.sdk.core.ad.wrapper;

import android.app.Activity;
import android.text.TextUtils;

import com.synono.sdk.core.ad.ADTool;
import com.synono.sdk.core.ad.config.ADConfig;
import com.synono.sdk.core.ad.config.ADOnlineConfig;
import com.synono.sdk.core.ad.factory.ADInteractionExpressFactory;
import com.synono.sdk.core.ad.listener.ADInteractionExpressListener;
import com.synono.sdk.core.ad.listener.ADPreLoadListener;
import com.synono.sdk.core.ad.model.ADInteractionExpressModel;
import com.synono.sdk.openapi.base.open.handler.Action;
import com.synono.sdk.openapi.base.open.handler.Run;
import com.synono.sdk.openapi.base.open.helper.BISysHelper;
import com.synono.sdk.openapi.base.open.listener.InteractionExpressListener;
import com.synono.sdk.openapi.base.open.listener.PreLoadADListener;
import com.synono.sdk.openapi.base.open.utils.LogUtils;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * One activity reference, one listener per flow and one cursor per flow are shared, so a new call
 * to an entry point replaces that flow's state for any walk still running.
 */
public class ADInteractionExpressWrapper {

    /**
     * Platform key of the current load attempt. loadOneByOne sets it from the sort list and may
     * overwrite it with a preloaded model's key; the posted UI task reads it when the task runs.
     */
    public String currentSortStr;
    /**
     * Held weakly so the wrapper does not keep the activity alive; getValidActivity turns a
     * cleared or finishing activity into null.
     */
    public WeakReference<Activity> mActivityRef;
    /**
     * Caller's preload listener; set to null after each final preload outcome, so later callbacks
     * of that walk reach nobody.
     */
    public PreLoadADListener mPreLoadADListener;
    /**
     * Caller's load listener; never cleared here, so it keeps receiving forwarded events until the
     * next loadInteractionExpress call replaces it.
     */
    public InteractionExpressListener mInteractionExpressListener;
    /**
     * Models keyed by platform string and shared by both flows: preload stores its models here,
     * and the load path reuses one whose hasPreLoadAD is set. ConcurrentHashMap rejects null keys
     * and values; every put here comes after a non-empty key check and a non-null model check.
     */
    public Map<String, ADInteractionExpressModel> adMap = new ConcurrentHashMap<>();

    /**
     * Stores the scene id on a freshly built config. The disabled check (code -400) runs before
     * the empty check (code -300), and only a config that passes both starts a walk.
     */
    public void loadInteractionExpress(Activity activity, String sceneId, InteractionExpressListener listener) {
        mInteractionExpressListener = listener;
        LogUtils.d("加载插屏广告");
        mActivityRef = new WeakReference<>(activity);
        final ADConfig mADConfig = getConfig();
        mADConfig.setSceneId(sceneId);
        if (!mADConfig.hasAD()) {
            LogUtils.e("插屏广告已被禁用,请检查在线配置");
            if (mInteractionExpressListener != null) {
                mInteractionExpressListener.onError(-400, "插屏广告已被禁用，请检查在线配置");
            }
            return;
        }
        if (mADConfig.size() == 0) {
            LogUtils.e("插屏广告配置为空");
            if (mInteractionExpressListener != null) {
                mInteractionExpressListener.onError(-300, "当前无插屏广告");
            }
            return;
        }
        // index keeps its value from the previous walk. Without this reset, a second call would
        // resume mid-list or report at once that every entry was tried.
        index = 0;
        loadOneByOne(mADConfig);
    }

    /**
     * Applies the same checks and codes as loadInteractionExpress, but drives the preload walk,
     * which leaves models in adMap for the load path to reuse.
     */
    public void preLoadInteractionExpressAD(Activity activity, String sceneId, PreLoadADListener listener) {
        LogUtils.d("准备预加载插屏广告");
        mActivityRef = new WeakReference<>(activity);
        mPreLoadADListener = listener;
        final ADConfig mADConfig = getConfig();
        mADConfig.setSceneId(sceneId);
        if (!mADConfig.hasAD()) {
            LogUtils.e("插屏广告已被禁用,请检查在线配置");
            if (mPreLoadADListener != null) {
                mPreLoadADListener.onError(-400, "插屏广告已被禁用，请检查在线配置");
            }
            return;
        }
        if (mADConfig.size() == 0) {
            LogUtils.e("插屏广告配置为空");
            if (mPreLoadADListener != null) {
                mPreLoadADListener.onError(-300, "当前无插屏广告");
            }
            return;
        }
        preIndex = 0;
        preLoadInteractionExpressADOneByOne(mADConfig);
    }

    /**
     * Position of the next sort-list entry to preload. It is advanced before any asynchronous
     * work, so each retry reads the following entry.
     */
    public int preIndex = 0;
    private void preLoadInteractionExpressADOneByOne(final ADConfig config) {
        final Activity activity = getValidActivity();
        // This ending reports code -100 and clears the listener. An empty list never reaches it
        // from the entry point, which already stopped on size zero.
        if (preIndex >= config.size()) {
            LogUtils.e("插屏广告配置全部尝试加载完毕");
            if (mPreLoadADListener != null) {
                mPreLoadADListener.onError(-100, "插屏广告预加载失败：全部尝试加载完毕");
            }
            mPreLoadADListener = null;
            return;
        }
        // The entry is read before the increment. For a list [A, B] with preIndex 0, this attempt
        // uses A and any retry starts at B.
        final String sortStr = config.getSortList().get(preIndex);
        preIndex++;
        // An empty entry is skipped by recursing at once, on the current thread, to the next
        // position.
        if (!TextUtils.isEmpty(sortStr)) {
            LogUtils.d("尝试加载插屏广告：" + sortStr);
            final ADOnlineConfig adOnlineConfig = new ADOnlineConfig();
            adOnlineConfig.appId = config.getAppId(sortStr);
            adOnlineConfig.adId = config.getAdId(sortStr);
            adOnlineConfig.sceneId = config.getSceneId();
            adOnlineConfig.platform = sortStr;
            adOnlineConfig.adStyle = 1002;
            // The factory may return null for a platform it cannot build. That case moves on to
            // the next entry through a posted UI task instead of failing the walk.
            final ADInteractionExpressModel adModel = ADInteractionExpressFactory.getInstance().createAdModel(sortStr);
            if (adModel == null) {
                LogUtils.e("未完成插屏广告Model初始化: " + sortStr);
                Run.onUiAsync(new Action() {
                    @Override
                    public void call() {
                        preLoadInteractionExpressADOneByOne(config);
                    }
                });
            } else {
                Run.onUiAsync(new Action() {
                    @Override
                    public void call() {
                        // The config is applied and the model stored before preloading starts, so
                        // the key stays in adMap even if the preload fails. Any earlier model
                        // under the same key is replaced.
                        adModel.initConfig(adOnlineConfig);
                        getModels().put(sortStr, adModel);
                        adModel.preLoadInteractionExpressAD(activity, new ADPreLoadListener() {
                            @Override
                            public void onADError(int code, String message) {
                                // This error ends the walk: the remaining platforms are not tried,
                                // and the listener is cleared after being told.
                                BISysHelper.getInstance().sendADLog(adOnlineConfig.sceneId, adOnlineConfig.appId, adOnlineConfig.adId, adOnlineConfig.adStyle, adOnlineConfig.platform, 1000);
                                if (mPreLoadADListener != null) {
                                    mPreLoadADListener.onError(code, message);
                                }
                                mPreLoadADListener = null;
                            }

                            @Override
                            public void onADPerLoadFailure(int code, String message) {
                                // Only this failure moves the walk on. With a list of size 2, the
                                // second attempt has preIndex 2, so it reports onPerLoadFailure
                                // rather than recursing into the -100 error at the top.
                                BISysHelper.getInstance().sendADLog(adOnlineConfig.sceneId, adOnlineConfig.appId, adOnlineConfig.adId, adOnlineConfig.adStyle, adOnlineConfig.platform, 3);
                                if (preIndex >= config.size()) {
                                    LogUtils.e("插屏广告配置全部尝试加载完毕");
                                    if (mPreLoadADListener != null) {
                                        mPreLoadADListener.onPerLoadFailure(code, message);
                                    }
                                    mPreLoadADListener = null;
                                } else {
                                    preLoadInteractionExpressADOneByOne(config);
                                }
                            }

                            @Override
                            public void onADPerLoadSuccess() {
                                // Success stops the walk at this platform and leaves the remaining
                                // entries untried.
                                BISysHelper.getInstance().sendADLog(adOnlineConfig.sceneId, adOnlineConfig.appId, adOnlineConfig.adId, adOnlineConfig.adStyle, adOnlineConfig.platform, 2);
                                if (mPreLoadADListener != null) {
                                    mPreLoadADListener.onPerLoadSuccess();
                                }
                                mPreLoadADListener = null;
                            }

                            @Override
                            public void onADPreError(int code, String message) {
                                BISysHelper.getInstance().sendADLog(adOnlineConfig.sceneId, adOnlineConfig.appId, adOnlineConfig.adId, adOnlineConfig.adStyle, adOnlineConfig.platform, 1000);
                                if (mPreLoadADListener != null) {
                                    mPreLoadADListener.onPreError(code, message);
                                }
                                mPreLoadADListener = null;
                            }

                            @Override
                            public void onADPreWillLoad() {
                                // This is not a final outcome, so the listener is kept for the
                                // result that follows.
                                if (mPreLoadADListener != null) {
                                    mPreLoadADListener.onPreWillLoad();
                                }
                            }
                        });
                    }
                });
            }
        } else {
            preLoadInteractionExpressADOneByOne(config);
        }
    }

    /**
     * Position of the next sort-list entry to load. It is advanced before the preloaded-model scan
     * and before any posted work.
     */
    public int index = 0;
    private void loadOneByOne(final ADConfig config) {
        final Activity activity = getValidActivity();
        // A missing activity ends the walk with code -100. loadInteractionExpressModel relies on
        // this check when it calls back here after finding no activity.
        if (activity == null) {
            LogUtils.e("插屏广告Activity为空");
            if (mInteractionExpressListener != null) {
                mInteractionExpressListener.onError(-100, "插屏广告Activity被释放");
            }
            return;
        }
        // The cursor is not reset here, so only a new loadInteractionExpress call restarts the
        // walk.
        if (index >= config.size()) {
            LogUtils.e("插屏广告配置全部尝试加载完毕");
            if (mInteractionExpressListener != null) {
                mInteractionExpressListener.onError(-100, "插屏广告配置为空");
            }
            return;
        }
        // The cursor advances even when the scan below replaces the key. Take a sort list [A, B,
        // C] with B preloaded: the attempt at index 0 uses B and leaves index at 1. If B fails
        // through onAdFailed, its flag is cleared. The next attempt then takes B from the list
        // with a fresh factory model, then C.
        currentSortStr = config.getSortList().get(index);
        index++;
        // Prefer a platform whose ad has already been preloaded
        if (adMap != null) {
            String key;
            ADInteractionExpressModel model;
            // ConcurrentHashMap iteration has no fixed order. When several models are preloaded,
            // the first flagged one met wins, not the one earliest in the sort list.
            for (Map.Entry<String, ADInteractionExpressModel> entry : adMap.entrySet()) {
                key = entry.getKey();
                model = entry.getValue();
                if (model != null && model.hasPreLoadAD) {
                    currentSortStr = key;
                    break;
                }
            }
        }
        if (!TextUtils.isEmpty(currentSortStr)) {
            LogUtils.d("尝试加载插屏广告：" + currentSortStr);
            final ADOnlineConfig adOnlineConfig = new ADOnlineConfig();
            adOnlineConfig.appId = config.getAppId(currentSortStr);
            adOnlineConfig.adId = config.getAdId(currentSortStr);
            adOnlineConfig.sceneId = config.getSceneId();
            adOnlineConfig.platform = currentSortStr;
            adOnlineConfig.adStyle = 1002;
            // Only a model still flagged as preloaded is reused. A stored model without the flag
            // is replaced by a new factory model, which the posted task puts over the old entry.
            final ADInteractionExpressModel preModel = getModels().get(currentSortStr);
            final ADInteractionExpressModel adModel = (preModel != null && preModel.hasPreLoadAD) ? preModel : ADInteractionExpressFactory.getInstance().createAdModel(currentSortStr);
            if (adModel == null) {
                LogUtils.e("未完成插屏广告Model初始化: " + currentSortStr);
                Run.onUiAsync(new Action() {
                    @Override
                    public void call() {
                        loadOneByOne(config);
                    }
                });
            } else {
                Run.onUiAsync(new Action() {
                    @Override
                    public void call() {
                        // The model must be stored first, because loadInteractionExpressModel
                        // looks it up again by key and skips to the next platform if the key is
                        // missing.
                        getModels().put(currentSortStr, adModel);
                        loadInteractionExpressModel(currentSortStr, adOnlineConfig, config);
                    }
                });
            }
        } else {
            loadOneByOne(config);
        }
    }

    /**
     * Rechecks the activity and the stored model at call time and applies the config again, even
     * to a reused preloaded model. It then maps the model's callbacks to logging and the caller's
     * listener. Only onAdFailed continues the walk; load and render failures are reported and stop
     * it.
     */
    private void loadInteractionExpressModel(String adTag, final ADOnlineConfig adOnlineConfig, final ADConfig config) {
        final Activity activity = getValidActivity();
        if (activity == null) {
            LogUtils.e("插屏广告Activity MayBe Released");
            // Returning to loadOneByOne lets its own activity check report -100 if the activity is
            // still gone.
            loadOneByOne(config);
            return;
        }
        ADInteractionExpressModel model = getModels().get(adTag);
        if (model == null) {
            LogUtils.e("插屏广告Model MayBe Released");
            // If getModels handed back a throwaway map because adMap is null, the model put before
            // this call is not found, and the walk moves on.
            loadOneByOne(config);
            return;
        }
        model.initConfig(adOnlineConfig);
        model.loadInteractionExpressAD(activity, new ADInteractionExpressListener() {

            @Override
            public void onAdClicked(ADOnlineConfig adConfig) {
                BISysHelper.getInstance().sendADLog(adConfig.sceneId, adConfig.appId, adConfig.adId, adConfig.adStyle, adConfig.platform, 200);
                if (mInteractionExpressListener != null) {
                    mInteractionExpressListener.onClick();
                }
            }

            @Override
            public void onAdClose(ADOnlineConfig adConfig) {
                BISysHelper.getInstance().sendADLog(adConfig.sceneId, adConfig.appId, adConfig.adId, adConfig.adStyle, adConfig.platform, 300);
                if (mInteractionExpressListener != null) {
                    mInteractionExpressListener.onClose();
                }
            }

            @Override
            public void onAdDownloadFailed(ADOnlineConfig adConfig) {
                BISysHelper.getInstance().sendADLog(adConfig.sceneId, adConfig.appId, adConfig.adId, adConfig.adStyle, adConfig.platform, 501);
            }

            @Override
            public void onAdDownloadFinished(ADOnlineConfig adConfig) {
                BISysHelper.getInstance().sendADLog(adConfig.sceneId, adConfig.appId, adConfig.adId, adConfig.adStyle, adConfig.platform, 502);
            }

            @Override
            public void onAdFailed(ADOnlineConfig adConfig, int errCode, String msg) {
                BISysHelper.getInstance().sendADLog(adConfig.sceneId, adConfig.appId, adConfig.adId, adConfig.adStyle, adConfig.platform, 1000);
                // Clearing the flag keeps the scan in loadOneByOne from selecting this same failed
                // model again on every following step.
                model.hasPreLoadAD = false;
                loadOneByOne(config);
            }

            @Override
            public void onAdInstalled(ADOnlineConfig adConfig) {
                BISysHelper.getInstance().sendADLog(adConfig.sceneId, adConfig.appId, adConfig.adId, adConfig.adStyle, adConfig.platform, 503);
            }

            @Override
            public void onAdLoadFailed(ADOnlineConfig adConfig, int errCode, String msg) {
                BISysHelper.getInstance().sendADLog(adConfig.sceneId, adConfig.appId, adConfig.adId, adConfig.adStyle, adConfig.platform, 3);

                // A fallback message replaces an empty msg. Unlike onAdFailed, no other platform
                // is tried.
                if (mInteractionExpressListener != null) {
                    String errorMsg = TextUtils.isEmpty(msg) ? "广告加载失败" : msg;
                    mInteractionExpressListener.onError(errCode, errorMsg);
                }
            }

            @Override
            public void onAdLoadSuccess(ADOnlineConfig adConfig) {
                BISysHelper.getInstance().sendADLog(adConfig.sceneId, adConfig.appId, adConfig.adId, adConfig.adStyle, adConfig.platform, 2);
            }

            @Override
            public void onAdRenderFailed(ADOnlineConfig adConfig, int errCode, String msg) {
                BISysHelper.getInstance().sendADLog(adConfig.sceneId, adConfig.appId, adConfig.adId, adConfig.adStyle, adConfig.platform, 5);

                if (mInteractionExpressListener != null) {
                    String errorMsg = TextUtils.isEmpty(msg) ? "广告渲染失败" : msg;
                    mInteractionExpressListener.onError(errCode, errorMsg);
                }
            }

            @Override
            public void onAdRenderSuccess(ADOnlineConfig adConfig) {
                BISysHelper.getInstance().sendADLog(adConfig.sceneId, adConfig.appId, adConfig.adId, adConfig.adStyle, adConfig.platform, 4);
            }

            @Override
            public void onAdShowSuccess(ADOnlineConfig adConfig) {
                BISysHelper.getInstance().sendADLog(adConfig.sceneId, adConfig.appId, adConfig.adId, adConfig.adStyle, adConfig.platform, 10);
                if (mInteractionExpressListener != null) {
                    mInteractionExpressListener.onShow();
                }
            }

            @Override
            public void onAdStartDownload(ADOnlineConfig adConfig) {
                BISysHelper.getInstance().sendADLog(adConfig.sceneId, adConfig.appId, adConfig.adId, adConfig.adStyle, adConfig.platform, 500);
            }

            @Override
            public void onAdWillLoad(ADOnlineConfig config) {
                // The parameter named config shadows the method's ADConfig parameter, so here
                // config is the ADOnlineConfig passed in.
                BISysHelper.getInstance().sendADLog(config.sceneId, config.appId, config.adId, config.adStyle, config.platform, 1);
            }
        });
    }

    /**
     * Returns the activity only when a reference was set, its referent has not been collected and
     * it is not finishing.
     */
    private Activity getValidActivity() {
        Activity activity;
        if (mActivityRef != null && (activity = mActivityRef.get()) != null && !activity.isFinishing()) {
            return activity;
        }
        return null;
    }

    /**
     * Builds a new ADConfig on every call, using style 1002 for the ad ids and the platform order.
     * The scene id set by an entry point therefore applies only to that call's walk.
     */
    private ADConfig getConfig() {
        final Map<String, String> appIds = ADTool.getADTool().getManager().getConfigWrapper().getAppIdMap();
        final Map<String, String> adIds = ADTool.getADTool().getManager().getConfigWrapper().getAdIdMap(1002);
        final boolean hasAd = ADTool.getADTool().getManager().getConfigWrapper().hasAd();
        final List<String> sortList = ADTool.getADTool().getManager().getConfigWrapper().getADSort(1002);
        return new ADConfig().setHasAD(hasAd).setPlatformList(sortList).setAppId(appIds).setAdId(adIds);
    }

    /**
     * Falls back to a new empty map when adMap is null. Writes to that map are lost, so models are
     * kept only while adMap is non-null.
     */
    private Map<String, ADInteractionExpressModel> getModels() {
        return adMap == null ? new ConcurrentHashMap<String, ADInteractionExpressModel>() : adMap;
    }
}
