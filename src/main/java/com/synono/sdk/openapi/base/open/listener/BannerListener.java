/*
 * Adds banner ad callbacks for show, click and close to BaseListener.
 */
package com.synono.sdk.openapi.base.open.listener;

import com.synono.sdk.openapi.base.open.listener.base.BaseListener;

public interface BannerListener extends BaseListener {
    void onShow();

    void onClick();

    void onClose();
}
