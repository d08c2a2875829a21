/*
 * One eager instance keeps the config map read by init and answers the domain and key lookups from
 * it. Each lookup trims the value and falls back to a default when the value is missing or blank.
 * The user fields are plain getters and setters that other SDK code writes after login and reads
 * later. Only init is synchronized; the other accessors read and write fields without locking.
 */
package com.selvora.game.sdk;

import android.content.Context;
import android.content.pm.ActivityInfo;

import com.selvora.mobile.utils.Utils;

import java.util.Map;

/**
 * Process-wide SDK state: the application context, the platform domains and SDK key read from the
 * config asset, and the state of the signed-in user. init(Context) must run before any service or
 * callback class loads, since those read the domains in static fields.
 */
public class YJState {
    /** Asset with the platform domains and the SDK key (keys SDK_DOMAIN, PAY_DOMAIN, MSDK_DOMAIN, H5_DOMAIN, SDK_KEY). */
    public static final String CONFIG_FILE_NAME = "yj_sdk_config.properties";

    /**
     * Created when the class loads, so get never returns null, even before init.
     */
    private static final YJState INSTANCE = new YJState();

    /**
     * Both flags are public, start true and are written directly by callers, since they have no
     * accessors.
     */
    public boolean isUserFirstOpenCustomer = true;
    public boolean isLoggedFristOpenHome = true;

    private Context applicationContext;
    private Map<String, String> config;
    private String uname;
    private int bindPhone;
    private boolean realNameVerified;
    private boolean logged;
    /**
     * Stays landscape until setScreenOrientation is called.
     */
    private int screenOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
    private YJUserExtraData userExtraData;
    private String themeName;
    private String pluginName;
    private String customVersion;

    private YJState() {
    }

    public static YJState get() {
        return INSTANCE;
    }

    /**
     * Keeps the application context and reads the config asset (once).
     */
    public synchronized void init(Context context) {
        // Each call replaces the stored context, and it falls back to the given context when that
        // has no application context.
        applicationContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // The asset is read only while config is null. Later init calls just refresh the context,
        // and a null result from the read is retried on the next init.
        if (config == null) {
            config = Utils.getAssetPropConfig(applicationContext, CONFIG_FILE_NAME);
        }
    }

    private String config(String key, String def) {
        // Before init, config is null, so every domain getter returns "" and getSdkKey returns its
        // def.
        String value = config == null ? null : config.get(key);
        // A value of " abc " gives "abc", and a value of "   " counts as missing and gives def.
        return value == null || value.trim().length() == 0 ? def : value.trim();
    }

    public Context getApplicationContext() {
        return applicationContext;
    }

    public String getDomain() {
        return config("SDK_DOMAIN", "");
    }

    public String getPayDomain() {
        return config("PAY_DOMAIN", "");
    }

    public String getMsdkDomain() {
        return config("MSDK_DOMAIN", "");
    }

    public String getH5Domain() {
        return config("H5_DOMAIN", "");
    }

    public String getSdkKey(String def) {
        return config("SDK_KEY", def);
    }

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public int getBindPhone() {
        return bindPhone;
    }

    public void setBindPhone(int bindPhone) {
        this.bindPhone = bindPhone;
    }

    public boolean isRealNameVerified() {
        return realNameVerified;
    }

    public void setRealNameVerified(boolean realNameVerified) {
        this.realNameVerified = realNameVerified;
    }

    public boolean isLogged() {
        return logged;
    }

    public void setLogged(boolean logged) {
        this.logged = logged;
    }

    public int getScreenOrientation() {
        return screenOrientation;
    }

    public void setScreenOrientation(int screenOrientation) {
        this.screenOrientation = screenOrientation;
    }

    public YJUserExtraData getUserExtraData() {
        return userExtraData;
    }

    public void setUserExtraData(YJUserExtraData userExtraData) {
        this.userExtraData = userExtraData;
    }

    public String getThemeName() {
        return themeName;
    }

    public void setThemeName(String themeName) {
        this.themeName = themeName;
    }

    public String getPluginName() {
        return pluginName;
    }

    public void setPluginName(String pluginName) {
        this.pluginName = pluginName;
    }

    public String getCustomVersion() {
        return customVersion;
    }

    public void setCustomVersion(String customVersion) {
        this.customVersion = customVersion;
    }
}
