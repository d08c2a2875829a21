package com.selnovex.ad.sdk;

/**
 * The ad network's app id and key that the SDK was initialised with.
 */
public interface AdConfigurationProvider {

    /**
     * AdInitOptions returns adAppId here; DFAdApi.init passes it to AdNetwork.init.
     */
    String getAppId();

    String getAppKey();
}
