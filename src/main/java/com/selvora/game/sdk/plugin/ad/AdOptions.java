package com.selvora.game.sdk.plugin.ad;

/**
 * Where an ad is shown: the placement id of the ad network.
 */
public class AdOptions {
    private final String placementId;

    public AdOptions(String placementId) {
        this.placementId = placementId;
    }

    public String getPlacementId() {
        return placementId;
    }
}
