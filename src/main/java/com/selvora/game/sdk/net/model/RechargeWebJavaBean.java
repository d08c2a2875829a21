/*
 * Adds an order id and two URLs to the base result, and toString also prints the inherited ret and
 * msg.
 */
package com.selvora.game.sdk.net.model;

public class RechargeWebJavaBean extends BaseResultBean {
    private String orderid;
    private String pay_url;
    private String referer_url;

    public String getOrderid() {
        return this.orderid;
    }

    public String getPay_url() {
        return this.pay_url;
    }

    /**
     * referer_url has a getter but no setter here, and toString does not print it.
     */
    public String getReferer_url() {
        return this.referer_url;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public void setPay_url(String pay_url) {
        this.pay_url = pay_url;
    }

    @Override
    public String toString() {
        return "RechargeWebJavaBean [ret=" + this.ret + ", msg=" + this.msg + ", orderid=" + this.orderid + ", pay_url=" + this.pay_url + "]";
    }
}
