package com.selvora.game.sdk;

/**
 * SDK parameters from the plugin config. Written here only with what the connector uses.
 */
public class YJSDKParams {
    private String sdkVersionCode;

    public String getSdkVersionCode() {
        return sdkVersionCode;
    }
}
