/*
 * Tells the game whether a back press was already handled.
 */
package com.synono.sdk.openapi.base.open.listener;

public interface BackPressedListener {
    void handleBackPressed(boolean handled);
}
