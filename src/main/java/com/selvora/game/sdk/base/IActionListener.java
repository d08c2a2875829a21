package com.selvora.game.sdk.base;

import android.os.Bundle;

/**
 * Receives the actions that screens send; results go back through container.notifyDataChanged.
 */
public interface IActionListener {
    void handleAction(int action, IActionContainer container, Bundle data);
}
