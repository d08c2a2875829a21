/*
 * Mutable parameters for one platform's ad request, passed as-is to every listener callback. All
 * fields are public and may be null. toString prints every field.
 */
package com.synono.sdk.core.ad.config;

import com.synono.sdk.openapi.base.open.bean.ADSize;

/**
 * 单个平台的一次广告请求参数：场景、平台、平台AppId与广告位ID、广告类型（1000-1006）、尺寸
 */
public class ADOnlineConfig {

    public String appId;
    public String adId;
    public String sceneId;
    public String platform;
    public int adStyle;
    public ADSize adSize;

    @Override
    public String toString() {
        return "ADOnlineConfig{sceneId=" + sceneId + ", platform=" + platform + ", appId=" + appId
                + ", adId=" + adId + ", adStyle=" + adStyle + ", adSize=" + adSize + "}";
    }
}
