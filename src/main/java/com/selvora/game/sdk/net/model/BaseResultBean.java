package com.selvora.game.sdk.net.model;

/**
 * Envelope of every platform answer: ret 1 is success, msg the server's text, data the payload.
 */
public class BaseResultBean<T> {
    public int ret;
    public String msg;
    /**
     * Kept apart from ret, which alone marks success.
     */
    public int state;
    public T data;

    public int getRet() {
        return ret;
    }
}
