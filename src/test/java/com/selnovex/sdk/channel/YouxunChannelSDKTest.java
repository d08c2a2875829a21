/*
 * Drives DFPlatformAPI through one whole session against stub servers: init, a cancelled and then
 * a finished 602 login, role upload, several pays, a reward video, logout, exit and a second
 * login. Every listener callback appends a short string to results, so each step is checked by its
 * index in that list and by what the SDK shows in dialogs, toasts and started activities. The stub
 * APIs are installed and the 602 singletons cleared before each test. settle and await drive the
 * main looper and wait on the HTTP worker threads, because the SDK's answers come from those
 * threads. tearDown dismisses every dialog, destroys the 602 SDK and deletes the saved 602 users,
 * so a later test in the same sandbox starts with nothing stored.
 */
package com.selnovex.sdk.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.a602.game602sdk.Game602Sdk;
import com.a602.game602sdk.bean.UserInforBean;
import com.a602.game602sdk.servers.NetServer;
import com.a602.game602sdk.utils.CommonUtils;
import com.a602.game602sdk.utils.CrashHandler;
import com.a602.game602sdk.utils.SqlLiteUtils;
import com.a602.game602sdk.view.LoginView;
import com.ma.s602.sdk.activity.WebPayActivity;
import com.ma.s602.sdk.pay.JavaScriptObject;
import com.selnovex.sdk.channel.entity.GamePlayerInfo;
import com.selnovex.sdk.channel.entity.LoginCallbackData;
import com.selnovex.sdk.channel.entity.OrderInfo;
import com.synono.sdk.openapi.JYSDK;
import com.synono.sdk.openapi.base.open.listener.RewardVideoListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubserver.A602Api;
import stubserver.A602PayApi;
import stubserver.DfChannelApi;
import stubserver.JysdkAdApi;
import stubserver.S602Api;
import stubserver.StubServer;

/**
 * The framework's jobs through DFPlatformAPI with the shipped channel (Youxun -> S6 -> 602), as JYSDK's plugins
 * call it, the 602 login done in the 602 login view, in the game's own app: its start runs the channel's proxy
 * application (the S6/602 bootstrap), loads the channel's ad plugin and sets the ad configuration. The game's reward
 * video goes from JYSDK down to that ad plugin. The flow is one test, as the 602 and S6 singletons keep their state.
 * It stays in the default sandbox: libgame602 (602 init) can be loaded by one class loader only.
 */
@RunWith(RobolectricTestRunner.class)
public class YouxunChannelSDKTest {

    /**
     * Filled in callback order by the listener. Each assertion reads a fixed index, so a missing
     * or extra callback shifts every later index and fails all the checks after it.
     */
    private final List<String> results = new ArrayList<>();
    private Activity activity;

    @Before
    public void setUp() {
        // Only a CrashHandler is removed, so uncaught exceptions on this test's threads reach the
        // runner again. Any other default handler is left in place.
        if (Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler) {
            Thread.setDefaultUncaughtExceptionHandler(null);
        }
        // The stub endpoints must be in place before init, because init's requests are answered by
        // them.
        A602Api.install();
        A602PayApi.install();
        DfChannelApi.install();
        S602Api.install();
        // the 602 SDK outlives earlier tests in this sandbox: no 602 user and no loading dialog of theirs
        Game602Sdk.getIntence().setUserInfor(null);
        NetServer.getIntence().close(null);
        Application app = RuntimeEnvironment.getApplication();
        // Granted on the shadow application before the activity is built and before init, so
        // checks of these three permissions find them held.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        // setup() takes the activity through create, start and resume, so it can host the SDK's
        // dialogs and record the activities they start.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // a login view an earlier test left marked as showing would be reused
        LoginView.getIntence(activity).dismis();
    }

    @After
    public void tearDown() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            d.dismiss();
        }
        // Runs after every shown dialog is dismissed. The loop below then deletes each stored 602
        // user by user_name, leaving the table empty for the next test.
        Game602Sdk.getIntence().onDestroy();
        for (UserInforBean saved : SqlLiteUtils.getIntence().queryAll(RuntimeEnvironment.getApplication())) {
            SqlLiteUtils.getIntence().delete(RuntimeEnvironment.getApplication(), "user_name", saved.getUser_name());
        }
    }

    @Test
    public void initLoginAfterACancelRolePayRefusalsCutPayAdReportLogoutExit() throws Exception {
        // A singleton, so its state also lasts across tests in this sandbox.
        DFPlatformAPI api = DFPlatformAPI.getInstance();
        api.init(activity, listener());
        // With 3000 ms per round and six rounds, the main clock moves on 18 s, long enough for
        // init's delayed steps to post their result. The expected list holds exactly one entry.
        settle(3000);
        assertEquals("[init true]", results.toString());

        // no 602 user yet: the 602 login view opens; a login left unfinished (602 action 4) is a cancel:
        // failure reported, and the login opens again
        api.login();
        settle(0);
        Dialog login = loginDialog();
        assertNotNull("the 602 login view", login);
        // Puts the 602 SDK into action 4 as if the user had left the login. Index 1 must be the
        // failure, and the same dialog stays open.
        Game602Sdk.getIntence().setAction(4);
        settle(0);
        assertEquals("login false", results.get(1));
        assertTrue(login.isShowing());

        // the user quick-registers in the view: the 602 login is verified with S6 (the session the 602 server
        // issued), then with the DF server
        view(login, "btn_reg_password_layout_top").performClick();
        EditText name = field(login, "et_register_name");
        // The register tab fills in a generated name and password in the background, so the name
        // is read only once both fields hold text.
        await(() -> name.length() > 0 && field(login, "et_register_password").length() > 0);
        String userName = name.getText().toString();
        view(login, "btn_register_login_in").performClick();
        await(() -> results.size() > 2);
        String userId = Game602Sdk.getIntence().getUserInfor().getUser_id();
        // The expected uid is "CH1_s6" followed by the 602 user id that was read back, so the
        // check does not depend on the ids the stub hands out.
        assertEquals("login true CH1_s6" + userId + " " + userName, results.get(2));

        // a pay before any role: the DF order is made, then the S6 pay refuses
        api.pay(order("cp-0", 600));
        settle(0);
        // The refusal shows only as a toast. results still holds 3 entries, so this pay sends no
        // pay callback.
        assertEquals("角色信息为空，请重新提交角色信息！！！！", toastText());
        assertEquals(3, results.size());

        GamePlayerInfo role = new GamePlayerInfo();
        role.roleId = "r7";
        role.roleName = "hero";
        role.roleLevel = 3;
        role.serverId = "s1";
        // The role's roleId and serverId match the ones order() puts on every order.
        api.uploadGamePlayerInfo(2, role);
        settle(0);
        assertEquals("role true", results.get(3));

        // a cut order opens the S6 pay page; its bridge reports a failure; closing it queries the order (unpaid);
        // paid meanwhile, the back button's query reports success
        S602Api.setCut(1);
        api.pay(order("cp-1", 600));
        settle(0);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebPayActivity.class.getName(), started.getComponent().getClassName());
        // Robolectric only records the started intent, so the page is built by hand from that
        // intent to test it.
        ActivityController<WebPayActivity> pageController = Robolectric.buildActivity(WebPayActivity.class, started);
        WebPayActivity page = pageController.create().get();
        // Ids are looked up by name at run time, because the pay page's resources are resolved
        // with getIdentifier.
        WebView web = page.findViewById(page.getResources().getIdentifier("pay_web_view", "id", page.getPackageName()));
        String url = shadowOf(web).getLastLoadedUrl();
        // The check on the prefix also makes orderId the first query parameter, which the
        // substring after the first '=' below relies on. For example, "…?orderId=S6123" gives
        // "S6123".
        assertTrue(url, url.startsWith("https://s6.s602sdk.example/api/paycenter?orderId=S6"));
        // Resuming the page makes it load "javascript:init();" into the same WebView, so the last
        // loaded URL changes.
        pageController.start().resume();
        assertEquals("javascript:init();", shadowOf(web).getLastLoadedUrl());
        // The bridge is made directly and called as the page's script would call it.
        JavaScriptObject bridge = new JavaScriptObject(page);
        assertTrue(bridge.isPayView());
        bridge.payFaile();
        bridge.closeView();
        settle(1000);
        // Two failures: one from payFaile, and one from the order query closeView runs, which
        // still finds the order unpaid.
        assertEquals("[pay false, pay false]", results.subList(4, results.size()).toString());
        // Marks the stub order as paid, so the query run by the back button reports success at
        // index 6.
        S602Api.markPaid(url.substring(url.indexOf('=') + 1));
        page.findViewById(page.getResources().getIdentifier("img_back", "id", page.getPackageName())).performClick();
        settle(1500);
        assertEquals("pay true", results.get(6));

        // (the S6 pay times pays by the wall clock) under one yuan (the amount is in fen): the S6 server refuses
        // the order; the same pay again within a second is refused before any order
        Thread.sleep(1000);
        // The two pays go back to back. The first reaches the server and is refused for its 50
        // fen. The second is stopped before any order, with only the toast, so only one "pay
        // false" is added.
        api.pay(order("cp-2", 50));
        api.pay(order("cp-3", 50));
        settle(0);
        assertEquals("请求频繁", toastText());
        assertEquals("[pay false]", results.subList(7, results.size()).toString());

        // the game's reward video: JYSDK -> ADPlugin -> the hndf model -> DFPlatformAPI.showAd -> the channel's ad
        // plugin -> the DF ad SDK -> the ad network's placeholder ad, which the user taps, then closes; the 602 server
        // gets the show and the click (in either order)
        int before = A602PayApi.adReports().size();
        // The ad stub is installed only here, before the part of the flow that needs it.
        JysdkAdApi.install();
        JysdkAdApi.appId("hndf", "app-hndf");
        JysdkAdApi.scene("revive", 1003, "hndf", "rv-7");
        List<String> video = new ArrayList<>();
        JYSDK.getInstance().showRewardVideo(activity, "revive", new RewardVideoListener() {
            public void onClick() { video.add("click"); }
            public void onClose() { video.add("close"); }
            public void onComplete() { video.add("complete"); }
            public void onRewardVerify() { video.add("reward"); }
            public void onError(int code, String msg) { video.add("error " + code + " " + msg); }
        });
        // The ad dialog appears after the ad requests have been answered on worker threads, so the
        // test waits for it by polling.
        await(() -> adDialog() != null);
        Dialog ad = adDialog();
        text(ad, "广告 rv-7").performClick();
        text(ad, "关闭").performClick();
        settle(0);
        // The reward is reported when the ad is clicked, before the click itself, and the close
        // comes last. No complete callback is expected.
        assertEquals("[reward, click, close]", video.toString());
        // The count is taken from before, so reports from earlier steps or earlier tests are left
        // out.
        await(() -> A602PayApi.adReports().size() >= before + 2);
        List<String> ads = new ArrayList<>();
        for (Map<String, String> report : A602PayApi.adReports().subList(before, before + 2)) {
            ads.add(report.get("kind") + " " + report.get("ad_platform") + " " + report.get("ad_id"));
        }
        // A null comparator sorts by natural order, which makes the check independent of the order
        // in which the show and click reports arrive.
        ads.sort(null);
        assertEquals("[click csj rv-7-source, view csj rv-7-source]", ads.toString());

        // logout goes to the 602 SDK as an account switch: the 602 server hears of it, the login view opens again,
        // and its code 16 is a logout success
        api.logout();
        settle(0);
        // Index 8 follows the pay result at 7. The logout result comes before the server's log is
        // checked.
        assertEquals("logout true", results.get(8));
        await(() -> A602Api.sessionLogs().contains("Logout:" + userName));
        assertNotNull(loginDialog());

        // exit opens the 602 exit dialog; the user stays in the game
        api.exit();
        await(() -> exitDialog() != null);
        // Cancelling the exit dialog reports exit as false and keeps the activity running.
        view(exitDialog(), "btn_exit_cancel").performClick();
        settle(0);
        assertEquals("exit false", results.get(9));

        // a new player logs in; leaving a cut pay page while the order query fails on the network is a pay failure
        Dialog again = loginDialog();
        view(again, "btn_reg_password_layout_top").performClick();
        await(() -> field(again, "et_register_name").length() > 0 && field(again, "et_register_password").length() > 0);
        view(again, "btn_register_login_in").performClick();
        // Index 10 is that login. The role upload that follows adds index 11.
        await(() -> results.size() > 10);
        api.uploadGamePlayerInfo(2, role);
        settle(0);
        assertTrue(results.get(10), results.get(10).startsWith("login true"));
        assertEquals("role true", results.get(11));
        // From here to the end, every order query the stub receives gets a 503 with an empty body.
        StubServer.handle(S602Api.BASE + "queryOrder", exchange -> StubServer.reply(exchange, 503, ""));
        api.pay(order("cp-4", 600));
        settle(0);
        // setup() runs the page's whole start-up, as the earlier page got through create, start
        // and resume.
        WebPayActivity failing = Robolectric.buildActivity(WebPayActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        failing.findViewById(failing.getResources().getIdentifier("img_back", "id", failing.getPackageName())).performClick();
        settle(1500);
        // Only one failure is added, from the back button's failed query. No result arrives in the
        // 1500 ms the clock moves on.
        assertEquals("[pay false]", results.subList(12, results.size()).toString());
    }

    /**
     * The amount is in fen: 600 is six yuan and 50 is under one yuan. roleId and serverId equal
     * those of the uploaded role.
     */
    private static OrderInfo order(String cpOrder, int fen) {
        OrderInfo order = new OrderInfo();
        order.orderId = cpOrder;
        order.amount = fen;
        order.productId = "gem60";
        order.productName = "60 gems";
        order.roleId = "r7";
        order.serverId = "s1";
        return order;
    }

    private DFPlatformAPI.ISDKResultListener listener() {
        return new DFPlatformAPI.ISDKResultListener() {
            public void onInitResult(boolean success) { results.add("init " + success); }
            public void onLoginResult(boolean success, LoginCallbackData d) {
                // A successful login adds " uid uname", for example "login true CH1_s6… name". A
                // null data object adds nothing, as in "login false".
                results.add("login " + success + (d == null ? "" : " " + d.uid + " " + d.uname));
            }
            public void onLogoutResult(boolean success) { results.add("logout " + success); }
            public void onExitResult(boolean success) { results.add("exit " + success); }
            public void onPayResult(boolean success) { results.add("pay " + success); }
            public void onUploadPlayerInfoResult(boolean success) { results.add("role " + success); }
        };
    }

    /** The 602 login view (found by its own layout). */
    private static Dialog loginDialog() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && view(d, "ral_login_base_layout") != null) {
                return d;
            }
        }
        return null;
    }

    /** The ad network's placeholder ad. */
    private static Dialog adDialog() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && text(d, "广告 rv-7") != null) {
                return d;
            }
        }
        return null;
    }

    /**
     * Returns the first view in the dialog's window whose text matches, or null if none does.
     * adDialog relies on that null to find the ad dialog.
     */
    private static View text(Dialog dialog, String text) {
        ArrayList<View> found = new ArrayList<>();
        dialog.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found.isEmpty() ? null : found.get(0);
    }

    private static Dialog exitDialog() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && view(d, "btn_exit_cancel") != null) {
                return d;
            }
        }
        return null;
    }

    /**
     * The numeric id is worked out from its name through CommonUtils against the dialog's context.
     * The result is null when the dialog has no such view.
     */
    private static View view(Dialog dialog, String id) {
        return dialog.findViewById(CommonUtils.getVId(dialog.getContext(), id));
    }

    /**
     * The given id names a wrapper layout. The actual input is its child with the id "edit".
     */
    private static EditText field(Dialog dialog, String customLayoutId) {
        return (EditText) view(dialog, customLayoutId).findViewById(CommonUtils.getVId(dialog.getContext(), "edit"));
    }

    /** The text of the 602 toast (a custom view). */
    private static String toastText() {
        // The 602 toast uses a custom view, so its text is read from the tv_toast child rather
        // than from the toast itself.
        View view = ShadowToast.getLatestToast().getView();
        return ((TextView) view.findViewById(CommonUtils.getVId(view.getContext(), "tv_toast"))).getText().toString();
    }

    /** Runs the main looper until the condition holds (the 602 requests answer on worker threads). */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        // At most 500 rounds with a 10 ms sleep each, so at least about five seconds before it
        // fails.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("timed out");
    }

    /** Lets the clock run on by ms, then waits for the HTTP threads and runs what they posted, until all is quiet. */
    private static void settle(long ms) throws InterruptedException {
        // Six rounds. In each, the main clock moves on ms, every thread named DFRequest or
        // MyHttpUtils is joined for up to 10 s, then the main looper runs what was posted. The
        // extra rounds catch requests started by callbacks of an earlier round. With ms of 0 it
        // only waits for the threads and runs what they posted.
        for (int round = 0; round < 6; round++) {
            if (ms > 0) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
            }
            for (Thread t : Thread.getAllStackTraces().keySet()) {
                if ("DFRequest".equals(t.getName()) || "MyHttpUtils".equals(t.getName())) {
                    t.join(10000);
                }
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }
}
