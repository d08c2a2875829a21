/*
 * Checks RetryOnConnectionFailureIntercepter inside an OkHttp client. The route answers 408 for
 * the first timeoutsFirst calls and 200 after that, and CALLS counts how many requests reached it.
 * A limit of n allows n retries, which is n + 1 calls in all.
 */
package com.synono.sdk.openapi.base.open.http.interceptor;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import stubserver.StubServer;

/** Retries while the answer is 408, up to the limit. */
public class RetryOnConnectionFailureIntercepterTest {

    private static final AtomicInteger CALLS = new AtomicInteger();

    private static int fetch(RetryOnConnectionFailureIntercepter interceptor, int timeoutsFirst) throws Exception {
        CALLS.set(0);
        StubServer.handle("retry.example/r", ex -> StubServer.reply(ex, CALLS.incrementAndGet() <= timeoutsFirst ? 408 : 200, "x"));
        // OkHttp's own retry is turned off, so every counted call comes from the interceptor.
        OkHttpClient client = new OkHttpClient.Builder().retryOnConnectionFailure(false).addInterceptor(interceptor).build();
        try (Response response = client.newCall(new Request.Builder().url(StubServer.localUrl("retry.example/r")).build()).execute()) {
            return response.code();
        }
    }

    @Test
    public void retriesA408UntilAnotherAnswer() throws Exception {
        // Three 408s and then a 200 take four calls, so the default limit allows at least three
        // retries.
        assertEquals(200, fetch(new RetryOnConnectionFailureIntercepter(), 3));
        assertEquals(4, CALLS.get());
    }

    @Test
    public void givesUpAfterTheLimit() throws Exception {
        // Limit 2 gives the first call plus two retries, 3 in all, and the last 408 is returned;
        // limit 0 makes a single call.
        assertEquals(408, fetch(new RetryOnConnectionFailureIntercepter(2), 100));
        assertEquals(3, CALLS.get());
        assertEquals(408, fetch(new RetryOnConnectionFailureIntercepter(0), 100));
        assertEquals(1, CALLS.get());
    }

    @Test(expected = IllegalArgumentException.class)
    public void rejectsANegativeLimit() {
        new RetryOnConnectionFailureIntercepter(-1);
    }
}
