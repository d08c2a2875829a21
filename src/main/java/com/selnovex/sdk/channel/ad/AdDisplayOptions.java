/*
 * Carries the settings for one ad display request: size, the container view and its layout params,
 * a placement id, a platform number and a group of splash-prefixed ids and flags. Callers fill a
 * Builder through chained setters and then call build(), which copies every builder field into a
 * new instance. The instance has only getters, so its values stay fixed after that. Nothing here
 * checks or combines the values; it only passes them on to whoever reads the getters.
 */
package com.selnovex.sdk.channel.ad;

import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;

public final class AdDisplayOptions {
    /**
     * Width and height stay 0 when the builder's setters are not called, and no unit or range is
     * enforced here.
     */
    private int adWidth;
    private int adHeight;
    /**
     * Stored as references, so getAdViewGroup returns the same ViewGroup object that was given to
     * the builder.
     */
    private ViewGroup adViewGroup;
    private LayoutParams layoutParams;
    private String placementId;
    /**
     * A plain int with no allowed values declared here; the builder starts it at 0.
     */
    private int adPlatform;

    /**
     * The splash group is copied from the builder as is: unset strings stay null,
     * splashOrientation stays 0 and splashTemplate stays false.
     */
    private String splashAppId;
    private String splashAppKey;
    private String splashUnitId;
    private String splashSlotId;
    private int splashOrientation;
    private String splashPlaceId;
    private boolean splashTemplate;
    private String splashAdSourceId;

    /**
     * Private, so instances come only from Builder.build(). Every field is read from the builder
     * at this moment, so later builder calls do not change an instance that is already built.
     */
    private AdDisplayOptions(Builder builder) {
        this.placementId = builder.placementId;
        this.adPlatform = builder.adPlatform;
        this.adViewGroup = builder.adViewGroup;
        this.layoutParams = builder.layoutParams;
        this.adWidth = builder.adWidth;
        this.adHeight = builder.adHeight;

        this.splashAppId = builder.splashAppId;
        this.splashAppKey = builder.splashAppKey;
        this.splashUnitId = builder.splashUnitId;
        this.splashSlotId = builder.splashSlotId;
        this.splashOrientation = builder.splashOrientation;
        this.splashPlaceId = builder.splashPlaceId;
        this.splashTemplate = builder.splashTemplate;
        this.splashAdSourceId = builder.splashAdSourceId;
    }

    public String getPlacementId() {
        return placementId;
    }

    public int getAdPlatform() {
        return adPlatform;
    }

    public int getAdWidth() {
        return adWidth;
    }

    public int getAdHeight() {
        return adHeight;
    }

    public ViewGroup getAdViewGroup() {
        return adViewGroup;
    }

    public LayoutParams getLayoutParams() {
        return layoutParams;
    }

    public String getSplashAppId() {
        return splashAppId;
    }

    public String getSplashAppKey() {
        return splashAppKey;
    }

    public String getSplashUnitId() {
        return splashUnitId;
    }

    public String getSplashSlotId() {
        return splashSlotId;
    }

    public String getSplashPlaceId() {
        return splashPlaceId;
    }

    public boolean getSplashTemplate() {
        return splashTemplate;
    }

    public String getSplashAdSourceId() {
        return splashAdSourceId;
    }

    public int getSplashOrientation() {
        return splashOrientation;
    }

    /**
     * Mutable and not synchronized. One builder can produce several instances, each a snapshot of
     * its state when build() was called.
     */
    public static class Builder {
        private String placementId;
        private int adPlatform = 0;
        private int adWidth, adHeight;
        private ViewGroup adViewGroup;
        private LayoutParams layoutParams;

        private String splashAppId;
        private String splashAppKey;
        private String splashUnitId;
        private String splashSlotId;
        private int splashOrientation;
        private String splashPlaceId;
        private boolean splashTemplate;
        private String splashAdSourceId;

        public Builder() {
        }

        /**
         * Same as the no-argument constructor followed by setPlacementId(placementId).
         */
        public Builder(String placementId) {
            this.placementId = placementId;
        }

        /**
         * Equivalent to new Builder(), returning a builder with every field at its default.
         */
        public static Builder createDefaultBuilder() {
            return new Builder();
        }

        /**
         * Each setter overwrites its field, accepts null or any int without checks, and returns
         * this so calls can be chained.
         */
        public Builder setPlacementId(String placementId) {
            this.placementId = placementId;
            return this;
        }

        public Builder setAdPlatform(int adPlatform) {
            this.adPlatform = adPlatform;
            return this;
        }

        public Builder setAdWidth(int adWidth) {
            this.adWidth = adWidth;
            return this;
        }

        public Builder setAdHeight(int adHeight) {
            this.adHeight = adHeight;
            return this;
        }

        public Builder setAdViewGroup(ViewGroup adViewGroup) {
            this.adViewGroup = adViewGroup;
            return this;
        }

        public Builder setLayoutParams(LayoutParams layoutParams) {
            this.layoutParams = layoutParams;
            return this;
        }

        public Builder setSplashAppId(String splashAppId) {
            this.splashAppId = splashAppId;
            return this;
        }

        public Builder setSplashAppKey(String splashAppKey) {
            this.splashAppKey = splashAppKey;
            return this;
        }

        public Builder setSplashUnitId(String splashUnitId) {
            this.splashUnitId = splashUnitId;
            return this;
        }

        public Builder setSplashPlaceId(String splashPlaceId) {
            this.splashPlaceId = splashPlaceId;
            return this;
        }

        public Builder setSplashSlotId(String splashSlotId) {
            this.splashSlotId = splashSlotId;
            return this;
        }

        public Builder setSplashTemplate(boolean splashTemplate) {
            this.splashTemplate = splashTemplate;
            return this;
        }

        public Builder setSplashAdSourceId(String splashAdSourceId) {
            this.splashAdSourceId = splashAdSourceId;
            return this;
        }

        public Builder setSplashOrientation(int splashOrientation) {
            this.splashOrientation = splashOrientation;
            return this;
        }

        public AdDisplayOptions build() {
            return new AdDisplayOptions(this);
        }

    }
}
