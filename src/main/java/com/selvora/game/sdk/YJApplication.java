package com.selvora.game.sdk;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.selvora.game.sdk.base.IApplicationListener;
import com.selvora.mobile.YJInjectInit;

/**
 * The YJSDK's Application: loads the hot-fix dex files (YJInjectInit), then the plugin config, the
 * SDK parameters, the domains and the meta-data (SDKManager), makes the configured plugins, and
 * hands its lifecycle to the application proxy named by meta-data YJSDK_APPLICATION_PROXY_NAME.
 */
public class YJApplication extends Application {

    private IApplicationListener applicationProxy;

    @Override
    protected void attachBaseContext(Context base) {
        // The base context must be attached before it is handed to anything below.
        super.attachBaseContext(base);
        // the hot-fix dex files shipped in assets/dex go ahead of the app's classes
        YJInjectInit.init(base);
        // Must run before SDKManager.create: service and callback classes read the domains from
        // YJState in static fields when they load.
        YJState.get().init(base);
        SDKManager manager = SDKManager.create(base);
        manager.onAppAttachBaseContext(base);
        // Null when no proxy is configured; then only the SDK's own handling runs in each
        // callback.
        applicationProxy = manager.newApplicationInstance();
        if (applicationProxy != null) {
            applicationProxy.onAppAttachBaseContext(base);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Relies on SDKManager.create having run in attachBaseContext.
        SDKManager.getManager().onAppCreate();
        if (applicationProxy != null) {
            applicationProxy.onAppCreate();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (applicationProxy != null) {
            applicationProxy.onAppConfigurationChanged(newConfig);
        }
    }
}
