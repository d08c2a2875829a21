package com.selnovex.sdk.channel.formwork;

/**
 * A plugin named in assets/dfchannel_sdk_plugin.xml, kept by its type.
 */
public interface ISDKPlugin {

    /**
     * The key under which the plugin is kept; the ad plugin returns 1.
     */
    int getType();

    /**
     * May be null when the plugin does not follow the Application lifecycle.
     */
    IProxyApplicationListener getApplicationListener();
}
