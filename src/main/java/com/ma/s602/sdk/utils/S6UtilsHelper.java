/*
 * Process-wide holder, created once under a class lock, for the channel name and the flag that
 * authUserToken reads.
 */
package com.ma.s602.sdk.utils;

public class S6UtilsHelper {
    private S6UtilsHelper() {
    }

    private static S6UtilsHelper s6UtilsHelper;

    public static S6UtilsHelper getInstence() {
        if (s6UtilsHelper == null) {
            synchronized (S6UtilsHelper.class) {
                if (s6UtilsHelper == null) {
                    s6UtilsHelper = new S6UtilsHelper();
                }
            }
        }
        return s6UtilsHelper;
    }

    /**
     * Empty until set; while empty, authUserToken sends _default_ as the version.
     */
    private String channel = "";

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    /**
     * While false, authUserToken records each new uid in preferences.
     */
    private boolean isHaveReges = false;

    public boolean isHaveReges() {
        return isHaveReges;
    }

    public void setHaveReges(boolean haveReges) {
        isHaveReges = haveReges;
    }
}
