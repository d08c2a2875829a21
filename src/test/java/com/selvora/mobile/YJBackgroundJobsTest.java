/*
 * Robolectric tests that drive the SDK's init and login through YJTestHost, with server data set
 * up beforehand through YjsdkWebApi, and then check what the SDK did on its own: the dialogs
 * shown, the download requests queued, the alarms scheduled and the logout callbacks. Tests
 * publish data first, start init or login, then poll with await or drain pending work with settle
 * before asserting. Every fixture state a test changes is shared with later tests and is put back
 * in tearDown: the default time zone and the server's float-window flag.
 */
package com.selvora.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.webkit.WebView;
import android.widget.TextView;

import com.selvora.common.ResLoader;
import com.selvora.game.sdk.YJAPI;
import com.selvora.game.sdk.net.model.AccountInfo;
import com.selvora.mobile.dialog.YBulletinJDialog;
import com.selvora.mobile.utils.YJSharePreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import stubserver.YjsdkApi;
import stubserver.YjsdkWebApi;

/**
 * The jobs the SDK starts by itself: the announcements after init and after login, the version update with its
 * download through the system download manager (the test plays that service: it fetches the package from the
 * stand-in, tells its state and sends the completion), and the play-time limit of a minor. The update check is
 * one per process and skips a check while one is under way, so this class runs in a sandbox of its own, where no
 * other test leaves a check unanswered, and each test lets its checks finish.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.selvora.mobile.dialog")
public class YJBackgroundJobsTest {
    /**
     * Game id used for every publish call and for the float-window reset in tearDown.
     */
    private static final int GAME = YjsdkApi.GAME_ID;

    private Activity activity;
    private YJTestHost host;
    /**
     * JVM-wide default zone saved before any test replaces it through localHour, so tearDown can
     * put it back.
     */
    private TimeZone zone;

    @Before
    public void setUp() throws Exception {
        zone = TimeZone.getDefault();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        YJTestHost.startServer(activity);
        host = new YJTestHost();
        // the installer's FileProvider keeps the folders of the first test that asked it (one process, many tests)
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // The field is private and static, hence setAccessible and get(null).
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    @After
    public void tearDown() throws Exception {
        // Settles first, so work the test left queued runs before the SDK is destroyed.
        YJTestHost.settle();
        YJAPI.getInstance().onDestroy(activity);
        // Clears the float-window flag on the server for this game and app version, so a hidden
        // state does not reach the next test.
        YjsdkApi.setFloatWindowHidden(GAME, YJTestHost.version(activity), false);
        TimeZone.setDefault(zone);
    }

    private YBulletinJDialog bulletin() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Yields null unless the newest dialog is a bulletin that is still showing, so a closed
        // bulletin or any other dialog counts as absent; await on non-null waits for it to appear.
        return dialog instanceof YBulletinJDialog && dialog.isShowing() ? (YBulletinJDialog) dialog : null;
    }

    private String text(Dialog dialog, String id) {
        // Resolves the view id by resource name through ResLoader and fails with a cast or null
        // error if the view is not a TextView or is absent.
        return ((TextView) dialog.findViewById(ResLoader.get(activity).id(id))).getText().toString();
    }

    // ---- announcements ----

    @Test
    public void theAnnouncementBeforeLoginShowsAfterInit() throws Exception {
        // Published before init, so the announcement check that follows init finds it.
        YjsdkWebApi.publishAnnouncement(GAME, 1, null, "停服维护", "<p>今晚 2 点至 4 点维护</p>");
        host.init(activity);
        YJTestHost.await(() -> bulletin() != null);

        YBulletinJDialog dialog = bulletin();
        assertEquals("停服维护", text(dialog, "yj_dialog_title"));
        WebView page = dialog.findViewById(ResLoader.get(activity).id("yj_webview_test"));
        // The page HTML reaches the WebView as data, so the body is read from the shadow's last
        // loadDataWithBaseURL call.
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("今晚 2 点至 4 点维护"));
        // closing it leaves the game running (confirming a notice before login ends the game)
        dialog.findViewById(ResLoader.get(activity).id("yj_dialog_cancel")).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void theAnnouncementForThePlayerShowsAfterLogin() throws Exception {
        host.init(activity);
        // The account exists before the announcement is addressed to its name, and before login.
        String name = YJTestHost.rememberNewAccount(activity);
        YjsdkWebApi.publishAnnouncement(GAME, 2, name, "开服活动", "<p>欢迎 " + name + "</p>");
        host.login(activity);
        YJTestHost.await(() -> bulletin() != null);

        YBulletinJDialog dialog = bulletin();
        assertEquals("开服活动", text(dialog, "yj_dialog_title"));
        WebView page = dialog.findViewById(ResLoader.get(activity).id("yj_webview_test"));
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("欢迎 " + name));
        dialog.findViewById(ResLoader.get(activity).id("yj_dialog_sure")).performClick();
        assertFalse(dialog.isShowing());
        // Confirming a notice after login keeps the player logged in.
        assertTrue(YJAPI.getInstance().isLogged());
    }

    @Test
    public void noAnnouncementShowsNothing() throws Exception {
        host.init(activity);
        YJTestHost.rememberNewAccount(activity);
        // Addressed to a different name, so this player's login must bring no bulletin.
        YjsdkWebApi.publishAnnouncement(GAME, 2, "another-player", "活动", "<p>not for you</p>");
        host.login(activity);
        // Nothing is expected to appear, so the test drains pending work instead of polling.
        YJTestHost.settle();
        assertNull(bulletin());
    }

    // ---- version update ----

    private AlertDialog updateDialog() throws InterruptedException {
        // Polls until the newest dialog is a showing AlertDialog; tests call this again to pick up
        // the next dialog in the flow.
        YJTestHost.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** The system download manager's last request. */
    private DownloadManager.Request request() {
        ShadowDownloadManager downloads = shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE));
        // The newest request is the one at index count minus one.
        return downloads.getRequest(downloads.getRequestCount() - 1);
    }

    /** Plays the download manager: the package fetched to the request's destination, its state told, done. */
    private void download() throws Exception {
        ShadowDownloadManager.ShadowRequest shadow = shadowOf(request());
        byte[] bytes;
        // The package is fetched for real from the request's URI.
        try (InputStream in = new URL(shadow.getUri().toString()).openStream()) {
            bytes = in.readAllBytes();
        }
        File file = new File(shadow.getDestination().getPath());
        // The destination folder may not exist yet, so it is created before writing.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), bytes);
        // Total size and bytes so far are equal, so any progress read shows the download finished.
        shadow.setTotalSize(bytes.length);
        shadow.setBytesSoFar(bytes.length);
        shadow.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // Observers of the downloads table are woken and allowed to run before completion is
        // announced, as a progress view would be.
        activity.getContentResolver().notifyChange(Uri.parse("content://downloads/my_downloads"), null);
        YJTestHost.settle();
        // The broadcast carries this request's id, so the receiver can match it to its own
        // download.
        activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, shadow.getId()));
        YJTestHost.settle();
    }

    private void assertInstallerOpened(String apkName) {
        // Takes the next queued started activity, removing it from the queue.
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertNotNull(install);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content", install.getData().getScheme());
        // Authority of the FileProvider whose folder cache setUp clears.
        assertEquals(activity.getPackageName() + ".fileprovider", install.getData().getAuthority());
        assertTrue(install.getData().getPath().endsWith("/" + apkName));
    }

    @Test
    public void anOptionalUpdateIsDownloadedThenInstalledWhenThePlayerSaysSo() throws Exception {
        // The int argument picks the update kind each test's name describes; here the offer has a
        // "later" button.
        YjsdkWebApi.publishRelease(GAME, "七侠", "9.1", 1, "新增七侠副本");
        host.init(activity);
        AlertDialog offer = updateDialog();
        assertEquals("新增七侠副本", message(offer));
        assertEquals("稍后再说", offer.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Settles so the download request is queued before request() reads it.
        YJTestHost.settle();

        // The download URL carries the version, while the installed file name is the release name
        // plus version, as in 七侠_9.1.apk.
        assertEquals("https://sdk.yjsdk.example/download/game1001_9.1.apk", shadowOf(request()).getUri().toString());
        // Optional updates keep a completion notification; the silent one below hides it.
        assertEquals(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED,
                shadowOf(request()).getNotificationVisibility());
        download();
        AlertDialog install = updateDialog();
        assertEquals("新版本已下载完成，是否立即安装？", message(install));
        install.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        YJTestHost.settle();
        assertInstallerOpened("七侠_9.1.apk");
    }

    @Test
    public void aSilentUpdateDownloadsWithProgressAndInstalls() throws Exception {
        YjsdkWebApi.publishRelease(GAME, "七侠", "9.2", 3, "必须更新");
        host.init(activity);
        AlertDialog offer = updateDialog();
        assertEquals("必须更新", message(offer));
        // The silent offer hides its negative button, so the player can only accept.
        assertFalse(offer.getButton(DialogInterface.BUTTON_NEGATIVE).isShown());
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        YJTestHost.settle();
        assertEquals(DownloadManager.Request.VISIBILITY_HIDDEN, shadowOf(request()).getNotificationVisibility());

        // the download's progress shows
        AlertDialog progress = updateDialog();
        // The progress dialog is recognised by its gr_version_update view.
        assertNotNull(progress.findViewById(ResLoader.get(activity).id("gr_version_update")));
        download();
        // No second confirmation here: the installer opens straight after the download.
        assertInstallerOpened("七侠_9.2.apk");
    }

    @Test
    public void cancellingAForcedUpdateEndsTheGame() throws Exception {
        YjsdkWebApi.publishRelease(GAME, "七侠", "9.3", 2, "旧版本已停用");
        host.init(activity);
        AlertDialog offer = updateDialog();
        offer.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        YJTestHost.settle();
        assertTrue(activity.isFinishing());
        // Ending the game happens without any download being queued.
        assertEquals(0, shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE)).getRequestCount());
    }

    /** Pressing back on a forced update's offer ends the game, as its cancel button does. */
    @Test
    public void backOnAForcedUpdateEndsTheGame() throws Exception {
        YjsdkWebApi.publishRelease(GAME, "七侠", "9.4", 2, "旧版本已停用");
        host.init(activity);
        AlertDialog offer = updateDialog();
        // Back is pressed on the dialog itself, with no activity involved.
        offer.onBackPressed();
        YJTestHost.settle();
        assertFalse(offer.isShowing());
        assertTrue(activity.isFinishing());
    }

    // ---- play-time limit ----

    /** The default time zone set so that the local time is now within the given hour. */
    private static void localHour(int hour) {
        int utc = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        // Example: hour 12 with UTC hour 20 gives offset -8, so GMT-08:00; hour 23 with UTC hour 5
        // gives 18, wrapped to -6, so GMT-06:00.
        int offset = hour - utc;
        // Wraps the offset into -12..+14, the range real zone offsets use.
        offset = offset < -12 ? offset + 24 : offset > 14 ? offset - 24 : offset;
        // %+03d gives a sign and two digits, for example -08; only whole hours shift, so the
        // minutes stay as the clock reads.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format(Locale.US, "GMT%+03d:00", offset)));
    }

    /** A player verified as born in 2015 logs in again while the game limits play time. */
    private AccountInfo minorLogsIn() throws Exception {
        // The limit is switched on before init, so the session starts under it.
        YjsdkWebApi.setPlayTimeLimit(true);
        host.init(activity);
        YJTestHost.rememberNewAccount(activity);
        host.login(activity);
        AccountInfo account = YJSharePreferences.getAccount(activity);
        Bundle idCard = new Bundle();
        idCard.putString("ActionCode.Argument.realName", "张小明");
        idCard.putString("ActionCode.Argument.idCard", "11010120150101123X");
        // Submits the real-name bundle through action 200 while the first login is active.
        YJTestHost.action(activity, 200, idCard);
        host.logout(activity);
        // Puts back the account read before logout, and clears the code so the second login's
        // logout is seen fresh.
        YJTestHost.remember(activity, account);
        host.logoutCode = null;
        host.login(activity);
        return account;
    }

    /** The tip's text; the player closes it. */
    private String tip() throws InterruptedException {
        // Waits for a showing dialog that holds the tip's message view, so other dialogs are not
        // taken for it.
        YJTestHost.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(ResLoader.get(activity).id("gr_tip_dialogfragment_msg")) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        String text = text(dialog, "gr_tip_dialogfragment_msg");
        dialog.findViewById(ResLoader.get(activity).id("gr_tip_dialogfragment_confirm_btn")).performClick();
        YJTestHost.settle();
        return text;
    }

    @Test
    public void aMinorIsLoggedOutWhenTheDaysPlayTimeIsUsedUp() throws Exception {
        localHour(12);
        AccountInfo account = minorLogsIn();
        // Settles so the play-time alarm is scheduled before it is read.
        YJTestHost.settle();
        assertTrue(YJAPI.getInstance().isLogged());

        ShadowAlarmManager alarms = shadowOf((AlarmManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        long left = alarm.getTriggerAtMs() - System.currentTimeMillis();
        // The one-minute tolerance covers the time between scheduling and this check.
        assertTrue("90 minutes on a working day, got " + left, Math.abs(left - 90 * 60000L) < 60000);

        alarms.fireAlarm(alarm);
        // Firing the alarm must end in the host's logout callback with code 0.
        YJTestHost.await(() -> host.logoutCode != null);
        assertEquals(0, (int) host.logoutCode);
        assertFalse(YJAPI.getInstance().isLogged());
        assertEquals("您今日的游戏时间已用完，请合理安排游戏时间，注意休息。", tip());

        // the same day a new login is let in and sent out once, with the tip again
        YJTestHost.remember(activity, account);
        host.logoutCode = null;
        // Counts only the logouts of this second login, which must be exactly one.
        host.logouts = 0;
        host.login(activity);
        YJTestHost.await(() -> host.logoutCode != null);
        assertEquals("您今日的游戏时间已用完，请合理安排游戏时间，注意休息。", tip());
        assertEquals(1, host.logouts);
        assertFalse(YJAPI.getInstance().isLogged());
    }

    @Test
    public void aHolidayGivesAMinorThreeHours() throws Exception {
        localHour(12);
        // Formatted after localHour, so the date is today in the zone the SDK now sees.
        YjsdkWebApi.publishHoliday(new SimpleDateFormat("yyyyMMdd", Locale.US).format(new java.util.Date()));
        minorLogsIn();
        YJTestHost.settle();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.ALARM_SERVICE));
        long left = alarms.peekNextScheduledAlarm().getTriggerAtMs() - System.currentTimeMillis();
        assertTrue("180 minutes on a holiday, got " + left, Math.abs(left - 180 * 60000L) < 60000);
        assertTrue(YJAPI.getInstance().isLogged());
        host.logout(activity);
    }

    @Test
    public void atNightAMinorIsKeptOut() throws Exception {
        // 23:00 lies in the night window the tip names.
        localHour(23);
        minorLogsIn();
        // The login goes through and is then ended, so the test waits for the logout callback.
        YJTestHost.await(() -> host.logoutCode != null);
        assertFalse(YJAPI.getInstance().isLogged());
        assertEquals("根据国家规定，22:00至次日8:00不能为未成年人提供游戏服务，请在规定时间外登录。", tip());
    }
}
