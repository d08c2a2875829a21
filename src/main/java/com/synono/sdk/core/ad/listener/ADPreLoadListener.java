/*
 * Preload progress callbacks with no ADOnlineConfig: start and success, plus three failure or
 * error callbacks with a code and message.
 */
package com.synono.sdk.core.ad.listener;

/**
 * 广告平台Model的预加载回调
 */
public interface ADPreLoadListener {

    void onADPreWillLoad();

    void onADPerLoadSuccess();

    void onADPerLoadFailure(int code, String msg);

    void onADPreError(int code, String msg);

    void onADError(int code, String msg);
}
