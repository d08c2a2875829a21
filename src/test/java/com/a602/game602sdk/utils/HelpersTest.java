/*
 * Robolectric tests for NetServer's request path with its loading dialog and offline toast, the
 * no-network dialog, CrashHandler's report step, and TouTiao and KuaiShou payment tracking. setUp
 * removes the CrashHandler installed as the default handler, calls A602Api.install(), and builds
 * an activity registered with ActivityManagerUtils before NetServer.init(). Results are read back
 * from A602Api.logs(), the latest Toast or Dialog shadow, and ShadowLog. Responses and reports
 * arrive off the test thread, so the tests pump the main looper and poll with bounded waits.
 */
package com.a602.game602sdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.a602.game602sdk.Game602Application;
import com.a602.game602sdk.bean.ResetPasswordBean;
import com.a602.game602sdk.interf.HttpCallBackListener;
import com.a602.game602sdk.servers.NetServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stubserver.A602Api;

/** Toast and dialogs, crash report, attribution events, with the app bootstrapped from its config. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Game602Application.class)
public class HelpersTest {

    private Activity activity;

    @Before
    public void setUp() {
        // The bootstrap installs the crash handler, which ends the process on any uncaught exception.
        if (Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler) {
            // Only a CrashHandler is removed, and any other default handler is left in place.
            Thread.setDefaultUncaughtExceptionHandler(null);
        }
        A602Api.install();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityManagerUtils.getAppManager().addActivity(activity);
        NetServer.getIntence().init();
    }

    /**
     * Reads the tv_toast text from the latest toast's custom view, so it only works for toasts
     * built with that layout.
     */
    private static String toastText() {
        Toast toast = ShadowToast.getLatestToast();
        return ((TextView) toast.getView().findViewById(CommonUtils.getVId(toast.getView().getContext(), "tv_toast")))
                .getText().toString();
    }

    @Test
    public void requestShowsLoadingUntilAnsweredAndOfflineShowsToast() throws Exception {
        // Both callbacks count down the latch. answer[0] holds the parsed bean on success, or the
        // error code on failure.
        final CountDownLatch done = new CountDownLatch(1);
        final Object[] answer = new Object[1];
        NetServer.getString(UrlUtils.SDK_CRASH, new Object(), ResetPasswordBean.class, new HashMap<String, String>(),
                new HttpCallBackListener() {
                    public void onSucsess(Object data) { answer[0] = data; done.countDown(); }
                    public void onError(String code, String msg) { answer[0] = code; done.countDown(); }
                    public void onLockOpen() { }
                }, true);
        // The final true argument puts a loading dialog on screen right away, before any response
        // arrives.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        assertTrue(idleAndCheck(done));
        // One more idle after the answer lets the loading dialog's dismissal run.
        shadowOf(Looper.getMainLooper()).idle();
        // String.valueOf makes the check hold whether getErrno returns a number or a string.
        assertEquals("0", String.valueOf(((ResetPasswordBean) answer[0]).getErrno()));
        assertFalse(loading.isShowing());

        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device read as offline. This call passes a null listener
        // and only the toast is checked.
        shadowOf(cm).setActiveNetworkInfo(null);
        NetServer.getString(UrlUtils.SDK_CRASH, new Object(), ResetPasswordBean.class, new HashMap<String, String>(),
                null, true);
        assertEquals("请先打开手机网络", toastText());
    }

    /**
     * Alternates running main-looper work with waits of up to 100 ms, for at most 100 rounds
     * (about 10 s). It returns whether the latch reached zero, and a callback posted to the main
     * thread could never arrive without the idle calls.
     */
    private static boolean idleAndCheck(CountDownLatch latch) throws InterruptedException {
        for (int i = 0; i < 100 && latch.getCount() > 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            latch.await(100, TimeUnit.MILLISECONDS);
        }
        return latch.getCount() == 0;
    }

    @Test
    public void noNetworkDialogClosesOnOk() {
        Dialog dialog = DialogUtils.showNotNet(activity);
        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertTrue(dialog.isShowing());
        dialog.findViewById(CommonUtils.getVId(activity, "tv_dia_ok")).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void crashIsReportedWithItsStackAndSdkVersion() throws Exception {
        // The handler's report step (its uncaughtException would then end the process). Its Build
        // field scan is skipped: Robolectric's instrumented Build has an instance field it can't read.
        Method handle = CrashHandler.class.getDeclaredMethod("saveErrorMessages", Throwable.class);
        handle.setAccessible(true);
        // Entries logged before this point are skipped, so an earlier test's crash report cannot
        // satisfy the search.
        int before = A602Api.logs().size();
        handle.invoke(CrashHandler.getInstence(), new IllegalStateException("boom-7"));
        Map<String, String> log = null;
        // The report is sent after invoke returns, so the test rescans new entries every 50 ms, up
        // to 100 times (about 5 s). If several crash entries appear, the last one scanned is kept.
        for (int i = 0; i < 100 && log == null; i++) {
            for (Map<String, String> m : A602Api.logs().subList(before, A602Api.logs().size())) {
                if ("crash".equals(m.get("logType"))) {
                    log = m;
                }
            }
            Thread.sleep(50);
        }
        assertNotNull("crashlog/index got the report", log);
        assertTrue(log.get("logData").contains("IllegalStateException: boom-7"));
        // The report's JSON carries the SDK version as sdkVersion.
        assertTrue(log.get("logData").contains("\"sdkVersion\":\"20.2.9\""));
    }

    @Test
    public void attributionSdksStartFromConfigAndReportPaymentsInYuan() {
        // Started by the bootstrap from toutiaoAppId; the request fields tt_did etc. come from it.
        assertEquals("did-100001", TouTiaoSdk.getTouTiaoSdk().getTouTiaoDid());
        KuaiShouSdk.getKuaiShouSdk().initKuaiShou(activity);
        HashMap<String, String> order = new HashMap<>();
        // total_fee 600 is later reported as amount=6 and onPay 6.0, i.e. divided by 100 into
        // yuan.
        order.put("total_fee", "600");
        order.put("subject", "60 gems");
        order.put("game_sn", "G-1");
        TouTiaoSdk.getTouTiaoSdk().payOrderSuccessTrack(order);
        KuaiShouSdk.getKuaiShouSdk().payOrderSuccessTrack(order);
        // Clearing the log leaves only what paySuccess writes to be searched.
        ShadowLog.clear();
        TouTiaoSdk.getTouTiaoSdk().paySuccess("wx");
        KuaiShouSdk.getKuaiShouSdk().paySuccess("wx");
        // TouTiao logs the game_sn as id and the converted amount under the AppLogStandIn tag.
        assertTrue(logged("AppLogStandIn", "id=G-1") && logged("AppLogStandIn", "amount=6"));
        // KuaiShou logs the amount as a float, 6.0.
        assertTrue(logged("TurboAgentStandIn", "onPay 6.0"));
    }

    /**
     * True if any entry for the tag at INFO level or above contains the text. Verbose and debug
     * entries never count.
     */
    private static boolean logged(String tag, String part) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(part) && item.type >= Log.INFO) {
                return true;
            }
        }
        return false;
    }
}
