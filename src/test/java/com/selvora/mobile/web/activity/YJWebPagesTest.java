/*
 * Robolectric tests that drive the H5 game host and the SDK's web pages from outside, calling each
 * page's JavaScript bridge as its script would. setUp starts the stub platform server through
 * YJTestHost before any activity is built. Each test then reads the results from what the WebView
 * last loaded, the next intent an activity started, the latest toast, or the role data the
 * YjsdkApi stub recorded for a uid. The host tests call startGame first, or loggedIn for a
 * logged-in player, and tearDown settles pending answers before it destroys the host.
 */
package com.selvora.mobile.web.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.selvora.common.ResLoader;
import com.selvora.game.sdk.YJAPI;
import com.selvora.mobile.YJTestHost;
import com.selvora.mobile.web.wk.view.WebViewJsInterface;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;

import stubserver.YjsdkApi;

/**
 * The H5 game host (H5Activity) with its page's bridge, and the SDK's web pages (SDKWebActivity, SchemeActivity)
 * with theirs. The tests call the bridges as the pages' scripts would.
 */
@RunWith(RobolectricTestRunner.class)
public class YJWebPagesTest {
    /**
     * The first page H5Activity loads; the host's background view stays visible until this page
     * reports finished.
     */
    private static final String BACKGROUND = "file:///android_asset/background.html";

    /**
     * Kept so tearDown can pause, stop and destroy the host. It stays null in the SDK-page tests,
     * which never build one.
     */
    private ActivityController<H5Activity> game;
    private H5Activity h5;

    @Before
    public void setUp() throws Exception {
        YJTestHost.startServer(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() throws Exception {
        // the login's follow-up answers (real-name state) arrive while the player is still there
        YJTestHost.settle();
        // Only the host tests set the controller, so the SDK-page tests skip this teardown.
        if (game != null) {
            game.pause().stop().destroy();
        }
        Application app = RuntimeEnvironment.getApplication();
        // Puts the stub's float-window flag back to shown for this game id and app version, so the
        // next test starts from that state.
        YjsdkApi.setFloatWindowHidden(YjsdkApi.GAME_ID, YJTestHost.version(app), false);
    }

    private void startGame() {
        game = Robolectric.buildActivity(H5Activity.class).setup();
        h5 = game.get();
    }

    private WebView gameView() {
        return h5.getWebview().getWebView();
    }

    /** The game's page asks for the login of a returning player; returns the player's name. */
    private String loggedIn() throws Exception {
        startGame();
        String name = YJTestHost.rememberNewAccount(h5);
        h5.getAndroidCallBack().login();
        // The login is done only when YJAPI reports it and the WebView has loaded an address
        // carrying uname=<name>, which is the game page loaded after login.
        YJTestHost.await(() -> YJAPI.getInstance().isLogged()
                && shadowOf(gameView()).getLastLoadedUrl().contains("uname=" + name));
        return name;
    }

    /**
     * Precondition: from has started an activity. getNextStartedActivity removes that intent, so a
     * second call sees the next one. An intent with no component, such as one for a link, is
     * checked against the class the package manager resolves for it.
     */
    private <T extends android.app.Activity> T open(Class<T> page, android.app.Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(page.getName(), intent.getComponent() == null
                ? resolve(intent) : intent.getComponent().getClassName());
        return Robolectric.buildActivity(page, intent).setup().get();
    }

    private static String resolve(Intent intent) {
        // Takes the first match, so this fails with an index error when nothing resolves the
        // intent.
        return RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(intent, 0).get(0).activityInfo.name;
    }

    /**
     * The calls below pass SDKWebActivity pages too. The result is parsed so the tests can check
     * the host, path and query parts separately.
     */
    private static Uri loaded(SchemeActivity page) {
        return Uri.parse(shadowOf(page.webView).getLastLoadedUrl());
    }

    // ---- the H5 game host ----

    @Test
    public void theGameHostLogsInThroughItsPageAndThenLoadsTheGame() throws Exception {
        startGame();
        // Before any login, the host shows the local background page and registers its bridge
        // under the name AndroidCallBack.
        assertEquals(BACKGROUND, shadowOf(gameView()).getLastLoadedUrl());
        assertTrue(shadowOf(gameView()).getJavascriptInterface("AndroidCallBack") instanceof WebViewJsInterfaceImp);
        // Finishing the background page by hand is what hides the background view.
        shadowOf(gameView()).getWebViewClient().onPageFinished(gameView(), BACKGROUND);
        assertEquals(View.GONE, h5.getBackground().getVisibility());

        String name = YJTestHost.rememberNewAccount(h5);
        h5.getAndroidCallBack().login();
        YJTestHost.await(() -> YJAPI.getInstance().isLogged());
        YJTestHost.await(() -> shadowOf(gameView()).getLastLoadedUrl().contains("uname=" + name));
        assertTrue(shadowOf(gameView()).getLastLoadedUrl().startsWith("https://sdk.yjsdk.example/"));
    }

    @Test
    public void theGamesPagesOpenSdkPagesWithThePlayerAndHisRole() throws Exception {
        String name = loggedIn();
        WebViewJsInterface bridge = h5.getAndroidCallBack();
        // String.valueOf turns a missing user_id into "null", which then fails the lookup below
        // instead of throwing here.
        String uid = String.valueOf(h5.getWebExtras().getString("user_id"));

        // Positional bridge call; the role id r-100 is the sixth argument, and the platform stub
        // keys what it records by the player's uid.
        bridge.submitExtendData("3", "s7", "七服", "铁骑", "12", "r-100", "30", "0", "", "", "", "", "0", "",
                "战士", "男", "1", "", "0", "", "");
        YJTestHost.await(() -> YjsdkApi.roleData(uid) != null);
        assertEquals("r-100", YjsdkApi.roleData(uid).get("roleID"));

        bridge.showSDKWeb("https://h5.yjsdk.example/gift?from=game");
        SDKWebActivity page = open(SDKWebActivity.class, h5);
        Uri url = loaded(page);
        assertEquals("h5.yjsdk.example", url.getHost());
        assertEquals("/gift", url.getPath());
        assertEquals("game", url.getQueryParameter("from"));
        // The SDK page keeps the page's own query (from=game) and adds the game id, the player, a
        // session and the last reported role.
        assertEquals("1001", url.getQueryParameter("game_id"));
        assertEquals(name, url.getQueryParameter("user_name"));
        assertEquals(uid, url.getQueryParameter("user_id"));
        assertNotNull(url.getQueryParameter("sdk_session"));
        assertEquals("r-100", url.getQueryParameter("role_id"));
        assertEquals("铁骑", url.getQueryParameter("role_name"));
        assertEquals("s7", url.getQueryParameter("server_id"));
        assertEquals(View.VISIBLE, page.findViewById(ResLoader.get(page).id("hx_web_close")).getVisibility());

        // the role the game tells (playerInfo) goes with the next page, one without a close button
        bridge.playerInfo("r-200", "法师", "s9", "九服");
        // Lets playerInfo take effect before the next page is opened, so the new role goes with
        // it.
        YJTestHost.settle();
        bridge.showNoCloseSDKWeb("https://h5.yjsdk.example/rank");
        page = open(SDKWebActivity.class, h5);
        assertEquals("r-200", loaded(page).getQueryParameter("role_id"));
        assertEquals("法师", loaded(page).getQueryParameter("role_name"));
        assertEquals("s9", loaded(page).getQueryParameter("server_id"));
        assertEquals(View.GONE, page.findViewById(ResLoader.get(page).id("hx_web_close")).getVisibility());
    }

    /** A role the page tells without a profession id still reaches the platform. */
    @Test
    public void aRoleWithoutProfessionIdReachesThePlatform() throws Exception {
        loggedIn();
        String uid = String.valueOf(h5.getWebExtras().getString("user_id"));

        // Same call as in the test above, except for the role id and the empty seventeenth
        // argument.
        h5.getAndroidCallBack().submitExtendData("3", "s7", "七服", "铁骑", "12", "r-300", "30", "0", "", "", "", "",
                "0", "", "战士", "男", "", "", "0", "", "");
        YJTestHost.await(() -> YjsdkApi.roleData(uid) != null);
        assertEquals("r-300", YjsdkApi.roleData(uid).get("roleID"));
    }

    @Test
    public void theGamesPageHandsPayAndCustomerServiceOn() throws Exception {
        startGame();
        WebViewJsInterface bridge = h5.getAndroidCallBack();
        // Paying before any login stops at a toast; no pay dialog or order follows.
        bridge.pay("1", "60", "ext-1", "6", "p60", "60 钻石", "钻石", "r-1", "3", "铁骑", "s1", "一服", "0");
        YJTestHost.settle();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());

        // The bridge's service type is passed on unchanged as the serviceType extra of
        // YJOnlineActivity.
        bridge.openCustomerService(2);
        YJTestHost.settle();
        Intent service = shadowOf(h5).getNextStartedActivity();
        assertEquals(YJOnlineActivity.class.getName(), service.getComponent().getClassName());
        assertEquals(2, service.getIntExtra("serviceType", -1));

        // a pay app's link in the game's page goes to the pay app
        String link = "alipays://platformapi/startapp?appId=20000067";
        // Registers a handler for the VIEW intent of the alipays link, so the package manager can
        // resolve it.
        ResolveInfo alipay = new ResolveInfo();
        alipay.activityInfo = new ActivityInfo();
        alipay.activityInfo.packageName = "com.eg.android.AlipayGphone";
        alipay.activityInfo.name = "com.alipay.Entry";
        shadowOf(h5.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(link)), alipay);
        // WebResourceRequest is an interface: every method called on this proxy returns the link's
        // Uri, so getUrl yields the link.
        WebResourceRequest request = (WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (proxy, method, args) -> Uri.parse(link));
        // True means the WebView does not load the link itself; instead the host starts an
        // activity whose data is the link.
        assertTrue(shadowOf(gameView()).getWebViewClient().shouldOverrideUrlLoading(gameView(), request));
        assertEquals(link, shadowOf(h5).getNextStartedActivity().getDataString());
    }

    // ---- the SDK's web pages ----

    private SDKWebActivity sdkPage(String url) {
        // Builds an SDK page directly from its SDK_LOAD_URL extra, with no game host and no login.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SDKWebActivity.class)
                .putExtra(SDKWebActivity.SDK_LOAD_URL, url);
        return Robolectric.buildActivity(SDKWebActivity.class, intent).setup().get();
    }

    @Test
    public void anSdkPagesBridgeLoadsOpensTellsAndCloses() {
        SDKWebActivity page = sdkPage("https://h5.yjsdk.example/notice?id=3");
        // The game id is added with & because the address already has a query; compare
        // help?game_id=1001 below, where it starts the query.
        assertEquals("https://h5.yjsdk.example/notice?id=3&game_id=1001", shadowOf(page.webView).getLastLoadedUrl());
        assertTrue(shadowOf(page.webView).getJavascriptInterface("AndroidCallBack") == page);

        // load and loadJs pass addresses through as given: no game id is added, and script is
        // loaded as a javascript: address.
        page.load("https://h5.yjsdk.example/notice?id=4");
        assertEquals("https://h5.yjsdk.example/notice?id=4", shadowOf(page.webView).getLastLoadedUrl());
        page.loadJs("refresh()");
        assertEquals("javascript:refresh()", shadowOf(page.webView).getLastLoadedUrl());
        page.showTips("已领取");
        assertEquals("已领取", ShadowToast.getTextOfLatestToast());

        // a link to another site loads without the bridge; back on the page's own site it has it again
        WebViewClient client = shadowOf(page.webView).getWebViewClient();
        // A link to another site is taken over: the page loads it itself, with its bridge removed,
        // and a link back to its own site restores the bridge.
        assertTrue(client.shouldOverrideUrlLoading(page.webView, "https://elsewhere.example/x"));
        assertEquals("https://elsewhere.example/x", shadowOf(page.webView).getLastLoadedUrl());
        assertNull(shadowOf(page.webView).getJavascriptInterface("AndroidCallBack"));
        client.shouldOverrideUrlLoading(page.webView, "https://h5.yjsdk.example/notice?id=5");
        assertTrue(shadowOf(page.webView).getJavascriptInterface("AndroidCallBack") == page);

        page.open("https://h5.yjsdk.example/help");
        assertEquals("https://h5.yjsdk.example/help?game_id=1001", loaded(open(SDKWebActivity.class, page)).toString());
        page.close();
        assertTrue(page.isFinishing());
    }

    @Test
    public void aDfgameLinkIsHandedToTheSchemePageAsAWebAddress() {
        SDKWebActivity page = sdkPage("https://h5.yjsdk.example/notice");
        page.gotoUri("dfgame://news.yjsdk/list?page=2");
        SchemeActivity scheme = open(SchemeActivity.class, page);
        assertEquals("dfgame1001://news.yjsdk/list?page=2", scheme.getIntent().getDataString());
        assertEquals("page=2", scheme.getIntent().getStringExtra(SchemeActivity.EXTRA_QUERY_PARAMS));
        assertEquals("https://news.yjsdk.com/list?page=2", loaded(scheme).toString());

        // with the site named, a dfgame link opens that site
        page.showSDKWebWithHost("dfgame://any/event/9", "h5.yjsdk.example", true);
        assertEquals("https://h5.yjsdk.example/event/9?game_id=1001", loaded(open(SDKWebActivity.class, page)).toString());
    }

    @Test
    public void aLinkNothingOpensOrAPageWithoutAddressTellsSo() {
        SDKWebActivity page = sdkPage("https://h5.yjsdk.example/notice");
        // A link that no activity resolves only produces a toast.
        page.gotoUri("yjunknown://nowhere");
        assertEquals("跳转路径不存在", ShadowToast.getTextOfLatestToast());

        // A scheme page started without an address shows its error view with URL ERROR, and
        // tapping that view finishes the page.
        SchemeActivity empty = Robolectric.buildActivity(SchemeActivity.class).setup().get();
        View error = empty.findViewById(ResLoader.get(empty).id("yj_error_network_view"));
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals("URL ERROR", ((TextView) error.findViewById(ResLoader.get(empty).id("gr_error_desc"))).getText());
        error.performClick();
        assertTrue(empty.isFinishing());
    }
}
