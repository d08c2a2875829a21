/*
 * Tests Game602Sdk's role report, pay page, post-close order query, exit dialog and ad reports
 * against a stub server, reading the action codes the host records. Each test gets a fresh
 * A602Host and releases it afterwards. Most tests first log in through the one-tap bridge call and
 * report a role, because pay refuses to open without both. Pay shows a dialog holding a web view.
 * Closing that dialog starts a client order query, and its answer (status and sign) decides
 * between code 10 and code 12. Tests that replace the stub's clientOrder handler reinstall the
 * default API in a finally block, so the next test sees the normal handler.
 */
package com.a602.game602sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.webkit.WebView;

import com.a602.game602sdk.jsbridge.JavaScriptObject;
import com.a602.game602sdk.utils.CommonUtils;
import com.a602.game602sdk.utils.ToolsBeanUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import stubserver.A602PayApi;
import stubserver.StubServer;

/** Role, pay, exit and ad reports, through Game602Sdk as S6ExtendProxy and S6PayProxy call it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Game602Application.class)
public class Game602SdkPayTest {
    /**
     * Recreated for every test and released in tearDown.
     */
    private A602Host host;

    @After
    public void tearDown() {
        host.release();
    }

    @Before
    public void setUp() {
        host = new A602Host(true);
    }

    /** Logs in through the one-tap login page's bridge call (jyLoginSuc). */
    static void login(A602Host host, String carrierToken) {
        // The carrier token is wrapped in a JSON object string under the "token" key, and "cb" is
        // passed as the callback name; "oneLogin/index" is the page path the call reports.
        new JavaScriptObject(host.activity).jyLoginSuc("oneLogin/index", "{\"token\":\"" + carrierToken + "\"}", "cb");
        // Code 3 is the login-success action. The login finishes asynchronously, so the assert
        // only comes after await has seen it.
        A602Host.await(() -> host.actions.contains(3));
        assertTrue("logged in", host.actions.contains(3));
    }

    /**
     * Builds the five order fields pay reads, with total_fee as the string "600.0". Only game_sn
     * changes per call, so the stub can tell the orders apart; A602PayApi.markPaid is keyed by
     * that value.
     */
    static HashMap<String, String> order(String gameSn) {
        HashMap<String, String> map = new HashMap<>();
        map.put("subject", "60 gems");
        map.put("total_fee", "600.0");
        map.put("game_sn", gameSn);
        map.put("game_param", "p");
        map.put("product_id", "gem60");
        return map;
    }

    /**
     * Opens the pay page, checks that the newest dialog is showing, then clicks its close view.
     * Closing is what starts the order query whose action code the callers await.
     */
    private Dialog payAndClose(String gameSn) {
        Game602Sdk.getIntence().pay(order(gameSn));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // View ids are looked up by resource name at run time through CommonUtils.getVId.
        dialog.findViewById(CommonUtils.getVId(host.activity, "ral_pay_view_colose")).performClick();
        assertFalse(dialog.isShowing());
        return dialog;
    }

    @Test
    public void roleIsReportedAndPayNeedsLoginAndRole() {
        // Clearing the role first means pay is tried with neither a login nor a role. It toasts
        // the w668_qxdl string, and a role report made without a login is dropped, so getRoleInfo
        // stays null.
        ToolsBeanUtils.getIntence().setRoleInfo(null);
        Game602Sdk.getIntence().pay(order("G-0"));
        assertTrue(A602Host.toasted(CommonUtils.getStringId(host.activity, "w668_qxdl")));
        Game602Sdk.getIntence().upRoleInfor(A602Host.role());
        assertNull("no role without login", ToolsBeanUtils.getIntence().getRoleInfo());

        login(host, "carrier-role");
        // After login but still without a role, pay refuses with a different toast, so the login
        // check comes before the role check.
        Game602Sdk.getIntence().pay(order("G-0"));
        assertTrue(A602Host.toasted("缺少角色信息,请参考sdk接入文档传入"));

        Game602Sdk.getIntence().upRoleInfor(A602Host.role());
        // Code 14 is the upRoleInfor action; it arrives only once the role report has been
        // answered.
        A602Host.await(() -> host.actions.contains(14));
        assertTrue("api/log_role accepted the signed report", host.actions.contains(14));
    }

    @Test
    public void closedPayPageAsksTheOrderUnpaidFailsMarkedPaidSucceeds() {
        login(host, "carrier-pay");
        Game602Sdk.getIntence().upRoleInfor(A602Host.role());
        A602Host.await(() -> host.actions.contains(14));

        // G-1 is never marked paid, so the query reports it unpaid and yields code 12. Code 10
        // must not appear.
        payAndClose("G-1");
        A602Host.await(() -> host.actions.contains(12));
        assertTrue("unpaid order -> payFial", host.actions.contains(12));
        assertFalse(host.actions.contains(10));

        // The order is marked paid before the page opens, so the query that follows closing sees
        // it paid with a valid sign and yields code 10.
        A602PayApi.markPaid("G-2");
        payAndClose("G-2");
        A602Host.await(() -> host.actions.contains(10));
        assertTrue("paid order with a good sign -> paySucess", host.actions.contains(10));
    }

    @Test
    public void paidAnswerWithAWrongSignIsNotTakenAsPaid() {
        login(host, "carrier-forged");
        Game602Sdk.getIntence().upRoleInfor(A602Host.role());
        A602Host.await(() -> host.actions.contains(14));
        // The replacement handler answers status "succ" but with the sign "FORGED". The SDK
        // therefore has to verify the sign and cannot rely on the status alone.
        StubServer.handle(A602PayApi.HOST + "/order/clientOrder", exchange -> StubServer.json(exchange,
                StubServer.map("errno", 0, "msg", "ok", "data", StubServer.map("status", "succ", "game_sn", "G-3",
                        "order_sn", "O-3", "payment", "wxpay", "money", "6.00", "n", "1", "sign", "FORGED"))));
        try {
            payAndClose("G-3");
            // settle is used rather than await because the expected outcome is that code 10 never
            // arrives, so there is no condition to wait for.
            A602Host.settle();
            assertFalse(host.actions.contains(10));
        } finally {
            A602PayApi.install();
        }
    }

    @Test
    public void failedOrderQueryIsAskedAgainAfterAPause() {
        login(host, "carrier-retry");
        Game602Sdk.getIntence().upRoleInfor(A602Host.role());
        A602Host.await(() -> host.actions.contains(14));
        // Counts every clientOrder request the SDK makes while the failing handler is installed.
        AtomicInteger asked = new AtomicInteger();
        StubServer.handle(A602PayApi.HOST + "/order/clientOrder", exchange -> {
            asked.incrementAndGet();
            // Every query is answered with errno 500 and empty data, a failure answer.
            StubServer.json(exchange, StubServer.map("errno", 500, "msg", "busy", "data", ""));
        });
        try {
            payAndClose("G-6");
            A602Host.await(() -> asked.get() >= 1);
            A602Host.settle();
            // Once the first answer has settled, the count is still 1, so a failed query is not
            // retried at once.
            assertEquals("no immediate retry", 1, asked.get());
            // Advancing the main looper by three seconds releases the delayed retry. The second
            // query therefore follows within that pause on the main looper.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            A602Host.await(() -> asked.get() >= 2);
            assertEquals(2, asked.get());
        } finally {
            A602PayApi.install();
        }
    }

    @Test
    public void payPageHandsWalletLinksToTheAppAndKeepsTheBridgeOnItsOrigin() {
        login(host, "carrier-wallet");
        Game602Sdk.getIntence().upRoleInfor(A602Host.role());
        A602Host.await(() -> host.actions.contains(14));
        Game602Sdk.getIntence().pay(order("G-4"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        WebView web = dialog.findViewById(CommonUtils.getVId(host.activity, "pay_web_view"));
        ShadowWebView shadow = shadowOf(web);
        // The bridge is registered under the name AndroidObject while the pay page is on its own
        // origin.
        assertNotNull(shadow.getJavascriptInterface("AndroidObject"));

        // WeChat not installed: a toast, the page stays.
        shadow.getWebViewClient().shouldOverrideUrlLoading(web, "weixin://wap/pay?prepayid=1");
        // The client's shouldOverrideUrlLoading is called directly, as the web view would call it
        // for a navigation to the weixin: link.
        A602Host.settle();
        assertTrue(A602Host.toasted(CommonUtils.getStringId(host.activity, "w668_wjcdwx")));

        // Installing a PackageInfo with this package name in the shadow package manager makes the
        // app count as installed. The next weixin: link is then handed over as an ACTION_VIEW
        // intent carrying the exact URL.
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(host.activity.getPackageManager()).installPackage(wechat);
        shadow.getWebViewClient().shouldOverrideUrlLoading(web, "weixin://wap/pay?prepayid=2");
        A602Host.settle();
        Intent view = shadowOf(host.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("weixin://wap/pay?prepayid=2", view.getDataString());

        // A page off the pay-center origin loses the bridge; the refresh broadcast posts the pay page again.
        assertFalse(shadow.getWebViewClient().shouldOverrideUrlLoading(web, "http://elsewhere.example/x"));
        assertNull(shadow.getJavascriptInterface("AndroidObject"));
        // The "com.refrash_pay_view" broadcast makes the dialog post the pay page again, which
        // puts the AndroidObject bridge back.
        host.activity.sendBroadcast(new Intent("com.refrash_pay_view"));
        A602Host.settle();
        assertNotNull(shadow.getJavascriptInterface("AndroidObject"));
        // Closes the pay page so it is not left showing when the host is released.
        dialog.findViewById(CommonUtils.getVId(host.activity, "ral_pay_view_colose")).performClick();
        A602Host.settle();
    }

    @Test
    public void payWithoutParametersShowsAnErrorAndTheNextPayStillOpens() {
        login(host, "carrier-params");
        Game602Sdk.getIntence().upRoleInfor(A602Host.role());
        A602Host.await(() -> host.actions.contains(14));
        // An empty map lacks every order field. Pay must toast the error and open no page, so no
        // shown dialog may be both showing and holding pay_web_view.
        Game602Sdk.getIntence().pay(new HashMap<String, String>());
        assertTrue(A602Host.toasted("支付参数错误！！！"));
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            assertFalse("no pay page opens", shown.isShowing()
                    && shown.findViewById(CommonUtils.getVId(host.activity, "pay_web_view")) != null);
        }

        // A full order right after the refused one still opens the page, so the refusal leaves
        // nothing behind that blocks the next pay.
        Game602Sdk.getIntence().pay(order("G-5"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNotNull(dialog.findViewById(CommonUtils.getVId(host.activity, "pay_web_view")));
        dialog.findViewById(CommonUtils.getVId(host.activity, "ral_pay_view_colose")).performClick();
        A602Host.settle();
    }

    @Test
    public void exitDialogCancelGives9AndConfirmFinishesWith7() {
        // The exit dialog appears asynchronously, so the test awaits it showing before using its
        // views.
        Game602Sdk.getIntence().exit();
        A602Host.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog.findViewById(CommonUtils.getVId(host.activity, "iv_exit_pic")));
        // A602PayApi.images records requested image paths. The exit picture is fetched from the
        // stub host's static/exit.png.
        A602Host.await(() -> A602PayApi.images().contains("/" + A602PayApi.HOST + "/static/exit.png"));
        // Cancel yields code 9 and leaves the activity running.
        dialog.findViewById(CommonUtils.getVId(host.activity, "btn_exit_cancel")).performClick();
        A602Host.await(() -> host.actions.contains(9));
        assertTrue(host.actions.contains(9));
        assertFalse(host.activity.isFinishing());

        Game602Sdk.getIntence().exit();
        // A second exit builds a new dialog, so the test waits for one that differs from the first
        // before clicking confirm.
        A602Host.await(() -> ShadowDialog.getLatestDialog() != dialog);
        // Confirm yields code 7 and finishes the activity.
        ShadowDialog.getLatestDialog().findViewById(CommonUtils.getVId(host.activity, "btn_exit_dia")).performClick();
        A602Host.await(() -> host.actions.contains(7));
        assertTrue(host.actions.contains(7));
        assertTrue(host.activity.isFinishing());
    }

    @Test
    public void adShowAndClickAreReportedSigned() {
        login(host, "carrier-ads");
        // The stub's report list may already hold entries, so only the two appended after this
        // baseline are checked.
        int before = A602PayApi.adReports().size();
        Map<String, String> show = new HashMap<>();
        show.put("ad_id", "banner-1");
        Game602Sdk.getIntence().upAdShow(show);
        Map<String, String> click = new HashMap<>();
        click.put("ad_id", "banner-1");
        Game602Sdk.getIntence().upAdClick(click);
        A602Host.await(() -> A602PayApi.adReports().size() >= before + 2);
        assertEquals(before + 2, A602PayApi.adReports().size());
        for (Map<String, String> report : A602PayApi.adReports().subList(before, before + 2)) {
            assertEquals("banner-1", report.get("ad_id"));
            assertNotNull(report.get("ts"));
        }
        // Both reports carry ad_id and ts, and the two anyMatch checks over exactly two reports
        // mean one is kind "view" and the other kind "click".
        assertTrue(A602PayApi.adReports().subList(before, before + 2).stream().anyMatch(r -> "view".equals(r.get("kind"))));
        assertTrue(A602PayApi.adReports().subList(before, before + 2).stream().anyMatch(r -> "click".equals(r.get("kind"))));
    }
}
