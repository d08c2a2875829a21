package com.selvora.game.sdk.base;

/**
 * Download plugin, slot 6.
 */
public interface IDownload extends IPlugin {
}
