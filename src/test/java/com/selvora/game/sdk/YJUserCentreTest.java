/*
 * Checks the screens the YJSDK shows after a login through YJAPI, against the YjsdkCenterApi stub.
 * Each test first fast-registers a new account and stores it as a remembered auto-login account,
 * so YJAPI.login completes without user input and shows the float ball. The tests then click the
 * ball, its popup menu and the fragments, dialogs and activities it opens, finding views by
 * resource name through ResLoader. await drives the main looper until the stub's replies, which
 * come on worker threads, have been posted back. The float view and YJAPI are singletons, so
 * tearDown destroys both and then the activity, while setUp resets the stub's data and builds a
 * fresh activity.
 */
package com.selvora.game.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selvora.common.ResLoader;
import com.selvora.game.sdk.base.ActionBroadcast;
import com.selvora.game.sdk.net.model.AccountInfo;
import com.selvora.game.sdk.net.model.FastRegResultBean;
import com.selvora.game.sdk.net.model.GiftInfo;
import com.selvora.game.sdk.net.model.MessageInfo;
import com.selvora.mobile.activity.ControlCenterActivity;
import com.selvora.mobile.dialog.YJKeFuDialog;
import com.selvora.mobile.floatView.IMenu;
import com.selvora.mobile.floatView.YJFloatView;
import com.selvora.mobile.fragment.MHGzhDialogFragment;
import com.selvora.mobile.fragment.YJFcmDialogFragment;
import com.selvora.mobile.fragment.YJGiftDialogFragment;
import com.selvora.mobile.fragment.YJHomeDialogFragment;
import com.selvora.mobile.fragment.YJMsgDialogFragment;
import com.selvora.mobile.fragment.YJOnlineServiceDialogFragment;
import com.selvora.mobile.fragment.YJTipDialogFragment;
import com.selvora.mobile.fragment.personalcenter.YJChildGiftFragment;
import com.selvora.mobile.fragment.personalcenter.YJChildHomeFragment;
import com.selvora.mobile.fragment.personalcenter.YJChildMessageFragment;
import com.selvora.mobile.fragment.personalcenter.YJGiftFragmentDetail;
import com.selvora.mobile.fragment.personalcenter.YJMsgFragmentDetail;
import com.selvora.mobile.utils.YJSharePreferences;
import com.selvora.mobile.web.activity.YJOnlineActivity;
import com.selvora.mobile.widget.TipRadioButton;
import com.selvora.mobile.widget.YJFrameInnerView;
import com.selvora.mobile.widget.YJInnerViewOperator;
import com.selvora.mobile.widget.view.YJInnerBindingPhone;
import com.selvora.mobile.widget.view.YJInnerChangePwdView;
import com.selvora.mobile.widget.view.YJInnerPersonalCenterView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;
import stubserver.YjsdkApi;
import stubserver.YjsdkCenterApi;

/**
 * The YJSDK's screens after a login through YJAPI (a remembered account), against the platform stand-in: the float
 * ball and its menu, the user centre, the control centre, mail, gifts, customer service and the WeChat card.
 */
@RunWith(RobolectricTestRunner.class)
public class YJUserCentreTest {

    /**
     * Each field stays null until its callback runs, which is what await waits for. Pay and exit
     * results are not recorded.
     */
    static class Host implements YJAPI.SDKCallBack {
        Integer initCode;
        YJToken token;
        Integer logoutCode;

        @Override public void onInitResult(int code) { initCode = code; }
        @Override public void onPayResult(int code) { }
        @Override public void onLoginResult(YJToken token) { this.token = token; }
        @Override public void onLogoutResult(int code) { logoutCode = code; }
        @Override public void onExit() { }
    }

    private ActivityController<Activity> game;
    private Activity activity;
    private Host host;
    private String uname;

    @Before
    public void setUp() throws Exception {
        // The stub server is started before its handlers are installed. reset then restores the
        // default mail, gifts and contact data that tests change with sendMail, setGifts and
        // setCustomerService.
        StubServer.start();
        YjsdkCenterApi.install();
        YjsdkCenterApi.reset();
        game = Robolectric.buildActivity(Activity.class).setup();
        activity = game.get();
        activity.setContentView(new FrameLayout(activity));
        host = new Host();
    }

    @After
    public void tearDown() {
        // The float view and the SDK are torn down before the activity is destroyed, so the
        // singletons let go of it before it goes.
        YJFloatView.getInstance().onDestroyFloatView();
        YJAPI.getInstance().onDestroy(activity);
        // the screens' shared fragments leave with the activity
        game.pause().stop().destroy();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // A 15-second deadline measured by the wall clock, since the stub replies on real threads.
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The condition is checked once more, so one that becomes true just at the deadline still
        // passes.
        assertTrue("timed out", done.getAsBoolean());
    }

    /** A returning player with a fresh account: remembered, seen before on this device (no bind-phone tip). */
    private void login() throws InterruptedException {
        login(true);
    }

    /**
     * Waits for the init code first, because login needs an initialised SDK. The reply to action
     * 104 carries a FastRegResultBean, whose new name and password are then saved as the
     * remembered account with auto-login switched on.
     */
    private void login(boolean seenBefore) throws InterruptedException {
        YJAPI.getInstance().initSDK(activity, host);
        await(() -> host.initCode != null);
        // A one-element array, so the lambda can hand the reply back to this method.
        final Object[] answer = new Object[1];
        ActionBroadcast.getInstance().sendAction(activity, 104, null, (action, data) -> answer[0] = data);
        await(() -> answer[0] != null);
        FastRegResultBean fast = (FastRegResultBean) answer[0];
        uname = fast.getUname();
        AccountInfo saved = new AccountInfo();
        saved.setName(uname);
        saved.setPassword(fast.getPwd());
        YJSharePreferences.setAutoLogin(activity, true);
        YJSharePreferences.saveAccount(activity, saved);
        // With seenBefore false, no login count is stored for the account, so it counts as new on
        // this device and gets the bind-phone tip.
        if (seenBefore) {
            YJSharePreferences.setLoginCount(activity, uname);
        }
        YJAPI.getInstance().login(activity);
        // Returns only once the token has arrived and the ball is showing, so every test starts
        // with the ball on screen.
        await(() -> host.token != null && YJFloatView.getInstance().isShowing());
    }

    /** The login's own customer service lookup is in, so a later lookup or a read does not race it. */
    private void awaitLoginsContactLookup() throws InterruptedException {
        // The lookup stores the customer service URL in shared preferences. A non-empty value
        // means it has finished.
        await(() -> !YJSharePreferences.getString(activity, "yj_customer_url").isEmpty());
    }

    private int id(String name) {
        // All view and string ids are looked up by name through ResLoader, as the SDK's resources
        // are resolved at run time.
        return ResLoader.get(activity).id(name);
    }

    private View ball() {
        return YJFloatView.getInstance().getContentView().findViewById(id("img_floatwindows"));
    }

    private IMenu openMenu() throws InterruptedException {
        ball().performClick();
        // The menu is not ready right after the click, so the test waits for the click listener to
        // hold a current menu.
        await(() -> YJFloatView.getInstance().getFloatViewClickListener().getCurrentMenu() != null);
        return YJFloatView.getInstance().getFloatViewClickListener().getCurrentMenu();
    }

    private View menuItem(IMenu menu, String name) {
        // The menu in use is a PopupWindow, so its items are looked up in that window's content
        // view.
        return ((PopupWindow) menu).getContentView().findViewById(id(name));
    }

    @SuppressWarnings("unchecked")
    private <T extends Fragment> T shown(Class<T> type) throws InterruptedException {
        // Fragments are tagged with their class's simple name. The view is also awaited, because a
        // fragment can be found by tag before its view exists.
        await(() -> activity.getFragmentManager().findFragmentByTag(type.getSimpleName()) != null
                && activity.getFragmentManager().findFragmentByTag(type.getSimpleName()).getView() != null);
        return (T) activity.getFragmentManager().findFragmentByTag(type.getSimpleName());
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private void touch(View v, int action, float x, float y) {
        // The down time and the event time are both the current uptime, and the event is recycled
        // once it has been dispatched.
        long t = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    @Test
    public void floatBallShowsAfterLoginWithRedDotsAndGuide() throws Exception {
        login();
        YJFloatView ball = YJFloatView.getInstance();
        assertEquals(uname, ball.getCurrentUser().getUname());
        // unread welcome mail, a gift newer than the last seen one, the official account: red items, red ball
        await(() -> ball.getMenuStatus(32));
        assertTrue(ball.getMenuVisible(32) && ball.getMenuVisible(48) && ball.getMenuVisible(80));
        assertTrue(ball.getMenuStatus(48));
        assertTrue(((TipRadioButton) ball()).isShowTip());

        // the guide plays once the game reports the role entering the game
        YJUserExtraData role = new YJUserExtraData();
        role.setDataType(3);
        role.setRoleID("r-1");
        YJAPI.getInstance().submitExtendData(activity, role);
        shadowOf(Looper.getMainLooper()).idle();
        View guide = ball.getContentView().findViewById(id("hx_animation_guide"));
        assertEquals(View.VISIBLE, guide.getVisibility());

        // a drag moves the ball down (the first touch only arms dragging); let go, it sticks to the left edge
        int y = ball.getFloatViewTouchListener().getY();
        for (int i = 0; i < 2; i++) {
            touch(ball(), MotionEvent.ACTION_DOWN, 40, 100);
            touch(ball(), MotionEvent.ACTION_MOVE, 60, 200);
            touch(ball(), MotionEvent.ACTION_UP, 60, 200);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ball.getPosition().x);
        assertEquals(y + 100, ball.getPosition().y);
        // A touch that ended a drag opens no menu.
        assertNull(ball.getFloatViewClickListener().getCurrentMenu());

        // the device turns to landscape: the ball learns it from the accelerometer and takes the new sizes
        shadowOf(activity.getWindowManager().getDefaultDisplay()).setRotation(Surface.ROTATION_90);
        SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER)).setValues(new float[3]).build());
        assertTrue(ball.getScreenWidth() > ball.getScreenHeight());

        // logout takes the ball away
        YJAPI.getInstance().logout(activity);
        await(() -> host.logoutCode != null);
        assertFalse(ball.isShowing());
    }

    @Test
    public void aFirstLoginWithoutPhoneGetsTheBindPhoneTip() throws Exception {
        login(false);
        // The tip is awaited as a fragment, because it appears after the login completes.
        YJTipDialogFragment tip = shown(YJTipDialogFragment.class);
        // The expected message is the string resource looked up by name, not a literal.
        assertEquals(activity.getString(ResLoader.get(activity).string("yj_bind_phone_tips_text")),
                text(tip.getView(), id("gr_tip_dialogfragment_msg")));
        tip.getView().findViewById(id("gr_tip_dialogfragment_cancel_btn")).performClick();
        // Cancelling only closes the tip; the ball stays.
        assertFalse(tip.isShowing());
        assertTrue(YJFloatView.getInstance().isShowing());
    }

    @Test
    public void menuShowsTheAccountAndOpensTheUserCentre() throws Exception {
        login();
        IMenu menu = openMenu();
        assertTrue(menu.isShowing());
        View content = ((PopupWindow) menu).getContentView();
        assertEquals(uname, text(content, id("yj_new_float_dialog_text_account_name")));
        assertEquals(View.VISIBLE, menuItem(menu, "gr_rbtn_float_msg_left").getVisibility());
        assertEquals(View.VISIBLE, menuItem(menu, "ll_gzh_gg_layout").getVisibility());

        menuItem(menu, "gr_rbtn_float_homepage_left").performClick();
        YJHomeDialogFragment home = shown(YJHomeDialogFragment.class);
        assertEquals(uname, text(home.getView(), id("gr_current_account")));
        // The user id shown is the token's id turned into a string.
        assertEquals(String.valueOf(host.token.getUserID()), text(home.getView(), id("df_tv_user_id")));
        assertEquals("未绑定", text(home.getView(), id("gr_personal_center_changebindphone_status")));
        // The version label is "A", then the plugin name from YJState, then "-1.9.4-Def".
        assertEquals("A" + YJState.get().getPluginName() + "-1.9.4-Def", text(home.getView(), id("hx_rbtn_version_name")));
    }

    @Test
    public void realNameVerifiedWhileLoggedInStaysVerifiedInTheReopenedUserCentre() throws Exception {
        login();
        menuItem(openMenu(), "gr_rbtn_float_homepage_left").performClick();
        YJHomeDialogFragment home = shown(YJHomeDialogFragment.class);
        assertEquals("未认证", text(home.getView(), id("gr_personal_center_fcm_status")));

        home.getView().findViewById(id("gr_personal_center_fcm_layout")).performClick();
        // The realname form opens as its own fragment from the home fragment. The test fills in
        // both fields and confirms.
        View fcm = shown(YJFcmDialogFragment.class).getView();
        ((EditText) fcm.findViewById(id("gr_realname_edit"))).setText("张三");
        ((EditText) fcm.findViewById(id("gr_idCard"))).setText("110101199001011234");
        fcm.findViewById(id("gr_fcm_confirm_btn")).performClick();
        // The confirmation shows only as a toast, which is awaited because the stub answers on a
        // worker thread.
        await(() -> "已认证！".equals(ShadowToast.getTextOfLatestToast()));
        home.dismiss();
        shadowOf(Looper.getMainLooper()).idle();

        menuItem(openMenu(), "gr_rbtn_float_homepage_left").performClick();
        YJHomeDialogFragment reopened = shown(YJHomeDialogFragment.class);
        // A new fragment instance, so the status it shows has to come from stored state, not from
        // the old view.
        assertNotSame(home, reopened);
        assertEquals("已认证", text(reopened.getView(), id("gr_personal_center_fcm_status")));
    }

    private ListView list(Fragment page, String name, int size) throws InterruptedException {
        // The adapter is filled by a request, so the wait ends only when it holds exactly size
        // rows.
        await(() -> page.getView() != null && ((ListView) page.getView().findViewById(id(name))).getCount() == size);
        return (ListView) page.getView().findViewById(id(name));
    }

    private static String row(ListView list, int position) {
        // A null convertView makes the adapter build a new row. The row is either a TextView or a
        // group whose first child is the TextView.
        View row = list.getAdapter().getView(position, null, list);
        return row instanceof TextView ? ((TextView) row).getText().toString()
                : ((TextView) ((ViewGroup) row).getChildAt(0)).getText().toString();
    }

    @Test
    public void mailListOpensAMailAndMarksItRead() throws Exception {
        login();
        // Sent before the list opens, so the list holds this mail plus the welcome mail, 2 rows,
        // with the new one first.
        YjsdkCenterApi.sendMail(uname, "维护公告", "<p>今晚维护</p>");
        menuItem(openMenu(), "gr_rbtn_float_msg_left").performClick();
        shown(YJMsgDialogFragment.class);
        ListView list = list(YJChildMessageFragment.getInstance(), "gr_listview_fragment_msg", 2);
        // The row text is the title, two spaces, then the time the stub gives.
        assertEquals("维护公告  2024-05-01 10:00", row(list, 0));
        assertEquals(0, ((MessageInfo) list.getAdapter().getItem(1)).getRead());

        // Clicks position 0 with item id 0, using a row built the same way row() builds one.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        await(() -> YJMsgFragmentDetail.getInstance().getView() != null);
        WebView content = YJMsgFragmentDetail.getInstance().getView().findViewById(id("gr_tv_msg_content_detail"));
        assertEquals("<p>今晚维护</p>", shadowOf(content).getLastLoadDataWithBaseURL().data);
        // the platform marks it read and the list is asked again: back on the list, it shows read
        YJMsgFragmentDetail.getInstance().getView().findViewById(id("gr_tv_msg_back_detail")).performClick();
        ListView refreshed = list(YJChildMessageFragment.getInstance(), "gr_listview_fragment_msg", 2);
        // The list is fetched again after the mail is read, so the read flag of item 0 is awaited.
        // Item 1 stays unread, which keeps status 32 set.
        await(() -> ((MessageInfo) refreshed.getAdapter().getItem(0)).getRead() == 1);
        assertEquals(0, ((MessageInfo) refreshed.getAdapter().getItem(1)).getRead());
        assertTrue(YJFloatView.getInstance().getMenuStatus(32));
    }

    @Test
    public void giftListReceivesACodeAndForgetsTheNewGiftDot() throws Exception {
        login();
        // Waits for the red dot to be set, so that clearing it later is shown to be caused by
        // opening the gifts.
        await(() -> YJFloatView.getInstance().getMenuStatus(48));
        menuItem(openMenu(), "gr_rbtn_float_gift_left").performClick();
        shown(YJGiftDialogFragment.class);
        YJChildGiftFragment gifts = YJChildGiftFragment.getInstance();
        ListView list = list(gifts, "gr_listview_fragment_gift", 2);
        assertEquals("新手礼包", row(list, 0));
        // seeing the gifts puts the newest gift away: no red dot on the gift item
        await(() -> !YJFloatView.getInstance().getMenuStatus(48));
        // The newest gift id seen is stored for this account, and that clears the dot.
        assertEquals(2, YJSharePreferences.getLastGiftId(activity, uname));

        View first = list.getAdapter().getView(0, null, list);
        // The third child of a gift row is its button.
        Button receive = (Button) ((ViewGroup) first).getChildAt(2);
        assertEquals("领取", receive.getText().toString());
        receive.performClick();
        PopupWindow pop = shadowOf(activity.getApplication()).getLatestPopupWindow();
        TextView code = pop.getContentView().findViewById(id("yj_tv_gift_code"));
        // Ten upper-case hex characters. The wait ends only once the code from the stub has filled
        // the field.
        await(() -> code.getText().toString().matches("[0-9A-F]{10}"));
        // The copy button puts the shown code on the clipboard as the primary clip's first item.
        pop.getContentView().findViewById(id("yj_btn_gift_code_copy")).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(code.getText().toString(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // the received tab lists it, with its code
        gifts.getView().findViewById(id("gr_rbtn_gift_alreadygift")).performClick();
        ListView received = list(gifts, "gr_listview_fragment_gift", 1);
        // The received tab is filled by another request, and its one row carries the same code
        // that was copied.
        assertEquals(code.getText().toString(), ((GiftInfo) received.getAdapter().getItem(0)).getCode());
        Button look = (Button) ((ViewGroup) received.getAdapter().getView(0, null, received)).getChildAt(2);
        assertEquals("查看礼包码", look.getText().toString());
        // a tap on the gift shows it in full
        received.performItemClick(received.getAdapter().getView(0, null, received), 0, 0);
        await(() -> YJGiftFragmentDetail.getInstance().getView() != null);
        assertEquals("新手礼包", text(YJGiftFragmentDetail.getInstance().getView(), id("gr_tv_gift_name_detail")));
        assertEquals("截止日期：2030-12-31", text(YJGiftFragmentDetail.getInstance().getView(), id("gr_tv_gift_deadline_detail")));
    }

    /**
     * Reports data type 3, the same type that starts the guide in the first test. Here it also
     * sets the server and role names. Role id r-9 is what the customer service URL is checked for.
     */
    private void enterGame() {
        YJUserExtraData role = new YJUserExtraData();
        role.setDataType(3);
        role.setServerName("七服");
        role.setRoleID("r-9");
        role.setRoleName("铁骑");
        YJAPI.getInstance().submitExtendData(activity, role);
    }

    @Test
    public void customerServiceAsksWithTheRoleThenDialsAndOpensQQ() throws Exception {
        login();
        // Waits for the lookup the login starts, so the one started by opening the menu item is
        // not overtaken by it.
        awaitLoginsContactLookup();
        enterGame();
        menuItem(openMenu(), "gr_rbtn_float_suggest_left").performClick();
        // the first opening after login asks the platform again, for the role in play, then shows
        await(() -> ShadowDialog.getLatestDialog() instanceof YJKeFuDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog kefu = ShadowDialog.getLatestDialog();
        // The stored URL now ends with the role sent by enterGame, which shows the second lookup
        // used the role in play.
        assertTrue(YJSharePreferences.getString(activity, "yj_customer_url").endsWith("game=1001&role=r-9"));
        assertEquals("400-000-1001", ((TextView) kefu.findViewById(id("gr_kefu_phone_tv_dialog"))).getText().toString());
        assertEquals("800012345", ((TextView) kefu.findViewById(id("yj_tv_qq"))).getText().toString());

        // The phone row starts a dial intent with a tel: URI for the shown number.
        kefu.findViewById(id("gr_kefu_phone_layout_dialog")).performClick();
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-000-1001", dial.getDataString());

        kefu.findViewById(id("gr_kefu_qqonline_layout_dialog")).performClick();
        // With that package not installed, only a toast appears. Once a PackageInfo under its name
        // is installed, the same click starts an activity whose URI carries the shown number.
        assertEquals("请安装QQ", ShadowToast.getTextOfLatestToast());
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(activity.getPackageManager()).installPackage(qq);
        kefu.findViewById(id("gr_kefu_qqonline_layout_dialog")).performClick();
        assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=800012345", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void onlineServiceOpensThePlatformsPageInPortraitAndLandscape() throws Exception {
        login();
        awaitLoginsContactLookup();
        menuItem(openMenu(), "gr_rbtn_float_suggest_left").performClick();
        await(() -> ShadowDialog.getLatestDialog() instanceof YJKeFuDialog);
        Dialog kefu = ShadowDialog.getLatestDialog();
        kefu.findViewById(id("gr_kefu_online_layout_dialog")).performClick();
        YJOnlineServiceDialogFragment online = shown(YJOnlineServiceDialogFragment.class);
        WebView page = online.getView().findViewById(id("gr_webview_online_service"));
        // No role was reported in this test, so the URL carries only the game parameter.
        assertEquals("https://sdk.yjsdk.example/kefu?game=1001", shadowOf(page).getLastLoadedUrl());

        // turned to landscape, the page opens full screen in its own activity
        shadowOf(activity.getWindowManager().getDefaultDisplay()).setRotation(Surface.ROTATION_90);
        kefu.findViewById(id("gr_kefu_online_layout_dialog")).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(YJOnlineActivity.class.getName(), intent.getComponent().getClassName());
        YJOnlineActivity landscape = Robolectric.buildActivity(YJOnlineActivity.class, intent).setup().get();
        // The activity's WebView is the first child of its content view, and it loads the same
        // URL.
        WebView full = (WebView) ((ViewGroup) landscape.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://sdk.yjsdk.example/kefu?game=1001", shadowOf(full).getLastLoadedUrl());
    }

    @Test
    public void weChatCardShowsTheAccountAndCopiesItsName() throws Exception {
        login();
        // The dot is awaited before the card opens. Opening the card clears it.
        await(() -> YJFloatView.getInstance().getMenuStatus(80));
        menuItem(openMenu(), "gr_rbtn_float_gzh_left").performClick();
        MHGzhDialogFragment card = shown(MHGzhDialogFragment.class);
        assertEquals("yjgame", text(card.getView(), id("mh_gzh_name")));
        assertFalse(YJFloatView.getInstance().getMenuStatus(80));

        // Copying puts the account name on the clipboard and shows a toast.
        card.getView().findViewById(id("mh_gzh_copy")).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("yjgame", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已复制公众号至剪切板", ShadowToast.getTextOfLatestToast());
    }

    private YJFrameInnerView innerView() {
        // Moves the looper clock on 20 ms, so posted view switches have run before the current
        // view is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        return YJInnerViewOperator.getInstance().getCurrentView();
    }

    @Test
    public void controlCentreGoesBetweenThePersonalCentreAndItsViews() throws Exception {
        login();
        // a game that is not of view type 1 gets the control centre from the menu
        YJFloatView.getInstance().setViewType(0);
        menuItem(openMenu(), "gr_rbtn_float_homepage_left").performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ControlCenterActivity.class.getName(), intent.getComponent().getClassName());
        // The intent is only recorded, so the activity is built from it and set up here.
        ActivityController<ControlCenterActivity> controller = Robolectric.buildActivity(ControlCenterActivity.class, intent);
        ControlCenterActivity centre = controller.setup().get();
        assertTrue(innerView() instanceof YJInnerPersonalCenterView);
        assertEquals(uname, text(centre.getWindow().getDecorView(), id("yj_tv_center_account_name")));
        assertEquals("首页", text(innerView(), id("gr_title_bar_title")));
        View home = YJChildHomeFragment.getInstance().getView();
        assertEquals("未绑定", text(home, id("gr_personal_center_changebindphone_status")));

        home.findViewById(id("gr_personal_center_changepwd_layout")).performClick();
        assertTrue(innerView() instanceof YJInnerChangePwdView);
        assertEquals("修改密码", text(innerView(), id("gr_title_bar_title")));
        // Back is sent straight to onKeyDown and returns to the personal centre view.
        centre.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(innerView() instanceof YJInnerPersonalCenterView);

        YJChildHomeFragment.getInstance().getView().findViewById(id("gr_personal_center_changebindphone_layout")).performClick();
        assertTrue(innerView() instanceof YJInnerBindingPhone);
        assertEquals("绑定手机", text(innerView(), id("gr_title_bar_title")));
        // The title bar's left button goes back in the same way as the back key.
        innerView().findViewById(id("gr_title_bar_button_left")).performClick();
        assertTrue(innerView() instanceof YJInnerPersonalCenterView);

        YJChildHomeFragment.getInstance().getView().findViewById(id("gr_personal_center_fcm_layout")).performClick();
        assertEquals("实名认证", text(innerView(), id("gr_title_bar_title")));
        innerView().findViewById(id("gr_title_bar_button_left")).performClick();
        // View 604 shows a panel that holds an account edit field.
        YJInnerViewOperator.getInstance().toShowNextView(604, null);
        assertTrue(innerView().findViewById(id("gr_forgetpwd_account_edit")) != null);
        innerView().findViewById(id("gr_title_bar_button_left")).performClick();
        // an unknown view leaves the panel as it is
        YJInnerViewOperator.getInstance().toShowNextView(699, null);
        assertTrue(innerView() instanceof YJInnerPersonalCenterView);

        // the drawer's mail page lists the mail; close ends the centre
        centre.findViewById(id("gr_personcenter_msg")).performClick();
        assertEquals("消息", text(innerView(), id("gr_title_bar_title")));
        list(YJChildMessageFragment.getInstance(), "gr_listview_fragment_msg", 1);
        // The right title button finishes the activity. Destroying it then leaves the operator
        // with no current view.
        innerView().findViewById(id("gr_title_bar_button_right")).performClick();
        assertTrue(centre.isFinishing());
        controller.pause().stop().destroy();
        assertNull(YJInnerViewOperator.getInstance().getCurrentView());
    }

    private View emptyNote(Fragment page, String list) throws InterruptedException {
        // Waits until the list has an empty view and it is visible, since the list shows it only
        // after its request comes back empty.
        await(() -> page.getView() != null && ((ListView) page.getView().findViewById(id(list))).getEmptyView() != null
                && ((ListView) page.getView().findViewById(id(list))).getEmptyView().getVisibility() == View.VISIBLE);
        return ((ListView) page.getView().findViewById(id(list))).getEmptyView();
    }

    @Test
    public void noGiftsAndNoContactShowTheirNotes() throws Exception {
        // No gifts and an empty phone, online link and third contact value. The gift item still
        // shows, but without a red dot.
        YjsdkCenterApi.setGifts();
        YjsdkCenterApi.setCustomerService("", "", "");
        login();
        assertTrue(YJFloatView.getInstance().getMenuVisible(48));
        assertFalse(YJFloatView.getInstance().getMenuStatus(48));

        IMenu menu = openMenu();
        menuItem(menu, "gr_rbtn_float_gift_left").performClick();
        YJGiftDialogFragment gifts = shown(YJGiftDialogFragment.class);
        emptyNote(YJChildGiftFragment.getInstance(), "gr_listview_fragment_gift");
        // The loading indicator is hidden once the empty result has arrived.
        assertEquals(View.GONE, gifts.getView().findViewById(id("gr_ll_login_progress")).getVisibility());

        menuItem(menu, "gr_rbtn_float_suggest_left").performClick();
        await(() -> ShadowDialog.getLatestDialog() instanceof YJKeFuDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog kefu = ShadowDialog.getLatestDialog();
        // With no contact data, the empty note shows and both the phone and online rows are
        // hidden.
        assertEquals(View.VISIBLE, kefu.findViewById(id("yj_layout_kefu_empty")).getVisibility());
        assertEquals(View.GONE, kefu.findViewById(id("gr_kefu_phone_layout_dialog")).getVisibility());
        assertEquals(View.GONE, kefu.findViewById(id("gr_kefu_online_layout_dialog")).getVisibility());
    }

    @Test
    public void platformRefusalsAndFailuresReachTheScreens() throws Exception {
        login();
        IMenu menu = openMenu();
        menuItem(menu, "gr_rbtn_float_gift_left").performClick();
        shown(YJGiftDialogFragment.class);
        ListView list = list(YJChildGiftFragment.getInstance(), "gr_listview_fragment_gift", 2);
        // the platform withdrew the gift meanwhile: the code pop-up says so
        YjsdkCenterApi.setGifts("周末礼包", "钻石x10");
        ((ViewGroup) list.getAdapter().getView(0, null, list)).getChildAt(2).performClick();
        TextView code = shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView().findViewById(id("yj_tv_gift_code"));
        await(() -> "礼包不存在".contentEquals(code.getText()));

        // the mail service fails: the mail list comes up empty instead of loading forever
        StubServer.handle(YjsdkApi.SDK + "/member/passport.php", ex -> StubServer.reply(ex, 500, "busy"));
        menuItem(menu, "gr_rbtn_float_msg_left").performClick();
        YJMsgDialogFragment mail = shown(YJMsgDialogFragment.class);
        emptyNote(YJChildMessageFragment.getInstance(), "gr_listview_fragment_msg");
        assertEquals(View.GONE, mail.getView().findViewById(id("gr_ll_login_progress")).getVisibility());
        // The failed request leaves status 32 set.
        assertTrue(YJFloatView.getInstance().getMenuStatus(32));
        // Re-installing the default handlers replaces the failing one.
        YjsdkCenterApi.install();
    }
}
