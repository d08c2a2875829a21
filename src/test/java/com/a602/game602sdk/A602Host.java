package com.a602.game602sdk;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;
import android.widget.Toast;

import com.a602.game602sdk.bean.RoleInfo;
import com.a602.game602sdk.bean.UserInforBean;
import com.a602.game602sdk.db.DbTableNameUtils;
import com.a602.game602sdk.utils.SqlLiteUtils;
import com.a602.game602sdk.brodcast.Game602BrocastReceiver;
import com.a602.game602sdk.enumtion.SubmitType;
import com.a602.game602sdk.servers.NetServer;
import com.a602.game602sdk.enumtion.GameOrientation;
import com.a602.game602sdk.utils.CommonUtils;
import com.a602.game602sdk.utils.CrashHandler;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.A602PayApi;

/** Test support: a host activity registered with the SDK the way S6ActivityProxy does it, and waits. */
public final class A602Host {
    /**
     * The list is static, so every host in the test process shares it; each constructor clears it.
     */
    private static final List<String> TOASTS = new ArrayList<>();
    private static android.view.View lastToastView;
    public final Activity activity;
    /**
     * Codes run from 1 to 16, in the order of the receiver methods below.
     */
    public final List<Integer> actions = new ArrayList<>();

    /** A host receiver that notes each action code it gets, in the SDK's callback order. */
    private final Game602BrocastReceiver receiver = new Game602BrocastReceiver() {
        public void initSdkSucess() { actions.add(1); }
        public void initSdkFial() { actions.add(2); }
        public void loginSucess() { actions.add(3); }
        public void loginFial() { actions.add(4); }
        public void loginOutSucess() { actions.add(5); }
        public void loginOutFial() { actions.add(6); }
        public void exitSucess() { actions.add(7); }
        public void exitFial() { actions.add(8); }
        public void exitCancel() { actions.add(9); }
        public void paySucess() { actions.add(10); }
        public void payCancel() { actions.add(11); }
        public void payFial() { actions.add(12); }
        public void swichLogin() { actions.add(13); }
        public void upRoleInfor() { actions.add(14); }
        public void realNameSucess() { actions.add(15); }
        public void realNameFial() { actions.add(16); }
    };

    /** Registers a fresh activity; with init, also runs initSdk until action 1 arrives. */
    public A602Host(boolean init) {
        // The bootstrap installs the crash handler, which ends the process on any uncaught exception.
        if (Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler) {
            // Removing it lets a failing test report its failure instead of ending the run.
            Thread.setDefaultUncaughtExceptionHandler(null);
        }
        TOASTS.clear();
        lastToastView = null;
        A602PayApi.install();
        // This drops the loading dialog that an earlier test's activity left behind.
        NetServer.getIntence().close(null);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        Game602Sdk.getIntence().regest(activity, receiver);
        if (init) {
            Game602Sdk.getIntence().initSdk(GameOrientation.PORTRAIT);
            // This advances the main looper's clock so that posts delayed by up to two seconds
            // run.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
            await(() -> actions.contains(1));
        }
    }

    /**
     * Ends the host the way the game does (Game602Sdk.onDestroy: logged out, receiver gone, loading dialog
     * dropped) and forgets the accounts the test's logins stored: these singletons outlive the test.
     */
    public void release() {
        for (UserInforBean account : SqlLiteUtils.getIntence().queryAll(activity)) {
            SqlLiteUtils.getIntence().delete(activity, DbTableNameUtils.USER_NAME, account.getUser_name());
        }
        Game602Sdk.getIntence().onDestroy();
    }

    /** A role as S6ExtendProxy.submitRoleInfo fills it. */
    public static RoleInfo role() {
        RoleInfo role = new RoleInfo();
        role.setRoleId("r-77");
        role.setRoleName("Hero");
        role.setRoleLevel("12");
        role.setServerId("s1");
        role.setServerName("Server 1");
        role.setRoleTime("1700000000");
        role.setSubmitType(SubmitType.LOGIN_GAME);
        return role;
    }

    /** Idles the main looper until the condition holds (background replies arrive through it). */
    public static void await(BooleanSupplier condition) {
        // The wait is at most 200 rounds of 25 ms, about five seconds. It returns without failing
        // when time runs out, so callers check the condition again.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            pump();
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        // One last pump lets tasks posted by the final round still run.
        pump();
    }

    /** Runs the main looper's due tasks one by one, noting each toast the SDK shows in between. */
    private static void pump() {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // A task can replace the latest toast, so it is read before and after each task. Reading
        // only at the end would miss all but the last toast.
        noteToast();
        // The cap of 1000 keeps a looper that keeps posting work from blocking the wait.
        for (int i = 0; i < 1000 && !looper.isIdle(); i++) {
            looper.runOneTask();
            noteToast();
        }
    }

    /** Lets pending work settle for a moment (for checks that something did not happen). */
    public static void settle() {
        // This uses real time: the condition turns true only after 500 ms, so await pumps the
        // looper for that long.
        final long end = System.currentTimeMillis() + 500;
        await(() -> System.currentTimeMillis() > end);
    }

    /** Whether the SDK showed a toast with this text (ToastUtils shows a custom view); waits for it a while. */
    public static boolean toasted(String text) {
        await(() -> toasts().contains(text));
        // await does not report whether it timed out, hence the second check.
        return toasts().contains(text);
    }

    /** The texts of the SDK's toasts shown in this test, oldest first. */
    public static List<String> toasts() {
        noteToast();
        // A copy is returned so that later toasts do not change the list the caller holds.
        return new ArrayList<>(TOASTS);
    }

    /** ToastUtils reuses one Toast and gives it a new view for each text: each new view is a new toast. */
    private static void noteToast() {
        Toast toast = ShadowToast.getLatestToast();
        // A new view identity marks a new toast, so the same text shown twice gets two views and
        // two entries.
        if (toast != null && toast.getView() != null && toast.getView() != lastToastView) {
            lastToastView = toast.getView();
            TOASTS.add(((TextView) lastToastView.findViewById(
                    CommonUtils.getVId(lastToastView.getContext(), "tv_toast"))).getText().toString());
        }
    }
}
