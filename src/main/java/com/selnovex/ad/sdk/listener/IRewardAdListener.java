package com.selnovex.ad.sdk.listener;

import com.selnovex.ad.sdk.entity.AdInfo;
import com.selnovex.ad.sdk.entity.ErrorInfo;

/**
 * Callbacks of a reward video; an ad calls them when its listener is one of these.
 */
public interface IRewardAdListener extends IAdListener {

    /**
     * Called only when the ad's listener implements this interface; otherwise the reward is not
     * reported.
     */
    void onAdReward(AdInfo adInfo);

    void onVideoPlayStart(AdInfo adInfo);

    void onVideoPlayEnd(AdInfo adInfo);

    void onVideoPlayFailed(AdInfo adInfo, ErrorInfo errorInfo);
}
