package com.ma.s602.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.a602.game602sdk.Game602Application;
import com.a602.game602sdk.Game602Sdk;
import com.a602.game602sdk.bean.UserInfor;
import com.a602.game602sdk.utils.CrashHandler;
import com.ma.s602.sdk.activity.GameWelcomeActivity;
import com.ma.s602.sdk.connector.IUserListener;
import com.ma.s602.sdk.entiy.S6User;
import com.ma.s602.sdk.utils.S6Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stubserver.S602Api;

/**
 * The S6 jobs that JYSDK's path does not reach, called on the S6 facade as YouxunChannelSDK calls it: a login whose
 * 602 session the server does not know, the event log and the welcome screen (the verified login and the pay jobs
 * are YouxunChannelSDKTest's, through the 602 login view). A sandbox of its own (instrumentedPackages), as the S6 and
 * 602 singletons keep their state; nothing here starts the 602 SDK, which loads libgame602.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Game602Application.class, instrumentedPackages = "com.ma.s602.sdk")
public class SDK602Test {

    private final List<String> results = new ArrayList<>();
    private Activity activity;

    @Before
    public void setUp() {
        // The bootstrap's crash handler would end the process on any uncaught exception, so it is
        // removed first.
        if (Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler) {
            Thread.setDefaultUncaughtExceptionHandler(null);
        }
        // The stub server is installed before any request is made.
        S602Api.install();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * The 602 SDK still holds a user whose session the 602 server never issued (or no longer honours): the S6 check
     * fails with the server's message; the event log still reaches the S6 server.
     */
    @Test
    public void aSessionThe602ServerDoesNotKnowFailsTheCheckAndEventsReachTheLog() throws Exception {
        UserInfor user = new UserInfor();
        user.setSession_token("stale-session");
        user.setUser_id("u9");
        // The user is set before login, so the S6 check runs against this session.
        Game602Sdk.getIntence().setUserInfor(user);
        SDK602.getInstance().setUserListener(activity, new IUserListener() {
            @Override
            public void onLogin(int code, S6User u) {
                results.add("login " + code + " " + u);
            }

            @Override
            public void onLogout(int code, String reason) {
            }
        });
        SDK602.getInstance().login(activity);
        settle();
        // A failed check reports code 1 and a null user.
        assertEquals("[login 1 null]", results.toString());
        assertEquals("error_msg=登录已失效", ShadowToast.getTextOfLatestToast());

        // singletonMap cannot be changed, so upLog is given a HashMap copy.
        S6Utils.getInstance().upLog(new java.util.HashMap<>(Collections.<String, Object>singletonMap("event", "pay")));
        settle();
        // The most recent entry the stub logged holds the event.
        assertEquals("pay", S602Api.logs().get(S602Api.logs().size() - 1).get("event"));
    }

    /** The splash shows; after its fade it starts the game's AppActivity (the app shell's, not in the build yet). */
    @Test
    public void welcomeScreenShowsTheSplashImage() {
        GameWelcomeActivity welcome = Robolectric.buildActivity(GameWelcomeActivity.class).setup().get();
        ImageView splash = welcome.findViewById(welcome.getResources().getIdentifier("img_splash", "id",
                welcome.getPackageName()));
        assertEquals(View.VISIBLE, splash.getVisibility());
        assertNotNull(splash.getDrawable());
    }

    /** Waits for the S6 HTTP threads and runs what they posted, until all is quiet. */
    private static void settle() throws InterruptedException {
        // Four rounds: each joins the MyHttpUtils threads for up to 10 s apiece and then runs what
        // they posted, so that requests started by those callbacks are waited for in the next
        // round.
        for (int round = 0; round < 4; round++) {
            for (Thread t : Thread.getAllStackTraces().keySet()) {
                if ("MyHttpUtils".equals(t.getName())) {
                    t.join(10000);
                }
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }
}
