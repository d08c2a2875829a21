/*
 * Adds full-screen video ad callbacks for click, close, completion and skip to BaseListener.
 */
package com.synono.sdk.openapi.base.open.listener;

import com.synono.sdk.openapi.base.open.listener.base.BaseListener;

public interface FullScreenVideoListener extends BaseListener {
    void onClick();

    void onClose();

    void onComplete();

    void onSkip();
}
