/*
 * Answers ad lookups from the locally stored config JSON that ADTool supplies: per-type order
 * lists, per-type ID maps, the app ID map, and whether ads are enabled. Every lookup goes through
 * getConfig, which re-parses the whole JSON string into a flat string map. The ADKey instance
 * supplies the key names used to index that map, so each public method reflects the local config
 * as it is at call time.
 */
package com.synono.sdk.core.ad.wrapper;

import android.text.TextUtils;

import com.synono.sdk.core.ad.ADTool;
import com.synono.sdk.core.ad.config.ADKey;
import com.synono.sdk.openapi.base.open.utils.AppUtils;
import com.synono.sdk.openapi.base.open.utils.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ADConfigWrapper {

    public ADKey mADKey;

    public ADConfigWrapper() {
        mADKey = new ADKey();
    }

    /**
     * Flattens only the top level of the JSON object. optString turns every value into a string,
     * so nested arrays or objects are kept as their JSON text for JsonUtils to parse later. Empty
     * or null input gives an empty map, and malformed JSON throws to the caller.
     */
    private Map<String, String> loadJsonToMap(String jsonStr) throws Exception {
        Map<String, String> map = new HashMap<String, String>();
        if (TextUtils.isEmpty(jsonStr)) {
            return map;
        }
        JSONObject jsonObject = new JSONObject(jsonStr);
        Iterator<String> iterator = jsonObject.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            String value = jsonObject.optString(key);
            map.put(key, value);
        }
        return map;
    }

    /**
     * Each recognised ad type code selects its own sort key, and any other code returns an empty
     * ArrayList. A key absent from the config gives a null value to JsonUtils.getList.
     */
    public List<String> getADSort(int adType) {
        List<String> list;
        if (adType == 1000) {
            list = JsonUtils.getList(getConfig().get(mADKey.JsonKeyOfSplashSort()));
        } else if (adType == 1001) {
            list = JsonUtils.getList(getConfig().get(mADKey.JsonKeyOfBannerSort()));
        } else if (adType == 1003) {
            list = JsonUtils.getList(getConfig().get(mADKey.JsonKeyOfRewardVideoSort()));
        } else if (adType == 1004) {
            list = JsonUtils.getList(getConfig().get(mADKey.JsonKeyOfFullScreenVideoSort()));
        } else if (adType == 1002) {
            list = JsonUtils.getList(getConfig().get(mADKey.JsonKeyOfInterActionSort()));
        } else if (adType == 1006) {
            list = JsonUtils.getList(getConfig().get(mADKey.JsonKeyOfNativeSort()));
        } else if (adType == 1005) {
            list = JsonUtils.getList(getConfig().get(mADKey.JsonKeyOfNativeExpressSort()));
        } else {
            list = new ArrayList<>();
        }
        return list;
    }

    /**
     * Mirrors getADSort but uses the per-type ID keys, and unrecognised codes yield an empty
     * Hashtable.
     */
    public Map<String, String> getAdIdMap(int adType) {
        Map<String, String> map;
        if (adType == 1000) {
            map = JsonUtils.getKeyMap(getConfig().get(mADKey.JsonKeyOfSplash()));
        } else if (adType == 1001) {
            map = JsonUtils.getKeyMap(getConfig().get(mADKey.JsonKeyOfBanner()));
        } else if (adType == 1003) {
            map = JsonUtils.getKeyMap(getConfig().get(mADKey.JsonKeyOfRewardVideo()));
        } else if (adType == 1004) {
            map = JsonUtils.getKeyMap(getConfig().get(mADKey.JsonKeyOfFullScreenVideo()));
        } else if (adType == 1002) {
            map = JsonUtils.getKeyMap(getConfig().get(mADKey.JsonKeyOfInterAction()));
        } else if (adType == 1006) {
            map = JsonUtils.getKeyMap(getConfig().get(mADKey.JsonKeyOfNative()));
        } else if (adType == 1005) {
            map = JsonUtils.getKeyMap(getConfig().get(mADKey.JsonKeyOfNativeExpress()));
        } else {
            map = new Hashtable<>();
        }
        return map;
    }

    public Map<String, String> getAppIdMap() {
        return JsonUtils.getKeyMap(getConfig().get(mADKey.JsonKeyOfAppId()));
    }

    /**
     * Never returns null. A missing, empty or unparsable local config produces an empty Hashtable,
     * and parse errors are only printed, so a lookup on any key then returns null and callers must
     * handle that.
     */
    public Map<String, String> getConfig() {
        ADTool adTool = ADTool.getADTool();
        String localConfig = adTool.getLocalConfig();
        if (!TextUtils.isEmpty(localConfig)) {
            try {
                return loadJsonToMap(localConfig);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return new Hashtable<>();
    }

    /**
     * 全部广告被禁用，或当前版本号与禁用版本一致时返回false
     */
    public boolean hasAd() {
        Map<String, String> configMap = getConfig();
        // Only the exact lowercase string true disables everything; values such as True or 1 leave
        // ads on.
        boolean isDisableAllAd = TextUtils.equals(String.valueOf(true), configMap.get(mADKey.JsonKeyOfDisableAll()));
        String disableVersion = configMap.get(mADKey.JsonKeyOfDisableVersion());
        String curVersion = AppUtils.getVersionName(AppUtils.getContext());

        if (isDisableAllAd) {
            return false;
        }
        if (disableVersion == null) {
            return true;
        }
        // Double quotes are stripped before comparing, so a stored value of 2.1.0 wrapped in
        // quotes matches version name 2.1.0 and returns false, while version 2.2.0 returns true.
        return !TextUtils.equals(curVersion, disableVersion.replaceAll("\"", ""));
    }
}
