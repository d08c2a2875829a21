/*
 * Tests the personal-center dialog against the stub account API after AccountTestSupport.loggedIn.
 * It covers the rows filled from the server, password change and set, phone bind and unbind by SMS
 * code, the order-list page's query, switch account, input checks and server error messages. The
 * stub keeps the account as a mutable map, s.account, which tests both seed before opening and
 * read after each action. SQLite keeps one row per user name, and that row has to follow the
 * server's changes. open shows the center and waits until the user-name text matches the account,
 * so the rows are filled before any click. tearDown closes every dialog left showing.
 */
package com.a602.game602sdk.activity;

import static com.a602.game602sdk.AccountTestSupport.latestDialog;
import static com.a602.game602sdk.AccountTestSupport.text;
import static com.a602.game602sdk.AccountTestSupport.view;
import static com.a602.game602sdk.AccountTestSupport.waitFor;
import static com.a602.game602sdk.AccountTestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Build;
import android.view.View;
import android.widget.EditText;

import com.a602.game602sdk.AccountTestSupport;
import com.a602.game602sdk.Game602Application;
import com.a602.game602sdk.db.DbTableNameUtils;
import com.a602.game602sdk.utils.SqlLiteUtils;
import com.a602.game602sdk.view.CustomLinearlayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Map;

import stubserver.A602AccountApi;

/** The personal center after a login, its password, phone, order-list and switch-account rows. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Game602Application.class)
public class PersonCenterViewDialogTest {

    @After
    public void tearDown() throws Exception {
        AccountTestSupport.closeDialogs();
    }


    /**
     * Most form fields are CustomLinearlayout wrappers, so text goes to their inner EditText. The
     * code fields are plain EditText and are cast directly.
     */
    private static EditText edit(Dialog dialog, String id) {
        return ((CustomLinearlayout) view(dialog, id)).getEditText();
    }

    private static Dialog open(AccountTestSupport s) throws Exception {
        PersonCenterViewDialog.getIntence(s.activity, "账号管理").showDia();
        final Dialog center = latestDialog();
        // The user-name text is filled from the server asynchronously. Matching it against the
        // account proves the rows have loaded.
        waitFor(() -> s.account.get("user_name").equals(text(center, "text_username_num")));
        return center;
    }

    @Test
    public void rowsFromServerPasswordPhoneOrdersAndSwitch() throws Exception {
        final AccountTestSupport s = AccountTestSupport.loggedIn();
        final Dialog center = open(s);
        final String name = s.account.get("user_name");
        // The token is captured before the password change so the re-login can be detected by a
        // different token.
        final String token = com.a602.game602sdk.utils.ToolsBeanUtils.getIntence().getGameUserBean().getLogin_token();
        // The password row shows w668_xg because the logged-in account already has a password.
        assertEquals(s.string("w668_xg"), text(center, "text_password_val"));
        assertTrue(text(center, "text_phone_bd").contains("可解绑"));

        // change the password: modifyPassword, then a re-login with the new one (a new token)
        view(center, "lin_set_password").performClick();
        Dialog change = latestDialog();
        assertEquals(s.string("w668_xgmm"), text(change, "tv_public_title"));
        edit(change, "cul_set_password_old").setText(s.account.get("password"));
        edit(change, "cul_set_password_new_pass").setText("xyz789");
        view(change, "tv_set_password_xg").performClick();
        waitForToast(s.string("w668_xgmmwc"));
        assertEquals("xyz789", s.account.get("password"));

        // Changing the password ends in a re-login, which yields a new token. SQLite must then
        // hold a single row for the name, carrying the new password, not a second row.
        waitFor(() -> !token.equals(com.a602.game602sdk.utils.ToolsBeanUtils.getIntence().getGameUserBean().getLogin_token()));
        assertEquals(1, SqlLiteUtils.getIntence().query(s.activity, DbTableNameUtils.USER_NAME, name).size());
        assertEquals("xyz789", SqlLiteUtils.getIntence().query(s.activity, DbTableNameUtils.USER_NAME, name).get(0).getPassword());

        // bind a phone with the SMS code; the account row in SQLite gets the number
        view(center, "lin_set_phone_number").performClick();
        Dialog bind = latestDialog();
        edit(bind, "edt_user_mobile").setText("13812345678");
        view(bind, "btn_get_code").performClick();
        // A602AccountApi.lastCode returns the code the stub issued for that number, so the test
        // reads it instead of receiving an SMS.
        waitFor(() -> A602AccountApi.lastCode("13812345678") != null);
        ((EditText) view(bind, "edt_auth_code")).setText(A602AccountApi.lastCode("13812345678"));
        view(bind, "submit").performClick();
        waitForToast(s.string("w668_bdcg"));
        assertEquals("13812345678", s.account.get("mobile"));
        assertEquals("13812345678", SqlLiteUtils.getIntence()
                .query(s.activity, DbTableNameUtils.USER_NAME, name).get(0).getTelephone_number());
        // The bound number is shown masked, keeping the first three and last four digits:
        // 13812345678 becomes 138****5678.
        waitFor(() -> text(center, "text_phone_bd").startsWith("138****5678"));

        // the row now opens the unbind form (not the bind one after it)
        view(center, "lin_set_phone_number").performClick();
        Dialog unbind = latestDialog();
        assertEquals("解绑手机号", text(unbind, "tv_public_title"));
        // The unbind form shows the masked number that is currently bound.
        assertEquals("已绑定手机号 138****5678", text(unbind, "tv_sent_show_msg"));
        view(unbind, "btn_get_unsset_code").performClick();
        waitFor(() -> A602AccountApi.lastCode("13812345678") != null);
        ((EditText) view(unbind, "edt_unset_code")).setText(A602AccountApi.lastCode("13812345678"));
        view(unbind, "unboudle").performClick();
        waitForToast(s.string("w668_jbdcg"));
        // Unbinding empties mobile to "" on the server and in the SQLite row, and closes the
        // unbind form.
        assertEquals("", s.account.get("mobile"));
        assertEquals("", SqlLiteUtils.getIntence()
                .query(s.activity, DbTableNameUtils.USER_NAME, name).get(0).getTelephone_number());
        assertFalse(unbind.isShowing());

        // order list page: the stand-in receives the token, the game id and the common parameters, each whole
        view(center, "lin_order_list").performClick();
        Dialog orders = latestDialog();
        assertNotSame(center, orders);
        // pageQuery splits the web view's URL query into a map. Each of login_token, game_id 1001
        // and the device model must come through whole.
        Map<String, String> query = AccountTestSupport.pageQuery(view(orders, "web_view"));
        assertEquals(s.token(), query.get("login_token"));
        assertEquals("1001", query.get("game_id"));
        assertEquals(Build.MODEL, query.get("device_version"));
        // Dismissing the order page leaves the center to take the next row click.
        orders.dismiss();

        // switch account: action 13, the center closes
        view(center, "lin_switch_login").performClick();
        // Idling lets the switch action run. s.actions.calls then records "swich", and the center
        // has closed.
        AccountTestSupport.idle();
        assertTrue(s.actions.calls.contains("swich"));
        assertFalse(center.isShowing());
    }

    @Test
    public void checksInputAndShowsServerErrors() throws Exception {
        final AccountTestSupport s = AccountTestSupport.loggedIn();
        Dialog center = open(s);

        // the set form (an account without a password): too short, then set; the session goes on
        SetPasswprdViewDialog.getIntence(s.activity, s.string("w668_szmm")).showDia();
        Dialog set = latestDialog();
        // A five-character password is refused with w668_mmgsyw, while the six-character "abc123"
        // is then accepted.
        edit(set, "clt_set_password").setText("12345");
        view(set, "tv_set_password_set").performClick();
        waitForToast(s.string("w668_mmgsyw"));
        edit(set, "clt_set_password").setText("abc123");
        view(set, "tv_set_password_set").performClick();
        waitForToast(s.string("w668_szmmwc"));
        assertEquals("abc123", s.account.get("password"));
        // The same account is still found by the current token, so setting a password does not end
        // the session.
        assertEquals(s.account, A602AccountApi.byToken(
                com.a602.game602sdk.utils.ToolsBeanUtils.getIntence().getGameUserBean().getLogin_token()));

        // change form with a wrong old password: the server's msg
        SetPasswprdViewDialog.getIntence(s.activity, s.string("w668_xgmm")).showDia();
        Dialog change = latestDialog();
        edit(change, "cul_set_password_old").setText("wrong1");
        edit(change, "cul_set_password_new_pass").setText("xyz789");
        view(change, "tv_set_password_xg").performClick();
        // A wrong old password gets the server's message as the toast, and the stored password
        // stays "abc123".
        waitForToast("旧密码错误");
        assertEquals("abc123", s.account.get("password"));
        change.dismiss();

        view(center, "lin_set_phone_number").performClick();
        Dialog bind = latestDialog();
        // "12345" fails the phone check when a code is requested (w668_dhhsryw). Submitting a
        // valid number without a code toasts w668_yzmsryw. A wrong code "000000" gets the server's
        // message, and mobile stays "".
        edit(bind, "edt_user_mobile").setText("12345");
        view(bind, "btn_get_code").performClick();
        waitForToast(s.string("w668_dhhsryw"));
        edit(bind, "edt_user_mobile").setText("13900001111");
        view(bind, "submit").performClick();
        waitForToast(s.string("w668_yzmsryw"));
        ((EditText) view(bind, "edt_auth_code")).setText("000000");
        view(bind, "submit").performClick();
        waitForToast("验证码错误");
        assertEquals("", s.account.get("mobile"));
        bind.dismiss();
        // Closes the center opened by open at the start of this test.
        PersonCenterViewDialog.getIntence(s.activity, "").closDia();
    }

    /** An account the server reports with JSON null for mobile and idcard: no "null" number, real-name row still open. */
    @Test
    public void nullMobileAndIdCardReadAsUnbound() throws Exception {
        final AccountTestSupport s = AccountTestSupport.loggedIn();
        // Both fields are seeded as null in the stub account before the center opens, so the
        // server sends JSON null for them.
        s.account.put("mobile", null);
        s.account.put("idcard", null);
        Dialog center = open(s);
        // The phone row shows only its fixed text with no number, and the real-name row stays
        // enabled with its icon visible.
        assertEquals("用于找回密码  可解绑", text(center, "text_phone_bd"));
        assertTrue(view(center, "lin_set_smrz").isEnabled());
        assertEquals(View.VISIBLE, view(center, "iv_smrz").getVisibility());
    }
}
