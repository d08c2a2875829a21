/*
 * Exercises SDKConnectorImpl's requests against the YjsdkApi routes on the stub server, in the way
 * a presenter makes them. The connector reads game identity and user state through an IPresenter
 * built as a dynamic proxy over a small State object, so whatever the connector writes (user bean,
 * session id, account) lands in State and later requests see it. Each request runs through call(),
 * which idles the main looper until the callback fires and checks that it fired on the main
 * thread. Token results go to the second constructor callback instead and are polled by
 * awaitToken. Tests chain register, login, token, phone, password, real-name, report and order
 * flows, then the failure paths.
 */
package com.selvora.game.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.selvora.game.sdk.base.IConnector;
import com.selvora.game.sdk.base.IPresenter;
import com.selvora.game.sdk.net.DefaultCallback;
import com.selvora.game.sdk.net.RequestCallback;
import com.selvora.game.sdk.net.model.AccountInfo;
import com.selvora.game.sdk.net.model.BaseResultBean;
import com.selvora.game.sdk.net.model.FastRegResultBean;
import com.selvora.game.sdk.net.model.FloatWinInfoData;
import com.selvora.game.sdk.net.model.GameInfoData;
import com.selvora.game.sdk.net.model.HistoryLoginResultBean;
import com.selvora.game.sdk.net.model.KfAddressResultBean;
import com.selvora.game.sdk.net.model.LoginBaseResultBean;
import com.selvora.game.sdk.net.model.LoginResultBean;
import com.selvora.game.sdk.net.model.OrderIdResultBean;
import com.selvora.game.sdk.net.model.RealNameVerifiedResultBean;
import com.selvora.game.sdk.net.model.RegisterResultBean;
import com.selvora.game.sdk.net.model.YJLoginParamsBean;
import com.selvora.game.sdk.net.service.UrlBuilder;
import com.selvora.game.sdk.net.utils.MD5;
import com.selvora.mobile.utils.Utils;
import com.selvora.mobile.utils.YJSharePreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;

import stubserver.StubServer;
import stubserver.YjsdkApi;

/**
 * The connector's requests as the presenter makes them, against the YJSDK platform stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SDKConnectorImplTest {
    /**
     * Starts from a clock-derived value below 100000, so names and phone numbers from newName and
     * newPhone are unlikely to repeat an earlier run's accounts, and each increment makes them
     * unique within the run.
     */
    private static final AtomicInteger SEQ = new AtomicInteger((int) (System.nanoTime() % 100000));

    /** What the presenter holds; the connector reads and writes it through IPresenter. */
    static class State {
        /**
         * Set by the proxy's setUserInfo and by login(); its session id backs getSessionId and
         * setSessionId.
         */
        LoginResultBean userInfo;
        /**
         * Only the order test fills this, from awaitToken, because createOrder reads the token
         * through the presenter.
         */
        YJToken token;
        /**
         * Each setAccount replaces it with a new AccountInfo holding the given name and password,
         * which is how findPassword's new password shows up here.
         */
        AccountInfo account;
    }

    private Context context;
    private State state;
    private SDKConnectorImpl connector;
    /**
     * Written by the token listener given in setUp; awaitToken polls until it is non-null, so a
     * test resets it to null before asking for another token.
     */
    private Object tokenResult;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        YJState.get().init(context);
        // The server must run and the YJSDK routes must be installed before any request; the
        // failure test swaps one route and reinstalls them.
        StubServer.start();
        YjsdkApi.install();
        state = new State();
        connector = new SDKConnectorImpl(presenter(state), (flag, result) -> tokenResult = result);
    }

    /**
     * Answers by method name; any presenter method not listed throws
     * UnsupportedOperationException, so a connector call to an unexpected method fails the test
     * instead of returning a default.
     */
    private static IPresenter presenter(State s) {
        return (IPresenter) Proxy.newProxyInstance(IPresenter.class.getClassLoader(), new Class[]{IPresenter.class},
                (proxy, m, args) -> {
                    switch (m.getName()) {
                        case "getGameId": return YjsdkApi.GAME_ID;
                        case "getAppKey": return YjsdkApi.APP_KEY;
                        case "getChannelId": return 7;
                        case "getDeviceId": return "device-42";
                        case "getAgentId": return "1001";
                        case "getSiteId": return "3";
                        case "getGameVersion": return "1.2.0";
                        case "getChannelKey": return "yj";
                        case "getRegTime": return "2024-01-01";
                        case "getSDKConfig": return new YJSDKParams();
                        case "getUserInfo": return s.userInfo;
                        case "setUserInfo": s.userInfo = (LoginResultBean) args[0]; return null;
                        // Null while no user is set. setSessionId below writes into the current
                        // user bean, so it only works after setUserInfo or login().
                        case "getSessionId": return s.userInfo == null ? null : s.userInfo.getSessionid();
                        case "setSessionId": s.userInfo.setSessionid((String) args[0]); return null;
                        case "getToken": return s.token;
                        case "getAccount": return s.account;
                        case "setAccount":
                            s.account = new AccountInfo();
                            s.account.setName((String) args[0]);
                            s.account.setPassword((String) args[1]);
                            return null;
                        case "userRealNameVerified": return false;
                        default: throw new UnsupportedOperationException(m.getName());
                    }
                });
    }

    /** Runs one request and waits for its callback on the main thread. */
    @SuppressWarnings("unchecked")
    private <T> T call(Consumer<RequestCallback> request) throws InterruptedException {
        // Slot 0 holds the result and slot 1 the callback thread; the thread slot is the done flag
        // because a failure result is legitimately null.
        final Object[] box = new Object[2];
        request.accept((flag, result) -> {
            box[0] = result;
            box[1] = Thread.currentThread();
        });
        // After 15 seconds the loop gives up, slot 1 stays null, and the assertSame below reports
        // the timeout.
        long end = System.currentTimeMillis() + 15000;
        while (box[1] == null && System.currentTimeMillis() < end) {
            Thread.sleep(5);
            // Responses are handled on other threads and their callbacks posted to the main
            // looper, which only runs them when idled here.
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertSame("callback runs on the main thread", Looper.getMainLooper().getThread(), box[1]);
        return (T) box[0];
    }

    private static String newName() {
        return "player" + SEQ.incrementAndGet();
    }

    private static String newPhone() {
        // "139" plus the counter zero-padded to eight digits, e.g. counter 4213 gives 13900004213,
        // an eleven-digit number.
        return String.format("139%08d", SEQ.incrementAndGet());
    }

    private String register(String name, String pwd) throws InterruptedException {
        RegisterResultBean reg = call(cb -> connector.registerByAccount(context, name, pwd, cb));
        assertEquals(1, reg.ret);
        return name;
    }

    private LoginResultBean login(String name, String pwd) throws InterruptedException {
        LoginResultBean bean = call(cb -> connector.login(context, name, pwd, cb));
        // Only a successful login (ret 1) stores the bean and asks for a token; the token arrives
        // through tokenResult, not through the return value.
        if (bean != null && bean.ret == 1) {
            state.userInfo = bean;
            // Name and session from the login answer, then the device, agent, site and channel
            // values the proxy reports.
            connector.requestToken(Utils.toJson(new YJLoginParamsBean(bean.getUname(), bean.getSessionid(),
                    "device-42", "1001", "3", "7")));
        }
        return bean;
    }

    @SuppressWarnings("unchecked")
    private BaseResultBean<YJToken> awaitToken() throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (tokenResult == null && System.currentTimeMillis() < end) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Null if the deadline passes with no token.
        return (BaseResultBean<YJToken>) tokenResult;
    }

    @Test
    public void registerLoginAndToken() throws Exception {
        String name = register(newName(), "secret1");

        LoginResultBean bean = login(name, "secret1");
        assertEquals(1, bean.ret);
        assertEquals(name, bean.getUname());
        BaseResultBean<YJToken> token = awaitToken();
        assertEquals(1, token.ret);
        assertTrue(token.data.isSuc());
        assertEquals(name, token.data.getUsername());
        // The token's numeric user id has to match the login's uid string.
        assertEquals(bean.getUid(), String.valueOf(token.data.getUserID()));
        assertNotNull(token.data.getToken());

        // the same name cannot register twice; a wrong password is refused with the server's message
        RegisterResultBean again = call(cb -> connector.registerByAccount(context, name, "other", cb));
        assertEquals(0, again.ret);
        assertEquals("密码错误", ((LoginResultBean) call(cb -> connector.login(context, name, "wrong", cb))).msg);

        // a token request with a session the server never gave out is refused
        tokenResult = null;
        // The session was never handed out by the server, so the token request is refused (ret 0).
        connector.requestToken(Utils.toJson(new YJLoginParamsBean(name, "forged", "device-42", "1001", "3", "7")));
        assertEquals(0, awaitToken().ret);
    }

    @Test
    public void historyAccountOfThisDeviceLogsIn() throws Exception {
        String name = register(newName(), "pw12345");
        assertEquals(1, login(name, "pw12345").ret);

        List<AccountInfo> history = call(cb -> connector.getHistoryAccount(context, cb));
        AccountInfo first = Utils.getElementByList(history, 0);
        assertEquals(name, first.getName());
        // The history keeps a 32-character password string rather than the plain seven-character
        // one, and login accepts that string as it is.
        assertEquals(32, first.getPassword().length());
        assertEquals(1, login(first.getName(), first.getPassword()).ret);
    }

    @Test
    public void fastRegisterGivesAnAccountThatLogsIn() throws Exception {
        FastRegResultBean fast = call(cb -> connector.getRandomAccount(context, cb));
        assertEquals(1, fast.ret);
        assertEquals(1, login(fast.getUname(), fast.getPwd()).ret);
    }

    @Test
    public void phoneRegisterAndPhoneLoginCheckTheSmsCode() throws Exception {
        String phone = newPhone();
        LoginBaseResultBean sent = call(cb -> connector.getRegisterVerificationCode(phone, cb));
        assertEquals(1, sent.ret);
        // The connector stores the session id from the code answer in the presenter's user bean,
        // which State now holds.
        assertEquals(sent.getSessionid(), state.userInfo.getSessionid());

        RegisterResultBean wrong = call(cb -> connector.registerByPhone(phone, "000001", "pw", cb));
        assertEquals(0, wrong.ret);
        // YjsdkApi.smsCode reads the code the stub issued for this phone, so the right code
        // replaces the made-up one refused above.
        RegisterResultBean reg = call(cb -> connector.registerByPhone(phone, YjsdkApi.smsCode(phone), "phonepw", cb));
        assertEquals(1, reg.ret);
        assertEquals(phone, reg.getUname());

        assertEquals(1, ((LoginBaseResultBean) call(cb -> connector.requestLoginPhoneCode(phone, cb))).ret);
        // The phone is already registered, so this request logs it in and answers with the phone
        // as the user name.
        RegisterResultBean byCode = call(cb -> connector.loginAndRegWithPhone(phone, YjsdkApi.smsCode(phone), cb));
        assertEquals(1, byCode.ret);
        assertEquals(phone, byCode.getUname());
    }

    @Test
    public void bindPhoneThenFindAndChangePassword() throws Exception {
        String name = register(newName(), "first1");
        login(name, "first1");
        // The bind and password requests read the account through getAccount; only its name is set
        // here.
        state.account = new AccountInfo();
        state.account.setName(name);
        String phone = newPhone();

        assertEquals(1, ((LoginBaseResultBean) call(cb -> connector.getBindPhoneVerificationCode(phone, cb))).ret);
        // Only the code is passed; the phone is the one from the bind-code request just made.
        assertEquals(1, ((LoginBaseResultBean) call(cb -> connector.requestBindPhone(YjsdkApi.smsCode(phone), cb))).ret);
        HistoryLoginResultBean bound = call(cb -> connector.getBoundPhoneAccountList(phone, cb));
        assertEquals(name, bound.data.get(0).getName());

        // change password: the old one is checked
        assertEquals(0, ((LoginBaseResultBean) call(cb -> connector.modifyPassword("nope", "second2", cb))).ret);
        assertEquals(1, ((LoginBaseResultBean) call(cb -> connector.modifyPassword("first1", "second2", cb))).ret);
        assertEquals(1, login(name, "second2").ret);

        // find password through the bound phone
        assertEquals(1, ((LoginBaseResultBean) call(cb -> connector.getFindPasswordVerificationCode(name, phone, cb))).ret);
        // Refused until the find-password code is verified; after verification the same call
        // succeeds and writes the new password into the presenter's account.
        assertEquals(0, ((LoginBaseResultBean) call(cb -> connector.findPassword(name, "third3", cb))).ret);
        String code = YjsdkApi.smsCode(phone);
        assertEquals(1, ((LoginBaseResultBean) call(cb -> connector.verifyFindPasswordVerificationCode(name, phone, code, cb))).ret);
        assertEquals(1, ((LoginBaseResultBean) call(cb -> connector.findPassword(name, "third3", cb))).ret);
        assertEquals("third3", state.account.getPassword());
        assertEquals(1, login(name, "third3").ret);
        // After the reset the earlier password no longer logs in.
        assertEquals(0, login(name, "second2").ret);
    }

    @Test
    public void realNameAndNppaStatusAndLogout() throws Exception {
        String name = register(newName(), "pw");
        login(name, "pw");

        RealNameVerifiedResultBean before = call(cb -> connector.getRealNameVerifiedState(name, cb));
        assertEquals(0, before.data.isVerified);
        // The NPPA check refuses this short id number, while the 18-character id passes, and its
        // birth date (characters 7 to 14) comes back as brithday.
        assertEquals(0, ((BaseResultBean) call(cb -> connector.nppaRealNameVerify("张三", "12345", cb))).ret);
        assertEquals(1, ((BaseResultBean) call(cb -> connector.realNameVerify("张三", "11010119900307001X", cb))).ret);
        RealNameVerifiedResultBean after = call(cb -> connector.getRealNameVerifiedState(name, cb));
        assertEquals(1, after.data.isVerified);
        assertEquals("19900307", after.data.brithday);
        assertEquals("1", ((BaseResultBean) call(cb -> connector.nppaRealNameQuery(cb))).data);

        // Logout answers with an Integer, 0 here, rather than a result bean.
        assertEquals(Integer.valueOf(0), call(cb -> connector.logout(context, cb)));
    }

    @Test
    public void reportsAndQueries() throws Exception {
        KfAddressResultBean kf = call(cb -> connector.getCustomerServiceContact(context, "u", "r", "n", "s", cb));
        assertEquals(1, kf.ret);
        // The customer-service answer is also kept in shared preferences under yj_customer_qq.
        assertEquals(kf.data.qqUrl, YJSharePreferences.getString(context, "yj_customer_qq"));

        BaseResultBean<GameInfoData> game = call(cb -> connector.getGameInfo(cb));
        assertTrue(game.data.showBindTip.showBindPhone);
        BaseResultBean<FloatWinInfoData> floatWin = call(cb -> connector.getFloatViewInfo(cb));
        assertEquals("yjgame", floatWin.data.wxConfig.wechatName);
        // Published with type 1 so that getAnnouncement(cb, 1) finds it.
        stubserver.YjsdkWebApi.publishAnnouncement(YjsdkApi.GAME_ID, 1, null, "公告", "<p>maintenance</p>");
        assertEquals("公告", ((com.selvora.game.sdk.net.model.AnnouncementInfoBean) call(cb -> connector.getAnnouncement(cb, 1))).data.title);
        // The stub echoes the agent id the proxy reports ("1001") in its message.
        assertEquals("agent 1001", ((BaseResultBean) call(cb -> connector.requestReportPay(cb))).msg);
        assertEquals(1, ((BaseResultBean) call(cb -> connector.checkVersionUpdate(cb))).ret);
    }

    @Test
    public void orderStaysUnpaidUntilMarkedPaid() throws Exception {
        String name = register(newName(), "pw");
        login(name, "pw");
        state.token = awaitToken().data;
        YJPayParams pay = new YJPayParams();
        pay.setPrice(6);
        pay.setRoleId("r1");
        pay.setServerId("s1");
        // The extension carries the game's own order id and comes back unchanged in the order
        // answer.
        pay.setExtension("cp-order-9");

        BaseResultBean<OrderIdResultBean> order = call(cb -> connector.createOrder(pay, "", cb));
        assertEquals("cp-order-9", order.data.extension);
        String orderId = order.data.orderID;
        // The pay state is raw JSON text: state 0 until the stub marks the order paid, 1
        // afterwards.
        assertTrue(((String) call(cb -> connector.getOrderPayState(orderId, cb))).contains("\"state\":0"));
        YjsdkApi.markPaid(orderId);
        assertTrue(((String) call(cb -> connector.getOrderPayState(orderId, cb))).contains("\"state\":1"));
    }

    @Test
    public void urlBuilderSignsAndAddsTheUser() {
        UrlBuilder builder = new UrlBuilder();
        String url = builder.getGameLoginUrl(2, "1.2.0", "imei1", "77", "bob", "sess");
        assertTrue(url, url.startsWith("https://sdk.yjsdk.example/h5/login_skip.php?"));
        assertTrue(url, url.contains("uname=bob") && url.contains("sessionid=sess") && url.contains("uid=77"));
        // The sign is the MD5 of the game id followed by the version, here "1001" + "1.2.0" =
        // "10011.2.0".
        assertEquals("https://sdk.yjsdk.example/user_protocol.php?gameid=1001&gameversion=1.2.0&sign="
                + MD5.getMD5String("10011.2.0"), builder.getRegisterAgreementUrl(1001, "1.2.0"));
        assertEquals("https://h5.yjsdk.example/login.html?appid=1001&uid=77&agent_id=1001&site_id=3&os=android",
                builder.getH5WebUrl(1001, "77", "1001", "3"));
    }

    @Test
    public void failuresReachTheCallerAsNullOrServerMessage() throws Exception {
        // The "unset" value tells a null result apart from a callback that never ran.
        final Object[] got = {"unset"};
        DefaultCallback<BaseResultBean> callback = new DefaultCallback<BaseResultBean>() {
            @Override
            public void onResult(String requestFlag, BaseResultBean result) {
                got[0] = result;
            }
        };
        // server ret code: the failure shows the server's message
        call(cb -> connector.login(context, "nobody-" + SEQ.incrementAndGet(), "x", (flag, result) -> {
            // The result goes through DefaultCallback, which shows the toast checked below and
            // hands the result to onResult, and then to call()'s callback so the wait ends.
            callback.onRequestFinished(flag, result);
            cb.onRequestFinished(flag, result);
        }));
        assertEquals("账号不存在", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((BaseResultBean) got[0]).ret);

        String kf = YjsdkApi.SDK + "/api/kf.php";
        try {
            // the connection drops: null result and the network error toast
            StubServer.handle(kf, exchange -> exchange.close());
            call(cb -> connector.getCustomerServiceContact(context, "u", "r", "n", "s", (flag, result) -> {
                callback.onRequestFinished(flag, result);
                cb.onRequestFinished(flag, result);
            }));
            assertNull(got[0]);
            assertEquals("网络异常，请检查网络后重试", ShadowToast.getTextOfLatestToast());

            // an answer that is not JSON: null result
            StubServer.handle(kf, exchange -> StubServer.reply(exchange, 200, "<html>busy</html>"));
            // A non-JSON body gives a null result, and so does a 502 status below.
            assertNull(call(cb -> connector.getCustomerServiceContact(context, "u", "r", "n", "s", cb)));
            // an HTTP error status: null result
            StubServer.handle(kf, exchange -> StubServer.reply(exchange, 502, "bad gateway"));
            assertNull(call(cb -> connector.getCustomerServiceContact(context, "u", "r", "n", "s", cb)));
        } finally {
            // Reinstalling restores the real kf route so the swapped handlers do not carry into
            // later tests.
            YjsdkApi.install();
        }
    }
}
