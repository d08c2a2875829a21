/*
 * Exercises JYSDK's public calls end to end against JysdkBiApi, whose recorded logs and configured
 * answers the tests read and set. Asynchronous answers are awaited with Await.until and collected
 * in the events list, either by the global listener or by listener(), which builds a dynamic proxy
 * for any listener interface and notes each call as "Kind.method[args]". setUp clears JysdkBiApi's
 * records before each test. tearDown closes dialogs and turns BI dev mode off again, because every
 * test reaches the same JYSDK through getInstance.
 */
package com.synono.sdk.openapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.selnovex.sdk.channel.activity.PermissionTransparentActivity;
import com.selnovex.sdk.channel.utils.PermissionHelper;
import com.synono.cqsrc.SplashActivity;
import com.synono.sdk.Await;
import com.synono.sdk.NoChannel;
import com.synono.sdk.openapi.base.inner.view.floatview.AccessFloatView;
import com.synono.sdk.openapi.base.open.bean.JYGameInfo;
import com.synono.sdk.openapi.base.open.bean.PayOrderData;
import com.synono.sdk.openapi.base.open.helper.GameInfoHelper;
import com.synono.sdk.openapi.base.open.listener.ABTestListener;
import com.synono.sdk.openapi.base.open.listener.FuncStatusListener;
import com.synono.sdk.openapi.base.open.listener.GameNoticeListener;
import com.synono.sdk.openapi.base.open.listener.OnlineConfigListener;
import com.synono.sdk.openapi.base.open.listener.PermissionListener;
import com.synono.sdk.openapi.union.ApiCheckDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import stubserver.JysdkBiApi;

/** JYSDK's jobs as the game calls them and calls made before init. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = NoChannel.SANDBOX)
public class JYSDKTest {

    /**
     * A copy-on-write list, so Await.until can read its size and contents while callbacks are
     * still appending.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    private Activity activity;

    @Before
    public void setUp() {
        NoChannel.use();
        JysdkBiApi.install();
        // Clearing after install drops logs and settings from an earlier test, so the size-one
        // checks below count only this test's calls.
        JysdkBiApi.clear();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            dialog.dismiss();
        }
        // Dev mode switched on by the BI test would otherwise carry over into later tests through
        // the shared instance.
        JYSDK.getInstance().openBIDev(false);
    }

    private static JYSDK sdk() {
        return JYSDK.getInstance();
    }

    @Test
    public void callsBeforeInitAreRefusedAndSharesDoNothingInThisChannel() {
        // This global listener appends data even when it is null, so the login refusal ends in "
        // null".
        sdk().initSDKGlobalListener((code, data, error) -> events.add(code + " " + error.getErrorCode() + " " + error.getErrorMsg() + " " + data));
        assertFalse(sdk().isSDKInited());
        sdk().login(activity);
        sdk().pay(activity, PayOrderData.Builder.create().setOrderId("cp-1").setPrice(6).build());
        // Both calls are refused with -2 before init; the pay failure carries only the order's
        // orderId, not its price.
        assertEquals("[2001 -2 SDK未初始化 null, 4001 -2 SDK未初始化 {\"orderId\":\"cp-1\"}]", events.toString());
        // getAppInfo throws NullPointerException until the server has answered init, so the throw
        // is the expected outcome here.
        try {
            sdk().getAppInfo();
            throw new AssertionError("app info before the server answered");
        } catch (NullPointerException expected) {
            // documented in JYSDK.getAppInfo
        }

        // In this channel the shares and the mini-program call must show no dialog, start no
        // activity and add nothing to events.
        sdk().shareQQ(activity, "t", "https://game.example", "d", null, null, null);
        sdk().shareQQZone(activity, "t", "https://game.example", "d", null, null, null);
        sdk().shareWX(activity, "t", null, "https://game.example", "d", null);
        sdk().shareWXTimeLine(activity, "t", null, "https://game.example", "d", null);
        sdk().openWXMiniProgram(activity, "gh_1", "pages/index", null);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Still only the two refusals from above.
        assertEquals(2, events.size());
    }

    @Test
    public void roleReportsAndEventsReachTheBIServer() {
        // Dev mode is on, so every log reports dev as 1, which the role checks below expect.
        sdk().openBIDev(true);
        JYGameInfo role = JYGameInfo.Builder.create().setServer_id("s1").setServer_name("一区").setRole_id("r1")
                .setRole_name("hero").setRole_level(3).setUser_id("u1").build();
        sdk().sendCreateRoleLog(role);
        sdk().sendGameLoginLog(role);
        sdk().sendEnterGameLog(role);
        // A level report with only the role id and level is enough; it also raises the level that
        // GameInfoHelper holds from 3 to 4.
        sdk().sendLevelLog(JYGameInfo.Builder.create().setRole_id("r1").setRole_level(4).build());
        sdk().sendEvent("open_shop", Collections.singletonMap("from", "menu"));
        sdk().sendErrorLog("crash", "fatal", "main.js", 12, "undefined");
        sdk().sendStageLog("start", 5, "enter");
        // Each of the seven log types must arrive exactly once; waiting for all of them lets the
        // reports go out in any order.
        Await.until(() -> Arrays.stream(new String[]{"create_role", "game_login", "enter_game", "role_level", "event", "error", "stage"})
                .allMatch(type -> JysdkBiApi.logs(type).size() == 1));
        for (String type : new String[]{"create_role", "game_login", "enter_game"}) {
            // The three role reports carry the same role and server fields plus pid and dev from
            // the SDK, joined by spaces in the order the keys are given.
            assertEquals(type, "r1 hero 3 s1 一区 10086 1",
                    fields(type, "role_id", "role_name", "role_level", "server_id", "server_name", "pid", "dev"));
        }
        assertEquals("4", fields("role_level", "role_level"));
        assertEquals(4, GameInfoHelper.getInstance().getGameInfo().getRole_level());
        // The event's map arrives as JSON text in the data field.
        assertEquals("open_shop {\"from\":\"menu\"}", fields("event", "name", "data"));
        assertEquals("main.js 12 undefined", fields("error", "file_path", "error_line", "error_msg"));
        assertEquals("start 5 enter", fields("stage", "stage_type", "stage_id", "stage_event"));
    }

    /** The first log of a type the BI server received: the values of these fields. */
    private static String fields(String type, String... keys) {
        // Only the first recorded log is read; a missing key yields null, which the joining
        // collector writes as "null".
        Map<String, String> log = JysdkBiApi.logs(type).get(0);
        return Arrays.stream(keys).map(log::get).collect(Collectors.joining(" "));
    }

    @Test
    public void switchesNoticesPlansAndOnlineConfigComeFromTheServer() {
        // shop is switched on and mail is never set, so the mail query must report false.
        JysdkBiApi.setFuncStatus("shop", true);
        JysdkBiApi.addNotice("维护", "今晚维护");
        JysdkBiApi.addNotice("活动", "周末双倍");
        JysdkBiApi.addAbPlan("p1", "A", "B");
        JysdkBiApi.setOnlineConfig("max_level", "60");
        sdk().getFuncStatus("shop", listener(FuncStatusListener.class));
        sdk().getFuncStatus("mail", listener(FuncStatusListener.class));
        // Page 1 is accepted and page 0 is refused with 1000, so one notice listener succeeds and
        // the other fails.
        sdk().pullNotice(1, "desc", listener(GameNoticeListener.class));
        sdk().pullNotice(0, "desc", listener(GameNoticeListener.class));
        // The same plan asked for twice must land in the same group, and the unknown plan p9 fails
        // with 1004.
        sdk().abTest("p1", listener(ABTestListener.class));
        sdk().abTest("p1", listener(ABTestListener.class));
        sdk().abTest("p9", listener(ABTestListener.class));
        sdk().getOnlineConfig(listener(OnlineConfigListener.class));
        // Eight callbacks in all: two switches, two notice pages, three AB answers and one online
        // config.
        Await.until(() -> events.size() == 8);
        assertTrue(events.toString(), events.containsAll(Arrays.asList("FuncStatus.onSuccess[shop, true]",
                "FuncStatus.onSuccess[mail, false]", "GameNotice.onFailure[1000, num must be a page from 1 and sort asc or desc]",
                "ABTest.onFailure[1004, plan not found]", "OnlineConfig.onSuccess[{\"max_level\":\"60\"}]")));
        // Notices come back in reverse order of adding: 活动, added second, comes before 维护.
        String notices = events.stream().filter(e -> e.startsWith("GameNotice.onSuccess")).findFirst().get();
        assertTrue(notices, notices.indexOf("活动") < notices.indexOf("维护"));
        // Which group p1 assigns is not fixed, so the test only checks that both answers for p1
        // name the same one.
        List<String> groups = Arrays.asList(events.stream().filter(e -> e.startsWith("ABTest.onSuccess[p1, ")).toArray(String[]::new));
        assertEquals(2, groups.size());
        assertEquals(groups.get(0), groups.get(1));
    }

    @Test
    public void appInfoAfterInitAndDeviceQueries() {
        Application app = RuntimeEnvironment.getApplication();
        // init keeps this activity as the context activity and fetches app info in the background,
        // so the wait treats the throw as "not yet".
        sdk().init(activity);
        assertSame(activity, sdk().getContextActivity());
        Await.until(() -> {
            try {
                return sdk().getAppInfo() != null;
            } catch (NullPointerException e) {
                return false;
            }
        });
        assertTrue(sdk().getAppInfo(), sdk().getAppInfo().contains("\"version_name\":\"1.0\""));
        assertTrue(sdk().getAppInfo(), sdk().getAppInfo().contains("\"channel\":\"hndf\""));
        // getChannel returns hndf_1001, while the app info reports the channel as plain hndf.
        assertEquals("hndf_1001", sdk().getChannel(app));
        String uuid = sdk().getUUID(app);
        // 36 characters is the length of a UUID in its hyphenated text form, and the device info
        // must hold the same value.
        assertEquals(36, uuid.length());
        assertEquals(uuid, sdk().getDeviceInfo().getUUID());
    }

    @Test
    public void permissionsAreAskedAndTheAnswerReported() {
        String[] phone = {Manifest.permission.READ_PHONE_STATE};
        // The request starts PermissionTransparentActivity; the test builds that activity from the
        // started intent and answers it as the system would, using the request_code the intent
        // carries.
        sdk().requestPermission(activity, phone, listener(PermissionListener.class));
        Intent ask = shadowOf(activity).getNextStartedActivity();
        PermissionTransparentActivity system = Robolectric.buildActivity(PermissionTransparentActivity.class, ask).setup().get();
        int code = ask.getIntExtra("request_code", 0);
        system.onRequestPermissionsResult(code, phone, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("[Permission.onDenied[[android.permission.READ_PHONE_STATE]]]", events.toString());
        // Removes the callback registered for this request code, so the helper holds nothing from
        // the first request when the second one starts.
        PermissionHelper.getInstance().removePermissionGrantCallback(code);

        // without a list: the dangerous permissions the manifest declares (the platform's levels, which Robolectric lacks)
        for (String name : new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.INTERNET}) {
            // INTERNET is given a normal protection level and READ_PHONE_STATE a dangerous one, so
            // only READ_PHONE_STATE should be asked for.
            PermissionInfo info = new PermissionInfo();
            info.name = name;
            info.protectionLevel = name.equals(Manifest.permission.INTERNET) ? PermissionInfo.PROTECTION_NORMAL : PermissionInfo.PROTECTION_DANGEROUS;
            shadowOf(activity.getPackageManager()).addPermissionInfo(info);
        }
        // With no list given, the SDK asks for the manifest's dangerous permissions, which the
        // intent carries as permission_list.
        sdk().requestPermission(activity, listener(PermissionListener.class));
        ask = shadowOf(activity).getNextStartedActivity();
        String[] declared = ask.getStringArrayExtra("permission_list");
        assertEquals("[android.permission.READ_PHONE_STATE]", Arrays.toString(declared));
        system = Robolectric.buildActivity(PermissionTransparentActivity.class, ask).setup().get();
        system.onRequestPermissionsResult(ask.getIntExtra("request_code", 0), declared, new int[]{PackageManager.PERMISSION_GRANTED});
        // Index 1 because the denied answer to the first request is entry 0.
        assertEquals("Permission.onGranted[[android.permission.READ_PHONE_STATE]]", events.get(1));
    }

    @Test
    public void restartAppLaunchesTheLauncherInANewTask() {
        // restartApp starts SplashActivity from the application context; NEW_TASK is needed to
        // start an activity from a non-activity context, and CLEAR_TASK drops the old task.
        // Masking the flags checks just these two, whatever else is set.
        sdk().restartApp(RuntimeEnvironment.getApplication());
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK,
                intent.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
    }

    @Test
    public void apiCheckFloatButtonOpensTheCheckDialog() {
        // openApiCheck adds an AccessFloatView through the window manager, and the test finds it
        // among the views that the shadow window manager holds.
        sdk().openApiCheck(activity);
        shadowOf(Looper.getMainLooper()).idle();
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        AccessFloatView button = (AccessFloatView) ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews().stream()
                .filter(v -> v instanceof AccessFloatView).findFirst().get();
        assertTrue(button.isShown());

        // A tap opens ApiCheckDialog and hides the float button while the dialog is up; dismissing
        // the dialog brings the button back.
        tap(button);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ApiCheckDialog && dialog.isShowing());
        String report = texts(dialog.getWindow().getDecorView());
        // The report is the text of every TextView in the dialog, one per line, and both pid and
        // pay_type must carry the ✓ mark.
        assertTrue(report, report.contains("✓ pid：10086") && report.contains("✓ pay_type：3"));
        assertFalse(button.isShown());

        dialog.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(button.isShown());
    }

    private static void tap(View view) {
        // A down and an up at the same point, 50 ms apart with no movement between them, then an
        // idle so whatever the click posts runs before the caller asserts.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String texts(View view) {
        // Walks depth first: a TextView's own text, then its children's texts, each followed by a
        // newline; other views add nothing of their own.
        StringBuilder sb = new StringBuilder();
        if (view instanceof TextView) {
            sb.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                sb.append(texts(((android.view.ViewGroup) view).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    /** A listener of the given kind that notes each call: "Kind.method[args]". */
    @SuppressWarnings("unchecked")
    private <T> T listener(Class<T> type) {
        // Records every call and returns null, so it suits only listener methods that return void
        // or an object. String[] arguments are expanded, so PermissionListener.onDenied with
        // READ_PHONE_STATE is noted as
        // "Permission.onDenied[[android.permission.READ_PHONE_STATE]]".
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, m, args) -> {
            events.add(type.getSimpleName().replace("Listener", "") + "." + m.getName() + (args == null ? ""
                    : Arrays.toString(Arrays.stream(args).map(a -> a instanceof String[] ? Arrays.toString((String[]) a) : a).toArray())));
            return null;
        });
    }
}
