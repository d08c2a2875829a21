package com.selnovex.ad.sdk.core;

/**
 * The SDK's ads bound to the activities that show them (IAdSDK.addAdContainer).
 */
public interface IAdCache {
}
