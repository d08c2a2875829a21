package com.selnovex.ad.sdk.listener;

import com.selnovex.ad.sdk.entity.AdInfo;
import com.selnovex.ad.sdk.entity.ErrorInfo;

/**
 * Callbacks of one ad.
 */
public interface IAdListener {

    /** The ad asked for by IAd.start is loaded and can be shown. */
    void onAdLoaded();

    /**
     * Only for a start still waiting; a failed plain load is not reported here.
     */
    void onAdLoadFailed(ErrorInfo errorInfo);

    void onAdShow(AdInfo adInfo);

    void onAdShowFailed(AdInfo adInfo, ErrorInfo errorInfo);

    void onAdClose(AdInfo adInfo);

    void onAdClicked(AdInfo adInfo);

    void onDeeplinkCallback(boolean success, AdInfo adInfo);
}
