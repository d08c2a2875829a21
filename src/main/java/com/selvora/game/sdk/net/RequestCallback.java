package com.selvora.game.sdk.net;

/**
 * Result of one IConnector request, called on the main thread; a null result means the request failed.
 */
public interface RequestCallback<T> {
    /**
     * Runs on the main thread, so it may update views but should not block.
     */
    void onRequestFinished(String flag, T result);
}
