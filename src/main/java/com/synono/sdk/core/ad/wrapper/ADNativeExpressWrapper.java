/*
 * Loads a template-rendered native ad by walking an online-configured priority list of platforms
 * and trying them one at a time until one succeeds, with a parallel preload path that walks the
 * same list separately. loadNativeExpress builds an ADConfig, resets its cursor and enters
 * loadOneByOne, which picks a platform, gets or creates its model and hands off to
 * loadNativeExpressModel; an onAdFailed callback from the model re-enters loadOneByOne for the
 * next entry. preLoadNativeExpress does the same through preLoadNativeExpressOneByOne with its own
 * cursor preIndex. Both paths share the weak activity reference, the per-platform model map adMap
 * and the per-scene containers, so a model stored by a preload and reporting hasPreLoadAD is
 * picked up by a later load.
 */
package com.synono.sdk.core.ad.wrapper;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.synono.sdk.core.ad.ADTool;
import com.synono.sdk.core.ad.config.ADConfig;
import com.synono.sdk.core.ad.config.ADOnlineConfig;
import com.synono.sdk.core.ad.factory.ADNativeExpressFactory;
import com.synono.sdk.core.ad.listener.ADNativeExpressListener;
import com.synono.sdk.core.ad.listener.ADPreLoadListener;
import com.synono.sdk.core.ad.model.ADNativeExpressModel;
import com.synono.sdk.openapi.base.open.bean.ADSize;
import com.synono.sdk.openapi.base.open.handler.Action;
import com.synono.sdk.openapi.base.open.handler.Run;
import com.synono.sdk.openapi.base.open.helper.BISysHelper;
import com.synono.sdk.openapi.base.open.listener.NativeExpressListener;
import com.synono.sdk.openapi.base.open.listener.PreLoadADListener;
import com.synono.sdk.openapi.base.open.utils.LogUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Desc: 广告 模板渲染
 */
public class ADNativeExpressWrapper {

    /**
     * Held weakly so the wrapper does not keep the activity reachable; getValidActivity is the
     * only reader, and both entry points overwrite it.
     */
    public WeakReference<Activity> mActivityRef;
    // 广告数据模型
    public Map<String,ADNativeExpressModel> adMap;

    /**
     * Listener of the most recent loadNativeExpress call; every use is null-checked, and a new
     * load replaces it.
     */
    public NativeExpressListener mNativeExpressListener;
    /**
     * Set to null after each terminal preload callback, so one preload reports an end result at
     * most once.
     */
    public PreLoadADListener mPreLoadADListener;

    /**
     * One container per sceneId, filled and reused by getNativeExpressContainer, shared by the
     * load and preload paths.
     */
    public Map<String, ViewGroup> mViewGroupMap = new HashMap<>();

    //当前正在尝试加载的平台
    public String currentSortStr ;
    //广告列表索引
    public int preIndex =0,index =0;
    //本次加载是否已优先尝试过预加载的平台
    private boolean preLoadTried;

    public ADNativeExpressWrapper() {
        // ConcurrentHashMap rejects null keys and values; puts here always use a non-empty
        // platform string and a non-null model.
        adMap = new ConcurrentHashMap<>();
    }

    //获取在线配置广告配置
    private ADConfig getConfig() {
        // Every setting is read fresh from the config wrapper on each call, using 1005, the same
        // value later written to adStyle.
        Map<String,String> appIdMap = ADTool.getADTool().getManager().getConfigWrapper().getAppIdMap();
        Map<String,String> adIdMap = ADTool.getADTool().getManager().getConfigWrapper().getAdIdMap(1005);
        boolean hasAd = ADTool.getADTool().getManager().getConfigWrapper().hasAd();
        List<String> adSort = ADTool.getADTool().getManager().getConfigWrapper().getADSort(1005);
        // Scene id and ad size are not set here; both entry points add them to the returned
        // config.
        ADConfig config = new ADConfig()
                .setHasAD(hasAd)
                .setPlatformList(adSort)
                .setAppId(appIdMap)
                .setAdId(adIdMap);
        return config;
    }

    private Map<String,ADNativeExpressModel> getModels() {
        // When adMap is null a new empty map is returned and not stored, so lookups miss and puts
        // are discarded.
        return adMap == null ? new ConcurrentHashMap<String,ADNativeExpressModel>() : adMap;
    }

    /**
     * Returns the activity only when the reference is set, not yet cleared and the activity is not
     * finishing; callers treat null as a signal to stop.
     */
    private Activity getValidActivity(){
        if (mActivityRef != null) {
            Activity activity = mActivityRef.get();
            if(activity!=null &&!activity.isFinishing()){
                return activity;
            }
        }
        return null;
    }

    //按照优先级顺序尝试加载广告
    private void loadOneByOne(final ADConfig mADConfig){
        // Re-checked on each step because retries arrive later from posted actions and model
        // callbacks, after which the activity may be gone.
        final Activity activity = getValidActivity();
        if(activity==null){
            LogUtils.e("Activity为空");
            if (mNativeExpressListener != null) {
                mNativeExpressListener.onError(-100, "Activity被释放");
            }
            return;
        }
        // index counts sort-list entries consumed in this load; with three platforms, once the
        // third has been tried index is 3 and the next call reports the -100 "empty" error.
        if(index>=mADConfig.size()){
            LogUtils.e("原生模板广告配置全部尝试加载完毕");
            if (mNativeExpressListener != null) {
                mNativeExpressListener.onError(-100, "广告为空");
            }
            return;
        }
        // Take the entry first, then advance, so each retry via recursion or onAdFailed moves to
        // the next platform.
        currentSortStr = mADConfig.getSortList().get(index);
        index++;
        //寻找预加载的平台
        if(adMap!=null){
            // On the first attempt of a load, a model flagged hasPreLoadAD overrides the platform
            // just picked from the sort list; index is stepped back so that sort-list entry is
            // tried next. Map iteration order decides which one wins when several are flagged.
            if(!preLoadTried){
                for(Map.Entry<String, ADNativeExpressModel> entry: adMap.entrySet()){
                    final String sortStr = entry.getKey();
                    ADNativeExpressModel model = entry.getValue();
                    if (model != null && model.hasPreLoadAD) {
                        if(!sortStr.equals(currentSortStr)){
                            // Example: sort list [A, B] with B preloaded; A is picked and index
                            // becomes 1, then B overrides it and index goes back to 0, so A is
                            // tried after B fails and B comes up again at its own turn. If the
                            // flagged platform is A itself, index stays 1 because A was consumed.
                            index--;
                        }
                        currentSortStr = sortStr;
                        // Marks the override as done so later retries of this load follow the sort
                        // list only; loadNativeExpress resets it.
                        preLoadTried = true;
                        break;
                    }
                }
            }
        }
        // An empty sort-list entry is skipped by recursing straight away, with index already
        // advanced.
        if(!TextUtils.isEmpty(currentSortStr)){
            LogUtils.i("尝试加载原生模板广告："+currentSortStr);

            // A fresh config per attempt carries the chosen platform's app id and ad id plus the
            // shared scene, size and style.
            final ADOnlineConfig adOnlineConfig = new ADOnlineConfig();
            adOnlineConfig.appId = mADConfig.getAppId(currentSortStr);
            adOnlineConfig.adId = mADConfig.getAdId(currentSortStr);
            adOnlineConfig.sceneId = mADConfig.getSceneId();
            adOnlineConfig.adSize = mADConfig.getAdSize();
            adOnlineConfig.platform = currentSortStr;
            adOnlineConfig.adStyle = 1005;
            final ADNativeExpressModel preModel = getModels().get(currentSortStr);
            // A preloaded model is reused only while it reports hasPreLoadAD; otherwise the
            // factory builds a new one, and a null result means this platform has no usable model.
            final ADNativeExpressModel adNativeExpressModel = (preModel != null && preModel.hasPreLoadAD) ? preModel : ADNativeExpressFactory.getInstance().createAdModel(currentSortStr);
            if(adNativeExpressModel == null){
                LogUtils.d("未完成NativeExpress Model初始化: "+currentSortStr);
                // No model for this platform, so the next entry is tried through a posted action.
                Run.onUiAsync(new Action() {
                    @Override
                    public void call() {
                        loadOneByOne(mADConfig);
                    }
                });
            }else{
                Run.onUiAsync(new Action() {
                    @Override
                    public void call() {
                        // The currentSortStr field is read when the action runs, not when it was
                        // posted; storing the model first lets loadNativeExpressModel look it up
                        // by that key.
                        getModels().put(currentSortStr, adNativeExpressModel);
                        loadNativeExpressModel(currentSortStr, adOnlineConfig, mADConfig);
                    }
                });
            }
        }else{
            loadOneByOne(mADConfig);
        }
    }

    //加载广告位
    private void loadNativeExpressModel(final String currentSortStr, final ADOnlineConfig adOnlineConfig,final ADConfig mADConfig) {
        final Activity activity = getValidActivity();
        if (activity == null) {
            return;
        }
        // A missing entry means the model was removed after being stored; the next platform is
        // tried instead.
        ADNativeExpressModel adModel = getModels().get(currentSortStr);
        if (adModel == null) {
            LogUtils.w("NativeExpress AD MayBe Released");
            loadOneByOne(mADConfig);
            return;
        }
        // Without a container there is nowhere to render, so this platform is skipped.
        final ViewGroup viewGroup = getNativeExpressContainer(adOnlineConfig);
        if (viewGroup == null) {
            LogUtils.e("NativeExpress Container MayBe Released");
            loadOneByOne(mADConfig);
            return;
        }
        // The model gets the platform's ids, scene and size before it is asked to load.
        adModel.initConfig(adOnlineConfig);
        // Each callback logs the event to BISysHelper with the config's fields and a fixed code;
        // the failure callbacks are handled differently, since onAdLoadFailed and onAdRenderFailed
        // only report to the caller while onAdFailed alone moves on to the next platform.
        adModel.loadNativeExpressAD(activity, viewGroup, new ADNativeExpressListener() {
            @Override
            public void onAdWillLoad(ADOnlineConfig config) {
                BISysHelper.getInstance().sendADLog(config.sceneId,config.appId,config.adId,config.adStyle,config.platform, 1);
            }

            @Override
            public void onAdLoadFailed(ADOnlineConfig config, int errorCode, String msg) {
                BISysHelper.getInstance().sendADLog(config.sceneId,config.appId,config.adId,config.adStyle,config.platform, 3);
                if (mNativeExpressListener != null) {
                    // A fallback message is used when the platform gives an empty one.
                    mNativeExpressListener.onError(errorCode, TextUtils.isEmpty(msg)? "广告加载失败":msg);
                }
            }

            @Override
            public void onAdLoadSuccess(ADOnlineConfig config) {
                BISysHelper.getInstance().sendADLog(config.sceneId,config.appId,config.adId,config.adStyle,config.platform, 2);
            }

            @Override
            public void onAdRenderFailed(ADOnlineConfig config, int code, String msg) {
                BISysHelper.getInstance().sendADLog(config.sceneId,config.appId,config.adId,config.adStyle,config.platform, 5);
                if (mNativeExpressListener != null) {
                    // Same pattern as a load failure: the caller gets the code, with a default
                    // text when msg is empty.
                    mNativeExpressListener.onError(code, TextUtils.isEmpty(msg)? "广告渲染失败":msg);
                }
            }

            @Override
            public void onAdRenderSuccess(ADOnlineConfig config) {
                BISysHelper.getInstance().sendADLog(config.sceneId,config.appId,config.adId,config.adStyle,config.platform, 4);
            }

            @Override
            public void onAdShowSuccess(ADOnlineConfig config) {
                BISysHelper.getInstance().sendADLog(config.sceneId,config.appId,config.adId,config.adStyle,config.platform, 10);
                if (mNativeExpressListener != null) {
                    mNativeExpressListener.onShow();
                }
            }

            @Override
            public void onAdFailed(ADOnlineConfig config, int code, String msg) {
                BISysHelper.getInstance().sendADLog(config.sceneId,config.appId,config.adId,config.adStyle,config.platform, 1000);
                // Continues the walk with the shared index, so the next sort-list entry is tried;
                // when all are used, loadOneByOne reports the -100 error.
                loadOneByOne(mADConfig);
            }

            @Override
            public void onAdClose(ADOnlineConfig config) {
                BISysHelper.getInstance().sendADLog(config.sceneId,config.appId,config.adId,config.adStyle,config.platform, 300);
                if (mNativeExpressListener != null) {
                    mNativeExpressListener.onClose();
                }
            }

            @Override
            public void onAdClicked(ADOnlineConfig config) {
                BISysHelper.getInstance().sendADLog(config.sceneId,config.appId,config.adId,config.adStyle,config.platform, 200);
                if (mNativeExpressListener != null) {
                    mNativeExpressListener.onClick();
                }
            }

            @Override
            public void onAdStartDownload(ADOnlineConfig config) {
                BISysHelper.getInstance().sendADLog(config.sceneId,config.appId,config.adId,config.adStyle,config.platform, 500);
            }

            @Override
            public void onAdDownloadFinished(ADOnlineConfig config) {
                BISysHelper.getInstance().sendADLog(config.sceneId,config.appId,config.adId,config.adStyle,config.platform, 502);
            }

            @Override
            public void onAdInstalled(ADOnlineConfig config) {
                BISysHelper.getInstance().sendADLog(config.sceneId,config.appId,config.adId,config.adStyle,config.platform, 503);
            }

            @Override
            public void onAdDownloadFailed(ADOnlineConfig config) {
                BISysHelper.getInstance().sendADLog(config.sceneId,config.appId,config.adId,config.adStyle,config.platform, 501);
            }
        } );
    }


    /**
     * Returns one container per sceneId, created on first use and reused afterwards within the same activity, so repeated
     * loads for the same scene replace earlier content instead of stacking new layouts. Returns
     * null when the activity is gone or finishing.
     */
    public ViewGroup getNativeExpressContainer(ADOnlineConfig adOnlineConfig) {
        Activity activity = getValidActivity();
        if (activity == null) {
            return null;
        }
        String sceneId = adOnlineConfig.sceneId;
        //区分不同位置
        ViewGroup viewGroup = mViewGroupMap.get(sceneId);
        // A container created for another activity is not reused; a new one is built and replaces
        // the map entry. Reuse clears old views so the new ad is not stacked on top.
        if (viewGroup != null && viewGroup.getContext() == activity) {
            viewGroup.removeAllViews();
            return viewGroup;
        }
        FrameLayout frameLayout = new FrameLayout(activity);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);

        // The layout is added over the activity's content view, anchored to the bottom with
        // margins from adSize; for example an x of 12.6 rounds to a left margin of 13.
        ViewGroup container = (ViewGroup) activity.findViewById(android.R.id.content);
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.leftMargin = Math.round(adOnlineConfig.adSize.getX());
        layoutParams.bottomMargin = Math.round(adOnlineConfig.adSize.getY());
        container.addView(frameLayout, layoutParams);
        mViewGroupMap.put(sceneId, frameLayout);
        return frameLayout;
    }

    public void loadNativeExpress(Activity activity,
                                  ADSize adSize,
                                  String adSceneId,
                                  NativeExpressListener listener) {
        // Stored before any check so the disabled and empty errors below reach this call's
        // listener.
        mNativeExpressListener = listener;
        LogUtils.d("加载原生模板广告");
        mActivityRef = new WeakReference<>(activity);
        ADConfig mADConfig = getConfig();
        mADConfig.setSceneId(adSceneId);
        mADConfig.setADSize(adSize);
        // Online config can switch ads off entirely; -400 is returned without trying any platform.
        if (!mADConfig.hasAD()) {
            LogUtils.e("原生模板广告已被禁用,请检查在线配置");
            if (mNativeExpressListener != null) {
                mNativeExpressListener.onError(-400,"广告已被禁用，请检查在线配置");
            }
            return;
        }

        // No platforms configured gives -300.
        if (mADConfig.size() == 0) {
            LogUtils.d("原生模板广告配置为空");
            if (mNativeExpressListener != null) {
                mNativeExpressListener.onError(-300, "当前无广告");
            }
            return;
        }
        // Fresh pass: the cursor and the one-time preload override both start over.
        index = 0;
        preLoadTried = false;
        //尝试加载广告
        loadOneByOne(mADConfig);

    }

    public void preLoadNativeExpress(Activity activity,
                                     ADSize adSize,
                                     String adSceneId,
                                     PreLoadADListener listener) {
        LogUtils.d("准备预加载原生模板广告");
        // Shares the activity reference with the load path, so whichever call runs last decides
        // the activity both use.
        mActivityRef = new WeakReference<>(activity);
        mPreLoadADListener = listener;
        ADConfig mADConfig = getConfig();
        mADConfig.setSceneId(adSceneId);
        mADConfig.setADSize(adSize);
        if (!mADConfig.hasAD()) {
            LogUtils.e("原生模板广告已被禁用,请检查在线配置");
            if (mPreLoadADListener != null) {
                mPreLoadADListener.onError(-400, "广告已被禁用，请检查在线配置");
            }
            return;
        }

        if (mADConfig.size() == 0) {
            LogUtils.d("原生模板广告配置为空");
            if (mPreLoadADListener != null) {
                mPreLoadADListener.onError(-300, "当前无广告");
            }
            return;
        }
        // Preload keeps its own cursor, so it does not move the load path's index.
        preIndex = 0;
        //尝试预加载广告
        preLoadNativeExpressOneByOne(mADConfig);
    }


    private void preLoadNativeExpressOneByOne(final ADConfig mADConfig) {
        // Captured here and passed to the model inside the posted action.
        final Activity activity = getValidActivity();

        // Every entry tried without success: the listener gets -100 and is released.
        if(preIndex>=mADConfig.size()){
            LogUtils.e("原生模板广告配置全部尝试加载完毕");
            if (mPreLoadADListener != null) {
                mPreLoadADListener.onError(-100, "原生模板广告预加载失败：全部尝试加载完毕");
            }
            mPreLoadADListener = null;
            return;
        }
        final String sortStr = mADConfig.getSortList().get(preIndex);
        preIndex++;
        if(!TextUtils.isEmpty(sortStr)){
            LogUtils.i("尝试预加载原生模板广告："+sortStr);

            final ADOnlineConfig adOnlineConfig = new ADOnlineConfig();
            adOnlineConfig.appId = mADConfig.getAppId(sortStr);
            adOnlineConfig.adId = mADConfig.getAdId(sortStr);
            adOnlineConfig.sceneId = mADConfig.getSceneId();
            adOnlineConfig.adSize = mADConfig.getAdSize();
            adOnlineConfig.platform = sortStr;
            adOnlineConfig.adStyle = 1005;
            // Uses the same per-scene container as the load path, so a later load on this scene
            // clears what the preload put in it.
            final ViewGroup viewGroup = getNativeExpressContainer(adOnlineConfig);
            // Unlike the load path, a new model is always created here rather than reusing one
            // from adMap.
            final ADNativeExpressModel adNativeExpressModel =  ADNativeExpressFactory.getInstance().createAdModel(sortStr);
            if(adNativeExpressModel == null){
                LogUtils.d("未完成NativeExpress Model初始化: "+sortStr);
                Run.onUiAsync(new Action() {
                    @Override
                    public void call() {
                        preLoadNativeExpressOneByOne(mADConfig);
                    }
                });
            }else{
                Run.onUiAsync(new Action() {
                    @Override
                    public void call() {
                        adNativeExpressModel.initConfig(adOnlineConfig);
                        // Replaces any earlier model for this platform; loadOneByOne later finds
                        // it here and checks hasPreLoadAD.
                        getModels().put(sortStr, adNativeExpressModel);
                        adNativeExpressModel.preLoadNativeExpressAD(activity, viewGroup, new ADPreLoadListener() {
                            @Override
                            public void onADPreWillLoad() {
                                if (mPreLoadADListener != null) {
                                    mPreLoadADListener.onPreWillLoad();
                                }
                            }

                            @Override
                            public void onADPreError(int code, String msg) {
                                // A preload error ends the walk: it is logged and reported, and no
                                // further platform is tried.
                                BISysHelper.getInstance().sendADLog(adOnlineConfig.sceneId,adOnlineConfig.appId,adOnlineConfig.adId,adOnlineConfig.adStyle,adOnlineConfig.platform, 1000);
                                if (mPreLoadADListener != null) {
                                    mPreLoadADListener.onPreError(code, msg);
                                }
                                mPreLoadADListener = null;
                            }

                            @Override
                            public void onADError(int code, String msg) {
                                // Same ending as onADPreError, but reported through onError.
                                BISysHelper.getInstance().sendADLog(adOnlineConfig.sceneId,adOnlineConfig.appId,adOnlineConfig.adId,adOnlineConfig.adStyle,adOnlineConfig.platform, 1000);
                                if (mPreLoadADListener != null) {
                                    mPreLoadADListener.onError(code, msg);
                                }
                                mPreLoadADListener = null;
                            }

                            @Override
                            public void onADPerLoadSuccess() {
                                // Success ends the walk and releases the listener; the stored
                                // model stays in adMap for a later load.
                                BISysHelper.getInstance().sendADLog(adOnlineConfig.sceneId,adOnlineConfig.appId,adOnlineConfig.adId,adOnlineConfig.adStyle,adOnlineConfig.platform, 2);
                                if (mPreLoadADListener != null) {
                                    mPreLoadADListener.onPerLoadSuccess();
                                }
                                mPreLoadADListener = null;
                            }

                            @Override
                            public void onADPerLoadFailure(int code, String msg) {
                                BISysHelper.getInstance().sendADLog(adOnlineConfig.sceneId,adOnlineConfig.appId,adOnlineConfig.adId,adOnlineConfig.adStyle,adOnlineConfig.platform, 3);
                                // Only this failure moves on. Example: with two platforms, if the
                                // second fails preIndex is 2, so the caller gets onPerLoadFailure
                                // with the platform's code instead of the generic -100 error.
                                if(preIndex>=mADConfig.size()){
                                    LogUtils.e("原生模板广告配置全部尝试加载完毕");
                                    if (mPreLoadADListener != null) {
                                        mPreLoadADListener.onPerLoadFailure(code, msg);
                                    }
                                    mPreLoadADListener = null;
                                    return ;
                                }else{
                                    preLoadNativeExpressOneByOne(mADConfig);
                                }
                            }
                        });
                    }
                });
            }
        }else{
            // Empty entry skipped; preIndex has already advanced past it.
            preLoadNativeExpressOneByOne(mADConfig);
        }
    }

}
