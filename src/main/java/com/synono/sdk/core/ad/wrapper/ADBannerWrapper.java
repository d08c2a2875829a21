/*
 * Loads banner ads (style 1001) by trying the ad platforms in the online config's sort order, one
 * after another, until one works. Callers either pass their own container, which is read after a
 * post, or an ADSize, for which a FrameLayout is attached to the activity's content view. Each
 * scene keeps weak references to its activity and container plus the caller's listener.
 * loadOneByOne picks the next platform, preferring a model that already preloaded into the same
 * container, and loadBannerModel forwards that model's callbacks to BI logging and to the caller.
 * Preloading walks the list the same way with its own cursor and leaves its models in adMap, where
 * a later load can reuse them.
 */
package com.synono.sdk.core.ad.wrapper;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.synono.sdk.core.ad.ADTool;
import com.synono.sdk.core.ad.config.ADConfig;
import com.synono.sdk.core.ad.config.ADOnlineConfig;
import com.synono.sdk.core.ad.factory.ADBannerFactory;
import com.synono.sdk.core.ad.listener.ADBannerListener;
import com.synono.sdk.core.ad.listener.ADPreLoadListener;
import com.synono.sdk.core.ad.model.ADBannerModel;
import com.synono.sdk.openapi.base.open.bean.ADSize;
import com.synono.sdk.openapi.base.open.handler.Action;
import com.synono.sdk.openapi.base.open.handler.Run;
import com.synono.sdk.openapi.base.open.helper.BISysHelper;
import com.synono.sdk.openapi.base.open.listener.BannerListener;
import com.synono.sdk.openapi.base.open.listener.PreLoadADListener;
import com.synono.sdk.openapi.base.open.utils.LogUtils;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ADBannerWrapper {

    /**
     * Cursors into the sort list for loading (index) and preloading (preIndex). Each is one field
     * for the whole instance, set to 0 when a walk starts and advanced before each attempt, so
     * during an attempt it already points at the next entry.
     */
    public int preIndex, index;
    /**
     * Platform chosen by the latest loadOneByOne step; it can differ from the sort-list entry at
     * index when a preloaded model was found.
     */
    public String currentSortStr;// 当前尝试加载的广告平台
    /**
     * Scene id to weak references, so the wrapper never keeps the activity or container alive;
     * read back through getValidActivity and getValidViewGroup, which treat a cleared reference as
     * missing.
     */
    public Map<String, WeakReference<ViewGroup>> mViewGroupRefMap = new ConcurrentHashMap<>();
    public Map<String, WeakReference<Activity>> mActivityRefMap = new ConcurrentHashMap<>();
    public Map<String, BannerListener> bannerListenerMap = new ConcurrentHashMap<>();
    /**
     * Preload listeners are keyed by container rather than by scene, and each terminal preload
     * callback removes its entry, so the caller hears one final result.
     */
    public Map<Object, PreLoadADListener> bannerPreLoadListenerMap = new ConcurrentHashMap<>();
    /**
     * Platform name to model, one per platform across all scenes; both preload and load put into
     * it, and a later put replaces the earlier model for that platform.
     */
    public Map<String, ADBannerModel> adMap = new ConcurrentHashMap<>();
    /**
     * Container to the model last chosen to load into it; hideBanner uses it to decide between
     * hiding and clearing.
     */
    public Map<Object, ADBannerModel> viewGroupADMap = new ConcurrentHashMap<>();

    /**
     * Stores the scene's state, then defers the rest with post so the container's size and
     * position are read after its pending layout; with a null container nothing is loaded and the
     * listener is never called.
     */
    public void loadBanner(Activity context, ViewGroup viewGroup, String sceneId, final BannerListener listener) {
        LogUtils.d("加载Banner广告");
        ADBannerModel.isAdVisibleMap.put(viewGroup, true);
        mActivityRefMap.put(sceneId, new WeakReference<>(context));
        mViewGroupRefMap.put(sceneId, new WeakReference<>(viewGroup));
        bannerListenerMap.put(sceneId, listener);
        if (null != viewGroup) {
            viewGroup.post(() -> loadBannerOnLayout(viewGroup, sceneId, context, listener));

        }
    }

    /**
     * 布局加载完成，开始加载banner广告
     */
    private void loadBannerOnLayout(ViewGroup container, String sceneId, Activity context, BannerListener listener) {
        int width = container.getWidth();
        int height = container.getHeight();
        ADConfig config = getConfig();
        config.setSceneId(sceneId);
        // The container's on-screen position and size become the ADSize handed to every platform
        // in this walk.
        ADSize adSize = new ADSize(context, (int) container.getX(), (int) container.getY(), width, height);
        config.setADSize(adSize);
        // Error codes: -400 when ads are switched off in the online config, -300 when no platform
        // is configured; both stop before any platform is tried.
        if (!config.hasAD()) {// banner广告是否已被禁用
            LogUtils.e("Banner广告已被禁用,请检查在线配置");
            if (null != listener) {
                listener.onError(-400, "广告已被禁用，请检查在线配置");
            }
            return;
        }
        if (config.size() == 0) {
            // 没有配置广告配置
            LogUtils.d("Banner广告配置为空");
            if (null != listener) {
                listener.onError(-300, "当前无广告");
            }
            return;
        }
        index = 0;
        loadOneByOne(sceneId, config);
    }

    /**
     * 一个个加载
     */
    private void loadOneByOne(String sceneId, ADConfig mADConfig) {
        // Every step checks the weak references again; once the activity is finishing or either
        // reference is cleared, the walk ends with -100.
        Activity activity = getValidActivity(sceneId);
        ViewGroup viewGroup = getValidViewGroup(sceneId);
        BannerListener mADBannerListener = bannerListenerMap.get(sceneId);
        if (activity == null || viewGroup == null) {
            LogUtils.e("Banner广告Activity/ViewGroup被释放");
            if (mADBannerListener != null) {
                mADBannerListener.onError(-100, "Banner广告 Activity/ViewGroup被释放");
            }
            return;
        }
        // With sort [A, B], after both A and B have failed index is 2, so the caller gets -100.
        if (index >= mADConfig.size()) {
            LogUtils.e("Banner广告配置全部尝试加载完毕");
            if (mADBannerListener != null) {
                mADBannerListener.onError(-100, "Banner广告 配置数据为空");
            }
            return;
        }
        // The cursor advances before the async work below, so a retry coming from any callback
        // moves on to the next entry.
        currentSortStr = mADConfig.getSortList().get(index);
        index++;
        // A model that already preloaded into this same container overrides the sort order, but
        // index still advances. Example: sort [A, B], index 0, B preloaded here: currentSortStr
        // becomes B and index 1; if B fails, onAdFailed clears its preload flag, and the next step
        // takes B from the list again with a new model. If several platforms preloaded here, the
        // pick follows ConcurrentHashMap iteration order, which is unspecified.
        if (adMap != null) {
            for (Map.Entry<String, ADBannerModel> entry : adMap.entrySet()) {
                String sortStr = entry.getKey();
                ADBannerModel adBannerModel = entry.getValue();
                if (adBannerModel != null && adBannerModel.hasPreLoadAD(viewGroup)) {
                    currentSortStr = sortStr;
                    break;
                }
            }
        }
        // An empty entry is skipped by recursing right away, using up one index.
        if (!TextUtils.isEmpty(currentSortStr)) {
            LogUtils.i("尝试加载Banner广告：" + currentSortStr);
            ADOnlineConfig adOnlineConfig = new ADOnlineConfig();
            adOnlineConfig.appId = mADConfig.getAppId(currentSortStr);
            adOnlineConfig.adId = mADConfig.getAdId(currentSortStr);
            adOnlineConfig.sceneId = mADConfig.getSceneId();
            adOnlineConfig.adSize = mADConfig.getAdSize();
            adOnlineConfig.platform = currentSortStr;
            // The same style value that getConfig uses to select ad ids and the sort order.
            adOnlineConfig.adStyle = 1001;
            final String platform = currentSortStr;
            ADBannerModel preLoadedModel = getModels().get(platform);
            // The preloaded model is reused only if it holds an ad for this container; otherwise
            // the factory builds a new one and may return null.
            ADBannerModel adBannerModel = preLoadedModel != null && preLoadedModel.hasPreLoadAD(viewGroup)
                    ? preLoadedModel : ADBannerFactory.getInstance().createAdModel(platform);// 创建Banner模型
            if (adBannerModel == null) {
                // 该平台的Banner模型不可用
                LogUtils.d("未完成Banner Model初始化: " + currentSortStr);
                // Without a model, the next platform is tried through Run.onUiAsync rather than by
                // a direct recursive call.
                Run.onUiAsync(new Action() {
                    @Override
                    public void call() {
                        loadOneByOne(sceneId, mADConfig);
                    }
                });
            } else {
                Run.onUiAsync(new Action() {
                    @Override
                    public void call() {
                        // The model is recorded under the platform name before loading because
                        // loadBannerModel looks it up again by that name.
                        viewGroupADMap.put(viewGroup, adBannerModel);
                        getModels().put(platform, adBannerModel);
                        loadBannerModel(sceneId, platform, adOnlineConfig, mADConfig);
                    }
                });
            }
        } else {
            loadOneByOne(sceneId, mADConfig);
        }
    }

    /**
     * 拿到ADBannerModel开始加载广告
     */
    private void loadBannerModel(String sceneId, String platform, ADOnlineConfig adOnlineConfig, ADConfig mADConfig) {
        // This runs later than loadOneByOne, so the checks are repeated. A released reference
        // falls back to loadOneByOne, which then ends the walk with -100; a missing model makes it
        // try the next platform.
        Activity activity = getValidActivity(sceneId);
        ViewGroup viewGroup = getValidViewGroup(sceneId);
        BannerListener mADBannerListener = bannerListenerMap.get(sceneId);
        if (activity == null || viewGroup == null) {
            LogUtils.e("Banner Activity/ViewGroup MayBe Released");
            loadOneByOne(sceneId, mADConfig);
            return;
        }
        ADBannerModel adBannerModel = getModels().get(platform);
        if (adBannerModel == null) {
            LogUtils.e("Banner Model MayBe Released");
            loadOneByOne(sceneId, mADConfig);
            return;
        }
        // initConfig runs before loaBannerAD so the model loads with this platform's app id, ad
        // id, scene and size.
        adBannerModel.initConfig(adOnlineConfig);
        // Each callback sends a BI event with its own type code. Only onAdFailed moves on to the
        // next platform; onAdLoadFailed and onAdRenderFailed pass the error to the caller and try
        // nothing further.
        adBannerModel.loaBannerAD(sceneId, activity, viewGroup, new ADBannerListener() {
            @Override
            public void onAdLoadFailed(ADOnlineConfig config, int errorCode, String errorMsg) {
                sendADLog(config, 3);
                if (mADBannerListener != null) {
                    // An empty message is replaced by default text, so the caller always receives
                    // one.
                    mADBannerListener.onError(errorCode, TextUtils.isEmpty(errorMsg) ? "广告加载失败" : errorMsg);
                }
            }

            @Override
            public void onAdFailed(ADOnlineConfig config, int errorCode, String errorMsg) {
                sendADLog(config, 1000);
                // Clearing the preload flag for this container stops the next step from picking
                // this model again through the preload override.
                adBannerModel.hasPreLoadADMap.remove(viewGroup);
                loadOneByOne(sceneId, mADConfig);
            }

            @Override
            public void onAdLoadSuccess(ADOnlineConfig config) {
                sendADLog(config, 2);
            }

            @Override
            public void onAdWillLoad(ADOnlineConfig config) {
                sendADLog(config, 1);
            }

            @Override
            public void onAdClicked(ADOnlineConfig config) {
                sendADLog(config, 200);
                if (null != mADBannerListener) {
                    mADBannerListener.onClick();
                }
            }

            @Override
            public void onAdClose(ADOnlineConfig config) {
                sendADLog(config, 300);
                if (null != mADBannerListener) {
                    mADBannerListener.onClose();
                }
            }

            @Override
            public void onAdRenderSuccess(ADOnlineConfig config) {
                sendADLog(config, 4);
            }

            @Override
            public void onAdRenderFailed(ADOnlineConfig config, int errorCode, String errorMsg) {
                sendADLog(config, 5);
                if (null != mADBannerListener) {
                    mADBannerListener.onError(errorCode, TextUtils.isEmpty(errorMsg) ? "广告渲染失败" : errorMsg);
                }
            }

            @Override
            public void onAdShowSuccess(ADOnlineConfig config) {
                sendADLog(config, 10);
                if (null != mADBannerListener) {
                    mADBannerListener.onShow();
                }
            }

            @Override
            public void onAdStartDownload(ADOnlineConfig config) {
                sendADLog(config, 500);
            }

            @Override
            public void onAdDownloadFinished(ADOnlineConfig config) {
                sendADLog(config, 502);
            }

            @Override
            public void onAdDownloadFailed(ADOnlineConfig config) {
                sendADLog(config, 501);
            }

            @Override
            public void onAdInstalled(ADOnlineConfig config) {
                sendADLog(config, 503);
            }
        });
    }

    /**
     * Starts the same way as loadBanner, but the listener is kept per container in
     * bannerPreLoadListenerMap, not per scene; with a null container nothing happens.
     */
    public void preLoadBannerAD(String sceneId, ViewGroup viewGroup, Activity context, final PreLoadADListener listener) {
        LogUtils.d("准备预加载Banner广告");
        mActivityRefMap.put(sceneId, new WeakReference<>(context));
        mViewGroupRefMap.put(sceneId, new WeakReference<>(viewGroup));
        if (null != viewGroup) {
            bannerPreLoadListenerMap.put(viewGroup, listener);
        }
        if (null != viewGroup) {
            viewGroup.post(() -> preLoadBannerOnLayout(viewGroup, sceneId, context, listener));
        }
    }

    /**
     * 布局加载完成，开始预加载banner广告
     */
    private void preLoadBannerOnLayout(ViewGroup container, String sceneId, Activity context, PreLoadADListener listener) {
        int width = container.getWidth();
        int height = container.getHeight();
        ADConfig config = getConfig();
        config.setSceneId(sceneId);
        ADSize adSize = new ADSize(context, (int) container.getX(), (int) container.getY(), width, height);
        config.setADSize(adSize);
        if (!config.hasAD()) {// banner广告是否已被禁用
            LogUtils.e("Banner广告已被禁用,请检查在线配置");
            if (listener != null) {
                listener.onError(-400, "广告已被禁用，请检查在线配置");
            }
            return;
        }
        if (config.size() == 0) {
            LogUtils.d("Banner广告配置为空");
            if (null != listener) {
                listener.onError(-300, "当前无广告");
            }
            return;
        }
        // The preload walk has its own cursor, separate from index, so a preload and a load move
        // through the list independently.
        preIndex = 0;
        preLoadBannerADOneByOne(sceneId, config);
    }

    /**
     * 一个个预加载
     */
    private void preLoadBannerADOneByOne(String sceneId, ADConfig mADConfig) {
        // Unlike loadOneByOne, this step does not stop on a released activity or container; a
        // finishing activity is passed on as null, and the listener lookups guard against a null
        // container.
        Activity activity = getValidActivity(sceneId);
        ViewGroup viewGroup = getValidViewGroup(sceneId);
        // Running out here reports onError with -100; running out inside onADPerLoadFailure
        // reports onPerLoadFailure instead.
        if (preIndex >= mADConfig.size()) {
            LogUtils.e("Banner广告配置全部尝试加载完毕");
            PreLoadADListener listener = viewGroup == null ? null : bannerPreLoadListenerMap.get(viewGroup);
            if (null != listener) {
                listener.onError(-100, "Banner广告预加载失败：全部尝试加载完毕");
            }
            if (viewGroup != null) {
                bannerPreLoadListenerMap.remove(viewGroup);
            }
            return;
        }
        String sortStr = mADConfig.getSortList().get(preIndex);
        preIndex++;
        if (!TextUtils.isEmpty(sortStr)) {
            LogUtils.i("尝试预加载Banner广告：" + sortStr);
            ADOnlineConfig adOnlineConfig = new ADOnlineConfig();
            adOnlineConfig.appId = mADConfig.getAppId(sortStr);
            adOnlineConfig.adId = mADConfig.getAdId(sortStr);
            adOnlineConfig.sceneId = mADConfig.getSceneId();
            adOnlineConfig.adSize = mADConfig.getAdSize();
            adOnlineConfig.platform = sortStr;
            adOnlineConfig.adStyle = 1001;
            // Preloading always builds a new model rather than reusing one from adMap.
            ADBannerModel adBannerModel = ADBannerFactory.getInstance().createAdModel(sortStr);// 创建Banner模型
            if (adBannerModel == null) {
                LogUtils.d("未完成Banner Model初始化: " + sortStr);
                Run.onUiAsync(new Action() {
                    @Override
                    public void call() {
                        preLoadBannerADOneByOne(sceneId, mADConfig);
                    }
                });
            } else {
                Run.onUiAsync(new Action() {
                    @Override
                    public void call() {
                        adBannerModel.initConfig(adOnlineConfig);
                        // Storing it under the platform name lets loadOneByOne find it through
                        // hasPreLoadAD for this container; it replaces any model already stored
                        // for that platform.
                        getModels().put(sortStr, adBannerModel);
                        adBannerModel.preLoadBannerAD(sceneId, activity, viewGroup, new ADPreLoadListener() {
                            // Terminal: reports the error and removes the listener without trying
                            // another platform. onADPreError below does the same.
                            @Override
                            public void onADError(int errorCode, String errorMsg) {
                                sendADLog(adOnlineConfig, 1000);
                                PreLoadADListener listener = viewGroup == null ? null : bannerPreLoadListenerMap.get(viewGroup);
                                if (null != listener) {
                                    listener.onError(errorCode, errorMsg);
                                }
                                if (viewGroup != null) {
                                    bannerPreLoadListenerMap.remove(viewGroup);
                                }
                            }

                            @Override
                            public void onADPerLoadFailure(int errorCode, String errorMsg) {
                                sendADLog(adOnlineConfig, 3);
                                // preIndex was advanced before this attempt, so preIndex equal to
                                // size means this was the last entry. Example: sort [A, B]; B
                                // fails with preIndex 2, so the caller gets onPerLoadFailure with
                                // B's code, and no further attempt is made.
                                if (preIndex >= mADConfig.size()) {
                                    LogUtils.e("Banner广告配置全部尝试加载完毕");
                                    PreLoadADListener listener = viewGroup == null ? null : bannerPreLoadListenerMap.get(viewGroup);
                                    if (null != listener) {
                                        listener.onPerLoadFailure(errorCode, errorMsg);
                                    }
                                    if (viewGroup != null) {
                                        bannerPreLoadListenerMap.remove(viewGroup);
                                    }
                                    return;
                                }
                                preLoadBannerADOneByOne(sceneId, mADConfig);
                            }

                            @Override
                            public void onADPerLoadSuccess() {
                                sendADLog(adOnlineConfig, 2);
                                PreLoadADListener listener = viewGroup == null ? null : bannerPreLoadListenerMap.get(viewGroup);
                                if (null != listener) {
                                    listener.onPerLoadSuccess();
                                }
                                if (viewGroup != null) {
                                    bannerPreLoadListenerMap.remove(viewGroup);
                                }
                            }

                            @Override
                            public void onADPreWillLoad() {
                                PreLoadADListener listener = viewGroup == null ? null : bannerPreLoadListenerMap.get(viewGroup);
                                if (null != listener) {
                                    listener.onPreWillLoad();
                                }
                            }

                            @Override
                            public void onADPreError(int errorCode, String errorMsg) {
                                sendADLog(adOnlineConfig, 1000);
                                PreLoadADListener listener = viewGroup == null ? null : bannerPreLoadListenerMap.get(viewGroup);
                                if (null != listener) {
                                    listener.onPreError(errorCode, errorMsg);
                                }
                                if (viewGroup != null) {
                                    bannerPreLoadListenerMap.remove(viewGroup);
                                }
                            }
                        });
                    }
                });
            }
        } else {
            preLoadBannerADOneByOne(sceneId, mADConfig);
        }
    }

    /**
     * Runs at once, without post, for callers with no container. The activity reference is stored
     * first because getBannerContainer reads it back; without it the container would be null and
     * the walk would stop with -100.
     */
    public void loadBanner(Activity context, final ADSize adSize, String sceneId, final BannerListener listener) {
        LogUtils.d("加载Banner广告");
        mActivityRefMap.put(sceneId, new WeakReference<>(context));
        ViewGroup viewGroup = getBannerContainer(sceneId, adSize);
        if (viewGroup != null) {
            ADBannerModel.isAdVisibleMap.put(viewGroup, true);
        }
        mViewGroupRefMap.put(sceneId, new WeakReference<>(viewGroup));

        bannerListenerMap.put(sceneId, listener);
        ADConfig config = getConfig();
        config.setSceneId(sceneId);
        config.setADSize(adSize);
        if (!config.hasAD()) {// banner广告是否已被禁用
            LogUtils.e("Banner广告已被禁用,请检查在线配置");
            if (null != listener) {
                listener.onError(-400, "广告已被禁用，请检查在线配置");
            }
            return;
        }
        if (config.size() == 0) {
            // 没有配置广告配置
            LogUtils.d("Banner广告配置为空");
            if (null != listener) {
                listener.onError(-300, "当前无广告");
            }
            return;
        }
        index = 0;
        loadOneByOne(sceneId, config);
    }

    /**
     * Follows the same order as the ADSize loadBanner. The listener is registered only when a
     * container exists, yet the -400 and -300 checks call it directly either way, and with no
     * container the later walk results reach no listener.
     */
    public void preLoadBannerAD(String sceneId, ADSize adSize, Activity context, final PreLoadADListener listener) {
        LogUtils.d("准备预加载Banner广告");
        mActivityRefMap.put(sceneId, new WeakReference<>(context));
        mViewGroupRefMap.put(sceneId, new WeakReference<>(getBannerContainer(sceneId, adSize)));
        ViewGroup viewGroup = getValidViewGroup(sceneId);
        if (viewGroup != null) {
            bannerPreLoadListenerMap.put(viewGroup, listener);
        }
        ADConfig config = getConfig();
        config.setSceneId(sceneId);
        config.setADSize(adSize);
        if (!config.hasAD()) {// banner广告是否已被禁用
            LogUtils.e("Banner广告已被禁用,请检查在线配置");
            if (null != listener) {
                listener.onError(-400, "广告已被禁用，请检查在线配置");
            }
            return;
        }
        if (config.size() == 0) {
            LogUtils.d("Banner广告配置为空");
            if (null != listener) {
                listener.onError(-300, "当前无广告");
            }
            return;
        }
        preIndex = 0;
        preLoadBannerADOneByOne(sceneId, config);
    }

    /**
     * Sends BI type 11 with only the scene and style, then marks the container as not visible. A
     * container whose model still holds a preload for it is set to GONE with its views kept;
     * otherwise its views are removed.
     */
    public void hideBanner(String sceneId) {
        BISysHelper.getInstance().sendADLog(sceneId, "", "", 1001, "", 11);
        ViewGroup viewGroup = getValidViewGroup(sceneId);
        Run.onUiAsync(new Action() {
            @Override
            public void call() {
                if (viewGroup != null) {
                    ADBannerModel.isAdVisibleMap.put(viewGroup, false);
                    if (viewGroupADMap.get(viewGroup) != null && viewGroupADMap.get(viewGroup).hasPreLoadAD(viewGroup)) {
                        viewGroup.setVisibility(View.GONE);
                    } else {
                        viewGroup.removeAllViews();
                    }
                }
                // Removing the listener affects only later lookups by scene; callbacks from a load
                // already started still hold the listener captured in loadBannerModel.
                bannerListenerMap.remove(sceneId);
            }
        });
    }

    /**
     * Builds a new ADConfig on every call from the manager's current style-1001 settings, so the
     * scene id and size each caller sets stay with that walk.
     */
    private final ADConfig getConfig() {
        Map<String, String> appIdMap = ADTool.getADTool().getManager().getConfigWrapper().getAppIdMap();
        Map<String, String> adIdMap = ADTool.getADTool().getManager().getConfigWrapper().getAdIdMap(1001);
        boolean hasAD = ADTool.getADTool().getManager().getConfigWrapper().hasAd();
        List<String> mSortList = ADTool.getADTool().getManager().getConfigWrapper().getADSort(1001);
        return new ADConfig().setHasAD(hasAD).setPlatformList(mSortList).setAppId(appIdMap).setAdId(adIdMap);
    }

    /**
     * 上报广告日志
     */
    private void sendADLog(ADOnlineConfig config, int type) {
        BISysHelper.getInstance()
                .sendADLog(config.sceneId, config.appId, config.adId, config.adStyle, config.platform, type);
    }

    /**
     * 获取ADBannerModel集合
     */
    private Map<String, ADBannerModel> getModels() {
        // adMap is set when declared; the fallback map is used only if the public field is set to
        // null, and anything put into it is then lost.
        return adMap == null ? new ConcurrentHashMap<>() : adMap;
    }

    /**
     * Null when the scene was never registered, the reference was collected, or the activity is
     * finishing.
     */
    private Activity getValidActivity(String sceneId) {
        WeakReference<Activity> activityRef = mActivityRefMap.get(sceneId);
        if (activityRef != null) {
            Activity activity = activityRef.get();
            if (activity != null && !activity.isFinishing()) {
                return activity;
            }
        }
        return null;
    }

    /**
     * Checks only that the reference is still live, not whether the view is attached to a window.
     */
    private ViewGroup getValidViewGroup(String sceneId) {
        WeakReference<ViewGroup> viewGroupRef = mViewGroupRefMap.get(sceneId);
        if (viewGroupRef != null) {
            ViewGroup viewGroup = viewGroupRef.get();
            if (viewGroup != null) {
                return viewGroup;
            }
        }
        return null;
    }

    /**
     * Reuses the scene's live container, so repeated calls don't stack new layouts. Otherwise, if
     * the activity is valid, it adds a WRAP_CONTENT FrameLayout to the content view; with no valid
     * activity it returns null.
     */
    public ViewGroup getBannerContainer(String sceneId, ADSize mAdSize) {
        Activity mActivity = getValidActivity(sceneId);
        if (mActivity != null) {
            ViewGroup viewGroup = getValidViewGroup(sceneId);
            if (viewGroup != null) {
                return viewGroup;
            } else {
                viewGroup = new FrameLayout(mActivity);
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                ViewGroup root = ((ViewGroup) mActivity.findViewById(android.R.id.content));
                // Bottom-centered, so ADSize y acts as the distance up from the bottom edge and x
                // as a left margin, both rounded to whole pixels; ADSize width and height are not
                // applied here. Example: x 0, y 50.4 gives a container centered horizontally 50 px
                // above the bottom.
                lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
                lp.leftMargin = Math.round(mAdSize.getX());
                lp.bottomMargin = Math.round(mAdSize.getY());
                root.addView(viewGroup, lp);
                return viewGroup;
            }
        }
        return null;
    }
}
