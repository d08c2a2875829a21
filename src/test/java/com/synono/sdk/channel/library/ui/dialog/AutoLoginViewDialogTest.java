/*
 * Checks the auto-login bar using real time. Shown on its own, it calls onStartLogin and closes
 * after at least 3 s. Tapping the switch button closes it at once and calls onSwitchAccount, and
 * the login call never follows.
 */
package com.synono.sdk.channel.library.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.synono.sdk.Await;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The auto-login bar: login after 3 s unless the switch button is tapped first. */
@RunWith(RobolectricTestRunner.class)
public class AutoLoginViewDialogTest {

    /**
     * Written by the dialog's callbacks and read by the polling test thread, so a copy-on-write
     * list keeps reads consistent.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();

    private AutoLoginViewDialog show() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The setters return the dialog itself, so the welcome text and the listener are both set
        // before show().
        AutoLoginViewDialog dialog = new AutoLoginViewDialog(activity)
                .setWelcomeTipContent("Welcome back, ann")
                .setAutoLoginListener(new AutoLoginViewDialog.AutoLoginListener() {
                    @Override
                    public void onSwitchAccount() {
                        events.add("switch");
                    }

                    @Override
                    public void onStartLogin() {
                        events.add("login");
                    }
                });
        dialog.show();
        return dialog;
    }

    @Test
    public void logsInByItselfAfterThreeSeconds() {
        long start = System.currentTimeMillis();
        AutoLoginViewDialog dialog = show();
        // bindingView looks the view up by its resource name.
        assertEquals("Welcome back, ann", ((TextView) dialog.bindingView("jychannel_library_sdk_auto_login_welcomeTv")).getText().toString());
        Await.until(() -> !dialog.isShowing());
        // Closing on its own is the timer firing, so at least 3000 ms of wall time must have
        // passed.
        assertTrue(System.currentTimeMillis() - start >= 3000);
        assertEquals("[login]", events.toString());
    }

    @Test
    public void switchButtonStopsTheAutoLogin() throws Exception {
        AutoLoginViewDialog dialog = show();
        // The click closes the dialog synchronously; the 3300 ms sleep runs 300 ms past the 3 s
        // timer, to show that the login call is cancelled rather than only delayed.
        dialog.bindingView("jychannel_library_sdk_auto_login_switchingBtn").performClick();
        assertFalse(dialog.isShowing());
        Thread.sleep(3300);
        assertEquals("[switch]", events.toString());
    }
}
