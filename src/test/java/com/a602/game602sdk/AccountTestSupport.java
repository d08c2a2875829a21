package com.a602.game602sdk;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.a602.game602sdk.enumtion.GameOrientation;
import com.a602.game602sdk.servers.NetServer;
import com.a602.game602sdk.view.CustomLinearlayout;
import com.a602.game602sdk.view.LoginView;
import com.a602.game602sdk.brodcast.Game602BrocastReceiver;
import com.a602.game602sdk.utils.CommonUtils;
import com.a602.game602sdk.utils.CrashHandler;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import stubserver.A602AccountApi;
import stubserver.A602Api;
import stubserver.StubServer;

/** Start-up and login for the account-screen tests: a host activity, the SDK registered, one user logged in. */
public final class AccountTestSupport {

    /** A host receiver that notes the action codes it gets. */
    public static class Actions extends Game602BrocastReceiver {
        public final List<String> calls = new ArrayList<>();

        public void initSdkSucess() { calls.add("init"); }
        public void initSdkFial() { calls.add("initFail"); }
        public void loginSucess() { calls.add("login"); }
        public void loginFial() { }
        public void loginOutSucess() { calls.add("logout"); }
        public void loginOutFial() { }
        public void exitSucess() { }
        public void exitFial() { }
        public void exitCancel() { }
        public void paySucess() { }
        public void payCancel() { }
        public void payFial() { }
        public void swichLogin() { calls.add("swich"); }
        public void upRoleInfor() { }
        public void realNameSucess() { calls.add("realName"); }
        public void realNameFial() { calls.add("realNameClosed"); }
    }

    /**
     * The field is static so that closeDialogs can reach the login view of the last test's
     * activity.
     */
    private static Activity lastActivity;
    public Activity activity;
    public final Actions actions = new Actions();
    public Map<String, String> account;

    private AccountTestSupport() {
    }

    /** The crash handler off, the stand-ins installed, the host activity with the SDK registered and initialised, and a login. */
    public static AccountTestSupport loggedIn() throws Exception {
        // The crash handler would end the process on an uncaught exception. Removing it lets the
        // test fail normally.
        if (Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler) {
            Thread.setDefaultUncaughtExceptionHandler(null);
        }
        A602Api.install();
        A602AccountApi.install();
        // the loading dialog of an earlier test's activity
        NetServer.getIntence().close(null);
        // the SDK singleton outlives a test: the previous host goes away first
        if (Game602Sdk.getIntence().init) {
            Game602Sdk.getIntence().onDestroy();
        }
        // This is reset so that the real-name dialog, which register waits for, appears after the
        // login.
        com.a602.game602sdk.utils.PlaySesionActionUtils.getInstance().setRealName(false);
        AccountTestSupport s = new AccountTestSupport();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        s.activity = Robolectric.buildActivity(Activity.class).setup().get();
        lastActivity = s.activity;
        Game602Sdk.getIntence().regest(s.activity, s.actions);
        Game602Sdk.getIntence().initSdk(GameOrientation.PORTRAIT);
        // This throws after five seconds if init never arrives.
        waitFor(() -> s.actions.calls.contains("init"));
        s.register();
        return s;
    }

    /** Quick register in the login view, which logs the new account in. */
    private void register() throws Exception {
        // a login view an earlier test left open belongs to that test's activity; so does a web page dialog
        LoginView.getIntence(activity).dismis();
        // Clearing the static webViewDialog makes the SDK build a new web dialog on this activity.
        java.lang.reflect.Field web = com.a602.game602sdk.activity.WebViewDialog.class.getDeclaredField("webViewDialog");
        web.setAccessible(true);
        web.set(null, null);
        Game602Sdk.getIntence().login(false);
        Dialog login = null;
        // The last showing dialog with the login layout wins. If there is none, login stays null
        // and the click below throws.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && view(d, "ral_login_base_layout") != null) {
                login = d;
            }
        }
        view(login, "btn_reg_password_layout_top").performClick();
        final EditText name = ((CustomLinearlayout) view(login, "et_register_name")).getEditText();
        final EditText password = ((CustomLinearlayout) view(login, "et_register_password")).getEditText();
        // Quick register fills both fields itself. Waiting until both are non-empty keeps the
        // click from sending empty values.
        waitFor(() -> name.getText().length() > 0 && password.getText().length() > 0);
        view(login, "btn_register_login_in").performClick();
        waitFor(() -> actions.calls.contains("login"));
        account = A602AccountApi.accounts().get(name.getText().toString());
        // the notice and the real-name check that follow the login, closed
        for (String id : new String[]{"web_notice_dia", "tv_notice_centent", "edt_user_real_name_id"}) {
            // Each dialog is awaited before the next, in this order, so all three must appear or
            // waitFor throws.
            waitFor(() -> shownWith(id) != null);
            shownWith(id).dismiss();
        }
    }

    /**
     * After each test: the dialogs still showing close (the SDK's dialog singletons outlive the test) and the
     * saved-accounts store, a singleton too, is left empty.
     */
    public static void closeDialogs() throws InterruptedException {
        // requests still under way answer first (their locks open only then)
        for (int i = 0; i < 30; i++) {
            // This gives about 600 ms of looper time plus 300 ms of real sleep for the worker
            // threads.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            Thread.sleep(10);
        }
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing()) {
                d.dismiss();
            }
        }
        for (com.a602.game602sdk.bean.UserInforBean saved
                : com.a602.game602sdk.utils.SqlLiteUtils.getIntence().queryAll(RuntimeEnvironment.getApplication())) {
            com.a602.game602sdk.utils.SqlLiteUtils.getIntence().delete(RuntimeEnvironment.getApplication(),
                    "user_name", saved.getUser_name());
        }
        // the host goes away (login and float ball end, the loading dialog of its activity is dropped)
        if (Game602Sdk.getIntence().init) {
            Game602Sdk.getIntence().onDestroy();
        }
        // the login view that switch account reopens
        if (lastActivity != null) {
            LoginView.getIntence(lastActivity).dismis();
        }
        A602AccountApi.remove();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds (replies come from worker threads). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // The deadline is five seconds of real time. Each round also advances the looper by 20 ms.
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            // Boolean.TRUE.equals treats a null result as false.
            if (Boolean.TRUE.equals(condition.call())) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                // The last toast text is included to show what the SDK reported instead.
                throw new AssertionError("condition not reached; last toast: " + toastText());
            }
            Thread.sleep(10);
        }
    }

    /** Waits until a toast with this text has been shown. */
    public static void waitForToast(final String text) throws Exception {
        // Only the latest toast is compared, so a toast replaced by a later one before the check
        // is missed.
        waitFor(() -> text.equals(toastText()));
    }

    public static String toastText() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null || toast.getView() == null) {
            return null;
        }
        // SDK toasts use a custom view, so the text is read from its tv_toast view.
        return ((TextView) toast.getView().findViewById(CommonUtils.getVId(toast.getView().getContext(), "tv_toast")))
                .getText().toString();
    }

    public static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The latest dialog showing that holds a view with this id, or null. */
    public static Dialog shownWith(String id) {
        Dialog found = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Dialogs shown later come later in the list, so the last match is the latest.
            if (d.isShowing() && view(d, id) != null) {
                found = d;
            }
        }
        return found;
    }

    public static <T extends View> T view(Dialog dialog, String id) {
        return dialog.findViewById(CommonUtils.getVId(dialog.getContext(), id));
    }

    /**
     * Opens the page that the web view loaded, as the web view would; returns the query that the stand-in received,
     * each parameter in it once.
     */
    public static Map<String, String> pageQuery(WebView webView) throws Exception {
        java.net.URL url = new java.net.URL(shadowOf(webView).getLastLoadedUrl());
        url.openStream().close();
        Map<String, String> query = StubServer.lastQuery(url.getHost() + url.getPath());
        // A parameter repeated in the URL counts twice in the split but only once in the map. The
        // sizes then differ and the test fails.
        org.junit.Assert.assertEquals(url.toString(), url.getQuery().split("&").length, query.size());
        return query;
    }

    public static String text(Dialog dialog, String id) {
        return ((TextView) view(dialog, id)).getText().toString();
    }

    public String string(String name) {
        return CommonUtils.getStringId(activity, name);
    }

    /** The login token the SDK holds now. */
    public String token() {
        return com.a602.game602sdk.utils.ToolsBeanUtils.getIntence().getGameUserBean().getLogin_token();
    }

    public Intent nextStarted() {
        return shadowOf(activity).getNextStartedActivity();
    }
}
