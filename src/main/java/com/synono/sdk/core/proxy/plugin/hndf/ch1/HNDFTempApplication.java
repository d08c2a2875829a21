/*
 * Exposes the inherited lifecycle callbacks of DFPlatformApplication under public
 * application-prefixed names, so that code holding an instance can replay attachBaseContext,
 * onCreate, configuration and memory events; each method forwards its argument unchanged.
 */
package com.synono.sdk.core.proxy.plugin.hndf.ch1;

import android.content.Context;
import android.content.res.Configuration;

import com.selnovex.sdk.channel.DFPlatformApplication;

public class HNDFTempApplication extends DFPlatformApplication {

    public void applicationAttachBaseContext(Context base) {
        attachBaseContext(base);
    }

    public void applicationOnConfigurationChanged(Configuration newConfig) {
        onConfigurationChanged(newConfig);
    }

    public void applicationOnCreate() {
        onCreate();
    }

    public void applicationOnLowMemory() {
        onLowMemory();
    }

    public void applicationOnTerminate() {
        onTerminate();
    }

    public void applicationOnTrimMemory(int level) {
        onTrimMemory(level);
    }
}
