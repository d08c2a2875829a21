/*
 * Drives WeChat binding and sharing through the JavaScript bridge the way a page calls them. It
 * then replays WeChat's reply by building the WXEntryActivity the SDK started, and checks the
 * toasts the SDK shows. setUp logs in first and waits for that login and its follow-up answers, so
 * every test starts from a logged-in host. tearDown releases the host.
 */
package com.a602.game602sdk.wxtool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.a602.game602sdk.A602Host;
import com.a602.game602sdk.Game602Application;
import com.a602.game602sdk.jsbridge.JavaScriptObject;
import com.jalrabex.s668gm.wzcq.mailad.wxapi.WXEntryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.A602PayApi;

/** WeChat sign-in to bind the account, and sharing, as the pages call them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Game602Application.class)
public class WxUtilTest {
    private A602Host host;
    private JavaScriptObject bridge;

    @After
    public void tearDown() {
        host.release();
    }

    @Before
    public void setUp() {
        host = new A602Host(true);
        bridge = new JavaScriptObject(host.activity);
        // Every test starts from this login. The await below blocks until the host has recorded
        // action 3.
        bridge.jyLoginSuc("oneLogin/index", "{\"token\":\"carrier-wx\"}", "cb");
        A602Host.await(() -> host.actions.contains(3));
        // the login's follow-up answers (and their toasts) arrive before the test goes on
        A602Host.settle();
    }

    /** WeChat's answer: the activity the stand-in started, run as the system would. */
    private WXEntryActivity wechatAnswers() {
        // Each call takes the next started activity off the application's queue. This is why the
        // share test calls wechatAnswers once per share: it keeps the queue in step with the
        // shares.
        Intent answer = shadowOf(host.activity.getApplication()).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), answer.getComponent().getClassName());
        // setup() runs create, start and resume, so WXEntryActivity handles the answer intent as
        // it would on a real start.
        return Robolectric.buildActivity(WXEntryActivity.class, answer).setup().get();
    }

    @Test
    public void bindWxTradesTheCodeForTheUserAndBindsIt() {
        bridge.bindWx();
        WXEntryActivity entry = wechatAnswers();
        // After handling the answer, the entry activity finishes itself.
        assertTrue(entry.isFinishing());
        assertTrue("user/bindwx took the WeChat user", A602Host.toasted("绑定成功"));
    }

    @Test
    public void shareTakesTheThumbnailFromItsUrlAndReportsSuccess() {
        String thumb = "/" + A602PayApi.HOST + "/static/share-thumb.png";
        bridge.shareWx("http://api.s668wan.example/share/page", "Come play", "Gift inside", "http://" + thumb.substring(1));
        assertTrue(A602PayApi.images().contains(thumb));
        wechatAnswers();
        A602Host.settle();
        assertTrue(A602Host.toasted("分享成功"));

        // Without a picture URL the SDK's logo is the thumbnail.
        bridge.shareWx("http://api.s668wan.example/share/page", "Come play", "Gift inside", "");
        wechatAnswers();
        A602Host.settle();
        // toasts() still holds the first share's toast, so two success toasts show that the second
        // share, with an empty picture URL, also succeeded.
        assertEquals(2, A602Host.toasts().stream().filter("分享成功"::equals).count());
    }
}
