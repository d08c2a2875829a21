/*
 * Loads and plays full-screen video ads (ad style 1004) by trying the platforms from the online
 * config in priority order until one works or the list runs out. For a load, loadFullScreenVideo
 * resets the cursor. loadOneByOne then picks the next platform, preferring a model already
 * preloaded into adMap, and loadFullScreenVideoModel starts that model with a callback that logs
 * each event through BISysHelper and passes it on to the caller's listener. The preload path works
 * the same way through preIndex and preLoadFullScreenVideoOneByOne, and stores its models in the
 * shared adMap. Both paths overwrite mActivityRef and their listener and cursor fields, so
 * overlapping calls share that state.
 */
package com.synono.sdk.core.ad.wrapper;

import android.app.Activity;
import android.text.TextUtils;

import com.synono.sdk.core.ad.ADTool;
import com.synono.sdk.core.ad.config.ADConfig;
import com.synono.sdk.core.ad.config.ADOnlineConfig;
import com.synono.sdk.core.ad.factory.ADFullScreenVideoFactory;
import com.synono.sdk.core.ad.listener.ADFullScreenVideoListener;
import com.synono.sdk.core.ad.listener.ADPreLoadListener;
import com.synono.sdk.core.ad.model.ADFullScreenVideoModel;
import com.synono.sdk.openapi.base.open.handler.Action;
import com.synono.sdk.openapi.base.open.handler.Run;
import com.synono.sdk.openapi.base.open.helper.BISysHelper;
import com.synono.sdk.openapi.base.open.listener.FullScreenVideoListener;
import com.synono.sdk.openapi.base.open.listener.PreLoadADListener;
import com.synono.sdk.openapi.base.open.utils.LogUtils;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ADFullScreenVideoWrapper {

    /**
     * Keyed by platform name; the preload path fills it and the load path both scans it for
     * preloaded models and stores the model it is about to load.
     */
    public Map<String, ADFullScreenVideoModel> adMap = new ConcurrentHashMap<>();
    public FullScreenVideoListener mFullScreenVideoListener;
    /**
     * Held weakly so the wrapper does not keep the Activity alive; every load or preload call
     * replaces it.
     */
    public WeakReference<Activity> mActivityRef;
    public PreLoadADListener mPreLoadADListener;
    /**
     * Builds a fresh ADConfig on each call, so config changes are picked up per load; the ad sort
     * list for style 1004 sets the order in which platforms are tried, and the appId and adId maps
     * are looked up per platform name later.
     */
    private ADConfig getConfig() {
        Map<String, String> configAppIdMap = ADTool.getADTool().getManager().getConfigWrapper().getAppIdMap();
        Map<String, String> configAdIdMap = ADTool.getADTool().getManager().getConfigWrapper().getAdIdMap(1004);
        boolean configHasAD = ADTool.getADTool().getManager().getConfigWrapper().hasAd();
        //获取平台优先级
        List<String> adSort = ADTool.getADTool().getManager().getConfigWrapper().getADSort(1004);

        return new ADConfig()
                .setHasAD(configHasAD)
                .setPlatformList(adSort)
                .setAppId(configAppIdMap)
                .setAdId(configAdIdMap);
    }

    /**
     * Falls back to a new empty map when adMap is null, so callers can get and put without a null
     * check.
     */
    private Map<String, ADFullScreenVideoModel> getModels() {
        return adMap == null ? new ConcurrentHashMap<>() : adMap;
    }

    /**
     * Returns null when no reference was set, the Activity was collected, or it is finishing;
     * callers treat null as a reason to stop or move on.
     */
    private Activity getValidActivity() {
        if (null != mActivityRef) {
            Activity activity = mActivityRef.get();
            return null != activity && !activity.isFinishing() ? activity : null;
        } else {
            return null;
        }
    }

    /**
     * Entry point for showing an ad: the caller's listener is stored in a field so callbacks from
     * any platform tried later still reach it; -400 means ads are disabled and -300 means no
     * platform is configured.
     */
    public void loadFullScreenVideo(Activity activity, String sceneId, FullScreenVideoListener fullScreenVideoListener) {
        mFullScreenVideoListener = fullScreenVideoListener;

        LogUtils.d("加载全屏视频广告");
        mActivityRef = new WeakReference<>(activity);
        ADConfig mADConfig = getConfig();
        mADConfig.setSceneId(sceneId);

        if (!mADConfig.hasAD()) {
            LogUtils.e("广告已被禁用,请检查在线配置");
            if (mFullScreenVideoListener != null) {
                mFullScreenVideoListener.onError(-400, "广告已被禁用，请检查在线配置");
            }
            return;
        }

        // size() bounds the index into getSortList(), so zero means there is nothing to try.
        if (mADConfig.size() == 0) {
            LogUtils.e("全屏视频广告配置为空");
            if (mFullScreenVideoListener != null) {
                mFullScreenVideoListener.onError(-300, "当前无广告");
            }
            return;
        }

        //重置
        index = 0;
        // Clearing the preloaded marker lets this new load look for a preloaded model again, and
        // index 0 restarts the priority list.
        triedPreLoadSortStr = null;
        //按优先级顺序加载全屏视频
        loadOneByOne(mADConfig);


    }

    /**
     * Position of the next platform to take from the sort list in the load path.
     */
    public int index = 0;
    public String currentSortStr;
    /**
     * Name of the preloaded platform already used in this load; once set, adMap is not scanned
     * again and that platform is skipped when the list reaches it.
     */
    private String triedPreLoadSortStr;

    /**
     * Takes one step through the platform list and starts at most one load; later steps come from
     * the model's onAdFailed callback, a failed model creation, or a skipped empty name.
     */
    private void loadOneByOne(final ADConfig mADConfig) {

        Activity activity = getValidActivity();
        // Both a released Activity and an exhausted list end the load with code -100.
        if (null == activity) {
            LogUtils.e("Activity为空");
            if (null != mFullScreenVideoListener) {
                mFullScreenVideoListener.onError(-100, "Activity被释放");
            }
            return;
        }

        //所有广告平台尝试加载完毕
        if (index >= mADConfig.size()) {
            LogUtils.e("全屏视频广告配置全部尝试加载完毕");
            if (mFullScreenVideoListener != null) {
                mFullScreenVideoListener.onError(-100, "广告为空");
            }
            return;
        }

        currentSortStr = null;
        ADFullScreenVideoModel preLoadedModel = null;

        //已预加载的平台优先
        if (null != adMap && null == triedPreLoadSortStr) {
            // Only the first model with hasPreLoadVideoAD is taken, in the map's iteration order,
            // which need not match the platform priority order.
            for (Map.Entry<String, ADFullScreenVideoModel> entry : adMap.entrySet()) {
                String adName = entry.getKey();
                ADFullScreenVideoModel adModel = entry.getValue();
                if (null != adModel && adModel.hasPreLoadVideoAD) {
                    currentSortStr = adName;
                    preLoadedModel = adModel;
                    triedPreLoadSortStr = adName;
                    //跳出循环
                    break;
                }

            }
        }

        // index is advanced before a listed platform's load starts, so retries triggered by
        // callbacks continue with the next platform instead of repeating this one.
        if (null == preLoadedModel) {
            currentSortStr = mADConfig.getSortList().get(index);
            index++;
            // Example: list [A, B, C] with B preloaded. The first step uses B and leaves index at
            // 0. If B fails, the next step takes A and index becomes 1. The step after that reads
            // B, index becomes 2, B equals the marker so the name is cleared, and the else branch
            // recurses straight on to C.
            if (TextUtils.equals(currentSortStr, triedPreLoadSortStr)) {
                currentSortStr = null;
            }
        }


        // An empty name, from the config or from the skip above, falls to the else branch and
        // moves on at once.
        if (!TextUtils.isEmpty(currentSortStr)) {
            LogUtils.d("尝试加载全屏视频广告：" + currentSortStr);

            final ADOnlineConfig adOnlineConfig = new ADOnlineConfig();
            adOnlineConfig.appId = mADConfig.getAppId(currentSortStr);
            adOnlineConfig.adId = mADConfig.getAdId(currentSortStr);
            adOnlineConfig.sceneId = mADConfig.getSceneId();
            adOnlineConfig.platform = currentSortStr;
            adOnlineConfig.adStyle = 1004;

            //创建对应平台广告实例
            final ADFullScreenVideoModel adFullScreenVideoModel = null != preLoadedModel ? preLoadedModel : ADFullScreenVideoFactory.getInstance().createAdModel(currentSortStr);
            // The factory returns null when the platform's model cannot be created, so the next
            // platform is tried.
            if (adFullScreenVideoModel == null) {
                //尝试创建依赖为空：则尝试进入下一级广告位
                LogUtils.d("未完成全屏视频Model初始化: " + currentSortStr);
                // The next attempt goes through Run.onUiAsync rather than being called inline.
                Run.onUiAsync(new Action() {
                    @Override
                    public void call() {
                        loadOneByOne(mADConfig);
                    }
                });
                return;
            }

            //添加到Map
            Run.onUiAsync(new Action() {
                @Override
                public void call() {
                    // currentSortStr is the field read when the action runs, while the model and
                    // adOnlineConfig are the final locals captured now.
                    getModels().put(currentSortStr, adFullScreenVideoModel);
                    loadFullScreenVideoModel(currentSortStr, adOnlineConfig, mADConfig);
                }
            });


        } else {
            //尝试加载下一级广告位
            loadOneByOne(mADConfig);
        }

    }

    /**
     * 单个平台下，全屏视频广告的加载
     *
     * @param key
     * @param adOnlineConfig
     * @param mADConfig
     */
    private void loadFullScreenVideoModel(final String key, final ADOnlineConfig adOnlineConfig, final ADConfig mADConfig) {

        // If the Activity is gone, loadOneByOne is re-entered, and its own Activity check then
        // reports -100 to the caller.
        final Activity activity = getValidActivity();
        if (activity == null) {
            LogUtils.e("全屏视频 Activity MayBe Released");
            loadOneByOne(mADConfig);
            return;
        }

        // The model is looked up by key in the shared map, so a missing entry moves on to the next
        // platform instead of failing.
        ADFullScreenVideoModel adFullScreenVideoModel = getModels().get(key);
        if (adFullScreenVideoModel == null) {
            LogUtils.e("全屏视频 Model MayBe Released");
            loadOneByOne(mADConfig);
            return;
        } else {
            // initConfig must run before the load so the model has this platform's appId, adId,
            // sceneId and style.
            adFullScreenVideoModel.initConfig(adOnlineConfig);
        }

        // Every callback logs the event with the config the model passes back; only the
        // caller-facing events (complete, click, play fail, skip, load fail, close) are forwarded
        // to the listener.
        adFullScreenVideoModel.loadFullScreenVideoAD(activity, new ADFullScreenVideoListener() {
            @Override
            public void onAdWillLoad(ADOnlineConfig adOnlineConfig) {
                //请求广告均使用 sceneId
                BISysHelper.getInstance().sendADLog(adOnlineConfig.sceneId, adOnlineConfig.appId, adOnlineConfig.adId, adOnlineConfig.adStyle, adOnlineConfig.platform, 1);
            }

            @Override
            public void onAdLoadSuccess(ADOnlineConfig adOnlineConfig) {
                BISysHelper.getInstance().sendADLog(adOnlineConfig.sceneId, adOnlineConfig.appId, adOnlineConfig.adId, adOnlineConfig.adStyle, adOnlineConfig.platform, 2);
            }

            @Override
            public void onAdPlaySuccess(ADOnlineConfig adOnlineConfig) {
                BISysHelper.getInstance().sendADLog(adOnlineConfig.sceneId, adOnlineConfig.appId, adOnlineConfig.adId, adOnlineConfig.adStyle, adOnlineConfig.platform, 10);

            }

            @Override
            public void onAdPlayComplete(ADOnlineConfig adOnlineConfig) {
                BISysHelper.getInstance().sendADLog(adOnlineConfig.sceneId, adOnlineConfig.appId, adOnlineConfig.adId, adOnlineConfig.adStyle, adOnlineConfig.platform, 40);
                if (mFullScreenVideoListener != null) {
                    mFullScreenVideoListener.onComplete();
                }
            }

            @Override
            public void onAdClicked(ADOnlineConfig adOnlineConfig) {
                //点击广告的sceneId延用返回的
                BISysHelper.getInstance().sendADLog(adOnlineConfig.sceneId, adOnlineConfig.appId, adOnlineConfig.adId, adOnlineConfig.adStyle, adOnlineConfig.platform, 200);
                if (mFullScreenVideoListener != null) {
                    mFullScreenVideoListener.onClick();
                }

            }

            @Override
            public void onAdPlayFail(ADOnlineConfig adOnlineConfig, int errorCode, String errorMsg) {
                // A play failure reaches the caller as onError, with a default message when the
                // platform gives none.
                BISysHelper.getInstance().sendADLog(adOnlineConfig.sceneId, adOnlineConfig.appId, adOnlineConfig.adId, adOnlineConfig.adStyle, adOnlineConfig.platform, 41);
                if (mFullScreenVideoListener != null) {
                    mFullScreenVideoListener.onError(errorCode, TextUtils.isEmpty(errorMsg) ? "广告播放失败" : errorMsg);
                }
            }

            @Override
            public void onAdPlaySkip(ADOnlineConfig adOnlineConfig) {
                BISysHelper.getInstance().sendADLog(adOnlineConfig.sceneId, adOnlineConfig.appId, adOnlineConfig.adId, adOnlineConfig.adStyle, adOnlineConfig.platform, 20);
                if (mFullScreenVideoListener != null) {
                    mFullScreenVideoListener.onSkip();
                }
            }

            // A load failure is logged and reported to the caller but does not try another
            // platform; only onAdFailed does that.
            @Override
            public void onAdLoadFailed(ADOnlineConfig adOnlineConfig, int errorCode, String errorMsg) {
                //失败参数
                BISysHelper.getInstance().sendADLog(adOnlineConfig.sceneId, adOnlineConfig.appId, adOnlineConfig.adId, adOnlineConfig.adStyle, adOnlineConfig.platform, 3);
                if (mFullScreenVideoListener != null) {
                    mFullScreenVideoListener.onError(errorCode, TextUtils.isEmpty(errorMsg) ? "广告加载失败" : errorMsg);
                }
            }

            // Sends no log and makes no caller callback; it only moves to the next platform, and
            // when none is left the caller gets -100 from loadOneByOne.
            @Override
            public void onAdFailed(ADOnlineConfig adOnlineConfig, int errorCode, String errorMsg) {
                //继续加载其他广告
                loadOneByOne(mADConfig);
            }

            // The close event logs with the sceneId the model returns before telling the caller.
            @Override
            public void onAdClose(ADOnlineConfig adOnlineConfig) {
                //广告关闭的sceneId要延用返回的
                BISysHelper.getInstance().sendADLog(adOnlineConfig.sceneId, adOnlineConfig.appId, adOnlineConfig.adId, adOnlineConfig.adStyle, adOnlineConfig.platform, 300);
                if (mFullScreenVideoListener != null) {
                    mFullScreenVideoListener.onClose();
                }
            }

        });
    }

    /**
     * Separate cursor for the preload path, so a preload does not move the load path's index.
     */
    public int preIndex = 0;
    /**
     * 预加载广告
     */
    public void preLoadFullScreenVideo(Activity activity, String sceneId, PreLoadADListener preLoadADListener) {
        LogUtils.d("准备预加载全屏视频广告");
        mActivityRef = new WeakReference<>(activity);
        mPreLoadADListener = preLoadADListener;
        ADConfig mADConfig = getConfig();
        mADConfig.setSceneId(sceneId);
        if (!mADConfig.hasAD()) {
            LogUtils.e("广告已被禁用,请检查在线配置");
            if (preLoadADListener != null) {
                preLoadADListener.onError(-400, "广告已被禁用，请检查在线配置");
            }
            return;
        }

        if (mADConfig.size() == 0) {
            LogUtils.e("全屏视频广告配置为空");
            if (preLoadADListener != null) {
                preLoadADListener.onError(-300, "当前无广告");
            }
            return;
        }
        // Restarts the preload walk from the highest-priority platform.
        preIndex = 0;
        //按优先级顺序加载全屏视频
        preLoadFullScreenVideoOneByOne(mADConfig);
    }

    private void preLoadFullScreenVideoOneByOne(final ADConfig mADConfig) {

        // The Activity is not checked here; it is captured as is and handed to the model's preload
        // call.
        final Activity activity = getValidActivity();

        //所有广告平台尝试加载完毕
        if (preIndex >= mADConfig.size()) {
            LogUtils.e("全屏视频广告配置全部尝试加载完毕");
            if (null != mPreLoadADListener) {
                mPreLoadADListener.onError(-100, "全屏视频广告预加载失败：全部尝试加载完毕");
            }

            // Clearing the listener after the final report means later callbacks from this chain
            // reach nobody.
            mPreLoadADListener = null;
            return;
        }

        final String sortStr = mADConfig.getSortList().get(preIndex);

        // preIndex advances before the preload starts, so a retry from onADPerLoadFailure
        // continues with the next platform.
        preIndex++;

        if (!TextUtils.isEmpty(sortStr)) {
            LogUtils.d("尝试加载全屏视频：" + sortStr);

            final ADOnlineConfig adOnlineConfig = new ADOnlineConfig();
            adOnlineConfig.appId = mADConfig.getAppId(sortStr);
            adOnlineConfig.adId = mADConfig.getAdId(sortStr);
            adOnlineConfig.sceneId = mADConfig.getSceneId();
            adOnlineConfig.platform = sortStr;
            adOnlineConfig.adStyle = 1004;

            //创建对应平台Model
            final ADFullScreenVideoModel adFullScreenVideoModel = ADFullScreenVideoFactory.getInstance().createAdModel(sortStr);
            // A model the factory cannot create skips to the next platform, again through
            // Run.onUiAsync.
            if (adFullScreenVideoModel == null) {
                //尝试创建依赖为空：则尝试进入下一级广告位
                LogUtils.d("未完成全屏视频Model初始化: " + sortStr);
                Run.onUiAsync(new Action() {
                    @Override
                    public void call() {
                        preLoadFullScreenVideoOneByOne(mADConfig);
                    }
                });
                return;
            }

            //添加到Map
            Run.onUiAsync(new Action() {
                @Override
                public void call() {
                    // The config is applied and the model is stored before the preload starts, so
                    // the load path can find this model in adMap by its platform name.
                    adFullScreenVideoModel.initConfig(adOnlineConfig);
                    getModels().put(sortStr, adFullScreenVideoModel);
                    adFullScreenVideoModel.preLoadFullScreenVideo(activity, new ADPreLoadListener() {
                        @Override
                        public void onADPerLoadSuccess() {
                            BISysHelper.getInstance().sendADLog(adOnlineConfig.sceneId, adOnlineConfig.appId, adOnlineConfig.adId, adOnlineConfig.adStyle, adOnlineConfig.platform, 2);
                            if (mPreLoadADListener != null) {
                                mPreLoadADListener.onPerLoadSuccess();
                            }
                            // A success ends the preload chain, and the listener is cleared so
                            // later events are not reported twice.
                            mPreLoadADListener = null;
                        }

                        @Override
                        public void onADError(int errCode, String errMsg) {
                            //失败参数
                            BISysHelper.getInstance().sendADLog(adOnlineConfig.sceneId, adOnlineConfig.appId, adOnlineConfig.adId, adOnlineConfig.adStyle, adOnlineConfig.platform, 1000);
                            if (mPreLoadADListener != null) {
                                mPreLoadADListener.onError(errCode, errMsg);
                            }
                            mPreLoadADListener = null;
                        }

                        @Override
                        public void onADPreWillLoad() {
                            if (mPreLoadADListener != null) {
                                mPreLoadADListener.onPreWillLoad();
                            }
                        }

                        @Override
                        public void onADPreError(int errCode, String errMsg) {
                            //失败参数
                            BISysHelper.getInstance().sendADLog(adOnlineConfig.sceneId, adOnlineConfig.appId, adOnlineConfig.adId, adOnlineConfig.adStyle, adOnlineConfig.platform, 1000);
                            if (mPreLoadADListener != null) {
                                mPreLoadADListener.onPreError(errCode, errMsg);
                            }
                            mPreLoadADListener = null;
                        }

                        @Override
                        public void onADPerLoadFailure(int errCode, String errMsg) {
                            //失败参数
                            BISysHelper.getInstance().sendADLog(adOnlineConfig.sceneId, adOnlineConfig.appId, adOnlineConfig.adId, adOnlineConfig.adStyle, adOnlineConfig.platform, 3);
                            // This repeats the exhausted-list check so the caller receives the
                            // last platform's own code and message through onPerLoadFailure
                            // instead of the generic -100 onError.
                            if (preIndex >= mADConfig.size()) {
                                LogUtils.e("全屏视频广告配置全部尝试加载完毕");
                                if (null != mPreLoadADListener) {
                                    mPreLoadADListener.onPerLoadFailure(errCode, errMsg);
                                }
                                mPreLoadADListener = null;
                                return;
                            }
                            //尝试加载下一级广告位
                            preLoadFullScreenVideoOneByOne(mADConfig);
                        }
                    });

                }
            });


        } else {
            //尝试加载下一级广告位
            preLoadFullScreenVideoOneByOne(mADConfig);
        }
    }
}
