/*
 * Robolectric tests that drive Game602Sdk with the calls a host makes: regest, initSdk, login and
 * SwichLogin. The requests go to A602Api, which setUp installs and configures. Dialog views are
 * found by resource name through CommonUtils.getVId and clicked, and answers from worker threads
 * are awaited by idling the main looper in await. Game602Sdk, SqlLiteUtils, NetServer, the shared
 * preferences and A602Api outlive each test. setUp and tearDown reset them, and start must run
 * before any login.
 */
package com.a602.game602sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.a602.game602sdk.bean.UserInforBean;
import com.a602.game602sdk.enumtion.GameOrientation;
import com.a602.game602sdk.servers.NetServer;
import com.a602.game602sdk.utils.CommonUtils;
import com.a602.game602sdk.utils.CrashHandler;
import com.a602.game602sdk.utils.SqlLiteUtils;
import com.a602.game602sdk.utils.ToolsBeanUtils;
import com.a602.game602sdk.utils.UrlUtils;
import com.ma.s602.sdk.utils.SharedPreferencesUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.A602Api;

/**
 * Bootstrap, init, login (quick register, password, token, phone code, saved accounts), switch
 * account, notice, update download: through Game602Sdk as the S6 proxies call it, against the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Game602Application.class)
public class Game602SdkLoginTest {

    /**
     * Replaced by every start(); tearDown checks it to know whether the SDK was given an activity.
     */
    private Activity activity;
    /**
     * Records the host callbacks by name; a new one per start(), so login counts restart at 0 on
     * each start.
     */
    private Game602SdkTest.HostReceiver receiver;

    @Before
    public void setUp() {
        // The bootstrap installs the crash handler, which ends the process on any uncaught exception.
        if (Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler) {
            Thread.setDefaultUncaughtExceptionHandler(null);
        }
        A602Api.install();
        // A602Api is static and keeps what an earlier test set, so its release and notice answers
        // are set back to null here.
        A602Api.release(null, null, null);
        A602Api.notice(null);
        // the loading dialog of an earlier test's activity
        NetServer.getIntence().close(null);
    }

    /** The host goes away: its dialogs close and the SDK lets go of the activity (the SDK's singletons stay). */
    @After
    public void tearDown() {
        // Every dialog from this test is dismissed before onDestroy lets go of the activity.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            d.dismiss();
        }
        if (activity != null) {
            Game602Sdk.getIntence().onDestroy();
        }
        // the saved-accounts store is a singleton that outlives the test: leave it empty
        for (UserInforBean saved : SqlLiteUtils.getIntence().queryAll(RuntimeEnvironment.getApplication())) {
            SqlLiteUtils.getIntence().delete(RuntimeEnvironment.getApplication(), "user_name", saved.getUser_name());
        }
    }

    /** The host activity as S6ActivityProxy starts it: regest, then initSdk, permissions held. */
    private void start() {
        // start() can run twice in one test; the earlier activity is released first, like a fresh
        // launch of the host.
        if (activity != null) {
            Game602Sdk.getIntence().onDestroy();
        }
        Application app = RuntimeEnvironment.getApplication();
        // Held before regest, as on a device where the user already allowed them.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        receiver = new Game602SdkTest.HostReceiver();
        Game602Sdk.getIntence().regest(activity, receiver);
        Game602Sdk.getIntence().initSdk(GameOrientation.LANDSCAPE);
        // startup is reported two seconds after the permissions are answered
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // initSdk success is the sign that startup is done; every test that calls start() depends
        // on it.
        await(() -> receiver.calls.contains("initSdkSucess"));
    }

    /** Runs the main looper until the condition holds (the requests answer on worker threads). */
    private static void await(BooleanSupplier condition) {
        // About 400 rounds with a 10 ms sleep give a few seconds. Each round first idles the
        // paused main looper, since answers posted to it from worker threads run only then.
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // The last toast is put in the failure, as it usually carries the SDK's error text.
        fail("timed out; last toast: " + toastText());
    }

    private static View view(Dialog dialog, String id) {
        // Returns null when the dialog has no view of that name; loginDialog and the splash search
        // rely on this.
        return dialog.findViewById(CommonUtils.getVId(dialog.getContext(), id));
    }

    private static EditText field(Dialog dialog, String customLayoutId) {
        // Input rows are custom layouts whose inner EditText is named "edit"; customLayoutId names
        // the outer row.
        return (EditText) view(dialog, customLayoutId).findViewById(CommonUtils.getVId(dialog.getContext(), "edit"));
    }

    private static String toastText() {
        Toast toast = ShadowToast.getLatestToast();
        // "" when no toast has shown yet, so the equals and startsWith checks never meet null. The
        // SDK's toast text sits in its own tv_toast view.
        return toast == null ? "" : ((TextView) toast.getView().findViewById(
                CommonUtils.getVId(toast.getView().getContext(), "tv_toast"))).getText().toString();
    }

    private static String text(String name) {
        return CommonUtils.getStringId(RuntimeEnvironment.getApplication(), name);
    }

    /** The login dialog the SDK shows (found by its own layout). */
    private static Dialog loginDialog() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Only dialogs still showing count; a dismissed login view gives null.
            if (d.isShowing() && view(d, "ral_login_base_layout") != null) {
                return d;
            }
        }
        return null;
    }

    private int loginCount() {
        int n = 0;
        for (String call : receiver.calls) {
            // The calls list keeps earlier logins, so tests compare a count taken before the click
            // with the count after it.
            n += call.equals("loginSucess") ? 1 : 0;
        }
        return n;
    }

    /** Quick register through the login view; returns {name, password}. Leaves the user logged in. */
    private String[] register() {
        // false asks for the login view, not an automatic login.
        Game602Sdk.getIntence().login(false);
        Dialog login = loginDialog();
        assertNotNull(login);
        view(login, "btn_reg_password_layout_top").performClick();
        EditText name = field(login, "et_register_name");
        EditText password = field(login, "et_register_password");
        // The register form fills in a generated name and password on its own, so the test waits
        // until both are there.
        await(() -> name.getText().length() > 0 && password.getText().length() > 0);
        String[] account = {name.getText().toString(), password.getText().toString()};
        // Taken before the click, so a login already in the list doesn't satisfy the wait.
        int before = loginCount();
        view(login, "btn_register_login_in").performClick();
        await(() -> loginCount() > before);
        return account;
    }

    @Test
    public void bootstrapAndInitReportStartupAndAnswerInitSuccess() {
        assertEquals("Game602", ToolsBeanUtils.getIntence().getCastName());
        assertEquals("http://api.s668wan.example/", UrlUtils.BASE_URL);
        // Set to "0" first, so the later "1" can only come from the startup answer.
        CommonUtils.FLOAT_VIEW_LOCATION = "0";

        start();

        assertTrue(Game602Sdk.getIntence().init);
        assertEquals("1001", ToolsBeanUtils.getIntence().getStatistic().getGameid());
        assertEquals("shouyoufl", ToolsBeanUtils.getIntence().getStatistic().getUid());
        // the stand-in took the signed startup report: its answer places the float ball
        await(() -> "1".equals(CommonUtils.FLOAT_VIEW_LOCATION));
        // The startup flow leaves "is_first" at "0".
        assertEquals("0", SharedPreferencesUtils.getString(activity, "is_first"));
    }

    @Test
    public void licenceSplashAndUpdateDownloadWhenTheServerSaysSo() throws Exception {
        String upUrl = "http://" + A602Api.HOST + "/download/game.apk";
        A602Api.release("1", upUrl, "<b>新版本 2.0</b>");
        start();
        // The splash and the update dialog both show; the update dialog is the latest.
        await(() -> ShadowDialog.getShownDialogs().size() >= 2 && view(ShadowDialog.getLatestDialog(),
                "btn_updata_apk") != null);
        Dialog update = ShadowDialog.getLatestDialog();
        Dialog splash = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (view(d, "tv_splash_content") != null) {
                splash = d;
            }
        }
        assertNotNull("licence splash", splash);
        assertTrue(((TextView) view(splash, "tv_splash_content")).getText().toString().contains("抵制不良游戏"));
        assertTrue(((TextView) view(splash, "tv_splash_cbnr_content")).getText().toString().contains("游戏出版号"));
        // The tags in the release text are rendered, so the dialog shows only the plain text.
        assertEquals("新版本 2.0", ((TextView) view(update, "tv_updata_content")).getText().toString());

        // download with progress, then hand the package to the installer
        File apk = new File(Environment.getExternalStorageDirectory().getPath() + "/DCIM/aaa.apk");
        // The test expects the package at DCIM/aaa.apk on external storage; the folder is created
        // first so the file can be written.
        apk.getParentFile().mkdirs();
        // Lets the install step go ahead once the download is done.
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(true);
        view(update, "btn_updata_apk").performClick();
        await(() -> "100%".contentEquals(((TextView) view(update, "tv_updata_pro")).getText()));
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.jalrabex.s668gm.wzcq.mailad.fileprovider", install.getData().getAuthority());
        // The written file has as many bytes as A602Api serves, so the whole package was saved.
        assertEquals(A602Api.apkBytes().length, Files.readAllBytes(apk.toPath()).length);

        // the splash closes by itself after five seconds
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // The splash closes on its own five seconds after the download was checked.
        assertFalse(splash.isShowing());
    }

    /** An update package that can't be downloaded gives the button back, offering to download again. */
    @Test
    public void updateDownloadThatFailsOffersARetry() {
        // A download URL for which A602Api has no package.
        A602Api.release(null, "http://" + A602Api.HOST + "/missing/game.apk", "新版本 2.0");
        start();
        await(() -> ShadowDialog.getLatestDialog() != null
                && view(ShadowDialog.getLatestDialog(), "btn_updata_apk") != null);
        Dialog update = ShadowDialog.getLatestDialog();
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(true);
        TextView button = (TextView) view(update, "btn_updata_apk");
        button.performClick();
        // The failure shows as a toast starting with "errorCode=".
        await(() -> toastText().startsWith("errorCode="));
        assertTrue(button.isEnabled());
        assertEquals("重新下载", button.getText().toString());
    }

    @Test
    public void quickRegisterLogsInSavesTheAccountAndShowsTheNotice() {
        start();
        String[] account = register();

        assertEquals(account[0], Game602Sdk.getIntence().getUserInfor().getUser_name());
        // A successful login closes the login view.
        assertNull(loginDialog());
        List<UserInforBean> saved = SqlLiteUtils.getIntence().query(activity, "user_name", account[0]);
        // The saved row keeps the password, which is what the saved-accounts list offers later.
        assertEquals(account[1], saved.get(0).getPassword());
        await(() -> A602Api.sessionLogs().contains("Login:" + account[0]));
        // the notice page after login, and auto-login is armed for the next start
        await(() -> ShadowDialog.getLatestDialog() != null && view(ShadowDialog.getLatestDialog(), "web_notice_dia") != null);
        WebView notice = (WebView) view(ShadowDialog.getLatestDialog(), "web_notice_dia");
        // The notice WebView loads A602Api's notice page.
        assertEquals("http://" + A602Api.HOST + "/activity/notice", shadowOf(notice).getLastLoadedUrl());
        assertEquals("yes", SharedPreferencesUtils.getString(activity, "autoLogin"));

        // a name taken meanwhile (errno 2044) makes the view offer a fresh one
        Game602Sdk.getIntence().SwichLogin();
        await(() -> loginDialog() != null);
        Dialog login = loginDialog();
        view(login, "btn_reg_password_layout_top").performClick();
        // The name just registered is typed back in; the rejected register must replace it with a
        // fresh name and keep the view open.
        field(login, "et_register_name").setText(account[0]);
        field(login, "et_register_password").setText("123456");
        view(login, "btn_register_login_in").performClick();
        await(() -> !account[0].contentEquals(field(login, "et_register_name").getText()));
        assertTrue(login.isShowing());
    }

    @Test
    public void passwordLoginSwitchAccountAndTokenLoginFromTheSavedList() {
        start();
        String[] account = register();
        Game602Sdk.getIntence().SwichLogin();
        shadowOf(Looper.getMainLooper()).idle();
        // The main looper is idled once first, because the swichLogin callback is posted to it.
        assertTrue(receiver.calls.contains("swichLogin"));
        await(() -> A602Api.sessionLogs().contains("Logout:" + account[0]));
        Dialog login = loginDialog();
        assertNotNull("switch account reopens the login view", login);

        // wrong password: the server's message, still logged out
        EditText name = field(login, "et_pass_login_name");
        EditText password = field(login, "et_pass_login_password");
        name.setText(account[0]);
        password.setText("wrong-1");
        // Taken before the wrong attempt, which must not add a login.
        int before = loginCount();
        view(login, "btn_password_login_in").performClick();
        await(() -> toastText().equals("密码错误"));
        password.setText(account[1]);
        view(login, "btn_password_login_in").performClick();
        await(() -> loginCount() > before);
        assertEquals(account[0], Game602Sdk.getIntence().getUserInfor().getUser_name());

        // the saved account comes back with its user id in the password field: that logs in by token
        Game602Sdk.getIntence().SwichLogin();
        await(() -> loginDialog() != null);
        login = loginDialog();
        assertEquals(account[0], field(login, "et_pass_login_name").getText().toString());
        String userId = Game602Sdk.getIntence().getUserInfor().getUser_id();
        // After a switch the saved account is offered with its user id in the password field, and
        // logging in with it gives the same user id.
        assertEquals(userId, field(login, "et_pass_login_password").getText().toString());
        int again = loginCount();
        view(login, "btn_password_login_in").performClick();
        await(() -> loginCount() > again);
        assertEquals(userId, Game602Sdk.getIntence().getUserInfor().getUser_id());
    }

    @Test
    public void nextStartLogsInByTokenWithoutTheLoginView() {
        start();
        String[] account = register();
        await(() -> "yes".equals(SharedPreferencesUtils.getString(activity, "autoLogin")));

        // A second start() is a new launch: new receiver and activity, but the same saved accounts
        // and preferences.
        start();
        Game602Sdk.getIntence().login(true);
        // Exactly one login on the new receiver, and no login view.
        await(() -> loginCount() == 1);
        assertEquals(account[0], Game602Sdk.getIntence().getUserInfor().getUser_name());
        assertNull(loginDialog());

        // a token the server does not know falls back to the login view
        await(() -> "yes".equals(SharedPreferencesUtils.getString(activity, "autoLogin")));
        // The saved row gets a token A602Api never issued; the next automatic login must fall back
        // to the login view and report no login.
        ContentValues stale = new ContentValues();
        stale.put("user_token", "stale-token");
        HashMap<String, String> where = new HashMap<>();
        where.put("user_name", account[0]);
        SqlLiteUtils.getIntence().upData(activity, stale, where);
        start();
        Game602Sdk.getIntence().login(true);
        await(() -> loginDialog() != null);
        assertEquals(0, loginCount());
    }

    @Test
    public void phoneCodeLoginCreatesTheAccountForANewNumber() {
        start();
        Game602Sdk.getIntence().login(false);
        Dialog login = loginDialog();
        view(login, "btn_phone_password_layout_top").performClick();
        EditText phone = field(login, "et_phone_num_name");
        TextView getCode = (TextView) view(login, "tv_login_get_code");
        // Seven digits: refused by a toast before any request, and the get-code button stays
        // hidden.
        phone.setText("1380013");
        view(login, "btn_phone_num_login_in").performClick();
        assertEquals(text("w668_dhhsryw"), toastText());
        assertEquals(View.GONE, getCode.getVisibility());

        // Example: with nanoTime % 800000 = 23456 the number is 13800123456, eleven digits. It
        // differs from run to run, so A602Api sees it as a new number.
        String mobile = "13800" + (100000 + (int) (System.nanoTime() % 800000));
        phone.setText(mobile);
        assertEquals(View.VISIBLE, getCode.getVisibility());
        view(login, "btn_phone_num_login_in").performClick();
        // A valid number with an empty code is refused by a toast.
        assertEquals(text("w668_dhhyzmwk"), toastText());
        getCode.performClick();
        await(() -> A602Api.smsCode(mobile) != null && getCode.getText().toString().startsWith(text("w668_cxhq")));
        // While the countdown runs the button can't be clicked.
        assertFalse(getCode.isClickable());

        EditText code = (EditText) view(login, "et_phone_num_password");
        // Chosen so it can never match the code A602Api sent.
        code.setText("000000".equals(A602Api.smsCode(mobile)) ? "111111" : "000000");
        view(login, "btn_phone_num_login_in").performClick();
        await(() -> toastText().equals("验证码错误"));
        code.setText(A602Api.smsCode(mobile));
        view(login, "btn_phone_num_login_in").performClick();
        await(() -> loginCount() == 1);
        // A new number logs in as a new account whose name is the phone number.
        assertEquals(mobile, Game602Sdk.getIntence().getUserInfor().getUser_name());
        assertEquals(mobile, Game602Sdk.getIntence().getUserInfor().getTelephone_number());
    }

    @Test
    public void savedAccountsDropDownDeletesAndAgreementLinksOpenTheirPages() {
        start();
        String[] first = register();
        Game602Sdk.getIntence().SwichLogin();
        await(() -> loginDialog() != null);
        String[] second = register();
        Game602Sdk.getIntence().SwichLogin();
        await(() -> loginDialog() != null);
        Dialog login = loginDialog();
        // The login view fills in the most recently saved account.
        assertEquals(second[0], field(login, "et_pass_login_name").getText().toString());

        View toggle = view(login, "iv_pass_show_account");
        toggle.performClick();
        assertEquals(View.VISIBLE, view(login, "lin_show_account").getVisibility());
        ListView list = (ListView) view(login, "lv_passworld");
        int saved = list.getAdapter().getCount();
        assertTrue(saved >= 2);
        // Row 0 is the latest account; deleting it also removes its database row, and the name
        // field falls back to the first account.
        View row = list.getAdapter().getView(0, null, list);
        row.findViewById(CommonUtils.getVId(activity, "iv_delete_list_name")).performClick();
        assertEquals(saved - 1, list.getAdapter().getCount());
        assertEquals(0, SqlLiteUtils.getIntence().queryCount(activity, "user_name", second[0]));
        assertEquals(first[0], field(login, "et_pass_login_name").getText().toString());

        // empty fields are refused before any request
        field(login, "et_pass_login_password").setText("");
        view(login, "btn_password_login_in").performClick();
        assertEquals(text("w668_zhmmwk"), toastText());

        view(login, "btn_reg_password_layout_top").performClick();
        view(login, "tv_register_zcxy").performClick();
        Dialog page = ShadowDialog.getLatestDialog();
        assertEquals(text("w668_yhxy"), ((TextView) view(page, "tv_public_title")).getText().toString());
        // The agreement link opens a page dialog whose WebView loads OPEN_DEAL with a query.
        assertTrue(shadowOf((WebView) view(page, "web_view")).getLastLoadedUrl().startsWith(UrlUtils.OPEN_DEAL + "?"));
    }

    @Test
    public void initWithoutAppIdFailsAndLoginBeforeInitOrWithoutNetworkIsRefused() {
        // The app id lives in a static config shared by all tests; finally puts it back.
        String appId = Game602Application.s668wanconfig.getAppId();
        Game602Application.s668wanconfig.setAppId("");
        try {
            Game602Sdk.getIntence().init = false;
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
            // start() can't be used here, as it waits for an init success that never comes.
            activity = Robolectric.buildActivity(Activity.class).setup().get();
            receiver = new Game602SdkTest.HostReceiver();
            Game602Sdk.getIntence().regest(activity, receiver);
            Game602Sdk.getIntence().initSdk(GameOrientation.PORTRAIT);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            // Only the failure callback is reported, and init stays false.
            assertEquals(java.util.Arrays.asList("initSdkFial"), receiver.calls);
            assertFalse(Game602Sdk.getIntence().init);
        } finally {
            Game602Application.s668wanconfig.setAppId(appId);
        }

        start();
        Game602Sdk.getIntence().init = false;
        // With init false, login is refused by a toast and no login view opens.
        Game602Sdk.getIntence().login(false);
        assertEquals(text("w668_qxcsh"), toastText());
        assertNull(loginDialog());
        Game602Sdk.getIntence().init = true;

        ConnectivityManager cm = activity.getSystemService(ConnectivityManager.class);
        // No active network from here on.
        shadowOf(cm).setActiveNetworkInfo(null);
        Game602Sdk.getIntence().login(false);
        Dialog login = loginDialog();
        EditText name = field(login, "et_register_name");
        name.setText("");
        view(login, "btn_reg_password_layout_top").performClick();
        View ok = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Keeps the last showing dialog that has a tv_dia_ok button, that is the no-network
            // dialog.
            ok = d.isShowing() && view(d, "tv_dia_ok") != null ? view(d, "tv_dia_ok") : ok;
        }
        assertNotNull("the no-network dialog", ok);
        // Without a network the register tab doesn't fill in a generated name.
        assertEquals("", name.getText().toString());
    }
}
