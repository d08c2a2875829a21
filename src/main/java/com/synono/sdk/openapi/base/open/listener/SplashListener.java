/*
 * Splash-ad callbacks that add load success, click, close, skip and time-over events to the error
 * callback inherited from BaseListener.
 */
package com.synono.sdk.openapi.base.open.listener;

import com.synono.sdk.openapi.base.open.listener.base.BaseListener;

public interface SplashListener extends BaseListener {
    void onLoadSuccess();

    void onClick();

    void onClose();

    void onSkip();

    void onTimeOver();
}
