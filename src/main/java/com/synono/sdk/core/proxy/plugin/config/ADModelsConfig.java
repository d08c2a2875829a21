/*
 * A static registry of ad model class names in seven maps, one per ad type, each from platform
 * name to class name. Each add method overwrites an earlier entry for the same platform. Each
 * getter returns the live map, not a copy, so callers see later registrations. The maps are
 * ConcurrentHashMap, so registering and reading on different threads needs no extra lock. A null
 * key or value throws NullPointerException.
 */
package com.synono.sdk.core.proxy.plugin.config;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 各广告平台的Model类名，按广告类型登记：平台名 -> Model类名。
 * 广告平台插件在initAD中登记，各广告工厂首次使用时按此创建Model。
 */
public class ADModelsConfig {

    /**
     * Iteration order over these maps is not defined, so models are not created in registration
     * order.
     */
    private static final Map<String, String> SPLASH = new ConcurrentHashMap<>();
    private static final Map<String, String> BANNER = new ConcurrentHashMap<>();
    private static final Map<String, String> INTERACTION_EXPRESS = new ConcurrentHashMap<>();
    private static final Map<String, String> REWARD_VIDEO = new ConcurrentHashMap<>();
    private static final Map<String, String> FULL_SCREEN_VIDEO = new ConcurrentHashMap<>();
    private static final Map<String, String> NATIVE_EXPRESS = new ConcurrentHashMap<>();
    private static final Map<String, String> NATIVE = new ConcurrentHashMap<>();

    /**
     * channel and className must be non-null, because ConcurrentHashMap.put rejects null.
     */
    public static void addSplashAdModel(String channel, String className) {
        SPLASH.put(channel, className);
    }

    public static void addBannerAdModel(String channel, String className) {
        BANNER.put(channel, className);
    }

    public static void addInteractionExpressAdModel(String channel, String className) {
        INTERACTION_EXPRESS.put(channel, className);
    }

    public static void addRewardVideoAdModel(String channel, String className) {
        REWARD_VIDEO.put(channel, className);
    }

    public static void addFullScreenVideoAdModel(String channel, String className) {
        FULL_SCREEN_VIDEO.put(channel, className);
    }

    public static void addNativeExpressAdModel(String channel, String className) {
        NATIVE_EXPRESS.put(channel, className);
    }

    public static void addNativeAdModel(String channel, String className) {
        NATIVE.put(channel, className);
    }

    /**
     * Iterating while another thread registers is allowed. The iterator is weakly consistent, so
     * it may or may not see the new entry.
     */
    public static Map<String, String> getSplashAdModels() {
        return SPLASH;
    }

    public static Map<String, String> getBannerAdModels() {
        return BANNER;
    }

    public static Map<String, String> getInteractionExpressAdModels() {
        return INTERACTION_EXPRESS;
    }

    public static Map<String, String> getRewardVideoAdModels() {
        return REWARD_VIDEO;
    }

    public static Map<String, String> getFullScreenVideoAdModels() {
        return FULL_SCREEN_VIDEO;
    }

    public static Map<String, String> getNativeExpressAdModels() {
        return NATIVE_EXPRESS;
    }

    public static Map<String, String> getNativeAdModels() {
        return NATIVE;
    }
}
