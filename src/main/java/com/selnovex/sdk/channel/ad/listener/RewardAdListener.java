package com.selnovex.sdk.channel.ad.listener;

/**
 * Callbacks of a rewarded ad.
 */
public interface RewardAdListener extends AdListener {

    /**
     * adInfo is the JSON of the ad that earned the reward.
     */
    void onAdReward(String adInfo);
}
