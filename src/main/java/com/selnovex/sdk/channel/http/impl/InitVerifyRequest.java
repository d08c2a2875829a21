package com.selnovex.sdk.channel.http.impl;

import com.selnovex.sdk.channel.http.model.InitData;

import java.lang.reflect.Type;

/**
 * Checks with the DF server that the channel and game version are open; the answer's data is InitData.
 */
public class InitVerifyRequest extends DFRequest {

    public InitVerifyRequest(int channelId, int gameVersion) {
        super(1, "channel/init", channelId, gameVersion);
    }

    @Override
    String[] paramNames() {
        return new String[0];
    }

    @Override
    Type dataType() {
        return InitData.class;
    }
}
