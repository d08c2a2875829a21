/*
 * Loads a native self-rendered ad for an Activity and a container view by trying ad platforms in
 * the order given by the online configuration, moving on to the next entry whenever one cannot be
 * created or fails. loadNative resets the index cursor and drives loadOneByOne and
 * loadNativeModel, which call each other until an ad loads or the sort list runs out.
 * preLoadNative drives preLoadNativeOneByOne with its own cursor, preIndex. Preloaded models are
 * stored in adMap, where the next loadOneByOne looks for them first. Both paths post their model
 * work through Run.onUiAsync and report lifecycle events to BISysHelper.
 */
package com.synono.sdk.core.ad.wrapper;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.synono.sdk.core.ad.ADTool;
import com.synono.sdk.core.ad.config.ADConfig;
import com.synono.sdk.core.ad.config.ADOnlineConfig;
import com.synono.sdk.core.ad.factory.ADNativeFactory;
import com.synono.sdk.core.ad.listener.ADNativeListener;
import com.synono.sdk.core.ad.listener.ADPreLoadListener;
import com.synono.sdk.core.ad.model.ADNativeModel;
import com.synono.sdk.openapi.base.open.handler.Action;
import com.synono.sdk.openapi.base.open.handler.Run;
import com.synono.sdk.openapi.base.open.helper.BISysHelper;
import com.synono.sdk.openapi.base.open.listener.NativeListener;
import com.synono.sdk.openapi.base.open.listener.PreLoadADListener;
import com.synono.sdk.openapi.base.open.utils.LogUtils;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps one load run and one preload run at a time, because the cursors, listeners and view
 * references are instance fields that each new call overwrites.
 */
public class ADNativeWrapper {

    /**
     * Weak references, so a pending ad request does not keep the Activity or container alive after
     * they are released.
     */
    public WeakReference<Activity> mActivityRef;
    public WeakReference<ViewGroup> mContainerRef;
    /**
     * Receives onError for a dead Activity or view, an exhausted sort list, and load or render
     * failures reported by the model.
     */
    public NativeListener mNativeListener;
    /**
     * Set to null after any terminal preload callback, so later callbacks from the same run do not
     * notify the caller twice.
     */
    public PreLoadADListener mPreLoadADListener;

    /**
     * Platform key to model, written by both load paths and read by loadOneByOne to reuse a
     * preloaded ad.
     */
    public Map<String, ADNativeModel> adMap = new ConcurrentHashMap<String, ADNativeModel>();

    /**
     * Falls back to a new empty map when adMap is null, so callers never need a null check.
     */
    private Map<String, ADNativeModel> getModels() {
        return adMap == null ? new ConcurrentHashMap<String, ADNativeModel>() : adMap;
    }

    /**
     * Returns null when no reference was set, the Activity was collected, or it is finishing, and
     * every load step treats null as a reason to stop or skip.
     */
    private Activity getValidActivity() {
        if (mActivityRef != null) {
            WeakReference<Activity> weakReference = mActivityRef;
            Activity activity = weakReference.get();
            if (activity != null && !activity.isFinishing()) {
                return activity;
            }
        }
        return null;
    }

    private ViewGroup getValidViewGroup() {
        return mContainerRef == null ? null : mContainerRef.get();
    }

    /**
     * Platform key of the entry being loaded; it is a shared field, so the action posted in
     * loadOneByOne reads it when that action runs.
     */
    public String currentSortStr;
    /**
     * index advances the load run and preIndex the preload run through the same sort list; each is
     * reset to 0 when its run starts.
     */
    public int index = 0;
    public int preIndex = 0;

    /**
     * Picks the next platform and hands it to loadNativeModel, or recurses to the following entry
     * when the key is empty or no model can be created.
     */
    private void loadOneByOne(final ADConfig mADConfig) {
        final Activity activity = getValidActivity();
        final ViewGroup viewGroup = getValidViewGroup();
        // Checked before the cursor moves, so a released Activity ends the run with -100 instead
        // of consuming entries.
        if (activity == null || viewGroup == null) {
            LogUtils.e("Activity\u6216ViewGroup\u4e3a\u7a7a");
            NativeListener mNativeListener = this.mNativeListener;
            if (mNativeListener != null) {
                mNativeListener.onError(-100, "\u539f\u751f\u81ea\u6e32\u67d3Activity\u6216ViewGroup\u4e3a\u7a7a");
            }
            return;
        }
        // With a sort list of size 2, the third call arrives with index 2 and ends the run here.
        if (index >= mADConfig.size()) {
            LogUtils.e("\u539f\u751f\u81ea\u6e32\u67d3\u5e7f\u544a\u914d\u7f6e\u5168\u90e8\u5c1d\u8bd5\u52a0\u8f7d\u5b8c\u6bd5");
            NativeListener mNativeListener = this.mNativeListener;
            if (mNativeListener != null) {
                mNativeListener.onError(-100, "\u539f\u751f\u81ea\u6e32\u67d3\u5e7f\u544a\u914d\u7f6e\u4e3a\u7a7a");
            }
            return;
        }

        // getSortList() holds the sort entries in priority order. index is read and
        // incremented here, so each call consumes exactly one entry.
        currentSortStr = mADConfig.getSortList().get(index);
        index++;

        // Trace: list [A, B], B preloaded. The first call takes A and sets index to 1, then this
        // loop switches to B. If B fails, onAdFailed clears its flag, the next call takes B from
        // index 1 with a fresh model, and the call after that finds index 2 and stops.
        if (adMap != null) {
            for (Map.Entry<String, ADNativeModel> entry : adMap.entrySet()) {
                final String key = entry.getKey();
                final ADNativeModel model = entry.getValue();
                if (model != null && model.hasPreLoadAD) {
                    //已有预加载原生自渲染广告，直接取当前加载
                    currentSortStr = key;
                    break;
                }
            }
        }

        // An empty key skips straight to the next entry through the synchronous call in the else
        // branch.
        if (!TextUtils.isEmpty(currentSortStr)) {
            LogUtils.i("\u5c1d\u8bd5\u52a0\u8f7d\u539f\u751f\u81ea\u6e32\u67d3\u5e7f\u544a\uff1a" + currentSortStr);
            final ADOnlineConfig adOnlineConfig = new ADOnlineConfig();
            adOnlineConfig.appId = mADConfig.getAppId(currentSortStr);
            adOnlineConfig.adId = mADConfig.getAdId(currentSortStr);
            adOnlineConfig.sceneId = mADConfig.getSceneId();
            adOnlineConfig.platform = currentSortStr;
            // The same style code is passed to getAdIdMap and getADSort in getConfig.
            adOnlineConfig.adStyle = 1006;

            // Only a model whose hasPreLoadAD flag is still set is reused; otherwise the factory
            // builds a new one for this key.
            final ADNativeModel preloadedModel = getModels().get(currentSortStr);
            final ADNativeModel adNativeModel = (preloadedModel != null && preloadedModel.hasPreLoadAD)
                    ? preloadedModel : ADNativeFactory.getInstance().createAdModel(currentSortStr);
            // A null model means that platform is not ready; the retry is posted, and because
            // index has already advanced it tries the next entry.
            if (adNativeModel == null) {
                LogUtils.d("\u672a\u5b8c\u6210\u539f\u751f\u81ea\u6e32\u67d3\u5e7f\u544a\u521d\u59cb\u5316: " + currentSortStr);
                Run.onUiAsync(new Action() {
                    @Override
                    public void call() {
                        loadOneByOne(mADConfig);
                    }
                });
            } else {
                Run.onUiAsync(new Action() {
                    @Override
                    public void call() {
                        // Storing the model first matters because loadNativeModel looks it up by
                        // key and treats a missing entry as released.
                        getModels().put(currentSortStr, adNativeModel);
                        loadNativeModel(currentSortStr, adOnlineConfig, mADConfig);
                    }
                });
            }
        } else {
            // Synchronous recursion, so a long run of empty keys deepens the stack by one frame
            // per key.
            loadOneByOne(mADConfig);
        }
    }

    /**
     * Applies the online config to the stored model and starts its load, turning each lifecycle
     * callback into a BISysHelper event.
     */
    private void loadNativeModel(final String sortStr, final ADOnlineConfig adOnlineConfig, final ADConfig mADConfig) {
        Activity activity = getValidActivity();
        ViewGroup viewGroup = getValidViewGroup();
        // A released Activity or view skips to loadOneByOne, which then hits its own null check
        // and reports -100 to the listener.
        if (activity == null || viewGroup == null) {
            LogUtils.e("Native AD Activity Or ViewGroup MayBe Released");
            loadOneByOne(mADConfig);
            return;
        }
        // Missing when the map entry was removed after the action was posted.
        ADNativeModel model = getModels().get(sortStr);
        if (model == null) {
            LogUtils.e("Native AD MayBe Released");
            loadOneByOne(mADConfig);
            return;
        }
        model.initConfig(adOnlineConfig);
        // The log code sent with each callback is fixed per callback; the final argument differs
        // for each event type.
        model.loadNativeAD(activity, viewGroup, new ADNativeListener() {
            @Override
            public void onAdWillLoad(ADOnlineConfig config) {
                BISysHelper.getInstance().sendADLog(config.sceneId, config.appId, config.adId, config.adStyle, config.platform, 1);
            }

            @Override
            public void onAdStartDownload(ADOnlineConfig config) {
                BISysHelper.getInstance().sendADLog(config.sceneId, config.appId, config.adId, config.adStyle, config.platform, 500);
            }

            @Override
            public void onAdDownloadFinished(ADOnlineConfig config) {
                BISysHelper.getInstance().sendADLog(config.sceneId, config.appId, config.adId, config.adStyle, config.platform, 502);
            }

            @Override
            public void onAdDownloadFailed(ADOnlineConfig config) {
                BISysHelper.getInstance().sendADLog(config.sceneId, config.appId, config.adId, config.adStyle, config.platform, 501);
            }

            @Override
            public void onAdInstalled(ADOnlineConfig config) {
                BISysHelper.getInstance().sendADLog(config.sceneId, config.appId, config.adId, config.adStyle, config.platform, 503);
            }

            @Override
            public void onAdShowSuccess(ADOnlineConfig config) {
                BISysHelper.getInstance().sendADLog(config.sceneId, config.appId, config.adId, config.adStyle, config.platform, 10);
            }

            @Override
            public void onAdLoadSuccess(ADOnlineConfig config) {
                BISysHelper.getInstance().sendADLog(config.sceneId, config.appId, config.adId, config.adStyle, config.platform, 2);
            }

            @Override
            public void onAdRenderSuccess(ADOnlineConfig config) {
                BISysHelper.getInstance().sendADLog(config.sceneId, config.appId, config.adId, config.adStyle, config.platform, 4);
            }

            @Override
            public void onAdClicked(ADOnlineConfig config) {
                BISysHelper.getInstance().sendADLog(config.sceneId, config.appId, config.adId, config.adStyle, config.platform, 200);
            }

            @Override
            public void onAdClose(ADOnlineConfig config) {
                BISysHelper.getInstance().sendADLog(config.sceneId, config.appId, config.adId, config.adStyle, config.platform, 300);
            }

            // Load and render failures only report to the listener and do not advance the run;
            // only onAdFailed moves on to the next platform.
            @Override
            public void onAdLoadFailed(ADOnlineConfig config, int errorCode, String errorMessage) {
                BISysHelper.getInstance().sendADLog(config.sceneId, config.appId, config.adId, config.adStyle, config.platform, 3);
                if (mNativeListener != null) {
                    mNativeListener.onError(errorCode, TextUtils.isEmpty(errorMessage) ? "\u5e7f\u544a\u52a0\u8f7d\u5931\u8d25" : errorMessage);
                }
            }

            @Override
            public void onAdRenderFailed(ADOnlineConfig config, int errorCode, String errorMessage) {
                BISysHelper.getInstance().sendADLog(config.sceneId, config.appId, config.adId, config.adStyle, config.platform, 5);
                if (mNativeListener != null) {
                    mNativeListener.onError(errorCode, TextUtils.isEmpty(errorMessage) ? "\u5e7f\u544a\u6e32\u67d3\u5931\u8d25" : errorMessage);
                }
            }

            // Triggers fallback to the next entry in the sort list.
            @Override
            public void onAdFailed(ADOnlineConfig config, int errorCode, String errorMessage) {
                BISysHelper.getInstance().sendADLog(config.sceneId, config.appId, config.adId, config.adStyle, config.platform, 1000);
                // Clearing the flag stops the lookup loop in loadOneByOne from choosing this key
                // again as preloaded, which would otherwise send every later call back to the same
                // failed model.
                model.hasPreLoadAD = false;
                ADNativeWrapper.this.loadOneByOne(mADConfig);
            }
        });
    }

    /**
     * Unlike preLoadNative, a disabled or empty config ends here with only a log line, and the
     * listener is never called.
     */
    public void loadNative(Activity activity, ViewGroup viewGroup, String sceneId, NativeListener mNativeListener) {
        this.mNativeListener = mNativeListener;
        LogUtils.d("\u52a0\u8f7dBanner\u5e7f\u544a");
        mActivityRef = new WeakReference<Activity>(activity);
        mContainerRef = new WeakReference<ViewGroup>(viewGroup);
        ADConfig mADConfig = getConfig();
        mADConfig.setSceneId(sceneId);
        if (!mADConfig.hasAD()) {
            LogUtils.e("\u539f\u751f\u81ea\u6e32\u67d3\u5e7f\u544a\u5df2\u88ab\u7981\u7528,\u8bf7\u68c0\u67e5\u5728\u7ebf\u914d\u7f6e");
            return;
        }

        if (mADConfig.size() == 0) {
            LogUtils.d("\u539f\u751f\u81ea\u6e32\u67d3\u5e7f\u544a\u914d\u7f6e\u4e3a\u7a7a");
            return;
        }
        // Resetting here lets a new loadNative restart from the first platform even after an
        // earlier run exhausted the list.
        index = 0;
        loadOneByOne(mADConfig);
    }

    /**
     * Stores the listener and view references, rejects a disabled config with -400 or an empty one
     * with -300, then starts at the first entry.
     */
    public void preLoadNative(Activity activity, ViewGroup viewGroup, String sceneId, PreLoadADListener mPreLoadADListener) {
        LogUtils.d("\u51c6\u5907\u9884\u52a0\u8f7d\u539f\u751f\u81ea\u6e32\u67d3\u5e7f\u544a");
        mActivityRef = new WeakReference<Activity>(activity);
        mContainerRef = new WeakReference<ViewGroup>(viewGroup);
        this.mPreLoadADListener = mPreLoadADListener;
        ADConfig mADConfig = getConfig();
        mADConfig.setSceneId(sceneId);
        if (!mADConfig.hasAD()) {
            LogUtils.e("\u539f\u751f\u81ea\u6e32\u67d3\u5e7f\u544a\u5df2\u88ab\u7981\u7528,\u8bf7\u68c0\u67e5\u5728\u7ebf\u914d\u7f6e");
            if (mPreLoadADListener != null) {
                mPreLoadADListener.onError(-400, "\u5e7f\u544a\u5df2\u88ab\u7981\u7528\uff0c\u8bf7\u68c0\u67e5\u5728\u7ebf\u914d\u7f6e");
            }
            return;
        }

        if (mADConfig.size() == 0) {
            LogUtils.d("\u539f\u751f\u81ea\u6e32\u67d3\u5e7f\u544a\u914d\u7f6e\u4e3a\u7a7a");
            if (mPreLoadADListener != null) {
                mPreLoadADListener.onError(-300, "\u5f53\u524d\u65e0\u5e7f\u544a");
            }
            return;
        }
        // The preload run uses its own cursor, so it does not disturb index for a load run.
        preIndex = 0;
        preLoadNativeOneByOne(mADConfig);
    }

    /**
     * Unlike loadOneByOne, it does not check for a preloaded model first and does not stop on a
     * released Activity; it always asks the factory for a new model.
     */
    public void preLoadNativeOneByOne(final ADConfig mADConfig) {
        final Activity activity = getValidActivity();
        final ViewGroup viewGroup = getValidViewGroup();

        // Reached when the final entries are empty or produce no model; failures reported by a
        // model are handled in onADPerLoadFailure instead.
        if (preIndex >= mADConfig.size()) {
            LogUtils.e("\u539f\u751f\u81ea\u6e32\u67d3\u5e7f\u544a\u914d\u7f6e\u5168\u90e8\u5c1d\u8bd5\u52a0\u8f7d\u5b8c\u6bd5");
            if (mPreLoadADListener != null) {
                mPreLoadADListener.onError(-100, "\u539f\u751f\u81ea\u6e32\u67d3\u5e7f\u544a\u9884\u52a0\u8f7d\u5931\u8d25\uff1a\u5168\u90e8\u5c1d\u8bd5\u52a0\u8f7d\u5b8c\u6bd5");
            }
            // Cleared so that callbacks arriving after the run ended are not forwarded.
            mPreLoadADListener = null;
            return;
        }

        // Activity and view are resolved above, before the cursor moves, and captured by the
        // posted action, so the model receives the references as they were when this entry was
        // picked.
        final String sortStr = mADConfig.getSortList().get(preIndex);
        preIndex++;

        if (!TextUtils.isEmpty(sortStr)) {
            LogUtils.i("\u5c1d\u8bd5\u9884\u52a0\u8f7d\u539f\u751f\u81ea\u6e32\u67d3\u5e7f\u544a\uff1a" + sortStr);
            final ADOnlineConfig adOnlineConfig = new ADOnlineConfig();
            adOnlineConfig.appId = mADConfig.getAppId(sortStr);
            adOnlineConfig.adId = mADConfig.getAdId(sortStr);
            adOnlineConfig.sceneId = mADConfig.getSceneId();
            adOnlineConfig.platform = sortStr;
            adOnlineConfig.adStyle = 1006;
            // A new model each time, so a later preload of the same key replaces the map entry
            // stored for it.
            final ADNativeModel adNativeModel = ADNativeFactory.getInstance().createAdModel(sortStr);
            if (adNativeModel == null) {
                LogUtils.d("\u672a\u5b8c\u6210\u539f\u751f\u81ea\u6e32\u67d3\u5e7f\u544a\u521d\u59cb\u5316: " + sortStr);
                Run.onUiAsync(new Action() {
                    @Override
                    public void call() {
                        preLoadNativeOneByOne(mADConfig);
                    }
                });
            } else {
                Run.onUiAsync(new Action() {
                    @Override
                    public void call() {
                        // The config is applied before the map put and the preload, so the model
                        // is configured before anything can read it.
                        adNativeModel.initConfig(adOnlineConfig);
                        getModels().put(sortStr, adNativeModel);
                        adNativeModel.preLoadNativeAD(activity, viewGroup, new ADPreLoadListener() {
                            @Override
                            public void onADPerLoadSuccess() {
                                BISysHelper.getInstance().sendADLog(adOnlineConfig.sceneId, adOnlineConfig.appId, adOnlineConfig.adId,
                                        adOnlineConfig.adStyle, adOnlineConfig.platform, 2);
                                // Success ends the preload run; it does not reach loadOneByOne
                                // until a later loadNative finds this model in adMap.
                                if (mPreLoadADListener != null) {
                                    mPreLoadADListener.onPerLoadSuccess();
                                }
                                mPreLoadADListener = null;
                            }

                            @Override
                            public void onADPreWillLoad() {
                                if (mPreLoadADListener != null) {
                                    mPreLoadADListener.onPreWillLoad();
                                }
                            }

                            // onADError and onADPreError end the run without trying the next
                            // entry.
                            @Override
                            public void onADError(int errorCode, String errorMessage) {
                                BISysHelper.getInstance().sendADLog(adOnlineConfig.sceneId, adOnlineConfig.appId, adOnlineConfig.adId,
                                        adOnlineConfig.adStyle, adOnlineConfig.platform, 1000);
                                if (mPreLoadADListener != null) {
                                    mPreLoadADListener.onError(errorCode, errorMessage);
                                }
                                mPreLoadADListener = null;
                            }

                            // This is the only preload callback that falls through to the next
                            // platform.
                            @Override
                            public void onADPerLoadFailure(int errorCode, String errorMessage) {
                                BISysHelper.getInstance().sendADLog(adOnlineConfig.sceneId, adOnlineConfig.appId, adOnlineConfig.adId,
                                        adOnlineConfig.adStyle, adOnlineConfig.platform, 3);
                                // With a list of size 3, a failure on the last entry sees preIndex
                                // 3 and reports onPerLoadFailure instead of recursing.
                                if (preIndex >= mADConfig.size()) {
                                    LogUtils.e("\u539f\u751f\u81ea\u6e32\u67d3\u5e7f\u544a\u914d\u7f6e\u5168\u90e8\u5c1d\u8bd5\u52a0\u8f7d\u5b8c\u6bd5");
                                    if (mPreLoadADListener != null) {
                                        mPreLoadADListener.onPerLoadFailure(errorCode, errorMessage);
                                    }
                                    mPreLoadADListener = null;
                                } else {
                                    preLoadNativeOneByOne(mADConfig);
                                }
                            }

                            @Override
                            public void onADPreError(int errorCode, String errorMessage) {
                                BISysHelper.getInstance().sendADLog(adOnlineConfig.sceneId, adOnlineConfig.appId, adOnlineConfig.adId,
                                        adOnlineConfig.adStyle, adOnlineConfig.platform, 1000);
                                if (mPreLoadADListener != null) {
                                    mPreLoadADListener.onPreError(errorCode, errorMessage);
                                }
                                mPreLoadADListener = null;
                            }
                        });
                    }
                });
            }
        } else {
            // An empty key moves to the next entry immediately, on the same thread.
            preLoadNativeOneByOne(mADConfig);
        }
    }

    /**
     * Builds a fresh ADConfig on each call from the manager's current online config, so each run
     * sees the latest sort list and ids; the scene id is set afterwards by the caller.
     */
    public final ADConfig getConfig() {
        Map<String, String> appMap = ADTool.getADTool().getManager().getConfigWrapper().getAppIdMap();
        Map<String, String> adIMap = ADTool.getADTool().getManager().getConfigWrapper().getAdIdMap(1006);
        boolean hasPlat = ADTool.getADTool().getManager().getConfigWrapper().hasAd();
        List<String> sortList = ADTool.getADTool().getManager().getConfigWrapper().getADSort(1006);

        // The sort list supplies both the order of attempts and the size that the cursors are
        // compared against.
        return new ADConfig().setHasAD(hasPlat).setPlatformList(sortList).setAppId(appMap).setAdId(adIMap);
    }

}
