/*
 * Checked exception with a fixed message and no cause.
 */
package com.selvora.game.sdk.net.exception;

public class TimeoutException extends Exception {
    public TimeoutException() {
        super("request timed out");
    }
}
