package com.selnovex.sdk.channel.http.impl;

/**
 * Reports the game role to the DF server.
 */
public class GamePlayerRequest extends DFRequest {

    public GamePlayerRequest(int channelId, int gameVersion) {
        super(4, "channel/role", channelId, gameVersion);
    }

    @Override
    String[] paramNames() {
        return new String[]{"uid", "player_id", "server_id", "role_id", "role_name", "device_id"};
    }
}
