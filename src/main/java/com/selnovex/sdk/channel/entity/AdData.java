/*
 * Holds one ad event (platform, ad id, action and fill state). updateByJson fills it in place from
 * an ad info JSON string and returns this, so callers can chain toJson after a null check.
 */
package com.selnovex.sdk.channel.entity;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class AdData {
    public static final String PLATFORM_GDT = "ylh";
    public static final String PLATFORM_TOUTIAO = "csj";
    public static final int SUCCESS = 1;
    public static final int FAILED = 2;
    public String adId;
    public String adPlatform;
    public String action;
    public int adFill = SUCCESS;
    public static final String ACTION_SHOW = "show";
    public static final String ACTION_CLICK = "click";

    /**
     * Returns null without touching any field when adInfo is null or empty. On a parse failure it
     * also returns null, but by then adFill and action have already been overwritten.
     */
    public AdData updateByJson(String adInfo, int state, String action) {
        if (TextUtils.isEmpty(adInfo)) return null;
        adFill = state;
        this.action = action;
        try {
            JSONObject jsonObject = new JSONObject(adInfo);
            // The id is taken from adsourceId, then networkPlacementId, then placementId, and is
            // empty when none is present. For example,
            // {"networkPlacementId":"p1","networkFirmId":8} gives adId p1 and PLATFORM_GDT.
            this.adId = "";
            if (jsonObject.has("adsourceId")) {
                this.adId = jsonObject.getString("adsourceId");
            } else if (jsonObject.has("networkPlacementId")) {
                this.adId = jsonObject.getString("networkPlacementId");
            } else if (jsonObject.has("placementId")) {
                this.adId = jsonObject.getString("placementId");
            }
            // PLATFORM_TOUTIAO is the default, and only networkFirmId 8 switches it to
            // PLATFORM_GDT. A non-integer networkFirmId throws into the catch and yields null.
            adPlatform = PLATFORM_TOUTIAO;
            if (jsonObject.has("networkFirmId")) {
                int id = jsonObject.getInt("networkFirmId");
                if (id == 8) {
                    adPlatform = PLATFORM_GDT;
                } else if (id == 15) {
                    adPlatform = PLATFORM_TOUTIAO;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return this;
    }


    /**
     * The fill state is written under the key ad_full. Returns null if building the JSON throws.
     */
    public String toJson() {
        String extInfoJson = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("ad_platform", adPlatform);
            jsonObject.put("ad_id", adId);
            jsonObject.put("ad_action", action);
            jsonObject.put("ad_full", adFill);
            extInfoJson = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return extInfoJson;
    }

}
