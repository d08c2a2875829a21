package com.selvora.mobile.web.handler;

/**
 * Told when the web view has finished loading a page.
 */
public interface PageDoneHandler {
    /**
     * An exception is logged and dropped.
     */
    void handle(String url) throws Exception;
}
