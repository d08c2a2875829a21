/*
 * Holds a game's order data for payment, built with the nested Builder. build() keeps a reference
 * to the builder instead of copying it, so the getters reflect later builder changes. Strings
 * default to empty and price to 0.0.
 */
package com.synono.sdk.openapi.base.open.bean;

/**
 * 游戏下单数据
 */
public class PayOrderData {

    /**
     * Public and shared: every getter reads straight from this builder.
     */
    public Builder builder;

    private PayOrderData(Builder builder) {
        this.builder = builder;
    }

    /**
     * 获取游戏订单号
     */
    public String getOrderId() {
        return this.builder.orderId;
    }

    /**
     * 获取商品ID
     */
    public String getProductId() {
        return this.builder.productId;
    }

    /**
     * 获取商品名称
     */
    public String getProductName() {
        return this.builder.productName;
    }

    /**
     * 获取商品价格（元）
     */
    public double getPrice() {
        return this.builder.price;
    }

    /**
     * 获取透传参数
     */
    public String getExtra() {
        return this.builder.extra;
    }

    /**
     * 获取支付结果通知地址
     */
    public String getNotify_url() {
        return this.builder.notify_url;
    }

    @Override
    public String toString() {
        // Goes through the getters, so it prints exactly what callers see. The price is formatted
        // as a double, e.g. 6 prints as 6.0.
        return String.format("[orderId：%s | productId：%s | productName：%s | price：%s | extra：%s | notify_url：%s]", getOrderId(), getProductId(), getProductName(), getPrice(), getExtra(), getNotify_url());
    }

    /**
     * Setters return this for chaining; a null argument replaces the empty default with null.
     */
    public static class Builder {
        public String orderId = "";
        public String productId = "";
        public String productName = "";
        public double price;
        public String extra = "";
        public String notify_url = "";

        public static Builder create() {
            return new Builder();
        }

        public PayOrderData build() {
            return new PayOrderData(this);
        }

        public Builder setOrderId(String orderId) {
            this.orderId = orderId;
            return this;
        }

        public Builder setProductId(String productId) {
            this.productId = productId;
            return this;
        }

        public Builder setProductName(String productName) {
            this.productName = productName;
            return this;
        }

        /**
         * No rounding or range check is done, so a value such as 0.1 is kept with double's binary
         * precision, and negative or zero prices pass through.
         */
        public Builder setPrice(double price) {
            this.price = price;
            return this;
        }

        public Builder setExtra(String extra) {
            this.extra = extra;
            return this;
        }

        public Builder setNotify_url(String notify_url) {
            this.notify_url = notify_url;
            return this;
        }
    }
}
