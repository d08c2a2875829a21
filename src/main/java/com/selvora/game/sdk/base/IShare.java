package com.selvora.game.sdk.base;

/**
 * Share plugin, slot 4.
 */
public interface IShare extends IPlugin {
}
