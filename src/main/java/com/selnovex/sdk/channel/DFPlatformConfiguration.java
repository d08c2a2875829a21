/*
 * Holds SDK setup values: a context, an ad platform app ID and key, a channel, a sub-channel and
 * an extension map. Values are set only through the nested Builder, whose setters return the
 * builder for chaining. build copies the builder's current fields into a new object that exposes
 * only getters. clone lets a builder start from an existing configuration before changing chosen
 * fields.
 */
package com.selnovex.sdk.channel;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Map;

/**
 * SDK初始化配置对象
 */
public final class DFPlatformConfiguration {

    private Context context;
    private String adAppId;     // 广告平台AppId
    private String adAppKey;    // 广告平台AppKey
    private String channel;
    private String subChannel;
    /**
     * The map reference is stored as given, not copied, so later changes to the caller's map show
     * through getExtensionData.
     */
    private Map<String, Object> extensionMap;

    private DFPlatformConfiguration(Builder builder) {
        context = builder.context;
        adAppId = builder.adAppId;
        adAppKey = builder.adAppKey;
        channel = builder.channel;
        subChannel = builder.subChannel;
        extensionMap = builder.extensionMap;
    }

    @Nullable
    public Context getContext() {
        return context;
    }

    @Nullable
    public String getAdAppId() {
        return adAppId;
    }

    @Nullable
    public String getAdAppKey() {
        return adAppKey;
    }

    @Nullable
    public String getChannel() {
        return channel;
    }

    @Nullable
    public String getSubChannel() {
        return subChannel;
    }

    @Nullable
    public Map<String, Object> getExtensionData() {
        return extensionMap;
    }

    /**
     * 配置对象构造器
     */
    public static class Builder {

        private Context context;
        private String adAppId;
        private String adAppKey;

        private String channel;
        private String subChannel;
        private Map<String, Object> extensionMap;

        /**
         * Private, so outside code must create a builder through the Context constructor.
         */
        private Builder() {
        }

        public Builder(@NonNull Context context) {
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

        public Builder setChannel(String channel) {
            this.channel = channel;
            return this;
        }

        public Builder setSubChannel(String subChannel) {
            this.subChannel = subChannel;
            return this;
        }

        public Builder setAdExtensionData(Map<String, Object> extension) {
            extensionMap = extension;
            return this;
        }

        /**
         * Overwrites every field, context included, with the given configuration's values and
         * shares its map reference. A null config leaves the builder unchanged. Despite the name,
         * it returns this builder, not a new one.
         */
        public Builder clone(DFPlatformConfiguration config) {
            if (config != null) {
                this.context = config.context;
                this.adAppId = config.adAppId;
                this.adAppKey = config.adAppKey;
                this.channel = config.channel;
                this.subChannel = config.subChannel;
                this.extensionMap = config.extensionMap;
            }
            return this;
        }

        public DFPlatformConfiguration build() {
            // Each call makes a new object from the current fields, so a builder can be reused;
            // configurations already built keep their values, except for the contents of the
            // shared map.
            return new DFPlatformConfiguration(this);
        }
    }
}
