/*
 * Signals when the splash screen starts and when it ends.
 */
package com.synono.sdk.openapi.base.open.listener;

public interface AppSplashListener {
    void onSplashStart();

    void onSplashEnd();
}
