/*
 * Resolves ad requests for one project id against an in-memory table of ad configs, keyed first by
 * ad type code and then by scene id. When no entry is found, it falls back to a server fetch for
 * that one scene. Each public show or preload method looks up its type's bucket; on a hit it hands
 * the stored platform data to ADTool as the local config and calls the matching wrapper from
 * ADTool's manager. On a miss it clears the whole table, reloads it in the background and asks the
 * server for that scene; the response callback then picks the same wrapper call by type and mode.
 * initAD must run first, since it sets pid, starts the initial table load and starts the platform
 * plugins.
 */
package com.synono.sdk.core.proxy.plugin.base;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.synono.sdk.core.ad.ADTool;
import com.synono.sdk.core.ad.data.ADConfigData;
import com.synono.sdk.core.proxy.plugin.config.ADPluginsConfig;
import com.synono.sdk.openapi.base.open.bean.ADSize;
import com.synono.sdk.openapi.base.open.factory.PluginFactory;
import com.synono.sdk.openapi.base.open.handler.Action;
import com.synono.sdk.openapi.base.open.handler.Run;
import com.synono.sdk.openapi.base.open.helper.SDKConfigHelper;
import com.synono.sdk.openapi.base.open.http.BaseHttp;
import com.synono.sdk.openapi.base.open.listener.BannerListener;
import com.synono.sdk.openapi.base.open.listener.FullScreenVideoListener;
import com.synono.sdk.openapi.base.open.listener.InteractionExpressListener;
import com.synono.sdk.openapi.base.open.listener.NativeExpressListener;
import com.synono.sdk.openapi.base.open.listener.PreLoadADListener;
import com.synono.sdk.openapi.base.open.listener.RewardVideoListener;
import com.synono.sdk.openapi.base.open.listener.SplashListener;
import com.synono.sdk.openapi.base.open.listener.base.BaseListener;
import com.synono.sdk.openapi.base.open.proxy.ADBaseProxy;
import com.synono.sdk.openapi.base.open.utils.JsonUtils;
import com.synono.sdk.openapi.base.open.utils.LogUtils;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Abstract base whose public ad methods share one lookup-then-fallback shape; only the type code,
 * mode, size or container arguments and the final wrapper call differ between them.
 */
public abstract class ADBasePlugin implements ADBaseProxy {

    /**
     * Project id read from the SDK config in initAD and passed to both the table load and every
     * per-scene server request, so it is null until initAD has run.
     */
    public String pid;
    /**
     * The outer key is the ad type code as a string (a lookup for type 1000 uses "1000"), the
     * inner key is the scene id, and the value holds the platform data string for that scene. The
     * background callback fills it while callers read it from their own thread, hence the
     * concurrent maps; an entry is replaced, not merged, when the server returns the same type and
     * scene again.
     */
    public volatile Map<String, Map<String, ADConfigData>> adConfigDatas = new ConcurrentHashMap<>();

    /**
     * Shows a splash ad for the scene without a container, so the fallback passes a null ViewGroup
     * and the server path later picks the container-less loadSplash overload.
     */
    public void ad_showSplash(final Activity activity, final String sceneId, final SplashListener splashListener) {
        // Three nested checks lead to the same fallback: an empty table (for example right after
        // initADConfigs cleared it and before the reload finished), no bucket for the type, or no
        // usable entry for the scene.
        if (adConfigDatas != null && !adConfigDatas.isEmpty()) {
            Map<String, ADConfigData> mapAD = adConfigDatas.get(String.valueOf(1000));
            if (mapAD != null) {
                ADConfigData adConfigData = mapAD.get(sceneId);
                // An entry whose data is null counts as a miss, so a scene listed by the server
                // without platform data still goes through a per-scene fetch.
                if (adConfigData != null && adConfigData.getData() != null) {
                    // The local config is set before the wrapper is called, the same order the
                    // server path uses after a fetch; on a hit no network call is made.
                    ADTool.getADTool().setLocalConfig(adConfigData.getData());
                    ADTool.getADTool().getManager().getSplashWrapper().loadSplash(activity, sceneId, splashListener);
                } else {
                    // On a miss the whole table is cleared and a reload is started in the
                    // background, so entries for every other type and scene are also gone until
                    // that reload's callback refills them.
                    initADConfigs();
                    // Runs right after the reload is started and does not wait for it; mode 0
                    // means show directly, and the listener receives onError(-10, ...) if this
                    // fetch fails.
                    requestADFromServer(activity, pid, sceneId, 1000, 0, null, null, splashListener);
                }
            } else {
                initADConfigs();
                requestADFromServer(activity, pid, sceneId, 1000, 0, null, null, splashListener);
            }
        } else {
            initADConfigs();
            requestADFromServer(activity, pid, sceneId, 1000, 0, null, null, splashListener);
        }
    }

    /**
     * Container variant of the splash call; the ViewGroup is forwarded on both paths, and its
     * non-null value is what makes the server callback choose the container overload of
     * loadSplash.
     */
    public void ad_showSplash(final Activity activity, final ViewGroup viewGroup, final String sceneId, final SplashListener splashListener) {
        if (adConfigDatas != null && !adConfigDatas.isEmpty()) {
            Map<String, ADConfigData> mapAD = adConfigDatas.get(String.valueOf(1000));
            if (mapAD != null) {
                ADConfigData adConfigData = mapAD.get(sceneId);
                if (adConfigData != null && adConfigData.getData() != null) {
                    ADTool.getADTool().setLocalConfig(adConfigData.getData());
                    ADTool.getADTool().getManager().getSplashWrapper().loadSplash(activity, viewGroup, sceneId, splashListener);
                } else {
                    initADConfigs();
                    requestADFromServer(activity, pid, sceneId, 1000, 0, null, viewGroup, splashListener);
                }
            } else {
                initADConfigs();
                requestADFromServer(activity, pid, sceneId, 1000, 0, null, viewGroup, splashListener);
            }
        } else {
            initADConfigs();
            requestADFromServer(activity, pid, sceneId, 1000, 0, null, viewGroup, splashListener);
        }
    }

    /**
     * Banner sized by ADSize; adSize goes to the fallback with a null container, which steers the
     * server callback to the size-based loadBanner.
     */
    public void ad_showBanner(final Activity activity, final ADSize adSize, final String sceneId, final BannerListener bannerListener) {
        if (adConfigDatas != null && !adConfigDatas.isEmpty()) {
            Map<String, ADConfigData> mapAD = adConfigDatas.get(String.valueOf(1001));
            if (mapAD != null) {
                ADConfigData adConfigData = mapAD.get(sceneId);
                if (adConfigData != null && adConfigData.getData() != null) {
                    ADTool.getADTool().setLocalConfig(adConfigData.getData());
                    ADTool.getADTool().getManager().getBannerWrapper().loadBanner(activity, adSize, sceneId, bannerListener);
                } else {
                    initADConfigs();
                    requestADFromServer(activity, pid, sceneId, 1001, 0, adSize, null, bannerListener);
                }
            } else {
                initADConfigs();
                requestADFromServer(activity, pid, sceneId, 1001, 0, adSize, null, bannerListener);
            }
        } else {
            initADConfigs();
            requestADFromServer(activity, pid, sceneId, 1001, 0, adSize, null, bannerListener);
        }
    }

    /**
     * Banner placed into a given container; the fallback passes a null ADSize together with the
     * ViewGroup, so the callback's non-null container check selects the container overload.
     */
    public void ad_showBanner(final Activity activity, final ViewGroup viewGroup, final String sceneId, final BannerListener bannerListener) {
        if (adConfigDatas != null && !adConfigDatas.isEmpty()) {
            Map<String, ADConfigData> mapAD = adConfigDatas.get(String.valueOf(1001));
            if (mapAD != null) {
                ADConfigData adConfigData = mapAD.get(sceneId);
                if (adConfigData != null && adConfigData.getData() != null) {
                    ADTool.getADTool().setLocalConfig(adConfigData.getData());
                    ADTool.getADTool().getManager().getBannerWrapper().loadBanner(activity, viewGroup, sceneId, bannerListener);
                } else {
                    initADConfigs();
                    requestADFromServer(activity, pid, sceneId, 1001, 0, null, viewGroup, bannerListener);
                }
            } else {
                initADConfigs();
                requestADFromServer(activity, pid, sceneId, 1001, 0, null, viewGroup, bannerListener);
            }
        } else {
            initADConfigs();
            requestADFromServer(activity, pid, sceneId, 1001, 0, null, viewGroup, bannerListener);
        }
    }

    /**
     * Hides by scene id straight through the banner wrapper, with no table lookup or server
     * request.
     */
    public void ad_hideBanner(String sceneId) {
        ADTool.getADTool().getManager().getBannerWrapper().hideBanner(sceneId);
    }

    /**
     * Interstitial express ad under type 1002; it needs no size or container, so both are null in
     * the fallback.
     */
    public void ad_showInteractionExpress(final Activity activity, final String sceneId, final InteractionExpressListener listener) {
        if (adConfigDatas != null && !adConfigDatas.isEmpty()) {
            Map<String, ADConfigData> mapAD = adConfigDatas.get(String.valueOf(1002));
            if (mapAD != null) {
                ADConfigData adConfigData = mapAD.get(sceneId);
                if (adConfigData != null && adConfigData.getData() != null) {
                    ADTool.getADTool().setLocalConfig(adConfigData.getData());
                    ADTool.getADTool().getManager().getInteractionExpressWrapper().loadInteractionExpress(activity, sceneId, listener);
                } else {
                    initADConfigs();
                    requestADFromServer(activity, pid, sceneId, 1002, 0, null, null, listener);
                }
            } else {
                initADConfigs();
                requestADFromServer(activity, pid, sceneId, 1002, 0, null, null, listener);
            }
        } else {
            initADConfigs();
            requestADFromServer(activity, pid, sceneId, 1002, 0, null, null, listener);
        }
    }

    /**
     * Reward video under type 1003 in show mode; the listener passed here must be a
     * RewardVideoListener, because the server callback casts it to that type.
     */
    public void ad_showRewardVideo(final Activity activity, final String sceneId, final RewardVideoListener rewardVideoListener) {
        if (adConfigDatas != null && !adConfigDatas.isEmpty()) {
            Map<String, ADConfigData> mapAD = adConfigDatas.get(String.valueOf(1003));
            if (mapAD != null) {
                ADConfigData adConfigData = mapAD.get(sceneId);
                if (adConfigData != null && adConfigData.getData() != null) {
                    ADTool.getADTool().setLocalConfig(adConfigData.getData());
                    ADTool.getADTool().getManager().getRewardVideoWrapper().loadRewardVideo(activity, sceneId, rewardVideoListener);
                } else {
                    initADConfigs();
                    requestADFromServer(activity, pid, sceneId, 1003, 0, null, null, rewardVideoListener);
                }
            } else {
                initADConfigs();
                requestADFromServer(activity, pid, sceneId, 1003, 0, null, null, rewardVideoListener);
            }
        } else {
            initADConfigs();
            requestADFromServer(activity, pid, sceneId, 1003, 0, null, null, rewardVideoListener);
        }
    }

    /**
     * Full-screen video under type 1004, following the same hit and miss paths as the reward video
     * call.
     */
    public void ad_showFullScreenVideo(final Activity activity, final String sceneId, final FullScreenVideoListener listener) {
        if (adConfigDatas != null && !adConfigDatas.isEmpty()) {
            Map<String, ADConfigData> mapAD = adConfigDatas.get(String.valueOf(1004));
            if (mapAD != null) {
                ADConfigData adConfigData = mapAD.get(sceneId);
                if (adConfigData != null && adConfigData.getData() != null) {
                    ADTool.getADTool().setLocalConfig(adConfigData.getData());
                    ADTool.getADTool().getManager().getFullScreenVideoWrapper().loadFullScreenVideo(activity, sceneId, listener);
                } else {
                    initADConfigs();
                    requestADFromServer(activity, pid, sceneId, 1004, 0, null, null, listener);
                }
            } else {
                initADConfigs();
                requestADFromServer(activity, pid, sceneId, 1004, 0, null, null, listener);
            }
        } else {
            initADConfigs();
            requestADFromServer(activity, pid, sceneId, 1004, 0, null, null, listener);
        }
    }

    /**
     * Preload shares the reward video bucket (1003) with the show call, so one cached entry serves
     * both; only the wrapper method and the mode differ.
     */
    public void ad_preLoadRewardVideo(final Activity activity, final String sceneId, final PreLoadADListener preLoadADListener) {
        if (adConfigDatas != null && !adConfigDatas.isEmpty()) {
            Map<String, ADConfigData> mapAD = adConfigDatas.get(String.valueOf(1003));
            if (mapAD != null) {
                ADConfigData adConfigData = mapAD.get(sceneId);
                if (adConfigData != null && adConfigData.getData() != null) {
                    ADTool.getADTool().setLocalConfig(adConfigData.getData());
                    ADTool.getADTool().getManager().getRewardVideoWrapper().preLoadRewardVideo(activity, sceneId, preLoadADListener);
                } else {
                    initADConfigs();
                    // Mode 2003 makes the server callback run preLoadRewardVideo with the listener
                    // cast to PreLoadADListener; adType is still sent so the server returns config
                    // for the right type.
                    requestADFromServer(activity, pid, sceneId, 1003, 2003, null, null, preLoadADListener);
                }
            } else {
                initADConfigs();
                requestADFromServer(activity, pid, sceneId, 1003, 2003, null, null, preLoadADListener);
            }
        } else {
            initADConfigs();
            requestADFromServer(activity, pid, sceneId, 1003, 2003, null, null, preLoadADListener);
        }
    }

    /**
     * Preload for full-screen video reads bucket 1004 and falls back with mode 2004.
     */
    public void ad_preLoadFullScreenVideo(final Activity activity, final String sceneId, final PreLoadADListener preLoadADListener) {
        if (adConfigDatas != null && !adConfigDatas.isEmpty()) {
            Map<String, ADConfigData> mapAD = adConfigDatas.get(String.valueOf(1004));
            if (mapAD != null) {
                ADConfigData adConfigData = mapAD.get(sceneId);
                if (adConfigData != null && adConfigData.getData() != null) {
                    ADTool.getADTool().setLocalConfig(adConfigData.getData());
                    ADTool.getADTool().getManager().getFullScreenVideoWrapper().preLoadFullScreenVideo(activity, sceneId, preLoadADListener);
                } else {
                    initADConfigs();
                    requestADFromServer(activity, pid, sceneId, 1004, 2004, null, null, preLoadADListener);
                }
            } else {
                initADConfigs();
                requestADFromServer(activity, pid, sceneId, 1004, 2004, null, null, preLoadADListener);
            }
        } else {
            initADConfigs();
            requestADFromServer(activity, pid, sceneId, 1004, 2004, null, null, preLoadADListener);
        }
    }

    /**
     * Unlike the show call, the preload overloads take sceneId before the size or container, and
     * the wrapper receives sceneId first and the activity third.
     */
    public void ad_preLoadBanner(final Activity activity, final String sceneId, final ADSize adSize, final PreLoadADListener preLoadADListener) {
        if (adConfigDatas != null && !adConfigDatas.isEmpty()) {
            Map<String, ADConfigData> mapAD = adConfigDatas.get(String.valueOf(1001));
            if (mapAD != null) {
                ADConfigData adConfigData = mapAD.get(sceneId);
                if (adConfigData != null && adConfigData.getData() != null) {
                    ADTool.getADTool().setLocalConfig(adConfigData.getData());
                    ADTool.getADTool().getManager().getBannerWrapper().preLoadBannerAD(sceneId, adSize, activity, preLoadADListener);
                } else {
                    initADConfigs();
                    requestADFromServer(activity, pid, sceneId, 1001, 2001, adSize, null, preLoadADListener);
                }
            } else {
                initADConfigs();
                requestADFromServer(activity, pid, sceneId, 1001, 2001, adSize, null, preLoadADListener);
            }
        } else {
            initADConfigs();
            requestADFromServer(activity, pid, sceneId, 1001, 2001, adSize, null, preLoadADListener);
        }
    }

    /**
     * Container-based banner preload; mode 2001 plus a non-null ViewGroup leads the callback to
     * the container overload of preLoadBannerAD.
     */
    public void ad_preLoadBanner(final Activity activity, final String sceneId, final ViewGroup viewGroup, final PreLoadADListener preLoadADListener) {
        if (adConfigDatas != null && !adConfigDatas.isEmpty()) {
            Map<String, ADConfigData> mapAD = adConfigDatas.get(String.valueOf(1001));
            if (mapAD != null) {
                ADConfigData adConfigData = mapAD.get(sceneId);
                if (adConfigData != null && adConfigData.getData() != null) {
                    ADTool.getADTool().setLocalConfig(adConfigData.getData());
                    ADTool.getADTool().getManager().getBannerWrapper().preLoadBannerAD(sceneId, viewGroup, activity, preLoadADListener);
                } else {
                    initADConfigs();
                    requestADFromServer(activity, pid, sceneId, 1001, 2001, null, viewGroup, preLoadADListener);
                }
            } else {
                initADConfigs();
                requestADFromServer(activity, pid, sceneId, 1001, 2001, null, viewGroup, preLoadADListener);
            }
        } else {
            initADConfigs();
            requestADFromServer(activity, pid, sceneId, 1001, 2001, null, viewGroup, preLoadADListener);
        }
    }

    /**
     * Interstitial preload reads bucket 1002 and falls back with mode 2002.
     */
    public void ad_preLoadInteractionExpress(final Activity activity, final String sceneId, final PreLoadADListener preLoadADListener) {
        if (adConfigDatas != null && !adConfigDatas.isEmpty()) {
            Map<String, ADConfigData> mapAD = adConfigDatas.get(String.valueOf(1002));
            if (mapAD != null) {
                ADConfigData adConfigData = mapAD.get(sceneId);
                if (adConfigData != null && adConfigData.getData() != null) {
                    ADTool.getADTool().setLocalConfig(adConfigData.getData());
                    ADTool.getADTool().getManager().getInteractionExpressWrapper().preLoadInteractionExpressAD(activity, sceneId, preLoadADListener);
                } else {
                    initADConfigs();
                    requestADFromServer(activity, pid, sceneId, 1002, 2002, null, null, preLoadADListener);
                }
            } else {
                initADConfigs();
                requestADFromServer(activity, pid, sceneId, 1002, 2002, null, null, preLoadADListener);
            }
        } else {
            initADConfigs();
            requestADFromServer(activity, pid, sceneId, 1002, 2002, null, null, preLoadADListener);
        }
    }

    /**
     * Native express ad under type 1005 always takes an ADSize; there is no container overload, so
     * the server path for 1005 passes adSize even when it is null.
     */
    public void ad_showNativeExpress(final Activity activity, final ADSize adSize, final String sceneId, final NativeExpressListener listener) {
        if (adConfigDatas != null && !adConfigDatas.isEmpty()) {
            Map<String, ADConfigData> mapAD = adConfigDatas.get(String.valueOf(1005));
            if (mapAD != null) {
                ADConfigData adConfigData = mapAD.get(sceneId);
                if (adConfigData != null && adConfigData.getData() != null) {
                    ADTool.getADTool().setLocalConfig(adConfigData.getData());
                    ADTool.getADTool().getManager().getNativeExpressWrapper().loadNativeExpress(activity, adSize, sceneId, listener);
                } else {
                    initADConfigs();
                    requestADFromServer(activity, pid, sceneId, 1005, 0, adSize, null, listener);
                }
            } else {
                initADConfigs();
                requestADFromServer(activity, pid, sceneId, 1005, 0, adSize, null, listener);
            }
        } else {
            initADConfigs();
            requestADFromServer(activity, pid, sceneId, 1005, 0, adSize, null, listener);
        }
    }

    /**
     * Native express preload in mode 2005; the size is forwarded to preLoadNativeExpress on both
     * the hit and the server path.
     */
    public void ad_preLoadNativeExpress(final Activity activity, final String sceneId, final ADSize adSize, final PreLoadADListener preLoadADListener) {
        if (adConfigDatas != null && !adConfigDatas.isEmpty()) {
            Map<String, ADConfigData> mapAD = adConfigDatas.get(String.valueOf(1005));
            if (mapAD != null) {
                ADConfigData adConfigData = mapAD.get(sceneId);
                if (adConfigData != null && adConfigData.getData() != null) {
                    ADTool.getADTool().setLocalConfig(adConfigData.getData());
                    ADTool.getADTool().getManager().getNativeExpressWrapper().preLoadNativeExpress(activity, adSize, sceneId, preLoadADListener);
                } else {
                    initADConfigs();
                    requestADFromServer(activity, pid, sceneId, 1005, 2005, adSize, null, preLoadADListener);
                }
            } else {
                initADConfigs();
                requestADFromServer(activity, pid, sceneId, 1005, 2005, adSize, null, preLoadADListener);
            }
        } else {
            initADConfigs();
            requestADFromServer(activity, pid, sceneId, 1005, 2005, adSize, null, preLoadADListener);
        }
    }

    //初始化广告参数
    private void requestADConfigData(final String pid) {
        // Work is handed to Run.onBackground, so this method returns at once and the table stays
        // empty until the success callback has run.
        Run.onBackground(new Action() {
            @Override
            public void call() {
                // The failure and no-connection callbacks only log; no listener is attached to
                // this load, so callers find out only through later lookups that miss.
                ADTool.getADTool().getADConfigListFromServer(pid, new BaseHttp.DataCallBack() {
                    @Override
                    public void requestFailure(int status, String msg) {
                        LogUtils.e("初始化广告数据=》加载广告数据出错：code：" + status + " | msg：" + msg);
                    }

                    @Override
                    public void requestSuccess(String jsonData) {
                        // Expected response shape: a code field that must parse to 0, and a data
                        // object holding an ad_config array whose items each carry key, ad_type
                        // and ad_hub_platforms.
                        Map<String, String> keyMap = JsonUtils.getKeyMap(jsonData);
                        LogUtils.d("初始化广告数据=》数据端响应：" + keyMap.toString());
                        // Any nonzero code is logged as an error and leaves the table as it is.
                        if (Integer.parseInt(keyMap.get("code")) == 0) {
                            LogUtils.d("初始化广告数据=》data: " + keyMap.get("data"));
                            if (adConfigDatas != null) {
                                Map<String, String> dataMap = JsonUtils.getKeyMap(keyMap.get("data"));
                                // Each array item becomes one entry: an item with ad_type "1001"
                                // and key "home" ends up at adConfigDatas["1001"]["home"], with
                                // its ad_hub_platforms string as data.
                                List<String> adConfigList = JsonUtils.getList(dataMap.get("ad_config"));
                                for (String item : adConfigList) {
                                    Map<String, String> itemMap = JsonUtils.getKeyMap(item);
                                    String key = itemMap.get("key");
                                    String ad_type = itemMap.get("ad_type");
                                    String data = itemMap.get("ad_hub_platforms");

                                    // Reuses the type's bucket when earlier items or an earlier
                                    // load created it, so several scenes of one type collect in
                                    // the same inner map.
                                    Map<String, ADConfigData> mapAD = adConfigDatas.get(ad_type);
                                    if (mapAD == null) {
                                        mapAD = new ConcurrentHashMap<>();
                                    }

                                    ADConfigData adConfigData = new ADConfigData();
                                    adConfigData.setSceneId(key);
                                    adConfigData.setData(data);
                                    // A later item with the same type and key replaces the earlier
                                    // entry.
                                    mapAD.put(key, adConfigData);
                                    // Putting the bucket back matters only when it was just
                                    // created; for an existing bucket it stores the same map
                                    // again.
                                    adConfigDatas.put(ad_type, mapAD);
                                }
                            }
                        } else {
                            LogUtils.e("初始化广告数据=》加载广告数据出错：" + keyMap.toString());
                        }
                    }

                    @Override
                    public void requestNoConnect(String tostMsg, String exceptionTag, String exceptionMsg) {
                        LogUtils.e("初始化广告数据=》加载广告数据出现网络异常");
                    }
                });
            }
        });
    }

    /**
     * 从服务端获取广告配置参数
     *
     * @param activity        上下文
     * @param pid             项目ID
     * @param sceneId         场景ID
     * @param adType          广告类型:1000开屏,1001横幅,1002插屏,1003激励视频,1004全屏视频,1005信息流
     * @param mode            模式:0:直接展示,2001-2005:预加载对应类型的广告
     * @param adSize          尺寸
     * @param viewGroup       容器
     * @param baseADListeners 监听回调
     */
    private void requestADFromServer(final Activity activity, final String pid, final String sceneId, final int adType, final int mode, final ADSize adSize, final ViewGroup viewGroup, final BaseListener baseADListeners) {
        LogUtils.d("从服务端获取广告数据");
        // Fetches config for one scene and type and then loads the ad once. The result is not
        // written into adConfigDatas, so a later request for the same scene still depends on the
        // background table load.
        ADTool.getADTool().getADFromServer(pid, sceneId, adType, new BaseHttp.DataCallBack() {
            @Override
            public void requestFailure(int status, String msg) {
                LogUtils.e("从服务端获取广告数据=>加载广告数据出错：code：" + status + " | msg：" + msg);
                // The listener may be null; when present, each failure route reports code -10 with
                // a message.
                if (baseADListeners != null) {
                    baseADListeners.onError(-10, "加载广告数据出错");
                }
            }

            @Override
            public void requestSuccess(String jsonData) {
                Map<String, String> keyMap = JsonUtils.getKeyMap(jsonData);
                LogUtils.d("数据端响应：" + keyMap.toString());
                // A code of 0 means the data field is stored as local config before the ad is
                // loaded, mirroring the hit path.
                if (Integer.parseInt(keyMap.get("code")) == 0) {
                    //广告数据获取成功，设置数据
                    ADTool.getADTool().setLocalConfig(keyMap.get("data"));
                    // The mode picks the action: 0 reaches the default branch, which then switches
                    // on adType to show; 2001 through 2005 preload and ignore adType. Example:
                    // ad_preLoadBanner with a container sends mode 2001, so the callback takes the
                    // 2001 case and, with viewGroup non-null, calls the container preload.
                    switch (mode) {
                        default:
                            // An adType outside 1000 to 1005 matches no case, so nothing is loaded
                            // and the listener gets no callback.
                            switch (adType) {
                                case 1000:
                                    // Container presence, not mode, decides between the two splash
                                    // overloads.
                                    if (viewGroup != null) {
                                        ADTool.getADTool().getManager().getSplashWrapper().loadSplash(activity, viewGroup, sceneId, (SplashListener) baseADListeners);
                                    } else {
                                        ADTool.getADTool().getManager().getSplashWrapper().loadSplash(activity, sceneId, (SplashListener) baseADListeners);
                                    }
                                    break;
                                case 1001:
                                    if (viewGroup != null) {
                                        ADTool.getADTool().getManager().getBannerWrapper().loadBanner(activity, viewGroup, sceneId, (BannerListener) baseADListeners);
                                    } else {
                                        ADTool.getADTool().getManager().getBannerWrapper().loadBanner(activity, adSize, sceneId, (BannerListener) baseADListeners);
                                    }
                                    break;
                                case 1002:
                                    ADTool.getADTool().getManager().getInteractionExpressWrapper().loadInteractionExpress(activity, sceneId, (InteractionExpressListener) baseADListeners);
                                    break;
                                case 1003:
                                    ADTool.getADTool().getManager().getRewardVideoWrapper().loadRewardVideo(activity, sceneId, (RewardVideoListener) baseADListeners);
                                    break;
                                case 1004:
                                    ADTool.getADTool().getManager().getFullScreenVideoWrapper().loadFullScreenVideo(activity, sceneId, (FullScreenVideoListener) baseADListeners);
                                    break;
                                case 1005:
                                    ADTool.getADTool().getManager().getNativeExpressWrapper().loadNativeExpress(activity, adSize, sceneId, (NativeExpressListener) baseADListeners);
                                    break;
                            }
                            break;
                        case 2001:
                            // Same container-or-size choice as the banner show path.
                            if (viewGroup != null) {
                                ADTool.getADTool().getManager().getBannerWrapper().preLoadBannerAD(sceneId, viewGroup, activity, (PreLoadADListener) baseADListeners);
                            } else {
                                ADTool.getADTool().getManager().getBannerWrapper().preLoadBannerAD(sceneId, adSize, activity, (PreLoadADListener) baseADListeners);
                            }
                            break;
                        case 2002:
                            ADTool.getADTool().getManager().getInteractionExpressWrapper().preLoadInteractionExpressAD(activity, sceneId, (PreLoadADListener) baseADListeners);
                            break;
                        case 2003:
                            ADTool.getADTool().getManager().getRewardVideoWrapper().preLoadRewardVideo(activity, sceneId, (PreLoadADListener) baseADListeners);
                            break;
                        case 2004:
                            ADTool.getADTool().getManager().getFullScreenVideoWrapper().preLoadFullScreenVideo(activity, sceneId, (PreLoadADListener) baseADListeners);
                            break;
                        case 2005:
                            ADTool.getADTool().getManager().getNativeExpressWrapper().preLoadNativeExpress(activity, adSize, sceneId, (PreLoadADListener) baseADListeners);
                            break;
                    }
                } else {
                    LogUtils.e("从服务端获取广告数据=>加载广告数据出错：" + keyMap.toString());
                    // Nonzero response codes report -10 just as a transport failure does, so a
                    // listener cannot tell the two apart by code.
                    if (baseADListeners != null) {
                        baseADListeners.onError(-10, "加载广告数据出错");
                    }
                }
            }

            @Override
            public void requestNoConnect(String tostMsg, String exceptionTag, String exceptionMsg) {
                LogUtils.e("从服务端获取广告数据=>加载广告数据出现网络异常");
                // Network errors also use -10, with a message that mentions the network.
                if (baseADListeners != null) {
                    baseADListeners.onError(-10, "加载广告数据出现网络异常");
                }
            }
        });
    }

    @Override
    public void initAD(Application application) {
        // pid must be assigned before initADConfigs, because the table load captures the pid value
        // at the moment it is called.
        pid = SDKConfigHelper.getInstance().getSDKConfigValue("pid");
        //加载广告配置
        initADConfigs();
        //初始化广告平台
        initADPluginList(application);
    }

    /**
     * Public so a caller can force a full reload; every miss in the ad methods calls it as well.
     */
    public void initADConfigs() {
        // Clearing happens on the calling thread before the background load starts, so lookups
        // made in between see an empty table and take the fallback.
        if (adConfigDatas != null && !adConfigDatas.isEmpty()) {
            adConfigDatas.clear();
        }
        //初始化广告参数
        requestADConfigData(pid);
    }

    /**
     * Starts each ad platform plugin named in ADPluginsConfig, passing each one the same
     * Application; a null or empty list starts nothing.
     */
    public void initADPluginList(Application application) {
        List<String> pluginList = ADPluginsConfig.getAdProxyPluginList();
        if (pluginList != null && pluginList.size() > 0) {
            for (String pluginName : pluginList) {
                // Empty or null names are skipped without error.
                if (!TextUtils.isEmpty(pluginName)) {
                    // The factory result is cast to ADProxyBasePlugin and, when non-null, given
                    // its own initAD call with the same Application.
                    ADProxyBasePlugin plugin = (ADProxyBasePlugin) PluginFactory.newPluginContext(pluginName, application);
                    if (plugin != null) {
                        plugin.initAD(application);
                    }
                }
            }
        }
    }

}
