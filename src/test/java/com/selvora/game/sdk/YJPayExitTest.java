/*
 * Drives YJAPI.pay and YJAPI.exit under Robolectric against local stub HTTP APIs, always with a
 * returning player logged in first. A pay test goes login, then pay (which waits for a
 * BasePayDialog of the expected class), then a click on a pay method, then payPage (which waits
 * for the started YJWebReActivity intent and checks its extras), and sometimes closePayPage, which
 * presses the page's close button and waits for host.payCode. The Host object from YJAPITest
 * collects the SDK's callbacks (init code, token, pay code, exit flag), and the tests read them
 * after pumping the main looper. useChannelKey swaps the SDK's config by reflection and tearDown
 * restores the saved one, so each test picks its own channel key and therefore its own picker.
 */
package com.selvora.game.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selvora.common.ResLoader;
import com.selvora.game.sdk.net.model.AccountInfo;
import com.selvora.game.sdk.net.model.FastRegResultBean;
import com.selvora.game.sdk.base.ActionBroadcast;
import com.selvora.mobile.activity.YJWebReActivity;
import com.selvora.mobile.dialog.pay.BasePayDialog;
import com.selvora.mobile.dialog.pay.YJPayDialog;
import com.selvora.mobile.dialog.pay.YJPayHuaweiDialog;
import com.selvora.mobile.dialog.pay.YJPayOppoDialog;
import com.selvora.mobile.dialog.pay.YJPayVivoDialog;
import com.selvora.mobile.dialog.pay.YJPayXiaomiDialog;
import com.selvora.mobile.dialog.pay.YJPayYsdkDialog;
import com.selvora.mobile.utils.YJSharePreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;
import stubserver.YjsdkApi;
import stubserver.YjsdkPayApi;

import static stubserver.StubServer.json;
import static stubserver.StubServer.map;

/**
 * YJAPI.pay through the pay pickers, the platform's pay page and the order state, and YJAPI.exit,
 * after a login against the YJSDK platform stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class YJPayExitTest {

    /**
     * Pay codes the tests expect in host.payCode: PAID after the page closes on an order the
     * server marks paid, NOT_PAID for an unpaid order or a failed createOrder.
     */
    private static final int PAID = -153;
    private static final int NOT_PAID = -154;

    private Activity activity;
    private YJAPITest.Host host;
    /**
     * versionName of the app's package; the server's float-window switch is keyed by game id and
     * this version, so login and tearDown both pass it.
     */
    private String version;
    /**
     * Config saved by useChannelKey before it replaces it; it stays null in tests on the default
     * channel, so tearDown restores only when it is set.
     */
    private YJSDKParams shippedConfig;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        // Registers the SDK and pay API handlers on the stub server before the activity exists, so
        // the SDK's first requests find them.
        YjsdkApi.install();
        YjsdkPayApi.install();
        // A plain Activity plays the game; setup() takes it through create, start and resume.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        host = new YJAPITest.Host();
        version = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
    }

    @After
    public void tearDown() throws Exception {
        // let the login's own follow-up requests (real-name state, contact) answer while the player is still there
        for (int i = 0; i < 30; i++) {
            // About 300 ms in 10 ms steps, idling the main looper each time so results that
            // finished off the main thread and were posted back get to run before the server is
            // reset.
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Puts the config back only when this test changed it.
        if (shippedConfig != null) {
            sdkConfigField().set(SDKManager.getManager(), shippedConfig);
        }
        YjsdkApi.install();
        // Turns the float-window flag that login set back off for this game id and version.
        YjsdkApi.setFloatWindowHidden(YjsdkApi.GAME_ID, version, false);
        YJAPI.getInstance().onDestroy(activity);
    }

    // ---- helpers ----

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Polls every 5 ms for up to 15 s, idling the main looper between checks because SDK
        // callbacks land there; the final assertTrue evaluates the condition again, so a timeout
        // fails with "timed out" instead of returning quietly.
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    private static Field sdkConfigField() throws Exception {
        // SDKManager keeps its config in the private field sdkConfig; useChannelKey and tearDown
        // both swap it through this reflected handle.
        Field f = SDKManager.class.getDeclaredField("sdkConfig");
        f.setAccessible(true);
        return f;
    }

    /** The game's channel key in the SDK's config (assets/yj_plugin_config.xml gives "yj"). */
    @SuppressWarnings("unchecked")
    private void useChannelKey(String key) throws Exception {
        SDKManager manager = SDKManager.create(activity.getApplicationContext());
        // The current config is saved for tearDown before anything changes.
        shippedConfig = manager.getSDKConfig();
        Field params = YJSDKParams.class.getDeclaredField("params");
        params.setAccessible(true);
        // The private params map is copied, not edited, so the saved config keeps its original
        // channelKey for tearDown.
        Map<String, String> config = new HashMap<>((Map<String, String>) params.get(shippedConfig));
        config.put("channelKey", key);
        sdkConfigField().set(manager, new YJSDKParams(config));
    }

    private void installApp(String packageName) {
        // Registers a package with the shadow PackageManager so the SDK sees that pay app as
        // installed; aMissingPayAppIsToldAndNothingOpens relies on this not being called.
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    /** A returning player (as in YJAPITest): remembered account, no float window for this game version. */
    private void login() throws InterruptedException {
        YjsdkApi.setFloatWindowHidden(YjsdkApi.GAME_ID, version, true);
        // initSDK has to finish, with host.initCode set, before action 104 is sent.
        YJAPI.getInstance().initSDK(activity, host);
        await(() -> host.initCode != null);
        final Object[] fast = new Object[1];
        // The callback's data is cast to FastRegResultBean below; the one-slot array lets the
        // lambda hand it out to this method.
        ActionBroadcast.getInstance().sendAction(activity, 104, null, (action, data) -> fast[0] = data);
        await(() -> fast[0] != null);
        AccountInfo saved = new AccountInfo();
        // The saved name and password come from the server's fast-register result, so they belong
        // to an account the server knows.
        saved.setName(((FastRegResultBean) fast[0]).getUname());
        saved.setPassword(((FastRegResultBean) fast[0]).getPwd());
        YJSharePreferences.setAutoLogin(activity, true);
        YJSharePreferences.saveAccount(activity, saved);
        YJSharePreferences.setLoginCount(activity, saved.getName());
        YJAPI.getInstance().login(activity);
        await(() -> host.token != null);
        // A token that is not a success fails here, before any pay step starts.
        assertTrue(host.token.isSuc());
    }

    /** 60 diamonds for 6 yuan. */
    private static YJPayParams diamonds() {
        // These values reappear in the assertions: price 6 and coin count 60 show in the pickers,
        // and serverId s7, roleId r-100 and extension cp-7-100 are the balance-pay arguments in
        // aBalancePayThePlatformRefusesKeepsThePicker.
        YJPayParams p = new YJPayParams();
        p.setProductId("d60");
        p.setProductName("60 钻石");
        p.setPrice(6);
        p.setCoinNum(60);
        p.setServerId("s7");
        p.setRoleId("r-100");
        p.setRoleName("铁骑");
        p.setRoleLevel(12);
        p.setExtension("cp-7-100");
        return p;
    }

    /** YJAPI.pay; the picker that shows. */
    private <T extends BasePayDialog> T pay(Class<T> picker) throws InterruptedException {
        YJAPI.getInstance().pay(activity, diamonds());
        // Waits until any BasePayDialog is the latest dialog, then requires it to be showing and
        // exactly of the expected class, so a subclass fails the equality.
        await(() -> ShadowDialog.getLatestDialog() instanceof BasePayDialog);
        BasePayDialog dialog = (BasePayDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(picker, dialog.getClass());
        return picker.cast(dialog);
    }

    private static void click(BasePayDialog dialog, String id) {
        // Ids are looked up by name through ResLoader; the view must exist and be VISIBLE, so
        // clicking a hidden option fails the test instead of doing nothing.
        View v = dialog.findViewById(ResLoader.get(dialog.getContext()).id(id));
        assertNotNull(id, v);
        assertEquals(id, View.VISIBLE, v.getVisibility());
        v.performClick();
    }

    private static String text(BasePayDialog dialog, String id) {
        return ((TextView) dialog.findViewById(ResLoader.get(dialog.getContext()).id(id))).getText().toString();
    }

    /** The pay page the SDK opens for the order, with the pay app's background. */
    private Intent payPage(BasePayDialog picker, String background) throws InterruptedException {
        final Intent[] started = new Intent[1];
        // The array keeps the intent across polls, and the short-circuit stops further
        // getNextStartedActivity calls once one is found, since each call takes the intent off the
        // queue.
        await(() -> started[0] != null || (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(YJWebReActivity.class.getName(), started[0].getComponent().getClassName());
        assertEquals(background, started[0].getStringExtra(YJWebReActivity.EXTRA_BACKGROUND));
        String order = started[0].getStringExtra(YJWebReActivity.EXTRA_ORDER_ID);
        assertTrue(order, order.startsWith("YJ"));
        assertEquals("https://pay.yjsdk.example/cashier?order=" + order,
                started[0].getStringExtra(YJWebReActivity.EXTRA_PAY_URL));
        // By the time the page opens, the picker is closed and no pay result has reached the game.
        assertFalse(picker.isShowing());
        assertNull(host.payCode);
        return started[0];
    }

    /** The player leaves the pay page (its close button); the SDK asks the platform for the order's state. */
    private void closePayPage(Intent page) throws InterruptedException {
        // Builds the page from the intent the SDK started; after the close click the page must be
        // finishing, and await then waits for the SDK's pay code.
        YJWebReActivity web = Robolectric.buildActivity(YJWebReActivity.class, page).setup().get();
        web.findViewById(ResLoader.get(web).id("gr_web_recharge_close")).performClick();
        assertTrue(web.isFinishing());
        await(() -> host.payCode != null);
    }

    // ---- the pickers ----

    @Test
    public void defaultPickerOpensThePayPageOfANewOrder() throws Exception {
        login();
        installApp("com.tencent.mm");
        YJPayDialog picker = pay(YJPayDialog.class);
        // The default picker shows the price 6 from diamonds() as a bare number.
        assertEquals("6", text(picker, "gr_pay_paymoney_gaore"));

        click(picker, "gr_pay_gaore_layout_wechat");
        Intent page = payPage(picker, YJWebReActivity.BACKGROUND_WX);

        // the page loads the platform's cashier for the order, sent from the SDK's domain
        YJWebReActivity web = Robolectric.buildActivity(YJWebReActivity.class, page).setup().get();
        WebView view = web.findViewById(ResLoader.get(web).id("gr_web_recharge"));
        assertEquals(page.getStringExtra(YJWebReActivity.EXTRA_PAY_URL), shadowOf(view).getLastLoadedUrl());
        assertEquals("https://sdk.yjsdk.example", shadowOf(view).getLastAdditionalHttpHeaders().get("Referer"));
        // the page's link to the pay app hands the pay over to the app
        String app = "weixin://wap/pay?order=" + page.getStringExtra(YJWebReActivity.EXTRA_ORDER_ID);
        // Registers an activity that resolves the app link, so the page's WebViewClient finds a
        // handler; shouldOverrideUrlLoading returning true means the WebView did not load the link
        // itself.
        ResolveInfo wechat = new ResolveInfo();
        wechat.activityInfo = new ActivityInfo();
        wechat.activityInfo.packageName = "com.tencent.mm";
        wechat.activityInfo.name = "com.tencent.mm.plugin.base.stub.WXPayEntryActivity";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(app)), wechat);
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, app));
        // The hand-off is started from the page itself, which stays open and reports no pay code.
        Intent handOff = shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, handOff.getAction());
        assertEquals(app, handOff.getDataString());
        assertFalse(web.isFinishing());
        assertNull(host.payCode);
    }

    @Test
    public void huaweiPickerPaysWithTheChosenApp() throws Exception {
        // This channel key makes pay() show YJPayHuaweiDialog, which pay() checks by class.
        useChannelKey("Huaweisdk");
        login();
        installApp("com.eg.android.AlipayGphone");
        YJPayHuaweiDialog picker = pay(YJPayHuaweiDialog.class);
        assertEquals("¥6", text(picker, "gr_huawei_dialog_pay_money"));
        assertEquals("¥6", text(picker, "gr_huawei_dialog_will_pay_money"));

        // Picking a method only selects it, and the picker stays open; the confirm button is what
        // starts the order.
        click(picker, "gr_huawei_pay_part_layout_alipay");
        assertTrue(picker.isShowing());
        click(picker, "gr_huawei_pay_comfirm");
        payPage(picker, YJWebReActivity.BACKGROUND_ALIPAY);
    }

    @Test
    public void oppoPickerShowsTheGameCoins() throws Exception {
        useChannelKey("Opposdk");
        login();
        installApp("com.tencent.mm");
        YJPayOppoDialog picker = pay(YJPayOppoDialog.class);
        // This picker shows the coin count 60 and puts the price 6 into its confirm label.
        assertEquals("60元宝", text(picker, "gr_oppo_dialog_pay_money"));
        assertEquals("支付6元", text(picker, "gr_oppo_pay_comfirm"));

        click(picker, "gr_oppo_pay_comfirm");
        payPage(picker, YJWebReActivity.BACKGROUND_WX);
    }

    @Test
    public void vivoPickerPaysWithTheChosenApp() throws Exception {
        useChannelKey("Vivosdk");
        login();
        installApp("com.eg.android.AlipayGphone");
        YJPayVivoDialog picker = pay(YJPayVivoDialog.class);
        assertEquals("请先充值", text(picker, "gr_vivo_dialog_title_bar_titletext"));
        assertEquals("60元宝", text(picker, "gr_vivo_pay_game_coin"));
        assertEquals("去充值6元并支付", text(picker, "gr_vivo_pay_comfirm"));

        click(picker, "gr_vivo_pay_part_layout_alipay");
        click(picker, "gr_vivo_pay_comfirm");
        payPage(picker, YJWebReActivity.BACKGROUND_ALIPAY);
    }

    @Test
    public void xiaomiPickerNamesTheChosenApp() throws Exception {
        useChannelKey("Xiaomisdk");
        login();
        installApp("com.eg.android.AlipayGphone");
        YJPayXiaomiDialog picker = pay(YJPayXiaomiDialog.class);
        // The price is shown with two decimals, and the confirm text changes once the other pay
        // method is picked.
        assertEquals("6.00元", text(picker, "gr_xiaomi_pay_game_price"));
        assertEquals("使用微信支付6元", text(picker, "gr_xiaomi_pay_comfirm_text"));

        click(picker, "gr_xiaomi_pay_part_layout_alipay");
        assertEquals("使用支付宝支付6元", text(picker, "gr_xiaomi_pay_comfirm_text"));
        click(picker, "gr_xiaomi_pay_comfirm");
        payPage(picker, YJWebReActivity.BACKGROUND_ALIPAY);
    }

    @Test
    public void ysdkPickerRefusesMethodsNotOpenAndPaysWithWeChat() throws Exception {
        useChannelKey("YSDK");
        login();
        installApp("com.tencent.mm");
        YJPayYsdkDialog picker = pay(YJPayYsdkDialog.class);
        assertEquals("元宝 × 60", text(picker, "gr_ysdk_pay_game_coin"));
        assertEquals("￥6", text(picker, "gr_ysdk_pay_rmb_coin"));

        // A method that is not open shows a popup with a message and starts no activity; the
        // picker is still usable for the next click.
        click(picker, "gr_ysdk_pay_part_layout_qqwallet");
        PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertEquals("该支付方式暂未开通，请选择微信支付！", ((TextView) popup.getContentView()
                .findViewById(ResLoader.get(activity).id("gr_pay_intercept_msg"))).getText().toString());
        assertNull(shadowOf(activity).getNextStartedActivity());

        click(picker, "gr_ysdk_pay_part_layout_weichat");
        payPage(picker, YJWebReActivity.BACKGROUND_WX);
    }

    @Test
    public void aMissingPayAppIsToldAndNothingOpens() throws Exception {
        login();
        // No pay app is installed in this test.
        YJPayDialog picker = pay(YJPayDialog.class);

        click(picker, "gr_pay_gaore_layout_alipay");
        PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        View content = popup.getContentView();
        assertEquals("您未安装支付宝，请安装后重试！", ((TextView) content
                .findViewById(ResLoader.get(activity).id("gr_pay_intercept_msg"))).getText().toString());
        content.findViewById(ResLoader.get(activity).id("gr_pay_intercept_ok")).performClick();
        assertFalse(popup.isShowing());

        // The 200 ms sleep and idle give any delayed work after the OK click time to run before
        // the test checks that nothing started.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(picker.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(host.payCode);
    }

    // ---- the results ----

    @Test
    public void aPaidOrderIsTheGamesSuccess() throws Exception {
        login();
        installApp("com.tencent.mm");
        YJPayDialog picker = pay(YJPayDialog.class);
        click(picker, "gr_pay_gaore_layout_wechat");
        Intent page = payPage(picker, YJWebReActivity.BACKGROUND_WX);

        // Marking the order paid on the server before the close makes the SDK's state query answer
        // paid.
        YjsdkApi.markPaid(page.getStringExtra(YJWebReActivity.EXTRA_ORDER_ID));
        closePayPage(page);
        assertEquals(PAID, (int) host.payCode);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anUnpaidOrderIsNotASuccessAndIsAnsweredOnce() throws Exception {
        login();
        installApp("com.tencent.mm");
        YJPayDialog picker = pay(YJPayDialog.class);
        click(picker, "gr_pay_gaore_layout_wechat");
        Intent page = payPage(picker, YJWebReActivity.BACKGROUND_WX);

        // Without markPaid, the order is still unpaid when the page closes.
        closePayPage(page);
        assertEquals(NOT_PAID, (int) host.payCode);
        assertEquals("支付未完成", ShadowToast.getTextOfLatestToast());

        // the page telling its end again (a link, then its close) is not a second result
        host.payCode = null;
        // payCode was cleared so that a second callback would show; after the order is marked paid
        // and action 303 is sent with the order id, 300 ms pass and nothing more reaches the game.
        YjsdkApi.markPaid(page.getStringExtra(YJWebReActivity.EXTRA_ORDER_ID));
        Bundle end = new Bundle();
        end.putString("ActionCode.Argument.order", page.getStringExtra(YJWebReActivity.EXTRA_ORDER_ID));
        ActionBroadcast.getInstance().sendAction(activity, 303, end, null);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(host.payCode);
    }

    @Test
    public void aServerErrorOnTheOrderIsAFailedPay() throws Exception {
        login();
        // createOrder on the pay API answers HTTP 500, so pay ends with NOT_PAID and a toast, and
        // no picker opens.
        StubServer.handle(YjsdkApi.PAY + "/api/sdk/createOrder", ex -> StubServer.reply(ex, 500, "error"));

        YJAPI.getInstance().pay(activity, diamonds());
        await(() -> host.payCode != null);
        assertEquals(NOT_PAID, (int) host.payCode);
        assertEquals("创建订单失败", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog() instanceof BasePayDialog);
    }

    @Test
    public void aBalancePayThePlatformRefusesKeepsThePicker() throws Exception {
        login();
        YJPayDialog picker = pay(YJPayDialog.class);

        // what the picker sends when the player confirms its balance option
        Bundle args = new Bundle();
        args.putString("ActionCode.Argument.serverId", "s7");
        args.putString("ActionCode.Argument.payCount", "6");
        args.putString("ActionCode.Argument.order", "YJ0");
        args.putString("ActionCode.Argument.ext", "cp-7-100");
        args.putString("ActionCode.Argument.roleId", "r-100");
        args.putInt("ActionCode.Argument.payType", 101);
        // The picker's own sendAction carries these arguments; the test waits for the refusal
        // toast, after which the picker must still be showing and the game has no pay code.
        picker.sendAction(401, args);

        await(() -> "余额不足".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(picker.isShowing());
        assertNull(host.payCode);
    }

    // ---- exit ----

    private DialogFragment exit() {
        YJAPI.getInstance().exit(activity);
        // One looper idle after exit lets the DialogFragment tagged exitFragment be committed and
        // its dialog shown.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment fragment = (DialogFragment) activity.getFragmentManager().findFragmentByTag("exitFragment");
        assertNotNull(fragment);
        assertTrue(fragment.getDialog().isShowing());
        return fragment;
    }

    private static View view(DialogFragment fragment, String id) {
        return fragment.getDialog().findViewById(ResLoader.get(fragment.getActivity()).id(id));
    }

    /** The platform's float-window settings: its WeChat official account with this QR code (none when null). */
    private static void officialAccount(String qrcode) {
        // Replaces the handler for the SDK's index.php: the floatwin_info action gets a wxConfig
        // with the given QR code (an empty string when null) and account name yjgame, and every
        // other action gets fixed settings with nppaVerify and the bind-phone flags off.
        StubServer.handle(YjsdkApi.SDK + "/api/game/index.php", ex -> {
            if ("floatwin_info".equals(StubServer.params(ex).get("action"))) {
                json(ex, map("ret", 1, "data", map("menu", new String[]{"16"}, "guide", false, "wxConfig",
                        map("title", new String[]{"关注"}, "qrcode", qrcode == null ? "" : qrcode, "wechatName", "yjgame"))));
            } else {
                json(ex, map("ret", 1, "data", map("nppaVerify", false, "showBindTip",
                        map("showBindPhone", false, "showBindPhoneHour", false, "limitBindPhoneHour", 24))));
            }
        });
    }

    @Test
    public void exitAsksAndOnlyTheConfirmTellsTheGame() throws Exception {
        // With no QR code, the exit dialog shows its text layout and hides the image layout.
        officialAccount(null);
        login();
        DialogFragment asked = exit();
        assertEquals(View.VISIBLE, view(asked, "hx_exit_content_ll").getVisibility());
        assertEquals(View.GONE, view(asked, "hx_exit_image_ll").getVisibility());

        // Cancel removes the fragment and leaves host.exit false; a second exit() then opens a new
        // dialog for the confirm.
        view(asked, "gr_exit_cencal").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.getFragmentManager().findFragmentByTag("exitFragment"));
        assertFalse(host.exit);

        view(exit(), "gr_exit_sure").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(host.exit);
    }

    @Test
    public void exitShowsThePlatformsOfficialAccount() throws Exception {
        // With a QR URL the image layout shows; tapping the image copies the wechatName yjgame to
        // the clipboard and shows a toast without exiting.
        officialAccount("https://sdk.yjsdk.example/gzh/qr.png");
        login();
        DialogFragment asked = exit();
        assertEquals(View.GONE, view(asked, "hx_exit_content_ll").getVisibility());
        assertEquals(View.VISIBLE, view(asked, "hx_exit_image_ll").getVisibility());

        view(asked, "hx_exit_content_img").performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("yjgame", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已复制公众号至剪切板", ShadowToast.getTextOfLatestToast());
        assertFalse(host.exit);

        // Only this confirm button sets host.exit.
        view(asked, "mh_exit_img_sure").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(host.exit);
    }
}
