package com.selvora.game.sdk.net.model;

import java.io.Serializable;
import java.util.List;

/**
 * Float window settings; travels in the "floatWinInfo" Bundle entry, so it and its parts are Serializable.
 */
public class FloatWinInfoData implements Serializable {
    public List<String> menu;
    public WxConfig wxConfig;
    public ExtMenu extMenu;
    public int lastGiftId;
    public boolean guide;

    /**
     * Must stay Serializable like its holder, or writing the info into a Bundle fails.
     */
    public static class WxConfig implements Serializable {
        public List<String> title;
        public String qrcode;
        public String wechatName;
        public List<String> link;
    }

    /**
     * Must stay Serializable for the same reason as WxConfig.
     */
    public static class ExtMenu implements Serializable {
        public String link;
        public String icon;
        public String name;
    }
}
