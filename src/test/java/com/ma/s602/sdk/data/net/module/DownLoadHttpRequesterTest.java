/*
 * Runs DownLoadHttpRequester against a stub handler that sends a ten-byte body for paths ending in
 * /game.bin and a 404 for anything else, into a temporary folder. One callback records every
 * outcome in order. run() starts a request, then keeps draining the main looper until no thread
 * whose entry frame belongs to DownLoadHttpRequester is alive. Callbacks posted to the main thread
 * are therefore delivered before the assertions read the list and the folder.
 */
package com.ma.s602.sdk.data.net.module;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ma.s602.sdk.data.net.bean.HttpBody;
import com.ma.s602.sdk.data.net.bean.ICommCallback;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/** The requester saves the URL's file under its last path segment; a missing file is a failure. */
@RunWith(RobolectricTestRunner.class)
public class DownLoadHttpRequesterTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void downloadsTheFileIntoTheFolderOrFails() throws Exception {
        // One handler serves every path under the pkg prefix; only paths ending in /game.bin get a
        // body.
        StubServer.handle("files.s602sdk.example/pkg", exchange -> {
            if (exchange.getRequestURI().getPath().endsWith("/game.bin")) {
                StubServer.reply(exchange, 200, "0123456789");
            } else {
                StubServer.reply(exchange, 404, "");
            }
        });
        final List<String> results = new ArrayList<>();
        ICommCallback<Object> callback = new ICommCallback<Object>() {
            @Override
            public void onSucceed(Object result) {
                // The success result is expected to be the target folder, so the entry reads
                // "saved in" followed by dir.
                results.add("saved in " + result);
            }

            @Override
            public void onFailed(Throwable e) {
                results.add("failed");
            }
        };
        String dir = new File(folder.getRoot(), "dl").getPath();
        run(new DownLoadHttpRequester(new HttpBody("https://files.s602sdk.example/pkg/game.bin", dir), callback));
        run(new DownLoadHttpRequester(new HttpBody("https://files.s602sdk.example/pkg/none.bin", dir), callback));

        assertEquals("[saved in " + dir + ", failed]", results.toString());
        assertEquals("0123456789", new String(Files.readAllBytes(new File(dir, "game.bin").toPath()),
                StandardCharsets.UTF_8));
        // The 404 must leave no file behind under the requested name.
        assertEquals(false, new File(dir, "none.bin").exists());
    }

    private static void run(HttpRequester requester) throws InterruptedException {
        requester.request();
        // At most 100 rounds of 50 ms, about five seconds. After that the loop gives up without
        // failing the test.
        for (int i = 0; i < 100; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            // If idling left posted work behind, another round runs before the threads are
            // scanned.
            if (!shadowOf(Looper.getMainLooper()).isIdle()) {
                continue;
            }
            boolean running = false;
            for (Thread t : Thread.getAllStackTraces().keySet()) {
                // The last frame of a thread's stack is its entry point, so download threads are
                // spotted by class name there. A thread with an empty trace counts as not running.
                running |= t.getStackTrace().length > 0
                        && t.getStackTrace()[t.getStackTrace().length - 1].getClassName().contains("DownLoadHttpRequester");
            }
            if (!running) {
                break;
            }
        }
        // One more idle delivers a callback posted just as the last download thread ended.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
