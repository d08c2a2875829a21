package com.synono.cqsrc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.TreeSet;

/**
 * The README's start command (mvn -B test -Dtest=StartApp): plays the host. Starts the stand-in server with every
 * stubserver.*Api present, launches the launcher SplashActivity, starts each activity the app asks for, runs the main
 * looper until the screen settles (bounded) and prints what the user would see. Asserts nothing; not a test.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    private static final long SETTLE_MS = 1500;
    private static final long MAX_MS = 30000;

    @Test
    public void start() throws Exception {
        System.out.println("stand-in server on 127.0.0.1:" + installStandIns());
        List<ActivityController<? extends Activity>> running = new ArrayList<>();
        System.out.println(">> launch " + SplashActivity.class.getName());
        running.add(Robolectric.buildActivity(SplashActivity.class).setup());
        long end = System.currentTimeMillis() + MAX_MS;
        String last = null;
        long stableSince = System.currentTimeMillis();
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                launch(running, next);
                continue;
            }
            String screen = screen(running);
            if (!screen.equals(last)) {
                System.out.println(screen);
                last = screen;
                stableSince = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - stableSince > SETTLE_MS) {
                System.out.println("(the screen has settled)");
                return;
            }
            Thread.sleep(50);
        }
        System.out.println("(stopped after " + MAX_MS / 1000 + " s)");
    }

    /** Starts the activity the app asked for, the way the system would: the previous one pauses and stops. */
    @SuppressWarnings("unchecked")
    private static void launch(List<ActivityController<? extends Activity>> running, Intent intent) throws Exception {
        String name = intent.getComponent() != null ? intent.getComponent().getClassName() : null;
        System.out.println(">> start " + (name != null ? name : intent));
        if (name == null) {
            return;
        }
        for (ActivityController<? extends Activity> c : running) {
            if (c.get().isFinishing()) {
                c.pause().stop().destroy();
            } else {
                c.pause().stop();
            }
        }
        running.removeIf(c -> c.get().isDestroyed());
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(name);
        running.add(Robolectric.buildActivity(cls, intent).setup());
    }

    private static String screen(List<ActivityController<? extends Activity>> running) {
        StringBuilder sb = new StringBuilder("== screen ==");
        for (ActivityController<? extends Activity> c : running) {
            Activity a = c.get();
            if (!a.isFinishing() && !a.isDestroyed()) {
                sb.append("\nactivity: ").append(a.getClass().getName());
                texts(a.getWindow().getDecorView(), sb, "  ");
            }
        }
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.getWindow() != null) {
                sb.append("\ndialog: ").append(d.getClass().getSimpleName());
                texts(d.getWindow().getDecorView(), sb, "  ");
            }
        }
        if (ShadowToast.getLatestToast() != null) {
            sb.append("\nlast toast: ").append(ShadowToast.getTextOfLatestToast());
        }
        return sb.toString();
    }

    private static void texts(View view, StringBuilder sb, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                sb.append('\n').append(indent).append('[').append(view.getClass().getSimpleName()).append("] ")
                        .append(text.toString().replace("\n", "\n" + indent + "    "));
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts(group.getChildAt(i), sb, indent);
            }
        }
    }

    /** Installs every stubserver.*Api class found next to StubServer; returns the server's port. */
    private static int installStandIns() throws Exception {
        ClassLoader loader = StartApp.class.getClassLoader();
        TreeSet<String> names = new TreeSet<>();
        Enumeration<URL> dirs = loader.getResources("stubserver");
        while (dirs.hasMoreElements()) {
            URL url = dirs.nextElement();
            if ("file".equals(url.getProtocol())) {
                String[] files = new File(url.toURI()).list();
                if (files != null) {
                    for (String f : files) {
                        if (f.endsWith("Api.class")) {
                            names.add(f.substring(0, f.length() - ".class".length()));
                        }
                    }
                }
            }
        }
        for (String name : names) {
            loader.loadClass("stubserver." + name).getMethod("install").invoke(null);
            System.out.println("stand-in: stubserver." + name);
        }
        return stubserver.StubServer.start();
    }
}
