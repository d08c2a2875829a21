/*
 * Reads the SDK config JSON from the app's assets into a string map on the first lookup and caches
 * it in the singleton. readAssetConfig also serves the channel config, and getSDKConfigValue maps
 * absent keys to empty strings.
 */
package com.synono.sdk.openapi.base.open.helper;

import android.content.Context;

import com.synono.sdk.openapi.base.open.utils.AppUtils;
import com.synono.sdk.openapi.base.open.utils.JsonUtils;
import com.synono.sdk.openapi.base.open.utils.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * SDK配置（pid、channel）：读取 assets/jysdk_config.json（JSON对象），按键取值，缺失时返回空串
 */
public class SDKConfigHelper {

    public static final String CONFIG_FILE = "jysdk_config.json";

    private static volatile SDKConfigHelper instance;

    private Map<String, String> config;

    public static SDKConfigHelper getInstance() {
        if (instance == null) {
            synchronized (SDKConfigHelper.class) {
                if (instance == null) {
                    instance = new SDKConfigHelper();
                }
            }
        }
        return instance;
    }

    public String getSDKConfigValue(String key) {
        String value = getConfig().get(key);
        return value != null ? value : "";
    }

    /**
     * Synchronized so the asset is read once even when first calls run concurrently. An empty map
     * from a failed read is cached too and never retried.
     */
    private synchronized Map<String, String> getConfig() {
        if (config == null) {
            config = readAssetConfig(AppUtils.getContext(), CONFIG_FILE);
        }
        return config;
    }

    /** The keys and values of a JSON object in the app's assets; empty when it can't be read. */
    public static Map<String, String> readAssetConfig(Context context, String file) {
        Map<String, String> map = new HashMap<>();
        if (context != null) {
            // try-with-resources closes the asset stream on success and on failure alike.
            try (InputStream in = context.getAssets().open(file)) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int n;
                // read returns -1 at end of stream, which ends the loop. The bytes are collected
                // and decoded once as UTF-8, so multibyte characters split across 1024-byte chunks
                // stay intact.
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
                map = JsonUtils.getKeyMap(new String(out.toByteArray(), StandardCharsets.UTF_8));
            } catch (Exception e) {
                LogUtils.e("读取配置失败：" + file + " | " + e);
            }
        }
        return map;
    }
}
