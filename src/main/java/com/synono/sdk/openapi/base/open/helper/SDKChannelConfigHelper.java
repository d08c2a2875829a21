/*
 * Loads the channel config asset lazily, once, through SDKConfigHelper.readAssetConfig, and serves
 * string lookups from the cached map.
 */
package com.synono.sdk.openapi.base.open.helper;

import com.synono.sdk.openapi.base.open.utils.AppUtils;

import java.util.Map;

/**
 * 渠道配置（platform_type、pay_type）：读取 assets/jysdk_channel_config.json（JSON对象），按键取值，缺失时返回空串
 */
public class SDKChannelConfigHelper {

    public static final String CONFIG_FILE = "jysdk_channel_config.json";

    private static volatile SDKChannelConfigHelper instance;

    private Map<String, String> config;

    public static SDKChannelConfigHelper getInstance() {
        if (instance == null) {
            synchronized (SDKChannelConfigHelper.class) {
                if (instance == null) {
                    instance = new SDKChannelConfigHelper();
                }
            }
        }
        return instance;
    }

    public String getSDKChannelConfigValue(String key) {
        String value = getConfig().get(key);
        return value != null ? value : "";
    }

    /**
     * Synchronized so concurrent first calls read the file only once. A read done with no context,
     * or a failed read, caches an empty map, so every later lookup returns empty for this
     * instance.
     */
    private synchronized Map<String, String> getConfig() {
        if (config == null) {
            config = SDKConfigHelper.readAssetConfig(AppUtils.getContext(), CONFIG_FILE);
        }
        return config;
    }
}
