/*
 * Runs the app under Robolectric with this class acting as the system: it registers every
 * stubserver *Api class found on the classpath, starts SplashActivity, then loops, advancing the
 * main looper 50 ms at a time. Each pass either handles one intent the app started (building that
 * activity and pausing the one on top, or granting a permission request), or drops finished
 * activities and prints the visible text of activities, dialogs and the last toast when that text
 * changed. The running list and the paused set together track which activity is resumed, and
 * closeFinished keeps them in step. The loop stops once the printout has stayed the same for
 * SETTLE_MS with nothing scheduled within DUE_SOON_MS, or after MAX_MS.
 */
package com.synono.cqsrc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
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
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.List;
import java.util.TreeSet;

/**
 * The README's start command (mvn -B test -Dtest=StartApp): plays the host. Starts the stand-in server with every
 * stubserver.*Api present, launches the launcher SplashActivity, starts each activity the app asks for, runs the main
 * looper until the screen settles (bounded) and prints what the user would see. Asserts nothing; not a test.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    /**
     * SETTLE_MS is how long the printout must stay unchanged, MAX_MS is the loop's wall-clock
     * limit, and a task scheduled further ahead than DUE_SOON_MS does not hold off settling.
     */
    private static final long SETTLE_MS = 1500;
    private static final long MAX_MS = 30000;
    private static final long DUE_SOON_MS = 5000;

    /** The activities on screen, bottom to top; the top one is resumed, the ones below it paused. */
    private final List<ActivityController<? extends Activity>> running = new ArrayList<>();
    /**
     * Controllers already paused; keeping them here means pause is never called twice on one, and
     * the top one in this set is resumed when it comes back to the top.
     */
    private final Set<ActivityController<? extends Activity>> paused = new HashSet<>();

    @Test
    public void start() throws Exception {
        System.out.println("stand-in server on 127.0.0.1:" + installStandIns());
        System.out.println(">> launch " + SplashActivity.class.getName());
        running.add(Robolectric.buildActivity(SplashActivity.class).setup());
        long end = System.currentTimeMillis() + MAX_MS;
        String last = null;
        long stableSince = System.currentTimeMillis();
        while (System.currentTimeMillis() < end) {
            // the app's clock runs with the host's: delayed work comes due as time passes
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // Started intents are taken one per pass; continue skips the settle check, so a chain
            // of starts is handled before the screen is judged.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                launch(next);
                continue;
            }
            closeFinished();
            String screen = screen(running);
            // Any change resets the settle timer; for example, a toast arriving 1.2 s into an
            // otherwise still screen restarts the 1.5 s count.
            if (!screen.equals(last)) {
                System.out.println(screen);
                last = screen;
                stableSince = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - stableSince > SETTLE_MS && nothingDueSoon()) {
                System.out.println("(the screen has settled)");
                return;
            }
            Thread.sleep(50);
        }
        System.out.println("(stopped after " + MAX_MS / 1000 + " s)");
    }

    /** No work is waiting on the main looper for the next few seconds. */
    private static boolean nothingDueSoon() {
        Duration next = shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime();
        // getNextScheduledTaskTime is zero when nothing is queued; otherwise it is compared with
        // uptime, so a task 6000 ms away counts as not soon (over 5000) and one 3000 ms away keeps
        // the loop running.
        return next.isZero() || next.toMillis() - SystemClock.uptimeMillis() > DUE_SOON_MS;
    }

    /** Starts the activity the app asked for, the way the system would: the one on top pauses. */
    @SuppressWarnings("unchecked")
    private void launch(Intent intent) throws Exception {
        // Permission requests arrive as started intents with this action; they are answered in
        // place, and no activity is built.
        if ("android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction())) {
            allow(intent);
            return;
        }
        String name = intent.getComponent() != null ? intent.getComponent().getClassName() : null;
        System.out.println(">> start " + (name != null ? name : intent));
        // An intent with no component is printed but not started.
        if (name == null) {
            return;
        }
        // The top activity is paused only if it is not already paused, keeping the paused set
        // accurate for closeFinished.
        if (!running.isEmpty() && !paused.contains(running.get(running.size() - 1))) {
            ActivityController<? extends Activity> top = running.get(running.size() - 1);
            top.pause();
            paused.add(top);
        }
        closeFinished();
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(name);
        running.add(Robolectric.buildActivity(cls, intent).setup());
    }

    /** Finished activities leave the screen; the one that comes to the top resumes. */
    private void closeFinished() {
        // Each finishing activity is paused unless it already was, then stopped, destroyed and
        // removed; paused.remove both tests membership and clears the entry.
        for (Iterator<ActivityController<? extends Activity>> it = running.iterator(); it.hasNext(); ) {
            ActivityController<? extends Activity> c = it.next();
            if (c.get().isFinishing()) {
                if (!paused.remove(c)) {
                    c.pause();
                }
                c.stop().destroy();
                it.remove();
            }
        }
        // The new top resumes only if it was paused; a top that was never paused is left alone.
        if (!running.isEmpty() && paused.remove(running.get(running.size() - 1))) {
            running.get(running.size() - 1).resume();
        }
    }

    /** The system's permission dialog over the activity on top: the user allows what it asks for. */
    private void allow(Intent request) {
        // Finished activities are cleared first so the answer goes to the live top activity; with
        // none left, the request is dropped.
        closeFinished();
        if (running.isEmpty()) {
            return;
        }
        String[] names = request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        System.out.println(">> the system asks for " + Arrays.toString(names) + "; the user allows");
        // Every requested name is granted in the shadow application, and the result intent reports
        // PERMISSION_GRANTED for each one, delivered to the top activity as the result of the
        // request intent.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(names);
        int[] results = new int[names.length];
        Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        Intent answer = new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
        shadowOf(running.get(running.size() - 1).get()).receiveResult(request, Activity.RESULT_OK, answer);
    }

    private static String screen(List<ActivityController<? extends Activity>> running) {
        StringBuilder sb = new StringBuilder("== screen ==");
        for (ActivityController<? extends Activity> c : running) {
            Activity a = c.get();
            // Finishing or destroyed activities still in the list are skipped; dialogs come from
            // ShadowDialog's shown list and are printed only while they are showing.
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
        // A view that is not VISIBLE prunes its whole subtree; each non-empty TextView prints its
        // class and text, with line breaks indented under it.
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
            // Only file: URLs are scanned, so Api classes inside a jar are not found; the TreeSet
            // sorts the names so they install in alphabetical order on every run.
            if ("file".equals(url.getProtocol())) {
                String[] files = new File(url.toURI()).list();
                if (files != null) {
                    for (String f : files) {
                        if (f.endsWith("Api.class")) {
                            // Drops the .class suffix, so YjsdkApi.class becomes YjsdkApi;
                            // StubServer.class does not end in Api.class and is skipped.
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
        // The server is started after every install, and the port it returns is what start()
        // prints.
        return stubserver.StubServer.start();
    }
}
