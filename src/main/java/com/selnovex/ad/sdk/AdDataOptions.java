/*
 * An immutable pair of ad type and placement id, built through the nested Builder. The type is
 * fixed by the Builder's constructor, and the placement id is optional and stays null if never
 * set. The type is not checked here: DFAdApi.createAd returns null for a value other than the
 * three constants.
 */
package com.selnovex.ad.sdk;

/**
 * Which ad DFAdApi.createAd makes: its type and placement id.
 */
public final class AdDataOptions {

    public static final int AD_TYPE_REWARD_VIDEO = 0;
    public static final int AD_TYPE_SPLASH = 2;
    public static final int AD_TYPE_INTERSTITIAL = 3;

    private final int adType;
    private final String placementId;

    private AdDataOptions(Builder builder) {
        adType = builder.adType;
        placementId = builder.placementId;
    }

    public int getAdType() {
        return adType;
    }

    public String getPlacementId() {
        return placementId;
    }

    public static class Builder {
        private final int adType;
        private String placementId;

        public Builder(int adType) {
            this.adType = adType;
        }

        public Builder setPlacementId(String placementId) {
            this.placementId = placementId;
            return this;
        }

        public AdDataOptions build() {
            return new AdDataOptions(this);
        }
    }
}
