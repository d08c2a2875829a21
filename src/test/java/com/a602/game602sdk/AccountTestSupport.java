package com.a602.game602sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.a602.game602sdk.bean.GameUserBean;
import com.a602.game602sdk.bean.Statistic;
import com.a602.game602sdk.bean.UserInfor;
import com.a602.game602sdk.brodcast.Game602BrocastReceiver;
import com.a602.game602sdk.utils.CommonUtils;
import com.a602.game602sdk.utils.CrashHandler;
import com.a602.game602sdk.utils.ToolsBeanUtils;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import stubserver.A602AccountApi;
import stubserver.A602Api;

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

    public Activity activity;
    public final Actions actions = new Actions();
    public Map<String, String> account;

    private AccountTestSupport() {
    }

    /** The crash handler off, the stand-ins installed, a host activity with the SDK registered, and a login. */
    public static AccountTestSupport loggedIn(String userName, String password) throws Exception {
        if (Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler) {
            Thread.setDefaultUncaughtExceptionHandler(null);
        }
        A602Api.install();
        A602AccountApi.install();
        AccountTestSupport s = new AccountTestSupport();
        s.activity = Robolectric.buildActivity(Activity.class).setup().get();
        Game602Sdk.getIntence().regest(s.activity, s.actions);
        s.login(userName, password);
        return s;
    }

    private void login(String userName, String password) throws Exception {
        // provisional until the login lands: the account as the server holds it, the SDK state as login leaves it
        Map<String, String> acc = new java.util.concurrent.ConcurrentHashMap<>();
        acc.put("user_id", String.valueOf(1000 + A602AccountApi.accounts().size()));
        acc.put("user_name", userName);
        acc.put("password", password);
        acc.put("login_token", "tok-" + userName);
        acc.put("mobile", "");
        acc.put("is_set_password", "0");
        acc.put("fcm", "1");
        acc.put("idcard", "");
        acc.put("truename", "");
        acc.put("status", "");
        A602AccountApi.accounts().put(userName, acc);
        account = acc;
        Statistic st = new Statistic();
        for (java.lang.reflect.Method m : Statistic.class.getMethods()) {
            if (m.getName().startsWith("set") && m.getParameterTypes().length == 1 && m.getParameterTypes()[0] == String.class) {
                m.invoke(st, "1");
            }
        }
        ToolsBeanUtils.getIntence().setStatistic(st);
        GameUserBean user = new GameUserBean();
        user.setLogin_token(acc.get("login_token"));
        user.setUser_id(acc.get("user_id"));
        user.setUser_name(userName);
        ToolsBeanUtils.getIntence().setGameUserBean(user);
        UserInfor infor = new UserInfor();
        infor.setUser_token(acc.get("login_token"));
        infor.setUser_name(userName);
        infor.setUser_id(acc.get("user_id"));
        Game602Sdk.getIntence().setUserInfor(infor);
        android.content.ContentValues values = new android.content.ContentValues();
        values.put(com.a602.game602sdk.db.DbTableNameUtils.USER_NAME, userName);
        values.put(com.a602.game602sdk.db.DbTableNameUtils.USER_PASSWORD, password);
        values.put(com.a602.game602sdk.db.DbTableNameUtils.USER_ID, acc.get("user_id"));
        values.put(com.a602.game602sdk.db.DbTableNameUtils.USER_TOKEN, acc.get("login_token"));
        values.put(com.a602.game602sdk.db.DbTableNameUtils.USER_TELE_NUMBER, "");
        com.a602.game602sdk.utils.SqlLiteUtils.getIntence().insert(activity, values);
        Game602Sdk.getIntence().init = true;
        Game602Sdk.getIntence().setLoginState(true);
        Game602Sdk.getIntence().setAction(3);
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds (replies come from worker threads). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            if (Boolean.TRUE.equals(condition.call())) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached; last toast: " + toastText());
            }
            Thread.sleep(10);
        }
    }

    /** Waits until a toast with this text has been shown. */
    public static void waitForToast(final String text) throws Exception {
        waitFor(() -> text.equals(toastText()));
    }

    public static String toastText() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null || toast.getView() == null) {
            return null;
        }
        return ((TextView) toast.getView().findViewById(CommonUtils.getVId(toast.getView().getContext(), "tv_toast")))
                .getText().toString();
    }

    public static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    public static <T extends View> T view(Dialog dialog, String id) {
        return dialog.findViewById(CommonUtils.getVId(dialog.getContext(), id));
    }

    public static String text(Dialog dialog, String id) {
        return ((TextView) view(dialog, id)).getText().toString();
    }

    public String string(String name) {
        return CommonUtils.getStringId(activity, name);
    }

    public Intent nextStarted() {
        return shadowOf(activity).getNextStartedActivity();
    }
}
