package com.selvora.game.sdk;

import android.content.Context;

/**
 * What an ad plugin needs at init: the application context and the ad app key and id of the SDK
 * parameters.
 */
public class InitConfig {
    private final Context context;
    private final String adAppKey;
    private final String adAppId;

    InitConfig(Context context, String adAppKey, String adAppId) {
        this.context = context;
        this.adAppKey = adAppKey;
        this.adAppId = adAppId;
    }

    public Context getContext() {
        return context;
    }

    public String getAdAppKey() {
        return adAppKey;
    }

    public String getAdAppId() {
        return adAppId;
    }
}
