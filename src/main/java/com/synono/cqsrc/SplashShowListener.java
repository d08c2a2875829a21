/*
 * Routes every way a splash ad can finish (close, skip, time over or error) through end, which
 * calls goMainPage once; load success and clicks are only logged.
 */
package com.synono.cqsrc;

import android.util.Log;

import com.synono.sdk.openapi.base.open.listener.SplashListener;

/**
 * 开屏广告结束（关闭、跳过、倒计时结束或出错）后进入游戏主页面，只进一次
 */
final class SplashShowListener implements SplashListener {
    private static final String TAG = "SplashActivity";
    private final SplashActivity activity;
    /**
     * Set by the first end; later ends are only logged, so onSkip followed by onClose opens the
     * main page once.
     */
    private boolean done;

    SplashShowListener(SplashActivity activity) {
        this.activity = activity;
    }

    private void end(String why) {
        Log.d(TAG, "splash end: " + why);
        if (!done) {
            done = true;
            activity.goMainPage();
        }
    }

    @Override
    public void onLoadSuccess() {
        Log.d(TAG, "splash onLoadSuccess");
    }

    @Override
    public void onClick() {
        Log.d(TAG, "splash onClick");
    }

    @Override
    public void onClose() {
        end("onClose");
    }

    @Override
    public void onSkip() {
        end("onSkip");
    }

    @Override
    public void onTimeOver() {
        end("onTimeOver");
    }

    @Override
    public void onError(int code, String msg) {
        end("onError " + code + " " + msg);
    }
}
