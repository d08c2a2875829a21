package com.selvora.mobile.web.handler;

/**
 * Asked before the web view opens a URL; true means the handler took it.
 */
public interface OpenUrlHandler {
    /**
     * An exception is logged and counts as false, so the URL loads normally.
     */
    boolean handle(String url) throws Exception;
}
