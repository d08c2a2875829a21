package com.selnovex.sdk.channel.http.impl;

/**
 * Has the DF server check the channel's login result (JSON).
 */
public class LoginAuthRequest extends DFRequest {

    public LoginAuthRequest(int channelId, int gameVersion) {
        super(2, "channel/login", channelId, gameVersion);
    }

    @Override
    String[] paramNames() {
        return new String[]{"login_result"};
    }
}
