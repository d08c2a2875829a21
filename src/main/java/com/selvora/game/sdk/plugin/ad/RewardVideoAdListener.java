package com.selvora.game.sdk.plugin.ad;

/**
 * A reward video's events: those of every ad plus the reward.
 */
public interface RewardVideoAdListener extends AdListener {

    void onAdReward(String adInfo);
}
