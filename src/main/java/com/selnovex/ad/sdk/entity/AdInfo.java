package com.selnovex.ad.sdk.entity;

import com.google.gson.Gson;

/**
 * What the ad network tells about a shown ad; handed to the listeners, which pass it on as JSON.
 */
public class AdInfo {

    /** The SDK's ad type (AdDataOptions). */
    public int adType;
    public String placementId;
    /** The network's id of the ad source that filled the ad. */
    public String adsourceId;
    /** The id of the network that filled the ad. */
    public int networkFirmId;
    public String userId;
    public String customData;

    @Override
    public String toString() {
        // A new Gson on each call; as Gson does by default, null fields are left out of the JSON.
        return new Gson().toJson(this);
    }
}
