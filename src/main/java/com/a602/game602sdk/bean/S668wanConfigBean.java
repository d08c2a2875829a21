/*
 * Holds the SDK configuration as one String per setting: the app id, the request base URL, package
 * and promote ids, and per-service app ids, names, keys and secrets. Each field is null when the
 * config leaves it out. toString gives a readable dump of the whole set.
 */
package com.a602.game602sdk.bean;

/**
 * The SDK settings read from assets/s668wanconfig.json (CommonUtils.readConfigForAssets).
 */
public class S668wanConfigBean {

    private String appId;
    /**
     * The base URL that requests are built on, stored as given, with no trailing-slash handling
     * here.
     */
    private String base_url;
    private String gamePackageId;
    private String promoteId;
    /**
     * The per-service fields group by prefix: each service has an id, plus a name or key where it
     * needs one.
     */
    private String toutiaoAppId;
    private String kuaishouAppId;
    private String kuaishouAppName;
    private String baiduAppId;
    private String baiduAppKey;
    /**
     * wxAppId is paired with wxAppSecret below.
     */
    private String wxAppId;
    private String wxAppSecret;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getBase_url() {
        return base_url;
    }

    public void setBase_url(String base_url) {
        this.base_url = base_url;
    }

    public String getGamePackageId() {
        return gamePackageId;
    }

    public void setGamePackageId(String gamePackageId) {
        this.gamePackageId = gamePackageId;
    }

    public String getPromoteId() {
        return promoteId;
    }

    public void setPromoteId(String promoteId) {
        this.promoteId = promoteId;
    }

    public String getToutiaoAppId() {
        return toutiaoAppId;
    }

    public void setToutiaoAppId(String toutiaoAppId) {
        this.toutiaoAppId = toutiaoAppId;
    }

    public String getKuaishouAppId() {
        return kuaishouAppId;
    }

    public void setKuaishouAppId(String kuaishouAppId) {
        this.kuaishouAppId = kuaishouAppId;
    }

    public String getKuaishouAppName() {
        return kuaishouAppName;
    }

    public void setKuaishouAppName(String kuaishouAppName) {
        this.kuaishouAppName = kuaishouAppName;
    }

    public String getBaiduAppId() {
        return baiduAppId;
    }

    public void setBaiduAppId(String baiduAppId) {
        this.baiduAppId = baiduAppId;
    }

    public String getBaiduAppKey() {
        return baiduAppKey;
    }

    public void setBaiduAppKey(String baiduAppKey) {
        this.baiduAppKey = baiduAppKey;
    }

    public String getWxAppId() {
        return wxAppId;
    }

    public void setWxAppId(String wxAppId) {
        this.wxAppId = wxAppId;
    }

    public String getWxAppSecret() {
        return wxAppSecret;
    }

    public void setWxAppSecret(String wxAppSecret) {
        this.wxAppSecret = wxAppSecret;
    }
    @Override
    public String toString() {
        // Lists all eleven fields in declaration order, each value in single quotes. A null field
        // prints as the text null, for example appId='null'.
        return "S668wanConfigBean{" +
                "appId='" + appId + '\'' +
                ", base_url='" + base_url + '\'' +
                ", gamePackageId='" + gamePackageId + '\'' +
                ", promoteId='" + promoteId + '\'' +
                ", toutiaoAppId='" + toutiaoAppId + '\'' +
                ", kuaishouAppId='" + kuaishouAppId + '\'' +
                ", kuaishouAppName='" + kuaishouAppName + '\'' +
                ", baiduAppId='" + baiduAppId + '\'' +
                ", baiduAppKey='" + baiduAppKey + '\'' +
                ", wxAppId='" + wxAppId + '\'' +
                ", wxAppSecret='" + wxAppSecret + '\'' +
                '}';
    }
}
