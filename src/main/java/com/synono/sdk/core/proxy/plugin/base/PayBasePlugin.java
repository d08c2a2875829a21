/*
 * Base class for channel payment. pay builds a PayInfo from the order data plus the channel's
 * pay_type setting and stores it in the public payInfo field. Subclasses supply initPay and may
 * override pay, since it is not final.
 */
package com.synono.sdk.core.proxy.plugin.base;

import android.app.Activity;
import android.app.Application;

import com.synono.sdk.openapi.base.open.bean.PayInfo;
import com.synono.sdk.openapi.base.open.bean.PayOrderData;
import com.synono.sdk.openapi.base.open.helper.SDKChannelConfigHelper;
import com.synono.sdk.openapi.base.open.listener.PayListener;

/**
 * 支付接口基础类：pay记下本次支付信息payInfo（支付类型取渠道配置pay_type）
 */
public abstract class PayBasePlugin {

    /**
     * 当前支付信息
     */
    public PayInfo payInfo;

    public abstract void initPay(Application application);

    public void pay(Activity activity, PayOrderData payOrderData, PayListener payListener) {
        // A null order clears any earlier payInfo and returns without building a new one.
        if (payOrderData == null) {
            payInfo = null;
            return;
        }
        // Stays 0 when pay_type is missing or not an integer. For example, null or "abc" makes
        // parseInt throw NumberFormatException, which is printed and leaves 0.
        int payType = 0;
        try {
            payType = Integer.parseInt(SDKChannelConfigHelper.getInstance().getSDKChannelConfigValue("pay_type"));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // Replaces the payInfo of any earlier call, copying each order field one to one.
        payInfo = PayInfo.Builder.create()
                .setPayType(payType)
                .setOrderId(payOrderData.getOrderId())
                .setPrice(payOrderData.getPrice())
                .setProductId(payOrderData.getProductId())
                .setProductName(payOrderData.getProductName())
                .setExtra(payOrderData.getExtra())
                .setNotify_url(payOrderData.getNotify_url())
                .build();
    }
}
