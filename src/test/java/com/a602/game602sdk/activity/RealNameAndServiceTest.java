/*
 * Robolectric tests for the real-name (anti-addiction) check and the customer-service screens,
 * each starting from an account that AccountTestSupport.loggedIn() has already logged in. The
 * first test starts play and waits for the notice and real-name dialogs. It then sends name and id
 * pairs through fill, and judges each attempt by the toast it raises or by the action names
 * recorded in s.actions.calls. The second test works the contact dialog's copy and dial buttons,
 * then builds ServersChartActivity directly and checks the URL its web view loads and the
 * file-chooser round trip. tearDown closes dialogs after each test, so a later lookup of shown
 * dialogs only finds that test's own.
 */
package com.a602.game602sdk.activity;

import static com.a602.game602sdk.AccountTestSupport.latestDialog;
import static com.a602.game602sdk.AccountTestSupport.text;
import static com.a602.game602sdk.AccountTestSupport.view;
import static com.a602.game602sdk.AccountTestSupport.waitFor;
import static com.a602.game602sdk.AccountTestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.a602.game602sdk.AccountTestSupport;
import com.a602.game602sdk.Game602Application;
import com.a602.game602sdk.utils.PlaySesionActionUtils;
import com.a602.game602sdk.view.CustomLinearlayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicReference;

/** Real-name and anti-addiction, and customer service, after a login. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Game602Application.class)
public class RealNameAndServiceTest {

    /**
     * Runs after every test, including failing ones, so a dialog left open cannot be picked up by
     * shownWith or latestDialog in the next test.
     */
    @After
    public void tearDown() throws Exception {
        AccountTestSupport.closeDialogs();
    }


    /**
     * Types into the EditText inside each CustomLinearlayout and then clicks submit. The same
     * dialog is reused across calls, so each call overwrites the previous attempt's values.
     * Results show up only as toasts or recorded calls, so callers wait for those after each fill.
     */
    private static void fill(Dialog dialog, String name, String idcard) {
        ((CustomLinearlayout) view(dialog, "edit_user_real_name")).getEditText().setText(name);
        ((CustomLinearlayout) view(dialog, "edt_user_real_name_id")).getEditText().setText(idcard);
        view(dialog, "submit").performClick();
    }

    @Test
    public void unverifiedUserGetsDialogAndNoticeThenSubmitsOrCloses() throws Exception {
        // s bundles the logged-in activity, the recorded action calls, the account values and a
        // string-resource lookup used by the assertions below.
        final AccountTestSupport s = AccountTestSupport.loggedIn();
        // the login started the anti-addiction check: the real-name dialog with the notice over it
        PlaySesionActionUtils.getInstance().startPlay(s.activity);
        // Polls instead of asserting at once, because the notice need not be showing yet when
        // startPlay returns.
        waitFor(() -> AccountTestSupport.shownWith("tv_notice_centent") != null);
        Dialog notice = AccountTestSupport.shownWith("tv_notice_centent");
        // trim() makes the comparison ignore whitespace around the notice text.
        assertEquals("根据国家规定，游戏用户需进行实名认证。", text(notice, "tv_notice_centent").trim());
        Dialog realName = AccountTestSupport.shownWith("edt_user_real_name_id");
        assertEquals(s.string("w668_smrz"), text(realName, "tv_public_title"));
        // Dismissing the notice leaves the real-name dialog as the target of the fill calls that
        // follow.
        notice.dismiss();

        // checks before sending, then a number the stand-in rejects, then a good one
        fill(realName, "", "110101199003077777");
        // An empty name is refused with the w668_qsrzsxm message. The next line refuses an empty
        // id with w668_qsrzqhm.
        waitForToast(s.string("w668_qsrzsxm"));
        fill(realName, "张三", "");
        waitForToast(s.string("w668_qsrzqhm"));
        fill(realName, "张三", "110101199003077777");
        // This id is well formed but still gets a failure toast, so a correctly shaped number
        // alone does not pass.
        waitForToast("认证失败,请更换证件号码重新提交认证!");
        fill(realName, "张三", "123");
        // A three-character id fails the format check.
        waitForToast("姓名或身份证号码格式错误");
        // None of the four refused attempts produced a realName action, so failure never reports
        // success to the game.
        assertFalse(s.actions.calls.contains("realName"));
        // An 18-character id ending in X is the one accepted, after which the dialog closes and
        // the realName action is recorded.
        fill(realName, "张三", "11010119900307803X");
        waitFor(() -> s.actions.calls.contains("realName"));
        // After success the account's fcm value reads "0".
        assertEquals("0", s.account.get("fcm"));
        assertFalse(realName.isShowing());
        assertTrue(PlaySesionActionUtils.getInstance().isRealName());

        // verified: the next start answers action 15 at once; a fresh dialog's close sends 16
        PlaySesionActionUtils.getInstance().setRealName(false);
        PlaySesionActionUtils.getInstance().startPlay(s.activity);
        // lastIndexOf exceeding indexOf means a second realName entry has been recorded after the
        // first.
        waitFor(() -> s.actions.calls.lastIndexOf("realName") > s.actions.calls.indexOf("realName"));
        // The dialog is shown directly here, not through startPlay, to test its close button on
        // its own.
        SetRealNameDialog.getIntence(s.activity).showDia();
        Dialog again = AccountTestSupport.shownWith("iv_public_right_colose");
        view(again, "iv_public_right_colose").performClick();
        // Runs pending main-thread work so the close callback is recorded before the last call is
        // read.
        AccountTestSupport.idle();
        assertEquals("realNameClosed", s.actions.calls.get(s.actions.calls.size() - 1));
        assertFalse(again.isShowing());
    }

    @Test
    public void contactInfoCopyAndDialThenChatPageWithItsParameters() throws Exception {
        final AccountTestSupport s = AccountTestSupport.loggedIn();
        // Granted up front so the dial and file-chooser steps are not stopped by permission
        // checks.
        shadowOf(s.activity.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        CusServersViewDialog.getIntence(s.activity, "客服").showDia();
        final Dialog cus = latestDialog();
        // The phone number is filled in after the dialog opens, so the test polls for it.
        waitFor(() -> "400-602-0602".equals(text(cus, "cs_tele")));
        assertEquals("   (9:00-22:00)", text(cus, "tv_service_time"));

        // no WeChat installed: a toast; installed: the id is copied and the scanner opens
        view(cus, "btn_focus_us").performClick();
        // No package named com.tencent.mm is installed yet, so the first click only raises the
        // w668_wjcdwx toast.
        waitForToast(s.string("w668_wjcdwx"));
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        // Registering the package with the shadow PackageManager sends the second click down the
        // installed branch.
        shadowOf(s.activity.getPackageManager()).installPackage(wechat);
        view(cus, "btn_focus_us").performClick();
        waitForToast("请搜索公众号「s668wan_kf」");
        ClipboardManager cm = (ClipboardManager) s.activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("s668wan_kf", cm.getPrimaryClip().getItemAt(0).getText().toString());
        // Takes the activity that the installed-branch click started, so the next nextStarted()
        // returns the dial intent and not this one.
        s.nextStarted();

        view(cus, "lin_cus_fw_call_phone").performClick();
        Intent dial = s.nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-602-0602", dial.getDataString());
        view(cus, "iv_public_back").performClick();

        // the chat screen: its web page gets the token, device and role parameters
        ActivityController<ServersChartActivity> c = Robolectric.buildActivity(ServersChartActivity.class).setup();
        final ServersChartActivity chat = c.get();
        waitFor(() -> shadowOf(chat.getWebView()).getLastLoadedUrl() != null);
        String url = shadowOf(chat.getWebView()).getLastLoadedUrl();
        // The device id part varies, so only the prefix through deviceId= and the fixed suffix are
        // compared.
        assertTrue(url, url.startsWith("http://api.s668wan.example/contact/chart?token=" + s.token()
                + "&deviceId="));
        assertTrue(url, url.endsWith("&platform=android"));
        assertEquals("拨打客服电话：400-602-0602", ((android.widget.TextView) chat.findViewById(
                com.a602.game602sdk.utils.CommonUtils.getVId(chat, "tv_servers_chart_phone"))).getText().toString());

        // the page's file chooser: request 102 comes back to the presenter's callback
        final AtomicReference<Uri[]> picked = new AtomicReference<>();
        android.webkit.WebChromeClient chrome = shadowOf(chat.getWebView()).getWebChromeClient();
        // picked::set serves as the ValueCallback<Uri[]>. The anonymous params supply an
        // image-only ACTION_GET_CONTENT intent for the chooser to start.
        chrome.onShowFileChooser(chat.getWebView(), picked::set, new android.webkit.WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[]{"image/*"}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"); }
        });
        // Lets the chooser start its activity before the test reads it from the shadow.
        AccountTestSupport.idle();
        Intent chooser = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, chooser.getAction());
        // The result carries one data URI, which arrives in picked as a one-element array.
        shadowOf(chat).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://pics/1")));
        assertNotNull(picked.get());
        assertEquals("content://pics/1", picked.get()[0].toString());
        // After destroy the static serversChartActivity reads null, so it does not keep pointing
        // at a destroyed activity.
        c.pause().stop().destroy();
        assertEquals(null, ServersChartActivity.serversChartActivity);
    }
}
