package com.selnovex.sdk.channel.formwork;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Application lifecycle that DFPlatformApplication hands on to the proxy Application and the plugins.
 */
public interface IProxyApplicationListener {

    void onAppCreate();

    /**
     * Runs before onAppCreate, since an Application's attachBaseContext precedes its onCreate.
     */
    void onAppAttachBaseContext(Context base);

    void onAppConfigurationChanged(Configuration newConfig);
}
