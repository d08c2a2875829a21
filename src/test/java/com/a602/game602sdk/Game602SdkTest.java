/*
 * Checks that regest records the host activity and a receiver, that setAction routes codes 1 to 17
 * to the receiver's callbacks in a fixed order, and that after onDestroy no callback fires and the
 * activity finishes. HostReceiver only records callback names, so the order can be compared as one
 * list. The main looper is idled before each assertion so the deliveries queued there have run.
 * setUp installs the stub API before any SDK call.
 */
package com.a602.game602sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.a602.game602sdk.bean.GameUserBean;
import com.a602.game602sdk.bean.Statistic;
import com.a602.game602sdk.brodcast.Game602BrocastReceiver;
import com.a602.game602sdk.utils.ActivityManagerUtils;
import com.a602.game602sdk.utils.CrashHandler;
import com.a602.game602sdk.utils.ToolsBeanUtils;
import com.a602.game602sdk.wxtool.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.A602Api;

/** The host registers its activity and receiver; setAction reaches the receiver's callbacks. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Game602Application.class)
public class Game602SdkTest {

    /** A host receiver that notes which callback each broadcast reached. */
    static class HostReceiver extends Game602BrocastReceiver {
        /**
         * Callback names in the order they were reached.
         */
        final List<String> calls = new ArrayList<>();

        public void initSdkSucess() { calls.add("initSdkSucess"); }
        public void initSdkFial() { calls.add("initSdkFial"); }
        public void realNameSucess() { calls.add("realNameSucess"); }
        public void realNameFial() { calls.add("realNameFial"); }
        public void loginSucess() { calls.add("loginSucess"); }
        public void loginFial() { calls.add("loginFial"); }
        public void loginOutSucess() { calls.add("loginOutSucess"); }
        public void loginOutFial() { calls.add("loginOutFial"); }
        public void swichLogin() { calls.add("swichLogin"); }
        public void upRoleInfor() { calls.add("upRoleInfor"); }
        public void paySucess() { calls.add("paySucess"); }
        public void payFial() { calls.add("payFial"); }
        public void payCancel() { calls.add("payCancel"); }
        public void exitSucess() { calls.add("exitSucess"); }
        public void exitCancel() { calls.add("exitCancel"); }
        public void exitFial() { calls.add("exitFial"); }
    }

    @Before
    public void setUp() {
        // The bootstrap installs the crash handler, which ends the process on any uncaught
        // exception; the test JVM must outlive a failing test.
        if (Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler) {
            Thread.setDefaultUncaughtExceptionHandler(null);
        }
        // Installs the stub handlers for the requests that regest and the logged actions send.
        A602Api.install();
    }

    @Test
    public void regestedReceiverGetsEachActionCodeUntilDestroy() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HostReceiver receiver = new HostReceiver();
        // Registers both the activity and the receiver. The next two asserts show that the
        // activity becomes the current one and that the WeChat API object is created.
        Game602Sdk.getIntence().regest(activity, receiver);

        assertSame(activity, ActivityManagerUtils.getAppManager().currentActivity());
        assertNotNull("WeChat registered", Constants.api);

        // Codes 3, 5 and 13 also post the play-time log, which reads the device facts and user.
        ToolsBeanUtils.getIntence().setStatistic(new Statistic());
        GameUserBean user = new GameUserBean();
        user.setLogin_token("token-1");
        ToolsBeanUtils.getIntence().setGameUserBean(user);
        // Seventeen codes produce sixteen names, so one code in this range reaches no callback.
        // Read in order, the list puts loginSucess third, exitCancel ninth, paySucess tenth,
        // payFial twelfth and upRoleInfor fourteenth, matching the codes 3, 9, 10, 12 and 14 that
        // the pay tests wait on.
        for (int code = 1; code <= 17; code++) {
            Game602Sdk.getIntence().setAction(code);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("initSdkSucess", "initSdkFial", "loginSucess", "loginFial", "loginOutSucess",
                "loginOutFial", "exitSucess", "exitFial", "exitCancel", "paySucess", "payCancel", "payFial",
                "swichLogin", "upRoleInfor", "realNameSucess", "realNameFial"), receiver.calls);

        // After onDestroy, code 1 no longer reaches the receiver, and the registered activity is
        // finishing.
        Game602Sdk.getIntence().onDestroy();
        receiver.calls.clear();
        Game602Sdk.getIntence().setAction(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(receiver.calls.isEmpty());
        assertTrue(activity.isFinishing());
    }
}
