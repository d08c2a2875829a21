/*
 * Holds init settings copied from its Builder at build time. The Builder requires only the
 * context; every other value stays null or false until set. As an AdConfigurationProvider it hands
 * out the ad app id and key, which DFAdApi.init passes to the ad network and getAdConfiguration
 * later returns.
 */
package com.selnovex.ad.sdk;

import android.content.Context;

import com.selnovex.ad.sdk.entity.DeviceInfo;

import java.util.Map;

/**
 * What DFAdApi.init is given: the ad network's app id and key, the device's ids and extension data (agent_id,
 * site_id).
 */
public final class AdInitOptions implements AdConfigurationProvider {

    private final Context context;
    private final String adAppId;
    private final String adAppKey;
    /**
     * True switches DFAdApi's debug logging on at init; false leaves any earlier setting as it
     * was.
     */
    private final boolean debug;
    /**
     * When null, DFAdApi.init builds one that holds only the Android id.
     */
    private final DeviceInfo deviceInfo;
    /**
     * The caller's map itself is kept, not copied, so later changes to it are seen by DFAdApi's
     * agent_id and site_id lookups. Values of any type are read through String.valueOf, so a
     * site_id stored as Integer 7 is reported as "7".
     */
    private final Map<String, Object> extensionData;

    private AdInitOptions(Builder builder) {
        context = builder.context;
        adAppId = builder.adAppId;
        adAppKey = builder.adAppKey;
        debug = builder.debug;
        deviceInfo = builder.deviceInfo;
        extensionData = builder.extensionData;
    }

    public Context getContext() {
        return context;
    }

    @Override
    public String getAppId() {
        return adAppId;
    }

    @Override
    public String getAppKey() {
        return adAppKey;
    }

    public boolean isDebug() {
        return debug;
    }

    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public Map<String, Object> getExtensionData() {
        return extensionData;
    }

    public static class Builder {
        private final Context context;
        private String adAppId;
        private String adAppKey;
        private boolean debug;
        private DeviceInfo deviceInfo;
        private Map<String, Object> extensionData;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setAdAppId(String adAppId) {
            this.adAppId = adAppId;
            return this;
        }

        public Builder setAdAppKey(String adAppKey) {
            this.adAppKey = adAppKey;
            return this;
        }

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder setDeviceInfo(DeviceInfo deviceInfo) {
            this.deviceInfo = deviceInfo;
            return this;
        }

        public Builder setExtensionData(Map<String, Object> extensionData) {
            this.extensionData = extensionData;
            return this;
        }

        public AdInitOptions build() {
            return new AdInitOptions(this);
        }
    }
}
