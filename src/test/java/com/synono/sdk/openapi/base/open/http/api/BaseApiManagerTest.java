/*
 * Runs BaseApiManager and BaseHttp requests against StubServer routes and records each callback,
 * noting whether it ran on the main looper's thread. The echo route answers 500 with the body
 * "down" when status=500 is posted; otherwise it sends a JSON envelope whose code and msg come
 * from the code parameter and whose data echoes value, with n fixed at 5. post blocks with
 * Await.until until onFinish, so each call returns the full list of events.
 */
package com.synono.sdk.openapi.base.open.http.api;

import static org.junit.Assert.assertEquals;

import com.synono.sdk.Await;
import com.synono.sdk.openapi.base.open.http.BaseHttp;
import com.synono.sdk.openapi.base.open.http.network.HttpResultObserver;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;

/** The HTTP plumbing: results, server errors and no answer, always on the main thread. */
@RunWith(RobolectricTestRunner.class)
public class BaseApiManagerTest {

    @BeforeClass
    public static void server() {
        StubServer.handle("plumbing.example/echo", ex -> {
            Map<String, String> p = StubServer.params(ex);
            // Any request that does not ask for a 500 must send a code, because Integer.parseInt
            // below reads it.
            if ("500".equals(p.get("status"))) {
                StubServer.reply(ex, 500, "down");
            } else {
                StubServer.json(ex, StubServer.map("code", Integer.parseInt(p.get("code")), "msg", "m" + p.get("code"),
                        "data", StubServer.map("echo", p.get("value"), "n", 5)));
            }
        });
    }

    /**
     * kv holds key and value in turn, so its length must be even.
     */
    private static List<String> post(String url, String... kv) {
        Map<String, String> params = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            params.put(kv[i], kv[i + 1]);
        }
        List<String> events = new ArrayList<>();
        new BaseApiManager().createHttpPostObservable(url, params, null, new HttpResultObserver<Map<String, String>>() {
            @Override
            public void onSuccess(Map<String, String> data) {
                events.add("success " + data.get("echo") + " " + data.get("n") + main());
            }

            @Override
            public void onFailure(int code, Throwable t) {
                events.add("failure " + code + " " + t.getMessage() + main());
            }

            @Override
            public void onFinish() {
                events.add("finish");
            }
        });
        // onFinish comes after the success or failure entry, as the expected lists show, so
        // waiting for it means the outcome is already recorded.
        Await.until(() -> events.contains("finish"));
        return events;
    }

    private static String main() {
        // Tags where the callback ran, so every expected string ends in main when delivery is on
        // the main thread.
        return android.os.Looper.myLooper() == android.os.Looper.getMainLooper() ? " main" : " background";
    }

    @Test
    public void postDeliversTheDataOfASuccessfulAnswer() {
        // The Chinese text and the ampersand come back unchanged, so parameters are encoded and
        // decoded as sent.
        assertEquals("[success 中文 & x 5 main, finish]",
                post("https://plumbing.example/echo", "code", "0", "value", "中文 & x").toString());
    }

    @Test
    public void errorCodesHttpErrorsAndNoAnswerEndInFailure() {
        // A non-zero code in the envelope becomes a failure with that code and the server's msg,
        // m7, as the message.
        assertEquals("failure 7 m7 main", post("https://plumbing.example/echo", "code", "7").get(0));
        // An HTTP 500 becomes failure 500 with the SDK's own message, not the body "down".
        assertEquals("failure 500 服务器异常：500 main", post("https://plumbing.example/echo", "status", "500").get(0));
        // Nothing listens on loopback port 1, so the request fails with -1; only the first 11
        // characters are compared because the exception message follows them.
        assertEquals("failure -1 ", post("http://127.0.0.1:1/none").get(0).substring(0, 11));
    }

    @Test
    public void baseHttpGetCallsBackOnTheMainThread() {
        List<String> events = new ArrayList<>();
        BaseHttp.DataCallBack callBack = new BaseHttp.DataCallBack() {
            @Override
            public void requestSuccess(String json) {
                events.add(json + main());
            }

            @Override
            public void requestFailure(int status, String msg) {
                events.add(status + main());
            }

            @Override
            public void requestNoConnect(String toastMsg, String exceptionTag, String exceptionMsg) {
                events.add(exceptionTag + main());
            }
        };
        Map<String, String> params = new HashMap<>();
        params.put("code", "0");
        params.put("value", "v");
        // BaseHttp.get reports the raw JSON text on success, the HTTP status (404) on an unknown
        // route, and the exceptionTag, ConnectException, when no connection is made.
        BaseHttp.get("https://plumbing.example/echo", params, null, callBack);
        BaseHttp.get("https://plumbing.example/missing", null, null, callBack);
        BaseHttp.get("http://127.0.0.1:1/none", null, null, callBack);
        // The three callbacks may arrive in any order, hence contains rather than one fixed list.
        Await.until(() -> events.size() == 3);
        assertEquals(true, events.contains("{\"code\":0,\"msg\":\"m0\",\"data\":{\"echo\":\"v\",\"n\":5}} main"));
        assertEquals(true, events.contains("404 main"));
        assertEquals(true, events.contains("ConnectException main"));
    }
}
