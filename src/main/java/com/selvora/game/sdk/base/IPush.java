/*
 * Push plugin contract: start pushing, and add or remove aliases.
 */
package com.selvora.game.sdk.base;

/**
 * Push plugin, slot 3.
 */
public interface IPush extends IPlugin {

    void startPush();

    void addAlias(String alias);

    void removeAlias(String alias);
}
