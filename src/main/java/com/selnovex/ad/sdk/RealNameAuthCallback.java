package com.selnovex.ad.sdk;

/**
 * Result of IAdSDK.realNameAuth.
 */
public interface RealNameAuthCallback {

    /**
     * Receives the status the caller passed in, unchanged.
     */
    void onResult(boolean authed);
}
