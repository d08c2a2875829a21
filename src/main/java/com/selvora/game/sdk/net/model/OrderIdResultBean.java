package com.selvora.game.sdk.net.model;

/**
 * Payload of createOrder: the platform order id.
 */
public class OrderIdResultBean {
    public String orderID;
    public String extension;
}
