package com.selnovex.ad.sdk.entity;

import java.util.HashMap;
import java.util.Map;

/**
 * Extra values an ad hands to the ad network with its load.
 */
public class AdExtraParam {

    /**
     * Starts empty; keys and values are both strings.
     */
    public Map<String, String> params = new HashMap<>();
}
