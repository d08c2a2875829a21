/*
 * Describes one payment request through a fluent Builder. The payType constants give the numeric
 * codes 1 to 4. As with the other beans, the built PayInfo reads every value from its builder, so
 * later builder changes show through. Unlike DeviceInfo, the string setters store null unchanged.
 */
package com.synono.sdk.openapi.base.open.bean;

import java.text.DecimalFormat;

/**
 * 支付信息
 */
public class PayInfo {

    // 微信支付
    public static final int PAYTYPE_OF_WX = 1;
    // 支付宝支付
    public static final int PAYTYPE_OF_ALIPAY = 2;
    // 网页版支付接口
    public static final int PAYTYPE_OF_WEB = 3;
    // 小程序支付接口
    public static final int PAYTYPE_OF_MINIPROGRAM = 4;

    public Builder builder;

    private PayInfo(Builder builder) {
        this.builder = builder;
    }

    /**
     * 获取透传参数
     *
     * @return extra
     */
    public String getExtra() {
        return this.builder.extra;
    }

    /**
     * 获取notify_url
     *
     * @return notify_url
     */
    public String getNotify_url() {
        return this.builder.notify_url;
    }

    /**
     * 获取订单号
     *
     * @return orderId
     */
    public String getOrderId() {
        return this.builder.orderId;
    }

    /**
     * 获取支付类型
     *
     * @return payType
     */
    public int getPayType() {
        return this.builder.payType;
    }

    /**
     * 获取支付价格
     *
     * @return price
     */
    public double getPrice() {
        return this.builder.price;
    }

    /**
     * 获取商品id
     *
     * @return productId
     */
    public String getProductId() {
        return this.builder.productId;
    }

    /**
     * 获取商品名称
     *
     * @return productName
     */
    public String getProductName() {
        return this.builder.productName;
    }

    @Override
    public String toString() {
        return String.format("[payType：%s | orderId：%s | price：%s | productId：%s | productName：%s | extra：%s | notify_url：%s]", getPayType(), getOrderId(), getPrice(), getProductId(), getProductName(), getExtra(), getNotify_url());
    }

    /**
     * payType defaults to 0, which matches none of the PAYTYPE constants, and setPayType accepts
     * any int without checking it.
     */
    public static class Builder {

        //支付类型
        public int payType;
        //订单号
        public String orderId = "";
        //支付金额
        public double price;
        //商品Id
        public String productId = "";
        //商品名称
        public String productName = "";
        //透传字段数据
        public String extra = "";
        //支付成功后的回调地址
        public String notify_url = "";

        // 创建
        public static Builder create() {
            return new Builder();
        }

        //构造
        public PayInfo build() {
            return new PayInfo(this);
        }

        // 设置透传字段
        public Builder setExtra(String extra) {
            this.extra = extra;
            return this;
        }

        // 设置回调地址
        public Builder setNotify_url(String notify_url) {
            this.notify_url = notify_url;
            return this;
        }

        // 设置订单号
        public Builder setOrderId(String orderId) {
            this.orderId = orderId;
            return this;
        }

        // 设置支付类型
        public Builder setPayType(int payType) {
            this.payType = payType;
            return this;
        }

        // 设置支付价格
        public Builder setPrice(double price) {
            // Rounds the price to two decimals by formatting and reparsing it; for example,
            // 3.14159 becomes "3.14" and then 3.14, and 9.999 becomes "10.00" and then 10.0.
            DecimalFormat decimalFormat = new DecimalFormat("0.00");
            try {
                this.price = Double.parseDouble(decimalFormat.format(price));
            } catch (Exception e) {
                // If the formatted text cannot be parsed, for example when the default locale
                // writes a comma as the decimal separator, the trace is printed and price keeps
                // its previous value, which is 0 on a fresh builder.
                e.printStackTrace();
            }
            return this;
        }

        // 设置商品Id
        public Builder setProductId(String productId) {
            this.productId = productId;
            return this;
        }

        // 设置商品名称
        public Builder setProductName(String productName) {
            this.productName = productName;
            return this;
        }
    }

}
