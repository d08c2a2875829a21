/*
 * Login result. Under an @Expose-honouring Gson, uid, token and uname go both ways, while
 * rawResult has no @Expose and is skipped.
 */
package com.selnovex.sdk.channel.entity;

import com.google.gson.annotations.Expose;

public class LoginCallbackData extends BaseCallbackData {
    @Expose
    public String uid;
    @Expose
    public String token;
    @Expose
    public String uname;

    public String rawResult;

    public LoginCallbackData() {
    }

    public LoginCallbackData(int errCode, String errMsg) {
        super(errCode, errMsg);
    }

}
