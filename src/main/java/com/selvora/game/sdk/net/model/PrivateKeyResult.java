/*
 * Envelope adding one string field, pri_k2, which can only be read through its getter.
 */
package com.selvora.game.sdk.net.model;

public class PrivateKeyResult extends BaseResultBean {
    private String pri_k2;

    public String getPri_k2() {
        return pri_k2;
    }
}
