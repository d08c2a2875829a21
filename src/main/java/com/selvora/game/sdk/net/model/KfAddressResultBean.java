/*
 * Envelope whose data holds a phone number and two contact URLs.
 */
package com.selvora.game.sdk.net.model;

public class KfAddressResultBean extends BaseResultBean<KfAddressResultBean.KfAddress> {

    public static class KfAddress {
        public String phonenum;
        public String contactUrl;
        public String qqUrl;
    }
}
