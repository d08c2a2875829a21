/*
 * Checks each ad kind through ADPlugin, with the ad config served by JysdkAdApi and the ads
 * supplied by TestAdPlatform. Each test declares its positions with JysdkAdApi.scene before
 * initAD. A scene gives a position name, an ad type code, and then pairs of a platform name and an
 * ad id; that ad id also tells TestAdPlatform how to behave. The caller's listener is a dynamic
 * proxy that logs every call, and TestAdPlatform.TRIED records which platform was asked for which
 * ad. Results arrive asynchronously, so tests poll with Await and then idle the main looper.
 */
package com.synono.sdk.core.proxy.plugin.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.synono.sdk.Await;
import com.synono.sdk.openapi.base.open.bean.ADSize;
import com.synono.sdk.openapi.base.open.listener.BannerListener;
import com.synono.sdk.openapi.base.open.listener.FullScreenVideoListener;
import com.synono.sdk.openapi.base.open.listener.InteractionExpressListener;
import com.synono.sdk.openapi.base.open.listener.NativeExpressListener;
import com.synono.sdk.openapi.base.open.listener.PreLoadADListener;
import com.synono.sdk.openapi.base.open.listener.RewardVideoListener;
import com.synono.sdk.openapi.base.open.listener.SplashListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stubserver.JysdkAdApi;
import stubserver.JysdkApi;

/**
 * Each ad kind through ADPlugin as SdkDelegate calls it, after initAD (the config list, the hndf plugin),
 * with the ad config the stand-in serves. The ads themselves come from TestAdPlatform's models ("tpA", "tpB"), the
 * reward video also from the hndf model, whose channel refuses it here: the channel's ad plugin starts once the
 * channel's permissions are granted, which this class leaves out (YouxunChannelSDKTest takes the whole way). The
 * channel SDK and the DF ad SDK are made once per sandbox, so this class has a sandbox of its own.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.synono.sdk.core")
public class ADPluginTest {

    /**
     * Written from ad callbacks while the test thread polls it, hence a copy-on-write list.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    private Activity activity;
    private ADPlugin plugin;

    @Before
    public void setUp() {
        // JysdkAdApi is reset on every test and given an app id for each platform name used;
        // TestAdPlatform registers again each time.
        JysdkApi.install();
        JysdkAdApi.install();
        JysdkAdApi.reset();
        JysdkAdApi.appId("tpA", "app-a");
        JysdkAdApi.appId("tpB", "app-b");
        JysdkAdApi.appId("hndf", "app-hndf");
        TestAdPlatform.register();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A new plugin per test, so the cached config list (adConfigDatas) starts empty.
        plugin = new ADPlugin();
    }

    /** What SdkDelegate does at application start; the test registers its ad positions first. */
    private void initAD() {
        plugin.initAD(activity.getApplication());
    }

    /** A caller's listener of the given kind that notes each call with its arguments. */
    @SuppressWarnings("unchecked")
    private <T> T listener(Class<T> type) {
        // Object methods are answered here and not logged, so the listener can be compared, hashed
        // or printed without adding events. Any other call is logged as its name, plus "[args]"
        // when it has arguments, and returns null.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, m, args) -> {
            if (m.getDeclaringClass() == Object.class) {
                return m.getName().equals("equals") ? proxy == args[0]
                        : m.getName().equals("hashCode") ? System.identityHashCode(proxy) : type.getSimpleName();
            }
            events.add(args == null ? m.getName() : m.getName() + Arrays.toString(args));
            return null;
        });
    }

    /**
     * Idling after the event has arrived lets follow-up work posted to the main looper run before
     * the test asserts.
     */
    private void awaitEvent(String prefix) {
        Await.until(() -> events.stream().anyMatch(e -> e.startsWith(prefix)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void splashTriesThePlatformsInSortOrderAndPassesTheAdsEvents() {
        // "none" has no model and is skipped without a TRIED entry; tpA answers "fail", so tpB is
        // tried next and its ad s-2 shows, giving load, click and close.
        JysdkAdApi.scene("main", 1000, "none", "s-0", "tpA", "fail", "tpB", "s-2");
        initAD();
        plugin.showSplash(activity, "main", listener(SplashListener.class));
        awaitEvent("onClose");
        assertEquals("[tpA fail, tpB s-2]", TestAdPlatform.TRIED.toString());
        assertEquals("[onLoadSuccess, onClick, onClose]", events.toString());
    }

    @Test
    public void aSplashThatNeverAnswersTimesOutAfter15Seconds() throws InterruptedException {
        // "hang" never answers; the loop idles the main looper every 50 ms for up to 25 s. The
        // only event is the -500 timeout, and it comes no sooner than 15 s after the start.
        JysdkAdApi.scene("main", 1000, "tpA", "hang");
        initAD();
        long start = System.currentTimeMillis();
        plugin.showSplash(activity, "main", listener(SplashListener.class));
        while (events.isEmpty() && System.currentTimeMillis() - start < 25000) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals("[onError[-500, 开屏广告加载超时]]", events.toString());
        assertTrue(System.currentTimeMillis() - start >= 15000);
        assertEquals("[tpA hang]", TestAdPlatform.TRIED.toString());
    }

    @Test
    public void aBannerPreloadedIntoItsContainerIsShownThenHidden() {
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        JysdkAdApi.scene("bottom", 1001, "tpA", "b-1");
        initAD();
        // Preloading puts the banner into the given container and logs a "preload" entry; the
        // later show uses the same platform and ad id without loading again.
        plugin.preLoadBanner(activity, "bottom", container, listener(PreLoadADListener.class));
        awaitEvent("onPerLoadSuccess");
        plugin.showBanner(activity, container, "bottom", listener(BannerListener.class));
        awaitEvent("onClick");
        plugin.hideBanner("bottom");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[onPreWillLoad, onPerLoadSuccess, onShow, onClick]", events.toString());
        assertEquals("[preload tpA b-1, tpA b-1]", TestAdPlatform.TRIED.toString());
        // a preloaded banner is only hidden, so it can be shown again
        assertEquals(View.GONE, container.getVisibility());
        assertEquals(1, container.getChildCount());
    }

    @Test
    public void aBannerWithoutContainerGetsOneAtTheBottomAndHidingEmptiesIt() {
        JysdkAdApi.scene("footer", 1001, "tpA", "b-2");
        initAD();
        ViewGroup content = activity.findViewById(android.R.id.content);
        int before = content.getChildCount();
        // With no container, the banner gets a new view at the bottom of the content, centred
        // horizontally; the second number (40) becomes its bottom margin. Hiding removes the ad
        // from that view.
        plugin.showBanner(activity, new ADSize(activity, 0, 40, 320, 50), "footer", listener(BannerListener.class));
        awaitEvent("onClick");
        assertEquals(before + 1, content.getChildCount());
        ViewGroup banner = (ViewGroup) content.getChildAt(before);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) banner.getLayoutParams();
        assertEquals(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, lp.gravity);
        assertEquals(40, lp.bottomMargin);
        assertEquals(1, banner.getChildCount());
        plugin.hideBanner("footer");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, banner.getChildCount());
        assertEquals("[onShow, onClick]", events.toString());
    }

    @Test
    public void theConfigListIsCachedAndAPositionMissingFromItIsFetchedOnItsOwn() {
        JysdkAdApi.scene("pause", 1002, "tpA", "i-1");
        initAD();
        // Waits for the list that initAD fetches to land, so the counts below include that fetch.
        Await.until(() -> !plugin.adConfigDatas.isEmpty());
        // the app's own initAD (SdkDelegate, at Application start) fetches the list as well
        int lists = JysdkAdApi.requests(JysdkAdApi.CONFIG_LIST);
        assertTrue(lists >= 1);
        // "pause" is in the cached list, so showing it makes no extra list request and no single
        // config request.
        plugin.showInteractionExpress(activity, "pause", listener(InteractionExpressListener.class));
        awaitEvent("onClose");
        assertEquals("[onShow, onClick, onClose]", events.toString());
        assertEquals(lists, JysdkAdApi.requests(JysdkAdApi.CONFIG_LIST));
        assertEquals(0, JysdkAdApi.requests(JysdkAdApi.CONFIG));

        // "levelup" is added after the list was fetched, so it is missing from the cache and is
        // fetched on its own: one CONFIG request.
        JysdkAdApi.scene("levelup", 1002, "tpB", "i-2");
        plugin.showInteractionExpress(activity, "levelup", listener(InteractionExpressListener.class));
        // Six events: three for "pause" and three for "levelup".
        Await.until(() -> events.size() == 6);
        assertEquals(1, JysdkAdApi.requests(JysdkAdApi.CONFIG));
        assertEquals("[tpA i-1, tpB i-2]", TestAdPlatform.TRIED.toString());
    }

    @Test
    public void aRewardVideoPassesRewardAndCompletionToTheCaller() {
        JysdkAdApi.scene("revive", 1003, "tpA", "r-1");
        initAD();
        plugin.showRewardVideo(activity, "revive", listener(RewardVideoListener.class));
        awaitEvent("onClose");
        assertEquals("[onClick, onComplete, onRewardVerify, onClose]", events.toString());
    }

    @Test
    public void theHndfRewardVideoRegisteredByInitAdGoesToTheChannelWhoseAdPluginWaitsForPermissions() {
        JysdkAdApi.scene("hndf_revive", 1003, "hndf", "rv-1");
        initAD();
        plugin.showRewardVideo(activity, "hndf_revive", listener(RewardVideoListener.class));
        awaitEvent("onError");
        assertEquals(1, events.size());
        assertTrue(events.get(0), events.get(0).startsWith("onError[-1, ") && events.get(0).length() > 12);
        assertTrue(TestAdPlatform.TRIED.isEmpty());
    }

    @Test
    public void aFullScreenVideoPassesItsEvents() {
        JysdkAdApi.scene("fs", 1004, "tpA", "f-1");
        initAD();
        plugin.showFullScreenVideo(activity, "fs", listener(FullScreenVideoListener.class));
        awaitEvent("onClose");
        assertEquals("[onClick, onSkip, onClose]", events.toString());
    }

    @Test
    public void aNativeExpressAdIsShownAtTheGivenPlaceOfTheScreen() {
        JysdkAdApi.scene("feed", 1005, "tpA", "n-1");
        initAD();
        ViewGroup content = activity.findViewById(android.R.id.content);
        int before = content.getChildCount();
        // ADSize(activity, 10, 60, 300, 250) sets the ad view's left margin to 10 and its bottom
        // margin to 60.
        plugin.showNativeExpress(activity, new ADSize(activity, 10, 60, 300, 250), "feed", listener(NativeExpressListener.class));
        awaitEvent("onClose");
        assertEquals("[onShow, onClick, onClose]", events.toString());
        ViewGroup ad = (ViewGroup) content.getChildAt(before);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) ad.getLayoutParams();
        assertEquals(10, lp.leftMargin);
        assertEquals(60, lp.bottomMargin);
        assertEquals(1, ad.getChildCount());
    }

    @Test
    public void disabledAdsAnswerMinus400() {
        JysdkAdApi.scene("pause", 1002, "tpA", "i-1");
        JysdkAdApi.scene("fs", 1004, "tpA", "f-1");
        // With every ad off, the interstitial answers -400 with its own message. Then only version
        // 1.0 is off, and the full-screen video also answers -400, with the generic message. No
        // platform is ever asked.
        JysdkAdApi.disableAll(true);
        initAD();
        plugin.showInteractionExpress(activity, "pause", listener(InteractionExpressListener.class));
        awaitEvent("onError");
        // off for the app's own version (1.0) only
        JysdkAdApi.disableAll(false);
        JysdkAdApi.disableVersion("1.0");
        plugin.showFullScreenVideo(activity, "fs", listener(FullScreenVideoListener.class));
        Await.until(() -> events.size() == 2);
        assertEquals("[onError[-400, 插屏广告已被禁用，请检查在线配置], onError[-400, 广告已被禁用，请检查在线配置]]", events.toString());
        assertTrue(TestAdPlatform.TRIED.isEmpty());
    }

    @Test
    public void aPositionWithoutPlatformsAnswersMinus300() {
        // A scene with no platform pairs answers -300 without asking any platform.
        JysdkAdApi.scene("feed", 1005);
        initAD();
        plugin.showNativeExpress(activity, new ADSize(activity, 0, 0, 300, 250), "feed", listener(NativeExpressListener.class));
        awaitEvent("onError");
        assertEquals("[onError[-300, 当前无广告]]", events.toString());
    }

    @Test
    public void whenNoPlatformHasAModelOrAnAdLeftTheCallerGetsMinus100() {
        // "none" has no model and tpA fails, so no platform is left and the caller gets -100; only
        // tpA shows in TRIED.
        JysdkAdApi.scene("revive", 1003, "none", "r-0", "tpA", "fail");
        initAD();
        plugin.showRewardVideo(activity, "revive", listener(RewardVideoListener.class));
        awaitEvent("onError");
        assertEquals("[onError[-100, 激励视频广告配置为空]]", events.toString());
        assertEquals("[tpA fail]", TestAdPlatform.TRIED.toString());
    }

    @Test
    public void aLoadErrorReachesTheCallerWithoutTryingTheNextPlatform() {
        // Unlike "fail", "loadfail" is a load error: its code 4001 and message reach the caller as
        // they are, and tpB is never tried.
        JysdkAdApi.scene("main", 1000, "tpA", "loadfail", "tpB", "s-2");
        initAD();
        plugin.showSplash(activity, "main", listener(SplashListener.class));
        awaitEvent("onError");
        assertEquals("[onError[4001, load error]]", events.toString());
        assertEquals("[tpA loadfail]", TestAdPlatform.TRIED.toString());
    }

    @Test
    public void aPositionTheServerDoesNotKnowAnswersMinus10() {
        // No scene is declared for "nowhere", so loading its data fails with -10.
        initAD();
        plugin.showSplash(activity, "nowhere", listener(SplashListener.class));
        awaitEvent("onError");
        assertEquals("[onError[-10, 加载广告数据出错]]", events.toString());
    }
}
