/*
 * Extends the application listener with a getter that returns a channel string.
 */
package com.selvora.game.sdk.base;

public interface IChannelApplicationListener extends IApplicationListener {
    public String getChannel();
}
