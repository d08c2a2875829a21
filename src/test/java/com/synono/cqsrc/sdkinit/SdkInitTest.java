/*
 * Drives the game activity's startup under Robolectric through SDK init, login and the app upgrade
 * offer, checking what the player sees at each step. Each test installs NoChannel and the
 * stubserver APIs, starts AppActivity, and reads the shown dialogs from ShadowDialog. Channel
 * answers are fed in with DFPlatformAPI.onCallback. After each such call the test idles the main
 * looper so the UI work it posted has run before anything is asserted. Tear-down dismisses every
 * dialog that was shown, so no dialog carries into the next test.
 */
package com.synono.cqsrc.sdkinit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.jalrabex.s668gm.wzcq.mailad.R;
import com.selnovex.sdk.channel.DFPlatformAPI;
import com.selnovex.sdk.channel.entity.LoginCallbackData;
import com.synono.cqsrc.AppActivity;
import com.synono.sdk.Await;
import com.synono.sdk.NoChannel;
import com.synono.sdk.openapi.JYSDK;
import com.synono.sdk.openapi.base.open.helper.UserHelper;
import com.synono.sdk.openapi.base.open.view.dialog.ConfirmDialog;
import com.synono.sdk.openapi.union.StatisticsApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.DfChannelApi;
import stubserver.JysdkBiApi;

/**
 * The game's SDK init (loading dialog, failure dialog, login) and the app upgrade, from AppActivity as the
 * engine starts it. The channel's answers come in where a channel SDK gives them: DFPlatformAPI.onCallback.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = NoChannel.SANDBOX)
public class SdkInitTest {

    /**
     * Set only by startGame; the first test reads it to check that the exit button finishes the
     * activity.
     */
    private AppActivity game;

    @Before
    public void setUp() {
        // Runs on every test before any activity starts; JysdkBiApi is installed and then cleared,
        // in that order, so what it serves at startup is only what the test itself publishes.
        NoChannel.use();
        JysdkBiApi.install();
        JysdkBiApi.clear();
        DfChannelApi.install();
    }

    @After
    public void tearDown() {
        // ShadowDialog keeps every dialog shown in the test; dismissing them and then idling lets
        // the dismissal work queued on the main looper finish before the next test.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            dialog.dismiss();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void startGame() {
        // setup() takes the activity through create, start and resume, which is where the loading
        // dialog read by the tests gets shown.
        game = Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    /**
     * Fails with a ClassCastException if the view with that id is not a TextView, and with a
     * NullPointerException if the dialog has no such view.
     */
    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * The failure message is the dialog's own toString (or "null"), so a wrong dialog type shows
     * up in the test report.
     */
    private static ConfirmDialog confirmDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(dialog), dialog instanceof ConfirmDialog && dialog.isShowing());
        return (ConfirmDialog) dialog;
    }

    @Test
    public void initFailureShowsItsCodeReconnectAsksAgainAndExitEndsTheGame() {
        startGame();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof LoadingDialog && loading.isShowing());
        assertEquals("正在初始化，请稍候…", text(loading, R.id.loading_content));

        // Code 100 carries the init result; false with no data is a failed init, and idling runs
        // the dialog swap that the failure posts.
        DFPlatformAPI.getInstance().onCallback(100, false, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(loading.isShowing());
        ConfirmDialog failure = confirmDialog();
        assertEquals("提示", failure.titleTv.getText().toString());
        assertEquals("初始化失败（错误码：-1），请检查网络后重新连接", failure.msgTv.getText().toString());
        assertEquals("退出游戏", failure.cancelBtn.getText().toString());

        // The confirm button is the reconnect action: the failure dialog closes and a new loading
        // dialog becomes the latest one.
        failure.confirmBtn.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog again = ShadowDialog.getLatestDialog();
        assertTrue(again instanceof LoadingDialog && again.isShowing());
        assertFalse(failure.isShowing());

        DFPlatformAPI.getInstance().onCallback(100, false, null);
        shadowOf(Looper.getMainLooper()).idle();
        // The cancel button is labelled as the exit button, and clicking it leaves the activity
        // finishing.
        confirmDialog().cancelBtn.performClick();
        assertTrue(game.isFinishing());
    }

    @Test
    public void initSuccessClosesTheLoadingDialogAndLogsIn() {
        startGame();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertFalse(JYSDK.getInstance().isSDKInited());

        DFPlatformAPI.getInstance().onCallback(100, true, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(loading.isShowing());
        assertTrue(JYSDK.getInstance().isSDKInited());
        assertFalse(JYSDK.getInstance().isLogined());

        LoginCallbackData user = new LoginCallbackData();
        user.uid = "u1001";
        user.uname = "hero";
        user.token = "t-1";
        DFPlatformAPI.getInstance().onCallback(101, true, user);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(JYSDK.getInstance().isLogined());
        assertEquals("u1001", UserHelper.getInstance().getCurrentUserInfo().getUserId());
        // Once login succeeds, no dialog is left showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void anOlderAppIsOfferedTheUpgradeAndItsPackageIsInstalled() {
        // Published before the game starts, so the upgrade check made during startup finds version
        // 1.1; the returned URL is where its package can be downloaded.
        String url = JysdkBiApi.publishUpgrade("1.1", "新版本1.1", "修复了已知问题", false, "new game package".getBytes());
        startGame();
        // The offer arrives after an asynchronous check, so the test polls for it instead of
        // idling once.
        Await.until(() -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog);
        ConfirmDialog offer = confirmDialog();
        assertEquals("新版本1.1", offer.titleTv.getText().toString());
        // The message starts with the version line and ends with the published description.
        assertTrue(offer.msgTv.getText().toString(), offer.msgTv.getText().toString().startsWith("新版本：1.1"));
        assertTrue(offer.msgTv.getText().toString().endsWith("修复了已知问题"));
        // The upgrade was published as not forced, so the cancel ("later") button stays visible.
        assertEquals(View.VISIBLE, offer.cancelBtn.getVisibility());
        assertEquals("以后再说", offer.cancelBtn.getText().toString());

        offer.confirmBtn.performClick();
        // Confirming downloads the package; the install intent appears only once the download is
        // done, so it is awaited.
        Intent install = awaitStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The APK is handed over as a content URI from the SDK's file provider, and the file is
        // named upgrade_<version>.apk.
        assertEquals("com.jalrabex.s668gm.wzcq.mailad.jysdk.fileprovider", install.getData().getAuthority());
        assertTrue(install.getData().getPath(), install.getData().getPath().endsWith("upgrade_1.1.apk"));
        // The download notification's title ends as "download complete".
        assertEquals("下载完成", notification().extras.getString(Notification.EXTRA_TITLE));
        assertNotNull(url);
    }

    @Test
    public void aForcedUpgradeWhosePackageFailsItsCheckIsNotInstalled() {
        startGame();
        // Waits until startup has filled StatisticsApi.appInfo, so showUpgrade is called only
        // after that.
        Await.until(() -> StatisticsApi.appInfo != null);
        String url = JysdkBiApi.publishUpgrade("2.0", "必须更新", "", true, "package".getBytes());
        // Drops activities that startup itself started, so the final assertNull sees only what
        // this upgrade starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        SdkInitHelper.showUpgrade(JsonParser.parseString("{\"title\":\"必须更新\",\"version\":\"2.0\",\"forced\":true,"
                + "\"md5\":\"00000000000000000000000000000000\",\"downloadUrl\":\"" + url + "\"}").getAsJsonObject());
        shadowOf(Looper.getMainLooper()).idle();
        ConfirmDialog offer = confirmDialog();
        assertEquals("必须更新", offer.titleTv.getText().toString());
        assertEquals(View.GONE, offer.cancelBtn.getVisibility());

        offer.confirmBtn.performClick();
        // The checksum failure is reported only through the notification title, so the test polls
        // until that title appears.
        Await.until(() -> notification() != null && "安装包校验失败".equals(notification().extras.getString(Notification.EXTRA_TITLE)));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void badUpgradeValuesThrowAndTheGameShowsNoUpgrade() {
        startGame();
        Dialog loading = ShadowDialog.getLatestDialog();
        try {
            SdkInitHelper.showUpgrade(JsonParser.parseString("{\"version\":\"1.2\",\"fileSize\":\"big\"}").getAsJsonObject());
            throw new AssertionError("a file size that is no number is taken");
        } catch (NumberFormatException expected) {
            // the caller hears of it
        }
        // the same values from the SDK: the game keeps running without an upgrade dialog
        SdkInitHelper.globalListener.onResult(5000, "{\"version\":\"1.2\",\"time\":\"soon\",\"downloadUrl\":\"x\"}", null);
        // Text that is not JSON at all must not escape the listener either.
        SdkInitHelper.globalListener.onResult(5000, "not json", null);
        shadowOf(Looper.getMainLooper()).idle();
        // Compares by identity: no new dialog may have been shown since the loading dialog.
        assertTrue(ShadowDialog.getLatestDialog() == loading && loading.isShowing());
    }

    /**
     * A one-element array lets the lambda store the intent, because a captured local must be
     * effectively final; getNextStartedActivity removes the intent it returns from the queue.
     */
    private static Intent awaitStartedActivity() {
        Intent[] started = new Intent[1];
        Await.until(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return started[0];
    }

    /**
     * Returns null while no notification with that id has been posted, which the poll in the
     * forced-upgrade test relies on.
     */
    private static Notification notification() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getNotification(20210303);
    }
}
