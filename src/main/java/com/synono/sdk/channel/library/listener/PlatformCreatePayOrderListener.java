/*
 * Reports a platform order result: the order id and platform fields, or a failure code and
 * message.
 */
package com.synono.sdk.channel.library.listener;

import java.util.Map;

/**
 * 平台下单结果
 */
public interface PlatformCreatePayOrderListener {
    void onCreatePayOrderSuccess(String orderId, Map<String, String> platformOrderData);

    void onCreatePayOrderFailure(int code, String msg);
}
