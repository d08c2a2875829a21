/*
 * Reads key/value settings once from the asset file named by CONFIG_FILE and caches the map in the
 * singleton. It answers two fixed key lookups and returns an empty string when a key is absent.
 * Only the Context of the first call is used for the read; later contexts are ignored.
 */
package com.synono.sdk.core.ad.helper;

import android.content.Context;

import com.synono.sdk.openapi.base.open.helper.SDKConfigHelper;

import java.util.Map;

/**
 * 广告SDK配置（TopOn的appId、appKey）：读取 assets/jysdk_ad_config.json（JSON对象），缺失时返回空串
 */
public class ADConfigHelper {

    public static final String CONFIG_FILE = "jysdk_ad_config.json";

    private static volatile ADConfigHelper instance;

    private Map<String, String> config;

    public static ADConfigHelper getInstance() {
        if (instance == null) {
            synchronized (ADConfigHelper.class) {
                if (instance == null) {
                    instance = new ADConfigHelper();
                }
            }
        }
        return instance;
    }

    public String getTopOnAppId(Context context) {
        return getValue(context, "topon_app_id");
    }

    public String getTopOnAppKey(Context context) {
        return getValue(context, "topon_app_key");
    }

    private String getValue(Context context, String key) {
        String value = getConfig(context).get(key);
        // A missing key becomes "" so callers need no null check.
        return value != null ? value : "";
    }

    /**
     * synchronized so two concurrent first calls do not both read the asset.
     */
    private synchronized Map<String, String> getConfig(Context context) {
        if (config == null) {
            config = SDKConfigHelper.readAssetConfig(context, CONFIG_FILE);
        }
        return config;
    }
}
