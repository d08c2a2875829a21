/*
 * Loads one splash ad by trying the configured platforms in order, moving to the next platform
 * until one loads or the list runs out. loadSplash builds an ADConfig from the online config
 * wrapper and returns early with an error if ads are disabled or the config is empty. Otherwise it
 * resets the cursor and timeout flag and calls loadOneByOne, which creates the next platform's
 * model through the factory and, on the UI thread, passes it to loadSplashModel. loadSplashModel
 * starts a 15-second timer and forwards the model's callbacks to the SplashListener, sending a BI
 * log event with each. The state in index, adMap, timer, splashTimedOut and the weak Activity and
 * container references is shared by every attempt, and each loadSplash call replaces it.
 */
package com.synono.sdk.core.ad.wrapper;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.synono.sdk.core.ad.ADTool;
import com.synono.sdk.core.ad.config.ADConfig;
import com.synono.sdk.core.ad.config.ADOnlineConfig;
import com.synono.sdk.core.ad.factory.ADSplashFactory;
import com.synono.sdk.core.ad.listener.ADSplashListener;
import com.synono.sdk.core.ad.model.ADSplashModel;
import com.synono.sdk.openapi.base.open.handler.Action;
import com.synono.sdk.openapi.base.open.handler.Run;
import com.synono.sdk.openapi.base.open.helper.BISysHelper;
import com.synono.sdk.openapi.base.open.listener.SplashListener;
import com.synono.sdk.openapi.base.open.utils.LogUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class ADSplashWrapper {

    /**
     * Delay in milliseconds (15000 = 15 s) before onTimeout fires. It applies to each platform
     * attempt, because loadSplashModel starts a new timer every time, so a chain of attempts can
     * take longer than 15 s in total.
     */
    public final int SPLASH_AD_TIMEOUT = 15000;

    /**
     * Volatile so that a reference set or cleared on one thread is seen by the others.
     */
    public volatile Timer timer;

    /**
     * Splash models keyed by platform name. loadOneByOne stores each model here just before
     * loadSplashModel reads it back, and a platform listed twice replaces its earlier entry.
     */
    public Map<String, ADSplashModel> adMap;

    public SplashListener mSplashListener;

    /**
     * Held weakly so the wrapper does not keep the Activity or container alive. The getValid
     * helpers return null once the referents are gone.
     */
    public WeakReference<Activity> mActivityRef;
    public WeakReference<ViewGroup> mViewGroupRef;

    /**
     * Cursor into the platform order. It is incremented before each attempt starts, so it always
     * points at the next untried entry.
     */
    public int index = 0;

    /**
     * Set by onTimeout. Both failure callbacks check it, so a failure that arrives after the -500
     * error neither starts another platform nor reports a second error.
     */
    private volatile boolean splashTimedOut = false;

    /**
     * Returns the container held in mViewGroupRef. If there is none, it creates a full-size
     * FrameLayout and adds it to the activity's android.R.id.content view. It returns null when
     * the activity is gone or finishing.
     */
    public ViewGroup getSplashContainer() {
        Activity act = getValidActivity();
        if (act == null) {
            return null;
        }

        ViewGroup vg = getValidViewGroup();
        if (vg == null) {
            vg = new FrameLayout(act);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            ViewGroup decorViewGroup = (ViewGroup) act.findViewById(android.R.id.content);
            decorViewGroup.addView(vg, layoutParams);
        }
        return vg;
    }

    /**
     * Entry point for callers that supply their own container. A disabled config ends with -400
     * and an empty config ends with -300, and in both cases no timer is started.
     */
    public void loadSplash(Activity activity, ViewGroup container, String sceneId, SplashListener splashListener) {
        adMap = new HashMap<>();
        mSplashListener = splashListener;
        LogUtils.d("加载开屏广告");
        mActivityRef = new WeakReference<>(activity);
        mViewGroupRef = new WeakReference<>(container);
        // Built fresh on every call, so changes to the online config are picked up on the next
        // load.
        ADConfig mADConfig = getConfig();
        mADConfig.setSceneId(sceneId);
        //广告已被禁用
        if (!mADConfig.hasAD()) {
            LogUtils.e("广告已被禁用,请检查在线配置");
            if (mSplashListener != null) {
                mSplashListener.onError(-400, "开屏广告已被禁用，请检查在线配置");
            }
            return;
        }
        if (mADConfig.size() == 0) {
            LogUtils.e("开屏广告配置为空");
            if (mSplashListener != null) {
                mSplashListener.onError(-300, "当前无开屏广告");
            }
            return;
        }

        // Resetting here means a repeated loadSplash starts again from the first platform with the
        // timeout flag cleared.
        index = 0;
        splashTimedOut = false;
        loadOneByOne(mADConfig);
    }

    /**
     * Variant that creates its own container through getSplashContainer. If the activity is
     * already invalid, the container reference is null and the first loadOneByOne call reports
     * -100.
     */
    public void loadSplash(Activity activity, String sceneId, SplashListener splashListener) {
        adMap = new HashMap<>();
        mSplashListener = splashListener;
        LogUtils.d("加载开屏广告");
        mActivityRef = new WeakReference<>(activity);
        // getSplashContainer runs before mViewGroupRef is reassigned, so a container from an
        // earlier call that is still reachable is reused instead of a new one being added.
        mViewGroupRef = new WeakReference<>(getSplashContainer());
        ADConfig mADConfig = getConfig();
        mADConfig.setSceneId(sceneId);
        //广告已被禁用
        if (!mADConfig.hasAD()) {
            LogUtils.e("广告已被禁用,请检查在线配置");
            if (mSplashListener != null) {
                mSplashListener.onError(-400, "开屏广告已被禁用，请检查在线配置");
            }
            return;
        }
        if (mADConfig.size() == 0) {
            LogUtils.e("开屏广告配置为空");
            if (mSplashListener != null) {
                mSplashListener.onError(-300, "当前无开屏广告");
            }
            return;
        }

        index = 0;
        splashTimedOut = false;
        loadOneByOne(mADConfig);
    }

    /**
     * Gathers app IDs, ad IDs, the enabled flag and the platform order from the config wrapper,
     * using key 1000 for the ID map and the order. The same value is stored as adStyle in
     * loadOneByOne.
     */
    private final ADConfig getConfig() {
        //各平台 AppId
        Map<String, String> appIds = ADTool.getADTool().getManager().getConfigWrapper().getAppIdMap();
        //开屏广告位信息
        Map<String, String> splashs = ADTool.getADTool().getManager().getConfigWrapper().getAdIdMap(1000);
        //是否启用了广告
        boolean hasAD = ADTool.getADTool().getManager().getConfigWrapper().hasAd();
        //开屏广告平台轮序
        List<String> sortList = ADTool.getADTool().getManager().getConfigWrapper().getADSort(1000);
        //统一处理成自己定义的在线对象
        return new ADConfig().
                setHasAD(hasAD).
                setPlatformList(sortList).
                setAppId(appIds).
                setAdId(splashs);
    }

    /**
     * Cancels any pending timer first so only one is ever armed. After the delay, the task runs on
     * the Timer thread and posts onTimeout to the UI thread.
     */
    private void createSplashADTimer() {
        clearSplashADTimer();
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                Run.onUiAsync(() -> {
                    //开始超时流程逻辑
                    onTimeout();
                });
            }
        }, SPLASH_AD_TIMEOUT);
    }

    /**
     * Does nothing harmful when no timer is set, which lets every callback call it without
     * checking.
     */
    private void clearSplashADTimer() {
        if (timer != null) {
            timer.cancel();
        }
        timer = null;
    }

    /**
     * Only the two failure callbacks check the flag. A late success, close or skip from the model
     * is still forwarded after the -500 error.
     */
    private void onTimeout() {
        clearSplashADTimer();
        splashTimedOut = true;
        if (mSplashListener != null) {
            mSplashListener.onError(-500, "开屏广告加载超时");
        }
    }

    /**
     * Runs one platform attempt. If the Activity or container is gone, the loadOneByOne call
     * reports -100 itself. If the model is missing from the map, the platform is skipped.
     */
    private void loadSplashModel(String platform, ADOnlineConfig mADOnlineConfig, final ADConfig mADConfig) {
        Activity activity = getValidActivity();
        ViewGroup container = getValidViewGroup();
        if (activity == null || container == null) {
            LogUtils.e("开屏广告Activity/ViewGroup MayBe Released");
            loadOneByOne(mADConfig);
            return;
        }
        ADSplashModel adSplashModel = getModels().get(platform);
        if (adSplashModel == null) {
            LogUtils.e("开屏广告Model MayBe Released");
            loadOneByOne(mADConfig);
            return;
        }
        // The timer is started before initConfig and loadSplashAD, so a model that never calls
        // back still ends with -500.
        createSplashADTimer();
        adSplashModel.initConfig(mADOnlineConfig);
        adSplashModel.loadSplashAD(activity, container, new ADSplashListener() {
            @Override
            public void onAdClicked(ADOnlineConfig mADOnlineConfig) {
                //打点数据
                BISysHelper.getInstance().sendADLog(mADOnlineConfig.sceneId, mADOnlineConfig.appId, mADOnlineConfig.adId, mADOnlineConfig.adStyle, mADOnlineConfig.platform, 20);
                if (mSplashListener != null) {
                    mSplashListener.onClick();
                }
            }

            @Override
            public void onAdClose(ADOnlineConfig mADOnlineConfig) {
                clearSplashADTimer();
                //打点数据
                BISysHelper.getInstance().sendADLog(mADOnlineConfig.sceneId, mADOnlineConfig.appId, mADOnlineConfig.adId, mADOnlineConfig.adStyle, mADOnlineConfig.platform, 300);
                if (mSplashListener != null) {
                    mSplashListener.onClose();
                }
            }

            @Override
            public void onAdFailed(ADOnlineConfig mADOnlineConfig, int i, String s) {
                // This failure silently moves on to the next platform. onAdLoadFailed, by
                // contrast, reports the error and stops the chain.
                clearSplashADTimer();
                if (splashTimedOut) {
                    return;
                }
                loadOneByOne(mADConfig);
            }

            @Override
            public void onAdWillLoad(ADOnlineConfig mADOnlineConfig) {
                //打点数据
                BISysHelper.getInstance().sendADLog(mADOnlineConfig.sceneId, mADOnlineConfig.appId, mADOnlineConfig.adId, mADOnlineConfig.adStyle, mADOnlineConfig.platform, 1);
            }

            @Override
            public void onAdLoadFailed(ADOnlineConfig mADOnlineConfig, int i, String s) {
                clearSplashADTimer();
                if (splashTimedOut) {
                    return;
                }
                //打点数据
                BISysHelper.getInstance().sendADLog(mADOnlineConfig.sceneId, mADOnlineConfig.appId, mADOnlineConfig.adId, mADOnlineConfig.adStyle, mADOnlineConfig.platform, 3);
                if (mSplashListener != null) {
                    // An empty message from the platform is replaced with a default text. The
                    // platform's own error code is passed through unchanged.
                    mSplashListener.onError(i, TextUtils.isEmpty(s) ? "广告加载失败" : s);
                }
            }

            @Override
            public void onAdLoadSuccess(ADOnlineConfig mADOnlineConfig) {
                //打点数据，请求成功后调用
                BISysHelper.getInstance().sendADLog(mADOnlineConfig.sceneId, mADOnlineConfig.appId, mADOnlineConfig.adId, mADOnlineConfig.adStyle, mADOnlineConfig.platform, 2);
                if (mSplashListener != null) {
                    mSplashListener.onLoadSuccess();
                }
            }

            @Override
            public void onAdShowSuccess(ADOnlineConfig mADOnlineConfig) {
                // Stopping the timer once the ad is visible keeps a -500 error from following a
                // shown ad.
                clearSplashADTimer();
                //打点数据，展示成功后调用
                BISysHelper.getInstance().sendADLog(mADOnlineConfig.sceneId, mADOnlineConfig.appId, mADOnlineConfig.adId, mADOnlineConfig.adStyle, mADOnlineConfig.platform, 10);
            }

            @Override
            public void onAdSkip(ADOnlineConfig mADOnlineConfig) {
                clearSplashADTimer();
                //打点数据
                BISysHelper.getInstance().sendADLog(mADOnlineConfig.sceneId, mADOnlineConfig.appId, mADOnlineConfig.adId, mADOnlineConfig.adStyle, mADOnlineConfig.platform, 20);
                if (mSplashListener != null) {
                    mSplashListener.onSkip();
                }
            }

            @Override
            public void onAdTimeOver(ADOnlineConfig mADOnlineConfig) {
                clearSplashADTimer();
                //打点数据
                BISysHelper.getInstance().sendADLog(mADOnlineConfig.sceneId, mADOnlineConfig.appId, mADOnlineConfig.adId, mADOnlineConfig.adStyle, mADOnlineConfig.platform, 40);
                if (mSplashListener != null) {
                    mSplashListener.onTimeOver();
                }
            }
        });
    }

    /**
     * 一个一个顺序加载
     */
    private void loadOneByOne(ADConfig mADConfig) {
        // Checked before every attempt because the references can be cleared between asynchronous
        // steps.
        Activity activity = getValidActivity();
        ViewGroup container = getValidViewGroup();
        if (activity == null || container == null) {
            LogUtils.e("Activity/ViewGroup为空");
            if (mSplashListener != null) {
                mSplashListener.onError(-100, "开屏广告Activity/ViewGroup被释放");
            }
            return;
        }

        // With three platforms, for example, the third failure leaves index at 3, and 3 >= 3 ends
        // the chain with -100.
        if (index >= mADConfig.size()) {
            LogUtils.e("开屏广告配置全部尝试加载完毕");
            if (mSplashListener != null) {
                mSplashListener.onError(-100, "开屏广告配置为空");
            }
            return;
        }
        String platform = mADConfig.getSortList().get(index);
        // Incremented before any asynchronous work, so whichever path retries reads the following
        // entry.
        index++;
        // An empty platform name is skipped by recursing straight away, without posting.
        if (!TextUtils.isEmpty(platform)) {
            final ADOnlineConfig mADOnlineConfig = new ADOnlineConfig();
            mADOnlineConfig.appId = mADConfig.getAppId(platform);
            mADOnlineConfig.adId = mADConfig.getAdId(platform);
            mADOnlineConfig.sceneId = mADConfig.getSceneId();
            mADOnlineConfig.platform = platform;
            mADOnlineConfig.adStyle = 1000;
            //创建开屏广告 Model
            ADSplashModel adSplashModel = ADSplashFactory.getInstance().createAdModel(platform);
            if (adSplashModel == null) {
                LogUtils.e("未完成开屏 Model初始化: " + platform);
                // No model could be created for this platform, so the next attempt is posted to
                // the UI thread.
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
                        // Stored before loadSplashModel runs, because that method looks the model
                        // up from the map.
                        getModels().put(platform, adSplashModel);
                        loadSplashModel(platform, mADOnlineConfig, mADConfig);
                    }
                });
            }
        } else {
            loadOneByOne(mADConfig);
        }
    }

    /**
     * When adMap is null, this returns a new map that is not kept. A put into it is lost and the
     * next get returns null, so loadSplashModel skips that platform.
     */
    private Map<String, ADSplashModel> getModels() {
        return adMap == null ? new HashMap<>() : adMap;
    }

    /**
     * Returns null when no reference is set, the Activity has been collected, or it is finishing.
     */
    private Activity getValidActivity() {
        if (mActivityRef == null) {
            return null;
        }
        Activity activity = mActivityRef.get();
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        return activity;
    }

    /**
     * Only checks that the reference still holds a container, not whether the container is
     * attached to a window.
     */
    private ViewGroup getValidViewGroup() {
        if (mViewGroupRef == null) {
            return null;
        }
        ViewGroup container = mViewGroupRef.get();
        if (container == null) {
            return null;
        }
        return container;
    }

}
