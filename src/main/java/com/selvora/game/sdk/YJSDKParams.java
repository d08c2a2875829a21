package com.selvora.game.sdk;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * SDK parameters: the {@code <param name value>} entries of assets/yj_plugin_config.xml (app key,
 * channel, site, SDK version, whether new accounts may register, ad ids).
 */
public class YJSDKParams {
    private final Map<String, String> params;

    public YJSDKParams() {
        this(null);
    }

    YJSDKParams(Map<String, String> params) {
        // Copied, so later changes to the caller's map do not show here; null gives an empty map.
        this.params = params == null ? Collections.<String, String>emptyMap() : new HashMap<String, String>(params);
    }

    private String get(String key, String def) {
        String value = params.get(key);
        return value == null || value.trim().length() == 0 ? def : value.trim();
    }

    private int getInt(String key, int def) {
        try {
            // A missing key parses the default; a non-number such as "abc" also gives def, and "
            // 12 " gives 12 after trimming.
            return Integer.parseInt(get(key, String.valueOf(def)));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public String getSdkVersionCode() {
        return get("sdkVersionCode", null);
    }

    /**
     * Whether the login dialog offers registration; true unless the config says false.
     */
    public boolean isAllowRegister() {
        // Only "false" in any case turns this off: "FALSE" → false, while "0" or "no" → true.
        return !"false".equalsIgnoreCase(get("allowRegister", "true"));
    }

    public String getAppKey() {
        return get("appKey", "");
    }

    public int getChannelId() {
        return getInt("channelId", 0);
    }

    public String getSiteId() {
        return get("siteId", "");
    }

    public String getChannelKey() {
        return get("channelKey", "");
    }

    public int getLoginType() {
        return getInt("loginType", 0);
    }

    public String getAdAppKey() {
        return get("adAppKey", "");
    }

    public String getAdAppId() {
        return get("adAppId", "");
    }
}
