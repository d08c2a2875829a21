/*
 * Envelope whose data gives the verified flag as an int, a login time limit and the brithday
 * string.
 */
package com.selvora.game.sdk.net.model;

public class RealNameVerifiedResultBean extends BaseResultBean<RealNameVerifiedResultBean.VerifiedData> {

    public static class VerifiedData {
        public int isVerified;
        public int loginLimitTime;
        public String brithday;
    }
}
