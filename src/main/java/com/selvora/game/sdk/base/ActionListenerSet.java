package com.selvora.game.sdk.base;

import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The action listener that the screens get: every action goes to each registered listener, in the
 * order they were added. A listener added again under the same key replaces the earlier one.
 */
final class ActionListenerSet implements IActionListener {

    private static ActionListenerSet actionListenerSet;

    private final Map<String, IActionListener> actionListeners = new LinkedHashMap<String, IActionListener>();

    private ActionListenerSet() {
    }

    /**
     * Made on first use; the lock keeps concurrent first calls on one instance.
     */
    static ActionListenerSet get() {
        synchronized (ActionListenerSet.class) {
            if (actionListenerSet == null) {
                actionListenerSet = new ActionListenerSet();
            }
        }
        return actionListenerSet;
    }

    void addActionListener(String key, IActionListener listener) {
        synchronized (actionListeners) {
            // Putting an existing key keeps that key's place in the order, because LinkedHashMap
            // keeps insertion order on re-insertion.
            actionListeners.put(key, listener);
        }
    }

    @Override
    public void handleAction(int action, IActionContainer container, Bundle data) {
        IActionListener[] listeners;
        synchronized (actionListeners) {
            // The listeners are copied under the lock and called outside it. A listener can add
            // listeners while it handles an action, and one added then first gets the next action.
            listeners = actionListeners.values().toArray(new IActionListener[0]);
        }
        for (IActionListener listener : listeners) {
            if (listener != null) {
                listener.handleAction(action, container, data);
            }
        }
    }
}
