/*
 * Checked exception that carries only the message given to it.
 */
package com.selvora.game.sdk.net.exception;

public class NetworkException extends Exception {
    public NetworkException(String message) {
        super(message);
    }
}
