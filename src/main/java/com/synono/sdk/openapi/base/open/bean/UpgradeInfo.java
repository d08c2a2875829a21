package com.synono.sdk.openapi.base.open.bean;

import android.app.NotificationChannel;

/**
 * 升级信息
 */
public class UpgradeInfo {

    /**
     * The fields are read live from this builder, so changes made after build() are visible.
     */
    public Builder builder;

    private UpgradeInfo(Builder builder) {
        this.builder = builder;
    }

    /**
     * 获取apk文件MD5
     *
     * @return apkFileMD5
     */
    public String getApkFileMD5() {
        return this.builder.apkFileMD5;
    }

    /**
     * 获取下载地址
     *
     * @return downloadURL
     */
    public String getDownloadURL() {
        return this.builder.downloadURL;
    }

    /**
     * 获取apk文件大小
     *
     * @return fileSize
     */
    public float getFileSize() {
        // The unit of fileSize is not fixed here. It is whatever the caller passes.
        return this.builder.fileSize;
    }

    /**
     * 获取是否强制升级
     *
     * @return forcedUpgrade
     */
    public boolean isForcedUpgrade() {
        return this.builder.forcedUpgrade;
    }

    /**
     * 获取是否需要自动安装
     *
     * @return autoInstallApk
     */
    public boolean isAutoInstallApk() {
        return this.builder.autoInstallApk;
    }

    /**
     * 获取iconId
     *
     * @return iconId
     */
    public int getIconId() {
        return this.builder.iconId;
    }

    /**
     * 获取更新内容
     *
     * @return upgradeContent
     */
    public String getUpgradeContent() {
        return this.builder.upgradeContent;
    }

    /**
     * 获取消息Id
     *
     * @return notifyId
     */
    public int getNotifyId() {
        return this.builder.notifyId;
    }

    /**
     * 获取消息下载通道
     *
     * @return notificationChannel
     */
    public NotificationChannel getNotificationChannel() {
        // This is null unless set. NotificationChannel only exists from API 26, so calling this
        // getter on older devices needs a version guard.
        return this.builder.notificationChannel;
    }

    /**
     * 获取发布时间
     *
     * @return publishTime
     */
    public long getPublishTime() {
        return this.builder.publishTime;
    }

    /**
     * 获取是否显示下载通知
     *
     * @return showNotification
     */
    public boolean isShowNotification() {
        return this.builder.showNotification;
    }

    /**
     * 获取标题内容
     *
     * @return title
     */
    public String getTitle() {
        return this.builder.title;
    }

    /**
     * 获取版本名称
     *
     * @return versionName
     */
    public String getVersionName() {
        return this.builder.versionName;
    }

    /**
     * 升级数据包建造者
     */
    public static final class Builder {

        // 版本名称,例如2.0.0
        public String versionName;
        // 是否强制升级
        public boolean forcedUpgrade = false;
        // 是否自动安装
        public boolean autoInstallApk = true;
        // 绑定的icon资源Id
        public int iconId;
        // 发布时间
        public long publishTime;
        // 更新的内容
        public String upgradeContent;
        // 标题
        public String title;
        // 下载通知的Id
        public int notifyId = 20210303;
        // 是否弹出下载通知
        public boolean showNotification = true;
        // 下载通知的NotificationChannel
        public NotificationChannel notificationChannel;
        // 下载地址
        public String downloadURL;
        // 文件大小
        public float fileSize;
        // apk文件的md5
        public String apkFileMD5;

        // 创建
        public static Builder create() {
            // Each call gives a fresh builder with the defaults below. A builder may be reused,
            // but every UpgradeInfo built from it shares the same fields.
            return new Builder();
        }

        //构造
        public UpgradeInfo build() {
            return new UpgradeInfo(this);
        }

        /**
         * 安装包文件的MD5
         *
         * @param apkFileMD5 apk文件的md5
         * @return Builder
         */
        public Builder setApkFileMD5(String apkFileMD5) {
            this.apkFileMD5 = apkFileMD5;
            return this;
        }

        /**
         * 是否自动安装
         *
         * @param autoInstallApk true是自动安装，false反之
         * @return Builder
         */
        public Builder setAutoInstallApk(boolean autoInstallApk) {
            this.autoInstallApk = autoInstallApk;
            return this;
        }

        /**
         * 设置下载地址
         *
         * @param downloadURL 下载地址
         * @return Builder
         */
        public Builder setDownloadURL(String downloadURL) {
            this.downloadURL = downloadURL;
            return this;
        }

        /**
         * 设置文件大小
         *
         * @param fileSize apk文件大小
         * @return Builder
         */
        public Builder setFileSize(float fileSize) {
            this.fileSize = fileSize;
            return this;
        }

        /**
         * 强制升级
         *
         * @param forcedUpgrade true是强制升级，false反之
         * @return Builder
         */
        public Builder setForcedUpgrade(boolean forcedUpgrade) {
            this.forcedUpgrade = forcedUpgrade;
            return this;
        }

        /**
         * 绑定icon资源Id
         *
         * @param iconId icon资源Id
         * @return Builder
         */
        public Builder setIconId(int iconId) {
            this.iconId = iconId;
            return this;
        }

        /**
         * 自定义消息下载通道
         *
         * @param notificationChannel 消息下载通道
         * @return Builder
         */
        public Builder setNotificationChannel(NotificationChannel notificationChannel) {
            // Passing null here restores the default of no custom channel.
            this.notificationChannel = notificationChannel;
            return this;
        }

        /**
         * 消息ID
         *
         * @param notifyId 消息id
         * @return Builder
         */
        public Builder setNotifyId(int notifyId) {
            this.notifyId = notifyId;
            return this;
        }

        /**
         * 发布时间
         *
         * @param publishTime 发布时间
         * @return Builder
         */
        public Builder setPublishTime(long publishTime) {
            this.publishTime = publishTime;
            return this;
        }

        /**
         * 是否显示下载通知
         *
         * @param showNotification true是显示下载通知，false反之
         * @return Builder
         */
        public Builder setShowNotification(boolean showNotification) {
            this.showNotification = showNotification;
            return this;
        }

        /**
         * 标题
         *
         * @param title 标题内容，例如，版本号2.0.5
         * @return Builder
         */
        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * 更新内容
         *
         * @param upgradeContent 更新的内容
         * @return Builder
         */
        public Builder setUpgradeContent(String upgradeContent) {
            this.upgradeContent = upgradeContent;
            return this;
        }

        /**
         * 版本名称, 例如 2.0.0
         *
         * @param versionName 版本名称
         * @return Builder
         */
        public Builder setVersionName(String versionName) {
            this.versionName = versionName;
            return this;
        }
    }

}
