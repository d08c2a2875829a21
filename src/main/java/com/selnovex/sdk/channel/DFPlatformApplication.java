/*
 * Application base class that sends its lifecycle to two listeners: an optional proxy listener
 * whose class name comes from metadata, and a plugin listener from PluginFactory. Both are created
 * in attachBaseContext, which Android calls before onCreate. Each callback then reaches the proxy
 * first and the plugin second.
 */
package com.selnovex.sdk.channel;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.selnovex.sdk.channel.formwork.IProxyApplicationContextListener;
import com.selnovex.sdk.channel.formwork.IProxyApplicationListener;
import com.selnovex.sdk.channel.utils.Util;

/**
 * 解决方案实现的Application
 */
public class DFPlatformApplication extends Application {

    private IProxyApplicationListener pluginApplicationListener;
    private IProxyApplicationListener proxyApplicationListener;

    @Override
    public void onCreate() {
        super.onCreate();
        if (proxyApplicationListener != null) {
            proxyApplicationListener.onAppCreate();
        }
        pluginApplicationListener.onAppCreate();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Null when the metadata lacks the key or the class can't be built; the proxy calls are
        // then skipped.
        proxyApplicationListener = newApplicationInstance(base);
        if (proxyApplicationListener != null) {
            // Only a listener that implements the context interface receives this Application, and
            // it gets it before its attach callback.
            if (proxyApplicationListener instanceof IProxyApplicationContextListener) {
                IProxyApplicationContextListener l = (IProxyApplicationContextListener) proxyApplicationListener;
                l.setCurrentApplication(this);
            }
            proxyApplicationListener.onAppAttachBaseContext(base);
        }

        // Loaded after the proxy, so the proxy's attach callback always runs first.
        pluginApplicationListener = PluginFactory.getInstance().load(base);
        pluginApplicationListener.onAppAttachBaseContext(base);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (proxyApplicationListener != null) {
            proxyApplicationListener.onAppConfigurationChanged(newConfig);
        }
        pluginApplicationListener.onAppConfigurationChanged(newConfig);
    }

    private IProxyApplicationListener newApplicationInstance(Context base) {
        Bundle meta = Util.getMetaData(base);
        ChannelConfigBuilder helper = new ChannelConfigBuilder(meta);
        IProxyApplicationListener listener = helper.buildProxyApplication();
        return listener;
    }

}
