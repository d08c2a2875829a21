/*
 * Holds one scene's ad setup: an enable flag, the platform order, and maps from platform name to
 * app id and to ad slot id. The list and map setters return this for chaining. They also replace
 * null with an empty collection, so the collection getters never return null. The scene id and
 * size setters return void and keep whatever they get, including null.
 */
package com.synono.sdk.core.ad.config;

import com.synono.sdk.openapi.base.open.bean.ADSize;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 一个场景的在线广告配置：是否启用、平台轮序，以及各平台的AppId与广告位ID
 */
public class ADConfig {

    private boolean hasAD;
    private List<String> platformList = new ArrayList<>();
    private Map<String, String> appIdMap = new HashMap<>();
    private Map<String, String> adIdMap = new HashMap<>();
    private String sceneId;
    private ADSize adSize;

    public ADConfig setHasAD(boolean hasAD) {
        this.hasAD = hasAD;
        return this;
    }

    public ADConfig setPlatformList(List<String> platformList) {
        // A non-null list is stored as given, not copied, so later changes by the caller show
        // through getSortList and size.
        this.platformList = platformList != null ? platformList : new ArrayList<>();
        return this;
    }

    public ADConfig setAppId(Map<String, String> appIdMap) {
        this.appIdMap = appIdMap != null ? appIdMap : new HashMap<>();
        return this;
    }

    public ADConfig setAdId(Map<String, String> adIdMap) {
        this.adIdMap = adIdMap != null ? adIdMap : new HashMap<>();
        return this;
    }

    public void setSceneId(String sceneId) {
        this.sceneId = sceneId;
    }

    public void setADSize(ADSize adSize) {
        this.adSize = adSize;
    }

    public boolean hasAD() {
        return hasAD;
    }

    /**
     * 平台轮序中的平台数
     */
    public int size() {
        return platformList.size();
    }

    public List<String> getSortList() {
        return platformList;
    }

    public String getAppId(String platform) {
        // Returns null for a platform that is not in the map.
        return appIdMap.get(platform);
    }

    public String getAdId(String platform) {
        // Returns null for a platform that has no slot id, as getAppId does.
        return adIdMap.get(platform);
    }

    public String getSceneId() {
        return sceneId;
    }

    public ADSize getAdSize() {
        return adSize;
    }
}
