/*
 * Envelope whose data carries one announcement's title and content.
 */
package com.selvora.game.sdk.net.model;

public class AnnouncementInfoBean extends BaseResultBean<AnnouncementInfoBean.AnnouncementData> {

    public static class AnnouncementData {
        public String title;
        public String content;
    }
}
