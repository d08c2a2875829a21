package com.selvora.game.sdk.net;

/**
 * HTTP status (408 on a timeout, 0 when no answer came) and body of one call.
 */
public class HttpCallResult {
    /**
     * A real HTTP status, or 408 or 0 set by HttpUtility on timeout or failure. A server can also
     * send 408 itself.
     */
    public int state;
    /**
     * Null when no body was read.
     */
    public String result;

    public HttpCallResult() {
    }

    public HttpCallResult(int state, String result) {
        this.state = state;
        this.result = result;
    }
}
