/*
 * Game settings payload: an nppaVerify flag plus the rules for the bind-phone tip.
 */
package com.selvora.game.sdk.net.model;

public class GameInfoData {
    public boolean nppaVerify;
    public ShowBindTip showBindTip;

    public static class ShowBindTip {
        public boolean showBindPhone;
        public boolean showBindPhoneHour;
        public int limitBindPhoneHour;
    }
}
