/*
 * Supplies the JSON key names of the online ad configuration as instance methods that return fixed
 * literals. There are shared keys for app ids, disable-all and disable-version. Each of the seven
 * ad types also has a key for its platform-to-slot-id object and a "_sort" key for its ordered
 * array of platform names.
 */
package com.synono.sdk.core.ad.config;

/**
 * 在线广告配置（服务端ad_hub_platforms / data）中的JSON键名
 * <pre>
 * {"app_id":{"平台":"AppId"}, "disable_all":false, "disable_version":"1.0.0",
 *  "splash":{"平台":"广告位ID"}, "splash_sort":["平台", ...], ...}
 * </pre>
 */
public class ADKey {

    /** 各平台AppId：{平台: AppId} */
    public String JsonKeyOfAppId() {
        return "app_id";
    }

    /** 为true时禁用全部广告 */
    public String JsonKeyOfDisableAll() {
        return "disable_all";
    }

    /** 与当前版本名相同时禁用广告 */
    public String JsonKeyOfDisableVersion() {
        return "disable_version";
    }

    /**
     * Splash key: an object mapping platform name to ad slot id.
     */
    public String JsonKeyOfSplash() {
        return "splash";
    }

    /**
     * Splash order key: an array of platform names in priority order.
     */
    public String JsonKeyOfSplashSort() {
        return "splash_sort";
    }

    public String JsonKeyOfBanner() {
        return "banner";
    }

    public String JsonKeyOfBannerSort() {
        return "banner_sort";
    }

    /**
     * The interstitial key is spelled "interaction" in the JSON.
     */
    public String JsonKeyOfInterAction() {
        return "interaction";
    }

    public String JsonKeyOfInterActionSort() {
        return "interaction_sort";
    }

    public String JsonKeyOfRewardVideo() {
        return "reward_video";
    }

    public String JsonKeyOfRewardVideoSort() {
        return "reward_video_sort";
    }

    public String JsonKeyOfFullScreenVideo() {
        return "full_screen_video";
    }

    public String JsonKeyOfFullScreenVideoSort() {
        return "full_screen_video_sort";
    }

    public String JsonKeyOfNativeExpress() {
        return "native_express";
    }

    public String JsonKeyOfNativeExpressSort() {
        return "native_express_sort";
    }

    public String JsonKeyOfNative() {
        return "native";
    }

    public String JsonKeyOfNativeSort() {
        return "native_sort";
    }
}
