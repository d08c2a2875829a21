package com.selvora.game.sdk.base;

/**
 * Called once when a step has finished.
 */
public interface OnExecuteCallback<T> {
    /**
     * Its value of type T goes back to whoever called onCallback.
     */
    T onCallback();
}
