/*
 * Carries four device identifiers assembled through a fluent Builder. The built DeviceInfo keeps a
 * reference to the builder rather than a copy, so each getter reads the builder's current field.
 * Setter calls made on that same builder after build therefore show up in the DeviceInfo.
 */
package com.synono.sdk.openapi.base.open.bean;

/**
 * 设备信息
 */
public class DeviceInfo {

    public Builder builder;

    private DeviceInfo(Builder builder) {
        this.builder = builder;
    }

    /**
     * 获取AndroidID
     *
     * @return android_id
     */
    public String getAndroidID() {
        return this.builder.android_id;
    }

    /**
     * 获取IMEI
     *
     * @return imei
     */
    public String getIMEI() {
        return this.builder.imei;
    }

    /**
     * 获取OAID
     *
     * @return oaid
     */
    public String getOAID() {
        return this.builder.oaid;
    }

    /**
     * 获取UUID
     *
     * @return uuid
     */
    public String getUUID() {
        return this.builder.uuid;
    }

    @Override
    public String toString() {
        return String.format("[imei: %s | oaid: %s | uuid: %s | android id: %s]", getIMEI(), getOAID(), getUUID(), getAndroidID());
    }

    public static final class Builder {

        // IMEI
        public String imei = "";
        // OAID
        public String oaid = "";
        // UUID
        public String uuid = "";
        // AndroidID
        public String android_id = "";

        // 创建
        public static Builder create() {
            return new Builder();
        }

        //构造
        public DeviceInfo build() {
            return new DeviceInfo(this);
        }

        // 设置AndroidID
        public Builder setAndroidID(String android_id) {
            // Null becomes the empty string, so values set through these setters are never null,
            // matching the empty-string defaults.
            this.android_id = android_id == null ? "" : android_id;
            return this;
        }

        // 设置IMEI
        public Builder setIMEI(String imei) {
            this.imei = imei == null ? "" : imei;
            return this;
        }

        // 设置OAID
        public Builder setOAID(String oaid) {
            this.oaid = oaid == null ? "" : oaid;
            return this;
        }

        // 设置UUID
        public Builder setUUID(String uuid) {
            this.uuid = uuid == null ? "" : uuid;
            return this;
        }
    }

}
