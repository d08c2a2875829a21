package com.selvora.game.sdk;

import java.util.HashMap;
import java.util.Map;

/**
 * The platform's hosts by key (SDK_DOMAIN, PAY_DOMAIN, MSDK_DOMAIN, H5_DOMAIN), read from
 * assets/yj_sdk_config.properties, the same file YJState reads.
 */
public class YJSDKDomain {
    private final Map<String, String> domains;

    YJSDKDomain(Map<String, String> domains) {
        // A null map behaves as an empty one, so every get returns its default.
        this.domains = domains == null ? new HashMap<String, String>() : domains;
    }

    public String get(String key, String def) {
        String value = domains.get(key);
        // Missing or blank values give def; others are trimmed, e.g. " a.com " → "a.com".
        return value == null || value.trim().length() == 0 ? def : value.trim();
    }
}
