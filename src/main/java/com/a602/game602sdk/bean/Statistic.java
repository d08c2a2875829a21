/*
 * Holds the request statistics as one String per fact: game and package ids, app version and
 * package name, device identifiers, screen dpi and resolution, tracking ids, user ids, and flags
 * such as is_first. Every field except os starts null and stays null until a setter runs, so code
 * sending these must cope with null values. The class only stores what it is given and derives
 * nothing from one field to another.
 */
package com.a602.game602sdk.bean;

/**
 * Device, game and channel facts sent with every 602 request; filled by Game602Sdk.initSdk and CommonUtils.getOadi. os is the client type sent as client_type.
 */
public class Statistic {

    private String gameid;
    private String gameName;
    private String promote_id;
    private String game_package_id;
    private String version;
    private String package_name;
    /**
     * androidMac, androidIMEI and androidId are separate fields, so any one can be missing while
     * the others are filled.
     */
    private String androidMac;
    private String androidIMEI;
    private String androidId;
    /**
     * dpi and resolution are kept as text in whatever format the setter receives, and nothing here
     * parses them.
     */
    private String dpi;
    private String resolution;
    /**
     * ttDid, ttIid and ttSSid are three independent ids kept side by side, and none is computed
     * from another.
     */
    private String ttDid;
    private String ttIid;
    private String ttSSid;
    private String game_type_id;
    /**
     * suid and uid are stored separately, and no link between them is kept here.
     */
    private String suid;
    private String uid;
    /**
     * deviceId and deviceToken are separate values, and neither is derived from the other here.
     */
    private String deviceId;
    private String deviceToken;
    /**
     * is_first is text, not a boolean, and nothing here limits its values.
     */
    private String is_first;
    /**
     * signature is set from outside like the rest, and this class does not compute it from the
     * other fields.
     */
    private String signature;
    private String oaid;
    /**
     * The only field with a default. setOs replaces it, and passing null clears it.
     */
    private String os = "android";

    public String getGameid() {
        return gameid;
    }

    public void setGameid(String gameid) {
        this.gameid = gameid;
    }

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public String getPromote_id() {
        return promote_id;
    }

    public void setPromote_id(String promote_id) {
        this.promote_id = promote_id;
    }

    public String getGame_package_id() {
        return game_package_id;
    }

    public void setGame_package_id(String game_package_id) {
        this.game_package_id = game_package_id;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getPackage_name() {
        return package_name;
    }

    public void setPackage_name(String package_name) {
        this.package_name = package_name;
    }

    public String getAndroidMac() {
        return androidMac;
    }

    public void setAndroidMac(String androidMac) {
        this.androidMac = androidMac;
    }

    public String getAndroidIMEI() {
        return androidIMEI;
    }

    public void setAndroidIMEI(String androidIMEI) {
        this.androidIMEI = androidIMEI;
    }

    public String getAndroidId() {
        return androidId;
    }

    public void setAndroidId(String androidId) {
        this.androidId = androidId;
    }

    public String getDpi() {
        return dpi;
    }

    public void setDpi(String dpi) {
        this.dpi = dpi;
    }

    public String getResolution() {
        return resolution;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public String getTtDid() {
        return ttDid;
    }

    public void setTtDid(String ttDid) {
        this.ttDid = ttDid;
    }

    public String getTtIid() {
        return ttIid;
    }

    public void setTtIid(String ttIid) {
        this.ttIid = ttIid;
    }

    public String getTtSSid() {
        return ttSSid;
    }

    public void setTtSSid(String ttSSid) {
        this.ttSSid = ttSSid;
    }

    public String getGame_type_id() {
        return game_type_id;
    }

    public void setGame_type_id(String game_type_id) {
        this.game_type_id = game_type_id;
    }

    public String getSuid() {
        return suid;
    }

    public void setSuid(String suid) {
        this.suid = suid;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public String getIs_first() {
        return is_first;
    }

    public void setIs_first(String is_first) {
        this.is_first = is_first;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getOaid() {
        return oaid;
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }

    public String getOs() {
        return os;
    }

    /**
     * Overwrites the default "android" for every later read.
     */
    public void setOs(String os) {
        this.os = os;
    }
}
