/*
 * Runs the splash screen, the game activity and the Application under Robolectric, the way the
 * system would. Each test is independent: setUp runs before it and tearDown dismisses any dialog
 * still shown. The first test checks that the splash hands off to AppActivity with a fade and
 * finishes. The second checks that the Application and the activity are registered with JYSDK and
 * are cleared again when the activity is destroyed.
 */
package com.synono.cqsrc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentCallbacks2;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.view.ViewGroup;

import com.jalrabex.s668gm.wzcq.mailad.R;
import com.synono.sdk.Await;
import com.synono.sdk.NoChannel;
import com.synono.sdk.openapi.JYSDK;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubserver.JysdkAdApi;
import stubserver.JysdkBiApi;

/** The launcher, the game's host activity and the Application, as the system runs them. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = NoChannel.SANDBOX)
public class LaunchTest {

    @Before
    public void setUp() {
        NoChannel.use();
    }

    @After
    public void tearDown() {
        // Dismisses every dialog shown during the test, such as the loading dialog the game
        // activity opens.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            dialog.dismiss();
        }
    }

    @Test
    public void theSplashEndsInTheGameWithAFade() {
        JysdkBiApi.install();
        JysdkAdApi.install();
        JysdkAdApi.reset();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent[] next = new Intent[1];
        // The one-element array lets the lambda pass the found Intent back out, since a lambda can
        // only capture effectively final locals; the condition holds once any activity start has
        // been recorded.
        Await.until(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
        assertEquals(AppActivity.class.getName(), next[0].getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // Both fade resources must be set on the splash, because the pending transition belongs to
        // the activity being left.
        assertEquals(R.anim.activity_fade_enter_anim, shadowOf(splash).getPendingTransitionEnterAnimationResourceId());
        assertEquals(R.anim.activity_fade_exit_anim, shadowOf(splash).getPendingTransitionExitAnimationResourceId());
    }

    @Test
    public void theGameActivityHostsTheSdkAndLeavesBackToTheChannel() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof GameApplication);
        assertSame(app, JYSDK.getInstance().getApplication());
        assertSame(app.getBaseContext(), JYSDK.getInstance().getApplicationBaseContext());
        // the channel's Application parts were attached before onCreate, so its other callbacks can run
        app.onConfigurationChanged(new Configuration(app.getResources().getConfiguration()));
        app.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
        app.onLowMemory();

        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        AppActivity game = controller.get();
        assertSame(game, AppActivity.getInstance());
        assertSame(game, JYSDK.getInstance().getContextActivity());
        // Exactly one child view under the content root shows that the activity installed its
        // layout once.
        assertEquals(1, ((ViewGroup) game.findViewById(android.R.id.content)).getChildCount());
        assertTrue("SdkInitHelper.init ran: the loading dialog is up", ShadowDialog.getLatestDialog().isShowing());

        game.onBackPressed();
        // Idling the main looper runs any work the back press posted before finishing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        // A back press must not finish the game activity.
        assertFalse(game.isFinishing());

        // Driving the lifecycle through destroy is what should clear both the static instance and
        // the SDK's activity reference.
        controller.pause().stop().destroy();
        assertNull(AppActivity.getInstance());
        assertNull(JYSDK.getInstance().getContextActivity());
    }
}
