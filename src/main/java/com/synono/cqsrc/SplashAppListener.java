/*
 * Waits for the app splash to end, then asks the SplashActivity to show its main splash; the start
 * is only logged.
 */
package com.synono.cqsrc;

import android.util.Log;

import com.synono.sdk.openapi.base.open.listener.AppSplashListener;

/**
 * 应用闪屏结束后显示开屏广告
 */
final class SplashAppListener implements AppSplashListener {
    private final SplashActivity activity;

    SplashAppListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSplashStart() {
        Log.d("SplashActivity", "onSplashStart");
    }

    @Override
    public void onSplashEnd() {
        Log.d("SplashActivity", "onSplashEnd");
        activity.showMainSplash();
    }
}
