package com.selvora.game.sdk;

/**
 * A pay request as the pay dialogs see it: the game's YJPayParams plus the platform order id and
 * the pay page switches.
 */
public class SDKOrderParams extends YJPayParams {
    public String orderID;
    public String paidAmount;
    public String discount;
    public int ratio;
    public int hideAlipay;
    public int hideWx;
}
