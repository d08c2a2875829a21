/*
 * Checks third-party login verification against the JysdkApi stub, which is installed once for the
 * class. verify runs PlatformLoginHelper.loginVerify and records each listener call. It waits for
 * "finish", so both the result and the final call are in the list.
 */
package com.synono.sdk.channel.library.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.synono.sdk.Await;
import com.synono.sdk.channel.library.listener.VerifyLoginListener;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubserver.JysdkApi;

/** Third-party login verify request. */
@RunWith(RobolectricTestRunner.class)
public class PlatformLoginHelperTest {

    @BeforeClass
    public static void server() {
        JysdkApi.install();
    }

    /**
     * The session must be one that JysdkApi.sessionFor issued for that same uid for the
     * verification to succeed.
     */
    private static List<String> verify(String uid, String session) {
        List<String> events = new ArrayList<>();
        PlatformLoginHelper.loginVerify(uid, session, null, new VerifyLoginListener() {
            @Override
            public void onVerifyLoginSuccess(Map<String, String> result) {
                events.add("success " + result.get("uid") + " " + result.get("platform_type"));
            }

            @Override
            public void onVerifyLoginFailure(int code, String msg) {
                events.add("failure " + code + " " + msg);
            }

            @Override
            public void onVerifyLoginFinish() {
                events.add("finish");
            }
        });
        Await.until(() -> events.contains("finish"));
        return events;
    }

    @Test
    public void validSessionIsAcceptedWithTheChannelsPlatformType() {
        List<String> events = verify("u100", JysdkApi.sessionFor("u100"));
        // Exactly two events, success then finish; the platform type in the result comes from the
        // channel.
        assertEquals("success u100 hndf_ch1", events.get(0));
        assertEquals(2, events.size());
    }

    @Test
    public void serverErrorCodesReachTheListener() {
        // A forged session answers 1001; an empty uid answers 1000, whatever the message text is.
        assertEquals("failure 1001 session invalid", verify("u100", "forged").get(0));
        assertTrue(verify("", "s").get(0).startsWith("failure 1000 "));
    }
}
