package com.selvora.game.sdk.base;

import android.content.Context;
import android.content.res.Configuration;

/**
 * The application proxy that YJApplication hands its lifecycle to (meta-data YJSDK_APPLICATION_PROXY_NAME).
 */
public interface IApplicationListener {

    void onAppCreate();

    /**
     * When this is forwarded from Application.attachBaseContext, it runs before onAppCreate, since
     * Android calls attachBaseContext first.
     */
    void onAppAttachBaseContext(Context base);

    void onAppConfigurationChanged(Configuration newConfig);
}
