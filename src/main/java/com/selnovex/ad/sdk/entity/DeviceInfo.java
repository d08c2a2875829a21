/*
 * Immutable holder of the Android ID, IMEI and OAID, filled only through its Builder; each id
 * stays null when its setter is never called.
 */
package com.selnovex.ad.sdk.entity;

/**
 * The device's ids that reports carry.
 */
public class DeviceInfo {

    private final String androidId;
    private final String imei;
    private final String oaid;

    private DeviceInfo(Builder builder) {
        androidId = builder.androidId;
        imei = builder.imei;
        oaid = builder.oaid;
    }

    public String getAndroidId() {
        return androidId;
    }

    public String getImei() {
        return imei;
    }

    public String getOaid() {
        return oaid;
    }

    public static class Builder {
        private String androidId;
        private String imei;
        private String oaid;

        public Builder setAndroidId(String androidId) {
            this.androidId = androidId;
            return this;
        }

        public Builder setImei(String imei) {
            this.imei = imei;
            return this;
        }

        public Builder setOaid(String oaid) {
            this.oaid = oaid;
            return this;
        }

        /**
         * Each call makes a new instance from the builder's current values, so one builder can
         * produce several snapshots.
         */
        public DeviceInfo build() {
            return new DeviceInfo(this);
        }
    }
}
