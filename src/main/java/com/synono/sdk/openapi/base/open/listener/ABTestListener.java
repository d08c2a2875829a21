/*
 * Receives an A/B test's key and group, or a failure code and message.
 */
package com.synono.sdk.openapi.base.open.listener;

/**
 * A/B实验回调：group为分到的实验组
 */
public interface ABTestListener {
    void onSuccess(String key, String group);

    void onFailure(int code, String msg);
}
