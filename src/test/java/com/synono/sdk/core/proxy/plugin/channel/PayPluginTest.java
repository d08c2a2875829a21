/*
 * Checks PayPlugin.pay as the game calls it. Each test registers HNDFCallbackManager's callback
 * with DFPlatformAPI.init and sets the game info first. pay then sends a pre-order request to
 * JysdkApi. On success the order goes to DFPlatformAPI.pay, and the channel's refusal returns
 * through the callback to the PayListener. Each order also leaves one status entry in the stub's
 * pay log, which the tests wait for together with the listener event.
 */
package com.synono.sdk.core.proxy.plugin.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.selnovex.sdk.channel.DFPlatformAPI;
import com.synono.sdk.Await;
import com.synono.sdk.core.proxy.plugin.hndf.ch1.manager.HNDFCallbackManager;
import com.synono.sdk.openapi.base.open.bean.JYGameInfo;
import com.synono.sdk.openapi.base.open.bean.PayInfo;
import com.synono.sdk.openapi.base.open.bean.PayOrderData;
import com.synono.sdk.openapi.base.open.helper.GameInfoHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stubserver.DfChannelApi;
import stubserver.JysdkApi;

/**
 * PayPlugin.pay as SdkDelegate calls it: the pre-order request, then the OrderInfo handed to DFPlatformAPI.pay,
 * whose result comes back through HNDFCallbackManager (registered as APIPlugin.init registers it). No channel SDK has
 * logged the user in here, so the channel refuses the order and the game's PayListener hears of it.
 */
@RunWith(RobolectricTestRunner.class)
public class PayPluginTest {

    /**
     * Filled from pay callbacks while the test thread polls it, hence a copy-on-write list.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    private Activity activity;

    @Before
    public void setUp() {
        JysdkApi.install();
        DfChannelApi.install();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // This must run before pay: without the registered callback, the channel's answer has no
        // path back to the PayListener.
        DFPlatformAPI.getInstance().init(activity, HNDFCallbackManager.iSDKCallback);
        GameInfoHelper.getInstance().setGameInfo(JYGameInfo.Builder.create().setUser_id("u9").setRole_id("r9")
                .setRole_name("hero").setRole_level(12).setServer_id("s1").build());
    }

    /**
     * Every order uses the same product and extra; only the order id and price vary, and the price
     * comes back as a double in the failure line.
     */
    private void pay(String orderId, double price) {
        new PayPlugin().pay(activity, PayOrderData.Builder.create().setOrderId(orderId).setProductId("p60")
                .setProductName("60 gems").setPrice(price).setExtra("x").build(), new com.synono.sdk.openapi.base.open.listener.PayListener() {
            @Override
            public void onPaySuccess(PayInfo payInfo) {
                events.add("success " + payInfo.getOrderId());
            }

            @Override
            public void onPayFailure(PayInfo payInfo, int code, String msg) {
                events.add("failure " + payInfo.getOrderId() + " " + payInfo.getPrice() + " " + code + " " + msg);
            }
        });
    }

    @Test
    public void preOrderThenTheChannelsAnswerReachesThePayListener() {
        pay("cp-10", 6);
        // Waits for both the listener event and the log entry, since the two arrive separately.
        Await.until(() -> !events.isEmpty() && JysdkApi.payLogStatuses("cp-10").size() == 1);
        // The pre-order passes and the channel refuses the order, giving -1.
        assertEquals("[failure cp-10 6.0 -1 支付失败]", events.toString());
        // That refused order is logged with status 2001.
        assertEquals("[2001]", JysdkApi.payLogStatuses("cp-10").toString());
    }

    @Test
    public void aRefusedPreOrderFailsWithTheServersCodeAndNoChannelPay() {
        // A zero price is refused at pre-order with the server's code 1003 and message, the
        // channel is never called, and the log records 2002.
        pay("cp-0", 0);
        Await.until(() -> !events.isEmpty() && JysdkApi.payLogStatuses("cp-0").size() == 1);
        assertEquals("[failure cp-0 0.0 1003 amount must be positive]", events.toString());
        assertEquals("[2002]", JysdkApi.payLogStatuses("cp-0").toString());
    }
}
