/*
 * Receives the notices as one string on success, or a code and message on failure.
 */
package com.synono.sdk.openapi.base.open.listener;

/**
 * 游戏公告回调：notices为公告列表JSON数组（id、title、content、time）
 */
public interface GameNoticeListener {
    void onSuccess(String notices);

    void onFailure(int code, String msg);
}
