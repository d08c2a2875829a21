/*
 * Drives the SDK's account dialogs end to end under Robolectric, with StubServer answering the
 * platform requests. Each test initializes the SDK with a fresh device id, opens a screen through
 * YJAPI.login, a launcher or an ActionBroadcast action, and types into views found by resource
 * name through ResLoader. It then clicks and asserts on toasts, dialog visibility, the Host
 * callback's token and YJState. Platform answers arrive asynchronously, so the waiting helpers go
 * through await, which polls a condition while idling the main looper. setUp must see init finish
 * before a test runs, and tearDown undoes the server settings tests change and dismisses leftover
 * dialogs.
 */
package com.selvora.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.selvora.common.ResLoader;
import com.selvora.game.sdk.YJAPI;
import com.selvora.game.sdk.YJState;
import com.selvora.game.sdk.YJToken;
import com.selvora.game.sdk.base.ActionBroadcast;
import com.selvora.game.sdk.net.service.RSAContext;
import com.selvora.mobile.dialog.YJAccountShowDialog;
import com.selvora.mobile.dialog.YJBoundAccountDialog;
import com.selvora.mobile.dialog.YJFindPasswordDialog;
import com.selvora.mobile.dialog.YJForgetPwdDialog;
import com.selvora.mobile.dialog.YJLoginByPhoneDialog;
import com.selvora.mobile.dialog.YJLoginDialog;
import com.selvora.mobile.dialog.YJMessageTipsDialog;
import com.selvora.mobile.dialog.YJRegisterByAccountDialog;
import com.selvora.mobile.dialog.YJRegisterByPhoneDialog;
import com.selvora.mobile.dialog.YJSetPwdDialog;
import com.selvora.mobile.dialog.YJWelcomeDialog;
import com.selvora.mobile.fragment.YJBindingPhoneDialogFragment;
import com.selvora.mobile.fragment.YJChangePwdDialogFragment;
import com.selvora.mobile.fragment.YJFcmDialogFragment;
import com.selvora.mobile.fragment.YJRegisterAgreementDialogFragment;
import com.selvora.mobile.fragment.YJTipDialogFragment;
import com.selvora.mobile.utils.YJSharePreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;
import stubserver.YjsdkAccountApi;
import stubserver.YjsdkApi;

/**
 * The YJSDK account screens as a player meets them from YJAPI.login, against the platform stand-in,
 * with accounts the test registers there. The game version hides the float window (its screens are
 * another part's).
 */
@RunWith(RobolectricTestRunner.class)
public class YJAccountScreensTest {

    /**
     * Records what the SDK reports back: a null initCode or token means that callback has not come
     * yet, which is what await conditions poll for; pay, logout and exit results are ignored.
     */
    static class Host implements YJAPI.SDKCallBack {
        Integer initCode;
        YJToken token;

        @Override
        public void onInitResult(int code) {
            // Boxed Integer so it stays null until init answers, letting setUp tell "not yet"
            // apart from a result code of 0.
            initCode = code;
        }

        @Override
        public void onPayResult(int code) {
        }

        @Override
        public void onLoginResult(YJToken token) {
            // Every login result, failed or successful, replaces the token, so tests that log in a
            // second time reset it to null first and awaitToken then waits for the new one.
            this.token = token;
        }

        @Override
        public void onLogoutResult(int code) {
        }

        @Override
        public void onExit() {
        }
    }

    /**
     * Static, so it keeps counting across tests; appended to names and mixed into phones so two
     * values made in the same millisecond still differ.
     */
    private static int seq;
    /**
     * Welcome toasts already matched in this test; welcomed waits for one more than this, so a
     * second login cannot be satisfied by the first login's toast.
     */
    private int welcomes;
    private Activity activity;
    private Host host;
    private String version;

    @Before
    public void setUp() throws Exception {
        // The server and its account APIs must be up before the activity is built and initSDK
        // runs, because init talks to the platform.
        StubServer.start();
        YjsdkApi.install();
        YjsdkAccountApi.install();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        host = new Host();
        // The app's versionName keys the float-window setting and appears in the agreement page
        // URL checked later.
        version = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        // Hides the float window for this game and version on the server; tearDown shows it again
        // so the setting does not outlive the test.
        YjsdkApi.setFloatWindowHidden(YjsdkApi.GAME_ID, version, true);
        // a device of its own, that no account was used on before (the platform requests carry the
        // device id the process first gave them)
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "device-" + newName());
        // Clears the cached UDID so the SDK picks up the ANDROID_ID just set instead of one cached
        // by an earlier test in the same process.
        RSAContext.shareContext().UDID = null;
        YJAPI.getInstance().initSDK(activity, host);
        // Tests may only start once init has called back; await fails with "timed out" if it never
        // does.
        await(() -> host.initCode != null);
    }

    @After
    public void tearDown() {
        // Some tests raise the real-name check level on the server; resetting it to 0 keeps later
        // logins from meeting that dialog.
        YjsdkAccountApi.setRealNameCheck(0);
        YjsdkApi.setFloatWindowHidden(YjsdkApi.GAME_ID, version, false);
        // Dismisses every dialog still shown so none is found by shown() in the next test.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            dialog.dismiss();
        }
        YJAPI.getInstance().onDestroy(activity);
    }

    // ---- helpers ----

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Deadline of 15 seconds; the loop checks the condition, sleeps 5 ms to let server and
        // network threads answer, then runs whatever they posted to the main thread.
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(5);
            // Posted UI work only runs when the looper is idled, so without this line callbacks
            // from the platform would never reach the dialogs or the Host.
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Rechecks after the loop, so a condition that came true right at the deadline still
        // passes and a real timeout fails with "timed out".
        assertTrue("timed out", done.getAsBoolean());
    }

    private static String newName() {
        // Keeps the last 8 digits of the clock and appends seq, e.g. a clock ending 12345678 with
        // seq 3 gives "acct123456783", 13 characters, inside the 6 to 20 range the login screen
        // checks.
        return "acct" + (System.currentTimeMillis() % 100000000L) + (seq++);
    }

    private static String newPhone() {
        // Builds an 11-digit number: "139" plus 8 zero-padded digits from microseconds plus seq
        // modulo 100000000, e.g. a sum ending 4217 gives "13900004217".
        return String.format("139%08d", (System.nanoTime() / 1000 + seq++) % 100000000L);
    }

    private <T extends Dialog> T shown(Class<T> type) throws InterruptedException {
        // One-element array because the lambda may only capture effectively final locals; it
        // carries the match out of await.
        Object[] found = new Object[1];
        await(() -> {
            List<Dialog> dialogs = ShadowDialog.getShownDialogs();
            // Searches from the newest shown dialog down and needs the exact class and a
            // still-showing window, so dismissed or older instances are skipped and the newest one
            // is returned.
            for (int i = dialogs.size() - 1; i >= 0; i--) {
                if (dialogs.get(i).getClass() == type && dialogs.get(i).isShowing()) {
                    found[0] = dialogs.get(i);
                    return true;
                }
            }
            return false;
        });
        return type.cast(found[0]);
    }

    private <T extends DialogFragment> T fragment(Class<T> type) throws InterruptedException {
        // Waits until a fragment is registered under its class's simple name and has created its
        // dialog, since view lookups go through that dialog.
        await(() -> activity.getFragmentManager().findFragmentByTag(type.getSimpleName()) != null
                && ((DialogFragment) activity.getFragmentManager().findFragmentByTag(type.getSimpleName())).getDialog() != null);
        return type.cast(activity.getFragmentManager().findFragmentByTag(type.getSimpleName()));
    }

    private boolean gone(Class<? extends DialogFragment> type) {
        // Idles first so pending dismiss transactions finish; true once no fragment under that tag
        // remains.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getFragmentManager().findFragmentByTag(type.getSimpleName()) == null;
    }

    private <V extends View> V view(Dialog dialog, String id) {
        // Ids are resolved by name through ResLoader; assertNotNull fails with the id's name when
        // the dialog lacks the view instead of an NPE later.
        V v = dialog.findViewById(ResLoader.get(activity).id(id));
        assertNotNull(id, v);
        return v;
    }

    private <V extends View> V view(DialogFragment fragment, String id) {
        // Needs the fragment's dialog to exist, which fragment() waits for.
        return view(fragment.getDialog(), id);
    }

    private void type(Dialog dialog, String id, String text) {
        ((EditText) view(dialog, id)).setText(text);
    }

    private void click(Dialog dialog, String id) {
        // Clicks then idles, so toasts and dialog changes made on the main thread are visible to
        // the next assert; platform answers still need await.
        view(dialog, id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(Dialog dialog, String id) {
        return ((TextView) view(dialog, id)).getText().toString();
    }

    private String string(String name, Object... args) {
        // Fills the resource's placeholders, e.g. string("yj_grAcount_check", 6, 20) puts 6 and 20
        // into that message.
        return String.format(activity.getString(ResLoader.get(activity).string(name)), args);
    }

    private void awaitToast(String text) throws InterruptedException {
        // showedToast looks at every toast shown so far, not just the latest, so a later toast
        // cannot hide the expected one.
        await(() -> ShadowToast.showedToast(text));
    }

    private void awaitToken() throws InterruptedException {
        await(() -> host.token != null);
    }

    /** YJAPI.login on a device without a remembered account: the login screen (with a new guest account filled in). */
    private YJLoginDialog openLogin() throws InterruptedException {
        YJAPI.getInstance().login(activity);
        YJLoginDialog login = shown(YJLoginDialog.class);
        // The SDK fills the account field asynchronously with a new guest account; typing before
        // it lands could be overwritten.
        await(() -> ((EditText) view(login, "gr_account_login_account")).length() > 0);
        return login;
    }

    private void loginAs(String name, String password) throws InterruptedException {
        YJLoginDialog login = openLogin();
        type(login, "gr_account_login_account", name);
        type(login, "gr_account_login_password", password);
        // Does not wait for the outcome; callers wait through loggedInAs, fragment() or a toast.
        click(login, "gr_account_login_log");
    }

    private void loggedInAs(String name) throws InterruptedException {
        awaitToken();
        // A token arrives on failures too, so success is asserted before the name.
        assertTrue(host.token.isSuc());
        assertEquals(name, host.token.getUsername());
        assertTrue(YJAPI.getInstance().isLogged());
        welcomed(name);
    }

    /** The welcome toast that ends the login (after the platform's real-name check). */
    private void welcomed(String name) throws InterruptedException {
        // Holds the text of the newest welcome toast found by the polling lambda.
        String[] last = new String[1];
        await(() -> {
            int count = 0;
            // Counts toasts whose custom view has the welcome tips view, keeping the last text;
            // toasts without a view are skipped.
            for (Toast toast : shadowOf(activity.getApplication()).getShownToasts()) {
                TextView tips = toast.getView() == null ? null
                        : toast.getView().findViewById(ResLoader.get(activity).id("yj_login_welcome_tips"));
                if (tips != null) {
                    count++;
                    last[0] = tips.getText().toString();
                }
            }
            // Passes only when there are more welcome toasts than already matched; e.g. after a
            // first login welcomes is 1, so a second login needs a count of 2.
            return count > welcomes;
        });
        welcomes++;
        assertEquals(string("yj_login_welcome_account_text", name), last[0]);
    }

    /** The storage permission that the screenshot asked for, granted by the player. */
    private void grantStorage() {
        // The most recent permission request must be for writing external storage; its request
        // code is reused for the answer.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        // Grants in the shadow application first, then forwards the result to YJAPI as the
        // activity's callback would, and idles so the save runs.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        YJAPI.getInstance().onRequestPermissionsResult(activity, request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int screenshots() {
        int count = 0;
        // Robolectric records content inserts instead of storing them; only inserts into external
        // images with a png display name count as screenshots.
        for (ShadowContentResolver.InsertStatement insert : shadowOf(activity.getContentResolver()).getInsertStatements()) {
            if (insert.getUri().equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
                    && insert.getContentValues().getAsString(MediaStore.Images.Media.DISPLAY_NAME).endsWith(".png")) {
                count++;
            }
        }
        return count;
    }

    // ---- login ----

    @Test
    public void typedAccountAndPasswordLogIn() throws Exception {
        // Registers on the server first so the typed credentials are accepted.
        String name = newName();
        YjsdkAccountApi.register(name, "secret1");

        YJLoginDialog login = openLogin();
        assertEquals(string("yj_title_login_text"), text(login, "yj_tv_dialog_title"));
        type(login, "gr_account_login_account", name);
        type(login, "gr_account_login_password", "secret1");
        click(login, "gr_account_login_log");

        loggedInAs(name);
        assertNotNull(host.token.getToken());
        // A successful login closes the login dialog.
        assertFalse(login.isShowing());
        // auto login is ticked: the account is remembered for the next start
        assertEquals(name, YJSharePreferences.getAccount(activity).getName());
    }

    @Test
    public void loginScreenChecksItsFieldsAndThePlatformsAnswer() throws Exception {
        String name = newName();
        YjsdkAccountApi.register(name, "secret1");
        YJLoginDialog login = openLogin();

        // "abc" is 3 characters, under the minimum of 6, so the length toast appears before any
        // request.
        type(login, "gr_account_login_account", "abc");
        click(login, "gr_account_login_log");
        assertEquals(string("yj_grAcount_check", 6, 20), ShadowToast.getTextOfLatestToast());
        // 21 characters, one over the maximum of 20, gives the same toast.
        type(login, "gr_account_login_account", "a23456789012345678901");
        click(login, "gr_account_login_log");
        assertEquals(string("yj_grAcount_check", 6, 20), ShadowToast.getTextOfLatestToast());

        type(login, "gr_account_login_account", name);
        // "12345" is 5 characters, under the password minimum of 6.
        type(login, "gr_account_login_password", "12345");
        click(login, "gr_account_login_log");
        assertEquals(string("yj_password_null", 6), ShadowToast.getTextOfLatestToast());
        // The local checks sent nothing, so no login result has come.
        assertNull(host.token);

        // A well-formed but wrong password reaches the platform: a failed token comes back and the
        // dialog stays open.
        type(login, "gr_account_login_password", "secret2");
        click(login, "gr_account_login_log");
        awaitToken();
        assertFalse(host.token.isSuc());
        assertTrue(ShadowToast.showedToast("密码错误"));
        assertTrue(login.isShowing());
        assertFalse(YJAPI.getInstance().isLogged());
    }

    @Test
    public void anAccountUsedOnTheDeviceBeforeIsOfferedAgain() throws Exception {
        String name = newName();
        YjsdkAccountApi.register(name, "secret1");
        loginAs(name, "secret1");
        loggedInAs(name);
        // Logs out and clears the token so the next awaitToken waits for the new login.
        YJAPI.getInstance().logout(activity);
        await(() -> !YJAPI.getInstance().isLogged());
        host.token = null;

        // the remembered account was dropped with the logout; the platform knows the device's last account
        YJAPI.getInstance().login(activity);
        YJLoginDialog login = shown(YJLoginDialog.class);
        assertEquals(name, text(login, "gr_account_login_account"));
        // The password field is prefilled with a 32-character value rather than the 7-character
        // password, and the login button uses it as is.
        assertEquals(32, text(login, "gr_account_login_password").length());
        // In this prefilled state the forget-password area stays hidden.
        assertEquals(View.INVISIBLE, view(login, "gr_forget_password_layout").getVisibility());
        click(login, "gr_account_login_log");
        loggedInAs(name);
    }

    @Test
    public void welcomeScreenLeadsToPhoneLoginAndAccountLogin() throws Exception {
        String name = newName();
        YjsdkAccountApi.register(name, "secret1");
        // Opens the welcome screen through the launcher rather than YJAPI.login.
        YJSDK.getInstance().startLauncher(activity, true);
        YJWelcomeDialog welcome = shown(YJWelcomeDialog.class);
        assertEquals(string("yj_welcome_comeback_text"), text(welcome, "yj_tv_dialog_title"));

        // The register button leads to phone login; its left title button returns to the welcome
        // screen, which stays open underneath.
        click(welcome, "yj_btn_register");
        YJLoginByPhoneDialog phone = shown(YJLoginByPhoneDialog.class);
        assertEquals(string("hx_phone_login"), text(phone, "yj_tv_dialog_title"));
        click(phone, "gr_dialog_title_bar_button_left");
        assertFalse(phone.isShowing());
        assertTrue(welcome.isShowing());

        click(welcome, "yj_btn_login");
        YJLoginDialog login = shown(YJLoginDialog.class);
        // Same wait as openLogin: the account field fills asynchronously.
        await(() -> ((EditText) view(login, "gr_account_login_account")).length() > 0);
        type(login, "gr_account_login_account", name);
        type(login, "gr_account_login_password", "secret1");
        click(login, "gr_account_login_log");
        loggedInAs(name);
        // the login screen closes the welcome screen it was opened from
        assertFalse(welcome.isShowing());

        // another screen's launcher gets a welcome screen of its own
        Activity next = Robolectric.buildActivity(Activity.class).setup().get();
        // shown returns the newest instance, so a different object proves the second activity got
        // its own welcome screen.
        YJSDK.getInstance().startLauncher(next, true);
        assertNotEquals(welcome, shown(YJWelcomeDialog.class));
    }

    @Test
    public void guestButtonMakesANewAccountAndLogsIn() throws Exception {
        YJLoginDialog login = openLogin();
        // The guest account offered in the field, to compare with the one the guest button makes.
        String offered = text(login, "gr_account_login_account");

        // The guest button closes the login screen and logs in with a freshly made account, whose
        // name starts with "yj" and differs from the offered one.
        click(login, "yj_tv_login_guest_tip");
        assertFalse(login.isShowing());
        awaitToken();
        assertTrue(host.token.isSuc());
        assertTrue(host.token.getUsername().startsWith("yj"));
        assertNotEquals(offered, host.token.getUsername());
        welcomed(host.token.getUsername());
    }

    // ---- registration ----

    @Test
    public void registerByAccountThenLogIn() throws Exception {
        // An already registered name, used below to reach the server's duplicate-account answer.
        String taken = newName();
        YjsdkAccountApi.register(taken, "secret1");
        YJLoginDialog login = openLogin();
        click(login, "gr_account_login_reg");
        // The register link opens phone login first; its account-register entry opens account
        // registration.
        click(shown(YJLoginByPhoneDialog.class), "yj_layout_account_register");
        YJRegisterByAccountDialog register = shown(YJRegisterByAccountDialog.class);
        assertEquals(string("yj_title_register_text"), text(register, "yj_tv_dialog_title"));

        // "abc12" is 5 characters, under the 6 to 20 range.
        type(register, "gr_account_register_account_dialog", "abc12");
        click(register, "gr_account_register_log_dialog");
        assertEquals(string("yj_account_must_be_text", 6, 20), ShadowToast.getTextOfLatestToast());

        type(register, "gr_account_register_account_dialog", taken);
        type(register, "gr_account_register_password_dialog", "secret1");
        // The confirmation differs from the password, so the form stops before sending.
        type(register, "et_account_register_confirm_password", "secret2");
        click(register, "gr_account_register_log_dialog");
        assertEquals(string("yj_password_not_identical"), ShadowToast.getTextOfLatestToast());

        type(register, "et_account_register_confirm_password", "secret1");
        ((CheckBox) view(register, "gr_cbox_register_agreement")).setChecked(false);
        click(register, "gr_account_register_log_dialog");
        assertEquals("请勾选平台服务条款", ShadowToast.getTextOfLatestToast());
        ((CheckBox) view(register, "gr_cbox_register_agreement")).setChecked(true);

        click(register, "gr_account_register_log_dialog");
        // Only this attempt reaches the server; the duplicate answer arrives asynchronously and
        // leaves the dialog open.
        awaitToast("账号已存在");
        assertTrue(register.isShowing());

        String name = newName();
        type(register, "gr_account_register_account_dialog", name);
        // A fresh name registers, logs in, and closes both the register and the login dialog.
        click(register, "gr_account_register_log_dialog");
        loggedInAs(name);
        assertTrue(ShadowToast.showedToast(string("yj_register_success")));
        assertFalse(register.isShowing());
        assertFalse(login.isShowing());
    }

    @Test
    public void registerByPhoneWithTheSmsCode() throws Exception {
        Bundle pattern = new Bundle();
        pattern.putInt("ActionCode.Argument.regPattern", 101);
        // Action 107 with this regPattern argument opens the phone registration dialog the next
        // line waits for.
        ActionBroadcast.getInstance().sendAction(activity, 107, pattern, null);
        YJRegisterByPhoneDialog register = shown(YJRegisterByPhoneDialog.class);

        // A 5-digit number fails the local phone format check.
        type(register, "yj_et_register_phone", "12345");
        click(register, "yj_btn_get_verify_code");
        assertEquals("手机号码格式错误", ShadowToast.getTextOfLatestToast());

        String phone = newPhone();
        type(register, "yj_et_register_phone", phone);
        click(register, "yj_btn_get_verify_code");
        // The code button is disabled right after the click, before the server answers.
        assertFalse(view(register, "yj_btn_get_verify_code").isEnabled());
        awaitToast("验证码已发送");

        type(register, "yj_et_register_password", "secret1");
        click(register, "yj_btn_register_phone");
        assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());
        // A wrong code reaches the server and is rejected there, so no login happens.
        type(register, "yj_et_register_code", "x1");
        click(register, "yj_btn_register_phone");
        awaitToast("验证码错误");
        assertNull(host.token);

        // smsCode reads the code StubServer issued for this phone.
        type(register, "yj_et_register_code", YjsdkApi.smsCode(phone));
        click(register, "yj_btn_register_phone");
        // Registering by phone logs in with the phone number as the username.
        loggedInAs(phone);
        assertFalse(register.isShowing());
    }

    @Test
    public void phoneCodeLoginOfARegisteredPhone() throws Exception {
        String phone = newPhone();
        // Phone account registered on the server beforehand, so a code login works without a
        // password.
        YjsdkAccountApi.registerPhone(phone, "secret1");
        YJLoginDialog login = openLogin();
        click(login, "gr_account_login_reg");
        YJLoginByPhoneDialog byPhone = shown(YJLoginByPhoneDialog.class);

        type(byPhone, "yj_et_register_phone", phone);
        click(byPhone, "yj_btn_get_verify_code");
        awaitToast("验证码已发送");
        type(byPhone, "yj_et_register_code", YjsdkApi.smsCode(phone));
        click(byPhone, "yj_btn_register_phone");

        loggedInAs(phone);
        assertFalse(byPhone.isShowing());
        assertFalse(login.isShowing());
    }

    @Test
    public void agreementPageShowsThePlatformsTerms() throws Exception {
        YJLoginDialog login = openLogin();
        click(login, "gr_account_login_reg");
        click(shown(YJLoginByPhoneDialog.class), "gr_tv_register_agreement");

        // The agreement opens as a dialog fragment, found by its tag.
        YJRegisterAgreementDialogFragment agreement = fragment(YJRegisterAgreementDialogFragment.class);
        assertEquals("服务协议", ((TextView) view(agreement, "gr_title_bar_title")).getText().toString());
        WebView page = view(agreement, "gr_webview_register_agreement");
        // The page URL must start with the platform address carrying this game's id and version.
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith(
                "https://sdk.yjsdk.example/user_protocol.php?gameid=" + YjsdkApi.GAME_ID + "&gameversion=" + version));
        // The left title button closes the fragment, which gone() confirms after idling.
        view(agreement, "gr_title_bar_button_left").performClick();
        assertTrue(gone(YJRegisterAgreementDialogFragment.class));
    }

    // ---- the new account's screenshot (action 111) ----

    @Test
    public void newAccountIsSavedAsAScreenshotOnceStorageIsAllowed() throws Exception {
        YJLoginDialog login = openLogin();
        // Gaining focus makes the login dialog try to save the new account's screenshot; without
        // storage permission nothing is saved yet.
        login.onWindowFocusChanged(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, screenshots());

        // Once granted, exactly one png is inserted and the save-to-album toast is shown.
        grantStorage();
        assertEquals(1, screenshots());
        assertEquals("系统将自动为你保存你的帐号和密码到相册里，请注意查看", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void accountScreenSavesItsScreenshotOrWaitsForThePermission() throws Exception {
        boolean[] dismissed = {false};
        ((YJSDKUI) YJSDK.getInstance().getUI()).showAccountDialog(activity, "yj12345", "pw123456",
                dialog -> dismissed[0] = true);
        YJAccountShowDialog account = shown(YJAccountShowDialog.class);
        assertEquals("yj12345", text(account, "yj_et_account"));
        assertEquals("pw123456", text(account, "yj_et_password"));

        // Saving asks for storage permission; the denied answer keeps the dialog open and saves
        // nothing.
        click(account, "yj_btn_save");
        YJAPI.getInstance().onRequestPermissionsResult(activity, shadowOf(activity).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(account.isShowing());
        assertEquals(0, screenshots());

        // Granting afterwards saves one screenshot, then the dialog closes and its dismiss
        // listener runs.
        grantStorage();
        assertEquals(1, screenshots());
        assertEquals("截图已保存至系统相册，请留意查看！", ShadowToast.getTextOfLatestToast());
        assertFalse(account.isShowing());
        assertTrue(dismissed[0]);
    }

    // ---- forgotten password ----

    @Test
    public void forgottenPasswordIsResetThroughTheBoundPhone() throws Exception {
        String phone = newPhone();
        YjsdkAccountApi.registerPhone(phone, "oldpass1");
        // Action 108 opens the forget-password dialog directly.
        ActionBroadcast.getInstance().sendAction(activity, 108, null, null);
        YJForgetPwdDialog forget = shown(YJForgetPwdDialog.class);

        // With the account empty, the code request stops locally.
        click(forget, "gr_getcode_forgetpwd_dialog");
        assertEquals("账号不能为空", ShadowToast.getTextOfLatestToast());
        type(forget, "gr_forgetpwd_account_dialog", phone);
        // A new phone that is not bound to the account; the server refuses to send a code.
        type(forget, "gr_forgetpwd_phone_dialog", newPhone());
        click(forget, "gr_getcode_forgetpwd_dialog");
        awaitToast("账号未绑定该手机");
        // The code button re-enables after the failure; clicking before that would do nothing.
        await(() -> view(forget, "gr_getcode_forgetpwd_dialog").isEnabled());

        type(forget, "gr_forgetpwd_phone_dialog", phone);
        click(forget, "gr_getcode_forgetpwd_dialog");
        awaitToast("验证码已发送");
        type(forget, "gr_code_forgetpwd_dialog", YjsdkApi.smsCode(phone));
        // A correct code replaces the forget dialog with the set-password dialog.
        click(forget, "gr_account_forgetpwd_log_dialog");
        YJSetPwdDialog setPwd = shown(YJSetPwdDialog.class);
        assertFalse(forget.isShowing());

        // "new1" is 4 characters, outside the 6 to 18 range; the error shows in the tips view
        // rather than a toast.
        type(setPwd, "gr_setpwd_account_dialog", "new1");
        click(setPwd, "gr_setpwd_log_dialog");
        assertEquals(string("yj_password_must_be_text", 6, 18), text(setPwd, "tv_set_pwd_tips"));
        type(setPwd, "gr_setpwd_account_dialog", "newpass1");
        // Mismatched entries show the not-identical message in the same tips view.
        type(setPwd, "gr_setpwd_password_dialog", "newpass2");
        click(setPwd, "gr_setpwd_log_dialog");
        assertEquals(View.VISIBLE, view(setPwd, "tv_set_pwd_tips").getVisibility());
        assertEquals(string("yj_password_not_identical"), text(setPwd, "tv_set_pwd_tips"));

        // Matching passwords reset it, log in with the phone account, and close the dialog.
        type(setPwd, "gr_setpwd_password_dialog", "newpass1");
        click(setPwd, "gr_setpwd_log_dialog");
        // the new password logs the player in
        loggedInAs(phone);
        assertTrue(ShadowToast.showedToast("重置成功"));
        assertFalse(setPwd.isShowing());
    }

    /** A bound account of the longest allowed name (20 characters) gets past the code check to the new password. */
    @Test
    public void forgottenPasswordOfATwentyCharacterAccount() throws Exception {
        // Left-justifies to width 20 and turns the padding into 'x', e.g. "acct123456783" (13
        // characters) gets 7 x's to reach 20.
        String name = String.format("%-20s", newName()).replace(' ', 'x');
        String phone = newPhone();
        // Registers the account with the phone already bound, so the code check can pass.
        YjsdkAccountApi.registerBound(name, "oldpass1", phone);
        ActionBroadcast.getInstance().sendAction(activity, 108, null, null);
        YJForgetPwdDialog forget = shown(YJForgetPwdDialog.class);

        type(forget, "gr_forgetpwd_account_dialog", name);
        type(forget, "gr_forgetpwd_phone_dialog", phone);
        click(forget, "gr_getcode_forgetpwd_dialog");
        awaitToast("验证码已发送");
        type(forget, "gr_code_forgetpwd_dialog", YjsdkApi.smsCode(phone));
        click(forget, "gr_account_forgetpwd_log_dialog");
        // The 20-character name must not trip the 18-character name limit on the way to the new
        // password.
        assertFalse(ShadowToast.showedToast("用户名不能大于18个字符"));
        shown(YJSetPwdDialog.class);
        assertFalse(forget.isShowing());
    }

    @Test
    public void passwordFoundByPhoneFromTheLoginScreen() throws Exception {
        String phone = newPhone();
        YjsdkAccountApi.registerPhone(phone, "oldpass1");
        YJLoginDialog login = openLogin();
        // The forget-password link opens the find-by-phone dialog.
        click(login, "gr_login_forget_password");
        YJFindPasswordDialog find = shown(YJFindPasswordDialog.class);
        assertEquals(string("yj_title_find_pwd_text"), text(find, "yj_tv_dialog_title"));

        type(find, "gr_forgetpwd_phone_dialog", phone);
        click(find, "gr_getcode_forgetpwd_dialog");
        awaitToast("验证码已发送");
        // With the code empty, confirming stops locally.
        click(find, "gr_account_forgetpwd_log_dialog");
        assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());
        // A wrong code is rejected by the server and the dialog stays open.
        type(find, "gr_code_forgetpwd_dialog", "x1");
        click(find, "gr_account_forgetpwd_log_dialog");
        awaitToast("验证码错误");
        assertTrue(find.isShowing());

        type(find, "gr_code_forgetpwd_dialog", YjsdkApi.smsCode(phone));
        click(find, "gr_account_forgetpwd_log_dialog");
        // A correct code lists the accounts bound to the phone.
        YJBoundAccountDialog bound = shown(YJBoundAccountDialog.class);
        ListView accounts = view(bound, "yj_lv_bound_account");
        // The list fills asynchronously; only the one account registered with this phone is
        // expected.
        await(() -> accounts.getAdapter() != null && accounts.getAdapter().getCount() == 1);
        // Builds the row view from the adapter and clicks it, which opens the set-password dialog
        // for that account.
        View item = accounts.getAdapter().getView(0, null, accounts);
        assertEquals(phone, ((TextView) item).getText().toString());
        item.performClick();

        YJSetPwdDialog setPwd = shown(YJSetPwdDialog.class);
        type(setPwd, "gr_setpwd_account_dialog", "newpass1");
        type(setPwd, "gr_setpwd_password_dialog", "newpass1");
        // Setting the new password logs in and closes the bound-account and login dialogs.
        click(setPwd, "gr_setpwd_log_dialog");
        loggedInAs(phone);
        assertFalse(bound.isShowing());
        assertFalse(login.isShowing());
    }

    @Test
    public void aPhoneWithoutAccountsShowsTheEmptyList() throws Exception {
        Bundle phone = new Bundle();
        phone.putString("ActionCode.Argument.phone", newPhone());
        // Action 114 with a phone argument opens the bound-account list for that phone; a new
        // number has none.
        ActionBroadcast.getInstance().sendAction(activity, 114, phone, null);
        YJBoundAccountDialog bound = shown(YJBoundAccountDialog.class);
        // The progress view goes away once the answer arrives; then the list is empty and the
        // empty view shows.
        await(() -> view(bound, "yj_pv_bound_progress").getVisibility() == View.GONE);
        assertEquals(0, ((ListView) view(bound, "yj_lv_bound_account")).getAdapter().getCount());
        assertEquals(View.VISIBLE, view(bound, "yj_view_bound_account_empty").getVisibility());
    }

    // ---- after login: change password, bind phone ----

    @Test
    public void changePasswordChecksTheOldOne() throws Exception {
        String name = newName();
        YjsdkAccountApi.register(name, "secret1");
        loginAs(name, "secret1");
        loggedInAs(name);

        // Action 102 opens the change-password fragment once logged in.
        ActionBroadcast.getInstance().sendAction(activity, 102, null, null);
        YJChangePwdDialogFragment change = fragment(YJChangePwdDialogFragment.class);
        Dialog dialog = change.getDialog();
        type(dialog, "gr_changepwd_old_pwd", "wrong12");
        type(dialog, "gr_changepwd_new_pwd", "secret9");
        type(dialog, "gr_changepwd_confirm_pwd", "secret8");
        click(dialog, "gr_changepwd_confirm_btn");
        // The confirmation mismatch is caught locally before the old password is checked.
        assertEquals(string("yj_password_not_identical"), text(dialog, "tv_change_pwd_tips"));

        type(dialog, "gr_changepwd_confirm_pwd", "secret9");
        click(dialog, "gr_changepwd_confirm_btn");
        // The wrong old password is rejected by the server; the message arrives asynchronously and
        // the old-password field is cleared.
        await(() -> "原密码错误".equals(text(dialog, "tv_change_pwd_tips")));
        assertEquals("", text(dialog, "gr_changepwd_old_pwd"));

        type(dialog, "gr_changepwd_old_pwd", "secret1");
        // With the right old password the change succeeds and the fragment closes.
        click(dialog, "gr_changepwd_confirm_btn");
        awaitToast("修改密码成功");
        assertTrue(gone(YJChangePwdDialogFragment.class));

        // the platform takes the new password from now on
        YJAPI.getInstance().logout(activity);
        await(() -> !YJAPI.getInstance().isLogged());
        host.token = null;
        loginAs(name, "secret9");
        loggedInAs(name);
    }

    @Test
    public void bindPhoneFromTheTipAfterLogin() throws Exception {
        String name = newName();
        YjsdkAccountApi.register(name, "secret1");
        loginAs(name, "secret1");
        loggedInAs(name);
        // A plain account registration leaves no phone bound.
        assertEquals(0, YJState.get().getBindPhone());

        // Action 402 shows the bind-phone tip; its confirm button opens the binding fragment.
        ActionBroadcast.getInstance().sendAction(activity, 402, null, null);
        YJTipDialogFragment tip = fragment(YJTipDialogFragment.class);
        assertEquals(string("yj_bind_phone_tips_text"), text(tip.getDialog(), "gr_tip_dialogfragment_msg"));
        view(tip, "gr_tip_dialogfragment_confirm_btn").performClick();

        YJBindingPhoneDialogFragment bind = fragment(YJBindingPhoneDialogFragment.class);
        Dialog dialog = bind.getDialog();
        // The binding fragment shows its right title button.
        assertEquals(View.VISIBLE, view(dialog, "gr_dialog_title_bar_button_right").getVisibility());
        // "1390000" has 7 digits and fails the local phone format check.
        type(dialog, "gr_bindingphone_phone_edit", "1390000");
        click(dialog, "gr_bindingphone_phone_Btn");
        assertEquals("手机号码格式错误", ShadowToast.getTextOfLatestToast());

        String phone = newPhone();
        type(dialog, "gr_bindingphone_phone_edit", phone);
        click(dialog, "gr_bindingphone_phone_Btn");
        awaitToast("验证码已发送");
        // With the code empty, binding stops locally.
        click(dialog, "gr_bindingphone_code_btn");
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        type(dialog, "gr_bindingphone_code_edit", "x1");
        click(dialog, "gr_bindingphone_code_btn");
        awaitToast("验证码错误");
        // A rejected code leaves the bind state at 0.
        assertEquals(0, YJState.get().getBindPhone());

        type(dialog, "gr_bindingphone_code_edit", YjsdkApi.smsCode(phone));
        click(dialog, "gr_bindingphone_code_btn");
        awaitToast("绑定成功");
        // A correct code sets the bind state to 1 and closes the fragment.
        assertEquals(1, YJState.get().getBindPhone());
        assertTrue(gone(YJBindingPhoneDialogFragment.class));
    }

    // ---- real-name verification ----

    @Test
    public void requiredRealNameKeepsTheUserOutUntilVerified() throws Exception {
        // Level 2 is the one this test and requiredRealNameVerifiedKeepsTheUserLoggedIn use; the
        // real-name fragment opens before the login completes.
        YjsdkAccountApi.setRealNameCheck(2);
        String name = newName();
        YjsdkAccountApi.register(name, "secret1");
        loginAs(name, "secret1");

        YJFcmDialogFragment fcm = fragment(YJFcmDialogFragment.class);
        Dialog dialog = fcm.getDialog();
        assertEquals(string("yj_title_realname_verify_text"), text(dialog, "yj_tv_dialog_title"));
        click(dialog, "gr_fcm_confirm_btn");
        // An empty name stops the form locally.
        assertEquals("名字不能为空", ShadowToast.getTextOfLatestToast());
        type(dialog, "gr_realname_edit", "张三");
        // 17 characters, one short of 18, fails the local length check.
        type(dialog, "gr_idCard", "11010119900101123");
        click(dialog, "gr_fcm_confirm_btn");
        assertEquals("请输入18位身份证号码", ShadowToast.getTextOfLatestToast());
        // 18 characters passes the local check; the server rejects the details, and no token
        // arrives.
        type(dialog, "gr_idCard", "11010119900101123A");
        click(dialog, "gr_fcm_confirm_btn");
        awaitToast("身份信息有误");
        assertNull(host.token);
        assertFalse(YJAPI.getInstance().isLogged());

        // closing it logs out and goes back to the login screen
        click(dialog, "gr_dialog_title_bar_button_right");
        assertTrue(gone(YJFcmDialogFragment.class));
        YJLoginDialog login = shown(YJLoginDialog.class);
        assertNull(host.token);
        assertFalse(YJAPI.getInstance().isLogged());
        assertEquals(name, text(login, "gr_account_login_account"));
    }

    @Test
    public void askedRealNameIsVerifiedAndTheLoginGoesOn() throws Exception {
        // At level 1 a successful check also marks YJState as verified, which arrives
        // asynchronously.
        verifyRealNameAtLogin(1);
        await(() -> YJState.get().isRealNameVerified());
    }

    /** A required real-name check that succeeds keeps the player logged in. */
    @Test
    public void requiredRealNameVerifiedKeepsTheUserLoggedIn() throws Exception {
        verifyRealNameAtLogin(2);
    }

    /** Logs in with the platform's real-name check at that level and passes it: the player ends logged in. */
    private void verifyRealNameAtLogin(int check) throws Exception {
        // Sets the server's level before registering and logging in, so the real-name fragment
        // opens during this login.
        YjsdkAccountApi.setRealNameCheck(check);
        String name = newName();
        YjsdkAccountApi.register(name, "secret1");
        loginAs(name, "secret1");

        Dialog dialog = fragment(YJFcmDialogFragment.class).getDialog();
        type(dialog, "gr_realname_edit", "张三");
        // An 18-character id that the server accepts; the login then finishes with the welcome
        // toast and the fragment closes.
        type(dialog, "gr_idCard", "110101199001011234");
        click(dialog, "gr_fcm_confirm_btn");
        awaitToast("已认证！");
        loggedInAs(name);
        assertTrue(gone(YJFcmDialogFragment.class));
    }

    // ---- message dialog ----

    @Test
    public void messageDialogShowsItsTextsAndRunsTheConfirm() throws Exception {
        // Arguments in order: title, content, confirm text, cancel text.
        YJMessageTipsDialog tips = YJSDK.getInstance().getUI().createMsgDialog(activity, "公告", "今晚维护", "知道了", "稍后");
        boolean[] confirmed = {false};
        tips.setConfirmClickListener(v -> confirmed[0] = true);
        // Hiding the cancel button makes its row GONE.
        tips.showButtonCancel(false);
        tips.show();

        assertEquals("公告", text(tips, "yj_tv_dialog_title"));
        assertEquals("今晚维护", text(tips, "yj_tv_msg_tip_content"));
        assertEquals("知道了", text(tips, "yj_btn_msg_tip_confirm"));
        assertEquals(View.GONE, view(tips, "ll_msg_tip_cancel").getVisibility());
        // The confirm button runs the listener and closes the dialog.
        click(tips, "yj_btn_msg_tip_confirm");
        assertTrue(confirmed[0]);
        assertFalse(tips.isShowing());
    }
}
