package com.selnovex.sdk.channel.http.impl;

/**
 * Creates the game's order on the DF server before the channel pays it.
 */
public class GameOrderRequest extends DFRequest {

    public GameOrderRequest(int channelId, int gameVersion) {
        super(3, "channel/order", channelId, gameVersion);
    }

    @Override
    String[] paramNames() {
        return new String[]{"order_id", "amount", "uid", "player_id", "server_id", "role_id", "role_name", "device_id"};
    }
}
