/*
 * Checks the server's answer to a pay verification request. The test first creates a pay order
 * through PlatformPayHelper against the JysdkApi stub and keeps the order number it gets. It then
 * verifies that order before and after JysdkApi.markPaid, and also verifies an order number the
 * server never issued. verify blocks until the request's onFinish, so each answer is complete when
 * asserted.
 */
package com.synono.sdk.channel.library.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.synono.sdk.Await;
import com.synono.sdk.channel.library.helper.PlatformPayHelper;
import com.synono.sdk.channel.library.listener.PlatformCreatePayOrderListener;
import com.synono.sdk.openapi.base.open.bean.JYGameInfo;
import com.synono.sdk.openapi.base.open.bean.PayOrderData;
import com.synono.sdk.openapi.base.open.helper.GameInfoHelper;
import com.synono.sdk.openapi.base.open.http.network.HttpResultObserver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubserver.JysdkApi;

/** Pay verify request for an order made by the pre-order step. */
@RunWith(RobolectricTestRunner.class)
public class PlatformApiManagerTest {

    /**
     * Records every callback in order and returns only after "finish", so element 0 is the success
     * or failure line; assignVerifyPayBaseParams adds the request's base fields to the single
     * order_no entry.
     */
    private static List<String> verify(String orderNo) {
        List<String> events = new ArrayList<>();
        Map<String, String> params = new HashMap<>();
        params.put("order_no", orderNo);
        PlatformApiManager.getInstance().verifyPay(PlatformApiManager.assignVerifyPayBaseParams(params),
                new HttpResultObserver<Map<String, String>>() {
                    @Override
                    public void onSuccess(Map<String, String> data) {
                        events.add("success " + data.get("status") + " " + data.get("cp_order_no"));
                    }

                    @Override
                    public void onFailure(int code, Throwable t) {
                        events.add("failure " + code + " " + t.getMessage());
                    }

                    @Override
                    public void onFinish() {
                        events.add("finish");
                    }
                });
        Await.until(() -> events.contains("finish"));
        return events;
    }

    @Test
    public void verifyAnswersUnpaidUntilTheOrderIsPaid() {
        JysdkApi.install();
        // The game info with user id u7 is set before the order is created, since creating the
        // order runs with the current game info.
        GameInfoHelper.getInstance().setGameInfo(JYGameInfo.Builder.create().setUser_id("u7").build());
        String[] orderNo = new String[1];
        // The listener writes either the platform order number or "failed <code>" into the array,
        // so the wait below ends on either outcome.
        PlatformPayHelper.createPlatformPayOrder(PayOrderData.Builder.create().setOrderId("cp-11").setPrice(6)
                .setProductName("gems").build(), null, new PlatformCreatePayOrderListener() {
            @Override
            public void onCreatePayOrderSuccess(String orderId, Map<String, String> platformOrderData) {
                orderNo[0] = orderId;
            }

            @Override
            public void onCreatePayOrderFailure(int code, String msg) {
                orderNo[0] = "failed " + code;
            }
        });
        Await.until(() -> orderNo[0] != null);
        assertFalse(orderNo[0].startsWith("failed"));

        // The same order number gives 2001 while the order is unpaid; an unknown number gives
        // 2002; after markPaid the answer is success, with status "paid" and the game's own order
        // id cp-11 mapped back from the platform number.
        assertEquals("failure 2001 order not paid", verify(orderNo[0]).get(0));
        assertEquals("failure 2002 order not found", verify("nope").get(0));
        JysdkApi.markPaid(orderNo[0]);
        assertEquals("success paid cp-11", verify(orderNo[0]).get(0));
    }
}
