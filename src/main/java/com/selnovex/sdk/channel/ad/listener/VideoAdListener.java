/*
 * Adds video playback start, end and failure events to AdListener, each with the ad's JSON info.
 */
package com.selnovex.sdk.channel.ad.listener;

/**
 * Callbacks of a video ad.
 */
public interface VideoAdListener extends AdListener {

    void onVideoPlayStart(String adInfo);

    void onVideoPlayEnd(String adInfo);

    void onVideoPlayFailed(String adInfo, String errorMsg);
}
