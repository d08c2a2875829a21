/*
 * Sends the SDK's account, payment, device and reporting requests to the game server and applies
 * each reply to the SDK's shared state and UI. Most public methods follow one path. They return
 * early if their own static lock flag is set, then set it, build a parameter map from getPramsMap
 * merged into the caller's map, and post it through NetServer. In the HttpCallBackListener they
 * check for errno "0", update Game602Sdk, ToolsBeanUtils, CommonUtils or the local SQLite account
 * table, and report back through a Handler message, an OnLoginBackListener or a toast; onLockOpen
 * then clears the flag. Every login reply is stored the same way, in UserInfor, GameUserBean and
 * one database row per user name, and most logins then call postNewMessage. Order confirmation
 * through askOrder differs: it retries on its own timer and checks a signature in the reply before
 * firing the pay hooks.
 */
package com.a602.game602sdk.utils;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.a602.game602sdk.Game602Application;
import com.a602.game602sdk.Game602Sdk;
import com.a602.game602sdk.activity.SphlashDialog;
import com.a602.game602sdk.activity.UpdataAPKDialog;
import com.a602.game602sdk.activity.WebViewPublicDialog;
import com.a602.game602sdk.bean.AccountByRandBean;
import com.a602.game602sdk.bean.BanHaoBean;
import com.a602.game602sdk.bean.ClientOrderBean;
import com.a602.game602sdk.bean.CusServerBean;
import com.a602.game602sdk.bean.ExitBean;
import com.a602.game602sdk.bean.FlaotIconListBean;
import com.a602.game602sdk.bean.GameUserBean;
import com.a602.game602sdk.bean.GetBindWxStatusBean;
import com.a602.game602sdk.bean.GetCodeBean;
import com.a602.game602sdk.bean.GetNewMsgBean;
import com.a602.game602sdk.bean.GetUserInforBean;
import com.a602.game602sdk.bean.InitBean;
import com.a602.game602sdk.bean.PasswordLoginBean;
import com.a602.game602sdk.bean.PhoneLoginBean;
import com.a602.game602sdk.bean.PublicBean;
import com.a602.game602sdk.bean.RealNameBean;
import com.a602.game602sdk.bean.RegestBean;
import com.a602.game602sdk.bean.ResetPasswordBean;
import com.a602.game602sdk.bean.RoleInfo;
import com.a602.game602sdk.bean.Statistic;
import com.a602.game602sdk.bean.TokenLoginBean;
import com.a602.game602sdk.bean.UserInfor;
import com.a602.game602sdk.bean.UserInforBean;
import com.a602.game602sdk.db.DbTableNameUtils;
import com.a602.game602sdk.enumtion.PublicEnum;
import com.a602.game602sdk.interf.HttpCallBackListener;
import com.a602.game602sdk.interf.OnLoginBackListener;
import com.a602.game602sdk.jsbridge.JavaScriptObject;
import com.a602.game602sdk.jsbridge.JniObject;
import com.a602.game602sdk.servers.NetServer;
import com.a602.game602sdk.view.LoginView;
import com.ma.s602.sdk.utils.SharedPreferencesUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds no instances and every member is static, so the lock flags and the parameter map below are
 * shared by all callers in the process. Across the callbacks, a reply whose errno is not "0"
 * usually ends in a toast of the server's msg, and a null parsed bean ends in a fixed error toast.
 * Neither of those paths touches the stored user state, the database rows or the CommonUtils
 * flags.
 */
public class HttpUtils {
    /**
     * Each ...Lock flag blocks a second call of its own method while a request is outstanding. The
     * method returns at once, doing nothing, while the flag is true, and only that method's
     * onLockOpen sets it back to false. The flags are independent of each other, so for example
     * postAccountLogin and postTokenLogin can both have a request in flight at the same time.
     */
    private static boolean postAppExitLock = false;

    /**
     * Public, unlike most locks. postGetBanHao reads it before sending and clears it in its
     * onLockOpen, but does not set it to true itself, so the early return there happens only when
     * the flag has been raised from elsewhere.
     */
    public static boolean postGetBanHaoLock = false;
    private static boolean postGetCodeLock = false;
    private static boolean createAccountLock = false;
    private static boolean postRegisterLock = false;
    private static boolean postAccountLoginLock = false;
    private static boolean postPhoneLoginLock = false;
    private static boolean postTokenLoginLock = false;
    private static boolean postUserInforLock = false;
    private static boolean postReversPasswordLock = false;
    private static boolean postSetPasswordLock = false;
    private static boolean postReLoginLock = false;
    private static boolean postBandPhoneLock = false;
    private static boolean postUnBandPhoneLock = false;
    private static boolean postTrueNameLock = false;
    private static boolean postNewMessageLock = false;
    private static boolean postIconListLock = false;
    private static boolean postRoleInforLock = false;
    private static boolean postCusSerLock = false;
    private static boolean postNoticeLock = false;
    private static boolean postFastLoginLock=false;


    /**
     * Copy of the parameter map of the latest postAppStartup request that got past its lock; it is
     * cleared and refilled as a whole each time, so it never mixes keys from two startups.
     */
    private static Map<String, String> initPrams = new HashMap<>();
    /**
     * Public guard for postAppStartup. Unlike the other locks it is tested only after the startup
     * map has been built and the Statistic has been updated.
     */
    public static boolean postAppStartupLock = false;

    /**
     * Copies the caller's map before anything else, because each attempt writes ts and sign into
     * the map it is given; the caller's own map is therefore never changed by the retries. The
     * first attempt then starts on a new background thread with a budget of 100 attempts and no
     * loading indicator.
     */
    public static void askOrder(final HashMap<String, String> pramsMap) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HashMap<String, String> askOrderPrams = new HashMap<>();
                askOrderPrams.putAll(pramsMap);
                // Only this first attempt runs on the background thread; every later attempt is
                // scheduled by askOrderLater on the main looper.
                HttpUtils.askOrderQuen(askOrderPrams, false, 100);
            }
        }).start();
    }


    /**
     * 请求服务端确认订单
     *
     * @param pramsMap
     * @param isShowLoading
     * @param n
     */
    private static void askOrderQuen(final HashMap<String, String> pramsMap, boolean isShowLoading, final int n) {
        // With no network the chain ends here without a toast and without scheduling another
        // attempt, so losing the connection in the middle of the retries stops order confirmation
        // for good.
        if (!CommonUtils.isNetworkConnected(Game602Application.application)) {
            return;
        }
        // n is the number of attempts still allowed. Starting from 100 in askOrder, with a 3000 ms
        // pause before each retry, the chain makes at most 100 requests and waits at most 99 × 3 s
        // = 297 s between them, plus the request times.
        if (n < 1) {
            return;
        }
        // ts is refreshed on every attempt and the sign is computed after it, so each retry
        // carries a new timestamp together with a sign computed over the same map.
        pramsMap.put("ts", System.currentTimeMillis() + "");
        pramsMap.put("sign", CommonUtils.getSignAd(pramsMap));
        // The order id that was sent, kept so the reply can be matched against it.
        final String askOrderId = pramsMap.get("game_sn");
        NetServer.postString(UrlUtils.ASK_ORDER, new Object(), ClientOrderBean.class, pramsMap, new HttpCallBackListener() {
            @Override
            public void onLockOpen() {

            }

            @Override
            public void onSucsess(Object objBean) {
                // A null bean ends the chain: no retry, no action and no toast.
                if (null != objBean) {
                    final ClientOrderBean clientOrderBean = (ClientOrderBean) objBean;
                    final String errno = String.valueOf(clientOrderBean.getErrno());
                    final String msg = String.valueOf(clientOrderBean.getMsg());
                    // errno "0" only means the server answered. Confirmation also needs status
                    // "succ", the same game_sn that was sent and a sign that checks out.
                    if (TextUtils.equals(errno, "0")) {
                        final ClientOrderBean.DataBean dataBean = clientOrderBean.getData();
                        if (dataBean != null) {
                            final String status = String.valueOf(dataBean.getStatus());
                            final String game_sn = String.valueOf(dataBean.getGame_sn());
                            // A reply for another game_sn, or any status other than "succ", is
                            // treated as a failed payment: action 12 is set and no retry follows.
                            if (TextUtils.equals("succ", status) && TextUtils.equals(askOrderId, game_sn)) {
                                HashMap<String, String> askOrderPrams = new HashMap();
                                final String order_sn = String.valueOf(dataBean.getOrder_sn());
                                final String payment = String.valueOf(dataBean.getPayment());
                                final String money = String.valueOf(dataBean.getMoney());
                                // This n is the String taken from the reply. It hides the int
                                // attempt counter only inside this block; the retry call further
                                // down, in another branch, still sees the counter.
                                final String n = String.valueOf(dataBean.getN());
                                askOrderPrams.put("status", status);
                                askOrderPrams.put("game_sn", game_sn);
                                askOrderPrams.put("order_sn", order_sn);
                                askOrderPrams.put("payment", payment);
                                askOrderPrams.put("money", money);
                                askOrderPrams.put("n", n);
                                // Rebuilds the six reply fields into a new map and signs them with
                                // the same CommonUtils.getSignAd used for the request. The pay
                                // hooks below fire only if the result equals the sign the server
                                // sent back.
                                String signAd = CommonUtils.getSignAd(askOrderPrams);
                                final String sign = String.valueOf(dataBean.getSign());
                                Log.e("postStringAccount", "signAd: " + signAd + "----sign=" + sign);
                                // If the two signs differ nothing further happens: no action is
                                // set, no retry is scheduled and no toast is shown.
                                if (TextUtils.equals(signAd, sign)) {
                                    // A verified payment is reported to each tracking helper with
                                    // JavaScriptObject.APP_PAY_TYPE, and action 10 is then set on
                                    // Game602Sdk.
                                    TouTiaoSdk.getTouTiaoSdk().paySuccess(JavaScriptObject.APP_PAY_TYPE);
                                    GdtActionUtils.getIntence().gdtPayAPP(JavaScriptObject.APP_PAY_TYPE);
                                    KuaiShouSdk.getKuaiShouSdk().paySuccess(JavaScriptObject.APP_PAY_TYPE);
                                    BaiDuSdk.getInstance().paySuccess(JavaScriptObject.APP_PAY_TYPE);
                                    Game602Sdk.getIntence().setAction(10);
                                }
                            } else {
                                Game602Sdk.getIntence().setAction(12);
                            }
                        } else {
                            // errno "0" with no data stops the chain with only a toast of msg.
                            ToastUtils.showText("" + msg);
                        }
                    } else {
                        // errno 1002 is final and sets action 12. Every other non-zero errno
                        // spends one attempt and tries again after the pause. Example: errno 500
                        // on the first attempt, with n = 100, schedules the attempt with n = 99
                        // three seconds later.
                        if (TextUtils.equals(errno, "1002")) {
                            Game602Sdk.getIntence().setAction(12);
                        } else {
                            askOrderLater(pramsMap, n - 1);
                        }
                    }
                }
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                // Transport errors retry exactly like unknown errnos, so a failing network uses up
                // the attempt budget one by one until n reaches 0.
                askOrderLater(pramsMap, n - 1);
            }
        }, isShowLoading);

    }

    /** The next order query, after a pause, so the retries are spread over time. */
    private static void askOrderLater(final HashMap<String, String> pramsMap, final int n) {
        // The Handler is bound to the main looper, so the delay works whatever thread calls this,
        // including the background thread from askOrder that has no looper of its own; the next
        // askOrderQuen therefore runs on the main thread.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                askOrderQuen(pramsMap, false, n);
            }
        }, 3000);
    }

    /**
     * 一键注册
     */
    public static void createAccountByRand(final Context context, final EditText tvName, final EditText tvPass, final boolean loading) {
        // A repeat tap while a request is pending is dropped; the flag is cleared in onLockOpen
        // below.
        if (createAccountLock) {
            return;
        }
        createAccountLock = true;
        Map<String, String> pramsMap = getPramsMap();
        String oaid = pramsMap.get("oaid");
        // A null or empty oaid is sent as an empty string and CommonUtils.getOadi is called with
        // the context. This request is not delayed for that call and still goes out with the empty
        // value. The same check recurs in most methods below.
        if (oaid == null || TextUtils.isEmpty(oaid)) {
            pramsMap.put("oaid", "");
            CommonUtils.getOadi(context);
        } else {
            pramsMap.put("oaid", oaid);
        }
        NetServer.postString(UrlUtils.FAST_REGISTER_URL, new Object(), AccountByRandBean.class, pramsMap, new HttpCallBackListener() {
            @Override
            public void onSucsess(Object objBean) {
                if (null != objBean) {
                    final AccountByRandBean accountByRandBean = (AccountByRandBean) objBean;
                    final String errno = String.valueOf(accountByRandBean.getErrno());
                    final String msg = String.valueOf(accountByRandBean.getMsg());
                    if (TextUtils.equals(errno, "0")) {
                        final AccountByRandBean.DataBean dataBean = accountByRandBean.getData();
                        if (dataBean != null) {
                            final String userName = String.valueOf(dataBean.getUsername());
                            final String passWord = String.valueOf(dataBean.getPassword());
                            final String game_type = String.valueOf(dataBean.getGame_type());
                            // The generated name and password are only written into the two
                            // fields; this method does not log in, store the account or call any
                            // listener.
                            if (!TextUtils.isEmpty(userName)) {
                                tvName.setText(userName);
                            }
                            if (!TextUtils.isEmpty(passWord)) {
                                tvPass.setText(passWord);
                            }
                            // A non-empty game_type turns on CommonUtils.isShowYzWeb; nothing here
                            // ever turns it off again.
                            if (!TextUtils.isEmpty(game_type)) {
                                CommonUtils.isShowYzWeb = true;
                            }
                        } else {
                            ToastUtils.showText("返回结果出错,数据为空");
                        }
                    } else {
                        ToastUtils.showText("" + msg);
                    }
                } else {
                    ToastUtils.showText("数据为空,请求出错,请重试");
                }
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                ToastUtils.showText("" + errorMsg);
            }

            @Override
            public void onLockOpen() {
                createAccountLock = false;
            }
        }, loading);
    }

    /**
     * Builds a fresh map on every call from the Statistic held by ToolsBeanUtils plus Build
     * values, with time set to the current milliseconds. Several values go out under more than one
     * key: gameid, gid and game_id; deviceId, device_number and device_id; version and
     * sdk_version; androidID and android_id. Most callers putAll this map into their own map, so
     * these keys replace any same-named key the caller had already put in, oaid included.
     */
    @NonNull
    public static HashMap<String, String> getPramsMap() {
        HashMap<String, String> pramsMap = new HashMap<>();
        Statistic sStatistic = ToolsBeanUtils.getIntence().getStatistic();
        // The Statistic must already be set in ToolsBeanUtils; its getters are called without a
        // null check.
        pramsMap.put("is_first", sStatistic.getIs_first());
        pramsMap.put("time", System.currentTimeMillis() + "");
        pramsMap.put("uid", sStatistic.getUid());
        pramsMap.put("suid", sStatistic.getSuid());
        pramsMap.put("gameid", sStatistic.getGameid());
        pramsMap.put("gameName", sStatistic.getGameName());
        pramsMap.put("deviceId", sStatistic.getDeviceId());
        pramsMap.put("version", sStatistic.getVersion());
        pramsMap.put("package_name", sStatistic.getPackage_name());
        pramsMap.put("mac", sStatistic.getAndroidMac());
        pramsMap.put("imei", sStatistic.getAndroidIMEI());
        pramsMap.put("androidID", sStatistic.getAndroidId());
        pramsMap.put("client_type", sStatistic.getOs());
        // signature is the value postAppStartup stored through JniObject. The login, registration
        // and real-name requests remove it and put a freshly computed one in its place.
        pramsMap.put("signature", sStatistic.getSignature());
        pramsMap.put("device_type", Build.MANUFACTURER);
        pramsMap.put("device_version", Build.MODEL);
        pramsMap.put("os", "android");
        pramsMap.put("promote_id", sStatistic.getPromote_id());
        pramsMap.put("game_package_id", sStatistic.getGame_package_id());
        pramsMap.put("resolution", sStatistic.getResolution());
        pramsMap.put("dpi", sStatistic.getDpi());
        pramsMap.put("os_version", Build.VERSION.RELEASE);
        pramsMap.put("device_token", sStatistic.getDeviceToken());
        pramsMap.put("gid", sStatistic.getGameid());
        pramsMap.put("game_id", sStatistic.getGameid());

        pramsMap.put("device_number", sStatistic.getDeviceId());
        pramsMap.put("device_id", sStatistic.getDeviceId());
        pramsMap.put("sdk_version", sStatistic.getVersion());
        pramsMap.put("android_id", sStatistic.getAndroidId());

        pramsMap.put("oaid", sStatistic.getOaid());
        pramsMap.put("tt_did", sStatistic.getTtDid());
        pramsMap.put("tt_iid", sStatistic.getTtIid());
        pramsMap.put("tt_ssid", sStatistic.getTtSSid());

        pramsMap.put("game_type_id", sStatistic.getGame_type_id());
        // isProxy is read from Game602Sdk each time the map is built, so it reflects the proxy
        // state at that moment.
        pramsMap.put("isProxy", Game602Sdk.getIntence().getWifiProxyStatu());

        return pramsMap;
    }

    /**
     * 上报用的
     *
     * @return
     */
    @NonNull
    public static HashMap<String, String> getPubicPrams() {
        // Same source as getPramsMap but without the gameid, gid, game_id, deviceId, device_id,
        // version and android_id keys; postRoleInfor, the caller here, adds game_id itself before
        // signing.
        HashMap<String, String> pramsMap = new HashMap<>();
        Statistic sStatistic = ToolsBeanUtils.getIntence().getStatistic();
        pramsMap.put("is_first", sStatistic.getIs_first());
        pramsMap.put("time", System.currentTimeMillis() + "");
        pramsMap.put("uid", sStatistic.getUid());
        pramsMap.put("suid", sStatistic.getSuid());
        pramsMap.put("gameName", sStatistic.getGameName());
        pramsMap.put("package_name", sStatistic.getPackage_name());
        pramsMap.put("mac", sStatistic.getAndroidMac());
        pramsMap.put("imei", sStatistic.getAndroidIMEI());
        pramsMap.put("androidID", sStatistic.getAndroidId());
        pramsMap.put("client_type", sStatistic.getOs());
        pramsMap.put("device_type", Build.MANUFACTURER);
        pramsMap.put("device_version", Build.MODEL);
        pramsMap.put("os", "android");
        pramsMap.put("promote_id", sStatistic.getPromote_id());
        pramsMap.put("game_package_id", sStatistic.getGame_package_id());
        pramsMap.put("resolution", sStatistic.getResolution());
        pramsMap.put("dpi", sStatistic.getDpi());
        pramsMap.put("os_version", Build.VERSION.RELEASE);
        pramsMap.put("device_token", sStatistic.getDeviceToken());

        pramsMap.put("device_number", sStatistic.getDeviceId());
        pramsMap.put("sdk_version", sStatistic.getVersion());

        pramsMap.put("oaid", sStatistic.getOaid());
        pramsMap.put("tt_did", sStatistic.getTtDid());
        pramsMap.put("tt_iid", sStatistic.getTtIid());
        pramsMap.put("tt_ssid", sStatistic.getTtSSid());
        pramsMap.put("game_type_id", sStatistic.getGame_type_id());

        pramsMap.put("isProxy", Game602Sdk.getIntence().getWifiProxyStatu());

        pramsMap.put("signature", sStatistic.getSignature());
        return pramsMap;
    }

    /**
     * 获取绑定微信状态
     */
    public static void getWxBindStatue(final Activity context) {
        // No lock, so each call sends its own request and can open its own dialog.
        Map<String, String> pramsMap = getPramsMap();

        // Needs a GameUserBean in ToolsBeanUtils; its login token identifies the user to the
        // server.
        final GameUserBean gameUserBean = ToolsBeanUtils.getIntence().getGameUserBean();
        pramsMap.put("login_token", gameUserBean.getLogin_token());
        String oaid = pramsMap.get("oaid");
        if (oaid == null || TextUtils.isEmpty(oaid)) {
            pramsMap.put("oaid", "");
            CommonUtils.getOadi(context);
        } else {
            pramsMap.put("oaid", oaid);
        }
        NetServer.postString(UrlUtils.GET_BIND_STATE, new Object(), GetBindWxStatusBean.class, pramsMap, new HttpCallBackListener() {
            @Override
            public void onLockOpen() {

            }

            @Override
            public void onSucsess(Object objBean) {
                if (null != objBean) {
                    final GetBindWxStatusBean statusBean = (GetBindWxStatusBean) objBean;
                    final String statues = String.valueOf(statusBean.getErrno());
                    final String msg = String.valueOf(statusBean.getMsg());
                    // The bind dialog opens for every outcome except errno "0" with data status
                    // "1", and that includes null replies, missing data, other errnos and
                    // transport errors.
                    if (TextUtils.equals("0", statues)) {
                        final GetBindWxStatusBean.DataBean dataBean = statusBean.getData();
                        if (dataBean != null) {
                            final String status = String.valueOf(dataBean.getStatus());
                            if (!TextUtils.equals("1", status)) {
                                DialogUtils.showBindWx(context);
                            }
                        } else {
                            DialogUtils.showBindWx(context);
                        }

                    } else {
                        DialogUtils.showBindWx(context);
                    }

                } else {
                    DialogUtils.showBindWx(context);
                }
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                DialogUtils.showBindWx(context);
            }
        }, true);
    }

    /**
     * 账号密码登录
     *
     * @param pramsMap
     * @param loginBackListener
     */
    public static void postAccountLogin(final Context context, final Map<String, String> pramsMap, final OnLoginBackListener loginBackListener) {
        // On this path the lock is cleared either by onLockOpen or by hand in the stored-account
        // shortcut below.
        if (postAccountLoginLock) {
            return;
        }
        postAccountLoginLock = true;
        // mobile holds the name the user typed and is matched against the stored user name for the
        // local lookup.
        final String mobile = pramsMap.get("mobile");
        final String password = pramsMap.get("password");
        List<UserInforBean> query = SqlLiteUtils.getIntence().query(context, DbTableNameUtils.USER_NAME, mobile);
        // Only the first row the query returns is examined.
        if (query != null && query.size() > 0) {
            UserInforBean userInforBean = query.get(0);
            Log.e("string", "userInforBean=" + userInforBean.getUser_name());
            // When the stored row's user name equals mobile and its user_id field equals the typed
            // password, the server password login is skipped and a token login runs instead, using
            // the stored token and id.
            if (TextUtils.equals(mobile, userInforBean.getUser_name()) && TextUtils.equals(password, userInforBean.getUser_id())) {
                // Released by hand because this path returns before NetServer is called, so
                // onLockOpen would never run to clear it.
                postAccountLoginLock = false;

                Map<String, String> tokenPrams = new HashMap<>();
                tokenPrams.put("login_token", userInforBean.getUser_token());
                tokenPrams.put("user_id", userInforBean.getUser_id());
                // The result reaches loginBackListener through postTokenLogin, which has its own
                // lock and, on failure, calls Game602Sdk.login(false).
                postTokenLogin(context, tokenPrams, loginBackListener);
                return;
            }
        }

        // The common params are merged after the oaid step, so the oaid entry from the common map
        // is the one that is finally sent.
        final HashMap<String, String> TOPpramsMap = getPramsMap();
        String oaid = TOPpramsMap.get("oaid");
        if (oaid == null || TextUtils.isEmpty(oaid)) {
            pramsMap.put("oaid", "");
            CommonUtils.getOadi(context);
        } else {
            pramsMap.put("oaid", oaid);

        }
        pramsMap.putAll(TOPpramsMap);
        NetServer.postString(UrlUtils.PASSWORD_LOGIN_URL, new Object(), PasswordLoginBean.class, pramsMap, new HttpCallBackListener() {
            @Override
            public void onSucsess(Object objBean) {
                if (null != objBean) {
                    final PasswordLoginBean passwordLoginBean = (PasswordLoginBean) objBean;
                    final String errno = String.valueOf(passwordLoginBean.getErrno());
                    final String msg = String.valueOf(passwordLoginBean.getMsg());
                    if (TextUtils.equals("0", errno)) {
                        final PasswordLoginBean.DataBean dataBean = passwordLoginBean.getData();
                        if (dataBean != null) {
                            final String useID = String.valueOf(dataBean.getUser_id());
                            final String loginToken = String.valueOf(dataBean.getLogin_token());
                            final String user_name = String.valueOf(dataBean.getUser_name());
                            // The password is taken from the request map, not from the reply, and
                            // is what ends up in the local row.
                            final String pass = pramsMap.get("password");
                            final String mobile = String.valueOf(dataBean.getMobile());
                            final String session_token = String.valueOf(dataBean.getSession_token());
                            final String fcm = String.valueOf(dataBean.getFcm());

                            UserInfor userInfor = new UserInfor();
                            userInfor.setSession_token(session_token);
                            userInfor.setTelephone_number(mobile);
                            userInfor.setUser_id(useID + "");
                            userInfor.setUser_name(user_name);
                            userInfor.setUser_token(loginToken);
                            // Any fcm other than "1" marks the user as real-name verified, both in
                            // UserInfor and in PlaySesionActionUtils; "1" leaves both as they
                            // were.
                            if (!TextUtils.equals("1", fcm)) {
                                userInfor.setIsRealName("yes");
                                PlaySesionActionUtils.getInstance().setRealName(true);
                            }

                            // The session is held in two places, UserInfor in Game602Sdk and
                            // GameUserBean in ToolsBeanUtils; the later requests in this class
                            // read the login token and user id from the GameUserBean.
                            Game602Sdk.getIntence().setUserInfor(userInfor);
                            GameUserBean gameUserBean = new GameUserBean();
                            gameUserBean.setLogin_token(loginToken);
                            gameUserBean.setMobile(mobile);
                            gameUserBean.setUser_id(useID + "");
                            gameUserBean.setUser_name(user_name);
                            gameUserBean.setSession_token(session_token);
                            // Fixed to "1" for password logins; the token logins store the
                            // server's is_set_password instead.
                            gameUserBean.setIs_set_password("1");
                            ToolsBeanUtils.getIntence().setGameUserBean(gameUserBean);
                            // Keeps one row per user name: a new name is inserted, and an existing
                            // one is deleted and written again with the fresh tokens. Example:
                            // logging in twice as the same name leaves the count at 1, holding the
                            // second login's token and session token.
                            int number = SqlLiteUtils.getIntence().queryCount(context, DbTableNameUtils.USER_NAME, user_name);
                            if (number < 1) {
                                ContentValues values = new ContentValues();
                                values.put(DbTableNameUtils.USER_NAME, user_name);
                                values.put(DbTableNameUtils.USER_PASSWORD, pass);
                                values.put(DbTableNameUtils.USER_ID, useID);
                                values.put(DbTableNameUtils.USER_TOKEN, loginToken);
                                values.put(DbTableNameUtils.USER_SESS_TOKEN, session_token);
                                values.put(DbTableNameUtils.USER_TELE_NUMBER, mobile);
                                values.put(DbTableNameUtils.SET_PASS, "1");
                                SqlLiteUtils.getIntence().insert(context, values);
                            } else {
                                SqlLiteUtils.getIntence().delete(context, DbTableNameUtils.USER_NAME, user_name);
                                ContentValues values = new ContentValues();
                                values.put(DbTableNameUtils.USER_NAME, user_name);
                                values.put(DbTableNameUtils.USER_PASSWORD, pass);
                                values.put(DbTableNameUtils.USER_ID, useID);
                                values.put(DbTableNameUtils.USER_TOKEN, loginToken);
                                values.put(DbTableNameUtils.USER_SESS_TOKEN, session_token);
                                values.put(DbTableNameUtils.USER_TELE_NUMBER, mobile);
                                values.put(DbTableNameUtils.SET_PASS, "1");
                                SqlLiteUtils.getIntence().insert(context, values);
                            }
                            // The listener is told first; postNewMessage then runs with the
                            // GameUserBean just stored, and its own lock may skip it without
                            // affecting the login.
                            loginBackListener.onLogin(PublicEnum.PASSWORD);
                            HttpUtils.postNewMessage(context);

                        } else {
                            ToastUtils.showText("返回结果出错,数据为空");
                        }
                    } else {
                        ToastUtils.showText("" + msg);
                    }
                } else {
                    ToastUtils.showText("数据为空,请求出错,请重试");
                }

            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                ToastUtils.showText("" + errorMsg);
            }

            @Override
            public void onLockOpen() {
                postAccountLoginLock = false;
            }
        }, true);

    }

    /**
     * 退出
     */
    public static void postAppExit(final Activity context) {
        // Guards against opening two exit dialogs from repeated calls while one request is
        // pending.
        if (postAppExitLock) {
            return;
        }
        postAppExitLock = true;
        Log.e("string", "s602退出");
        // Sends an empty parameter map to the exit endpoint, with false as the last NetServer
        // argument.
        NetServer.postString(UrlUtils.EXIT_INFOR_URL, new Object(), ExitBean.class, new HashMap<String, String>(), new HttpCallBackListener() {
            @Override
            public void onSucsess(Object objBean) {
                if (null != objBean) {
                    final ExitBean exitBean = (ExitBean) objBean;
                    final String errno = String.valueOf(exitBean.getErrno());
                    final String msg = String.valueOf(exitBean.getMsg());
                    if (TextUtils.equals("0", errno)) {
                        final ExitBean.DataBean dataBean = exitBean.getData();
                        if (dataBean != null) {
                            // Only a successful reply with data opens the exit dialog; every other
                            // outcome ends in a toast and nothing else.
                            DialogUtils.showExit(context, dataBean);
                        } else {
                            ToastUtils.showText("返回结果出错,数据为空");
                        }
                    } else {
                        ToastUtils.showText("" + msg);
                    }
                } else {
                    ToastUtils.showText("数据为空,请求出错,请重试");
                }
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                ToastUtils.showText("" + errorMsg);
            }

            @Override
            public void onLockOpen() {
                postAppExitLock = false;
            }
        }, false);
    }

    /**
     * 初始化信息
     *
     * @param context
     * @param statistic
     */
    public static void postAppStartup(final Context context, final Statistic statistic) {
        HashMap<String, String> postMap = new HashMap<>();
        // is_first stays "1" until a startup request has succeeded once, because only the success
        // branch below writes "0" to the preference.
        if (TextUtils.isEmpty(SharedPreferencesUtils.getString(context, "is_first"))) {
            statistic.setIs_first("1");
        } else {
            statistic.setIs_first("0");
        }
        // The signature is computed after is_first is updated, so it is built from the Statistic
        // in the state being sent, and getPramsMap reuses the stored value for later requests.
        statistic.setSignature(JniObject.getStatisticSign(statistic));
        postMap.put("is_first", statistic.getIs_first());
        postMap.put("uid", statistic.getUid());
        postMap.put("suid", statistic.getSuid());
        postMap.put("gameid", statistic.getGameid());
        postMap.put("gameName", statistic.getGameName());
        postMap.put("deviceId", statistic.getDeviceId());
        postMap.put("version", statistic.getVersion());
        postMap.put("package_name", statistic.getPackage_name());
        postMap.put("mac", statistic.getAndroidMac());
        postMap.put("imei", statistic.getAndroidIMEI());
        postMap.put("androidID", statistic.getAndroidId());
        postMap.put("client_type", statistic.getOs());
        postMap.put("signature", statistic.getSignature());
        postMap.put("device_type", Build.MANUFACTURER);
        postMap.put("device_version", Build.MODEL);
        postMap.put("os", "android");
        postMap.put("promote_id", statistic.getPromote_id());
        postMap.put("game_package_id", statistic.getGame_package_id());
        postMap.put("resolution", statistic.getResolution());
        postMap.put("dpi", statistic.getDpi());
        postMap.put("os_version", Build.VERSION.RELEASE);
        postMap.put("device_token", statistic.getDeviceToken());

        postMap.put("tt_did", statistic.getTtDid());
        postMap.put("tt_iid", statistic.getTtIid());
        postMap.put("tt_ssid", statistic.getTtSSid());

        postMap.put("game_type_id", statistic.getGame_type_id());

        postMap.put("isProxy", Game602Sdk.getIntence().getWifiProxyStatu());

        // oaid comes from the Statistic passed in, not from the one in ToolsBeanUtils.
        String oaid = statistic.getOaid();
        if (oaid == null || TextUtils.isEmpty(oaid)) {
            postMap.put("oaid", "");
            CommonUtils.getOadi(context);
        } else {
            postMap.put("oaid", oaid);
        }

        // The lock is checked only now, so a blocked call still updates is_first and the signature
        // on the Statistic and may call getOadi, yet sends nothing.
        if (postAppStartupLock) {
            return;
        }
        postAppStartupLock = true;
        Log.e("string", "s602启动");
        // The map is recorded only for calls that actually send a request.
        initPrams.clear();
        initPrams.putAll(postMap);
        NetServer.postString(UrlUtils.SDK_INIT_URL, new Object(), InitBean.class, postMap, new HttpCallBackListener() {
            @Override
            public void onSucsess(Object objBean) {
                if (null != objBean) {
                    final InitBean initBean = (InitBean) objBean;
                    final String s = String.valueOf(initBean.getErrno());
                    final String msg = String.valueOf(initBean.getMsg());
                    if (TextUtils.equals("0", s)) {
                        // Written before data is checked, so any reply with errno "0" makes later
                        // startups send is_first "0", even when the reply has no data.
                        SharedPreferencesUtils.setString(context, "is_first", "0");
                        final InitBean.DataBean dataBean = initBean.getData();
                        if (null != dataBean) {
                            final String is_float = String.valueOf(dataBean.getIs_float());
                            final String redbag = String.valueOf(dataBean.getRedbag());
                            final String game_type = String.valueOf(dataBean.getGame_type());
                            // redbag "1" sets CommonUtils.isHbFanLi and any other value clears it,
                            // so each successful startup overwrites the previous setting.
                            if (TextUtils.equals("1", redbag)) {
                                CommonUtils.isHbFanLi = true;
                            } else {
                                CommonUtils.isHbFanLi = false;
                            }
                            // FLOAT_VIEW_LOCATION "0" stands for no float view. With is_float "1"
                            // a location of "0" is turned into "1", so the view is never switched
                            // off by accident. Examples: is_float "1" with float_location "2"
                            // gives "2"; is_float "1" with float_location "0" gives "1"; is_float
                            // "0" gives "0".
                            if (TextUtils.equals("1", is_float)) {
                                final String float_location = String.valueOf(dataBean.getFloat_location());
                                CommonUtils.FLOAT_VIEW_LOCATION = TextUtils.equals("0", float_location) ? "1" : float_location;

                            } else {
                                CommonUtils.FLOAT_VIEW_LOCATION = "0";
                            }
                        }
                    }
                }
            }

            // On failure the preference is not written and the CommonUtils flags keep their
            // previous values.
            @Override
            public void onError(String errorCode, String errorMsg) {
                ToastUtils.showText("" + errorMsg);
            }

            @Override
            public void onLockOpen() {
                postAppStartupLock = false;
            }
        }, false);
    }

    /**
     * 绑定手机
     *
     * @param pramsMap
     */
    public static void postBandPhone(final Context context, final Map<String, String> pramsMap, final Handler handler) {
        if (postBandPhoneLock) {
            return;
        }
        postBandPhoneLock = true;
        // Like most request methods below, the caller's map gets the oaid and then all common
        // params; the caller must pass a mutable map.
        final HashMap<String, String> TOPpramsMap = getPramsMap();
        String oaid = TOPpramsMap.get("oaid");
        if (oaid == null || TextUtils.isEmpty(oaid)) {
            pramsMap.put("oaid", "");
            CommonUtils.getOadi(context);
        } else {
            pramsMap.put("oaid", oaid);

        }
        pramsMap.putAll(TOPpramsMap);
        NetServer.postString(UrlUtils.BINDING_MOBILE_URL, new Object(), ResetPasswordBean.class, pramsMap, new HttpCallBackListener() {
            @Override
            public void onSucsess(Object objBean) {
                if (null != objBean) {
                    final ResetPasswordBean resetPasswordBean = (ResetPasswordBean) objBean;
                    final String s = String.valueOf(resetPasswordBean.getErrno());
                    final String msg = String.valueOf(resetPasswordBean.getMsg());
                    if (TextUtils.equals("0", s)) {
                        // Handler message 2 is sent only on success; failures just toast, so the
                        // handler never hears about them.
                        handler.sendEmptyMessageDelayed(2, 0);
                    } else {
                        ToastUtils.showText("" + msg);
                    }
                } else {
                    ToastUtils.showText("数据为空,请求出错,请重试");
                }
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                ToastUtils.showText("" + errorMsg);
            }

            @Override
            public void onLockOpen() {
                postBandPhoneLock = false;
            }
        }, true);
    }

    /**
     * 获取联系我们信息
     */
    public static void postCusSer(final Context context, final Handler handler) {
        if (postCusSerLock) {
            return;
        }
        postCusSerLock = true;
        HashMap<String, String> pramsMap = getPramsMap();
        // Needs a stored GameUserBean for the login token.
        pramsMap.put("login_token", ToolsBeanUtils.getIntence().getGameUserBean().getLogin_token());
        String oaid = pramsMap.get("oaid");
        if (oaid == null || TextUtils.isEmpty(oaid)) {
            pramsMap.put("oaid", "");
            CommonUtils.getOadi(context);
        } else {
            pramsMap.put("oaid", oaid);
        }
        // Sent as a GET through NetServer.getString rather than as a POST.
        NetServer.getString(UrlUtils.GET_CUS_SERVER_INFOR, new Object(), CusServerBean.class, pramsMap, new HttpCallBackListener() {
            @Override
            public void onSucsess(Object objBean) {
                if (null != objBean) {
                    final CusServerBean cusServerBean = (CusServerBean) objBean;
                    final String errno = String.valueOf(cusServerBean.getErrno());
                    final String msg = String.valueOf(cusServerBean.getMsg());
                    if (TextUtils.equals("0", errno)) {
                        final List<CusServerBean.DataBean> dataBeanList = cusServerBean.getData();
                        if (dataBeanList != null) {
                            // The list goes to the handler as msg.obj with what 1; an empty list
                            // is still sent.
                            Message.obtain(handler, 1, dataBeanList).sendToTarget();
                        } else {
                            ToastUtils.showText("返回结果出错,数据为空");
                        }
                    } else {
                        ToastUtils.showText("" + msg);
                    }

                } else {
                    ToastUtils.showText("数据为空,请求出错,请重试");
                }
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                ToastUtils.showText("" + errorMsg);
            }

            @Override
            public void onLockOpen() {
                postCusSerLock = false;
            }
        }, true);
    }

    /**
     * 快速登录
     *
     * @param PramsMap
     */
    public static void postFastLogin(final Context context, final Map<String, String> PramsMap, final Handler handler) {
        // The caller's map is PramsMap with a capital P; the local pramsMap holds the common
        // params that are merged into it.
        if (postFastLoginLock) {
            return;
        }
        postFastLoginLock = true;
        Map<String, String> pramsMap = getPramsMap();
        String oaid = pramsMap.get("oaid");
        if (oaid == null || TextUtils.isEmpty(oaid)) {
            PramsMap.put("oaid", "");
            CommonUtils.getOadi(context);
        } else {
            PramsMap.put("oaid", oaid);
        }
        PramsMap.putAll(pramsMap);
        // Same endpoint and reply type as postTokenLogin, but the result goes to the handler: what
        // 1 on success and what 2 on every failure path, including null replies and transport
        // errors.
        NetServer.postString(UrlUtils.FAST_LOGIN_URL, new Object(), TokenLoginBean.class, PramsMap, new HttpCallBackListener() {
            @Override
            public void onSucsess(Object objBean) {
                if (null != objBean) {
                    final TokenLoginBean tokenLoginBean = (TokenLoginBean) objBean;
                    final String errno = String.valueOf(tokenLoginBean.getErrno());
                    final String msg = String.valueOf(tokenLoginBean.getMsg());
                    if (TextUtils.equals("0", errno)) {
                        final TokenLoginBean.DataBean dataBean = tokenLoginBean.getData();
                        if (dataBean != null) {
                            final String useID = String.valueOf(dataBean.getUser_id());
                            final String loginToken = String.valueOf(dataBean.getLogin_token());
                            final String user_name = String.valueOf(dataBean.getUser_name());
                            // Taken from the caller's map; if the caller sent no password, null is
                            // what gets written to the row.
                            final String pass = PramsMap.get("password");
                            final String mobile = String.valueOf(dataBean.getMobile());
                            final String session_token = String.valueOf(dataBean.getSession_token());
                            final String fcm = String.valueOf(dataBean.getFcm());
                            // is_set_password comes from the server here, while the password and
                            // phone logins store a fixed "1".
                            final String is_set_password = String.valueOf(dataBean.getIs_set_password());

                            UserInfor userInfor = new UserInfor();
                            userInfor.setSession_token(session_token);
                            userInfor.setTelephone_number(mobile);
                            userInfor.setUser_id(useID + "");
                            userInfor.setUser_name(user_name);
                            userInfor.setUser_token(loginToken);
                            if (!TextUtils.equals("1", fcm)) {
                                userInfor.setIsRealName("yes");
                                PlaySesionActionUtils.getInstance().setRealName(true);
                            }

                            Game602Sdk.getIntence().setUserInfor(userInfor);
                            GameUserBean gameUserBean = new GameUserBean();
                            gameUserBean.setLogin_token(loginToken);
                            gameUserBean.setMobile(mobile);
                            gameUserBean.setUser_id(useID + "");
                            gameUserBean.setUser_name(user_name);
                            gameUserBean.setSession_token(session_token);
                            gameUserBean.setIs_set_password(is_set_password);
                            ToolsBeanUtils.getIntence().setGameUserBean(gameUserBean);
                            // The stored row leaves out the telephone number, which the password
                            // and phone logins do write.
                            int number = SqlLiteUtils.getIntence().queryCount(context, DbTableNameUtils.USER_NAME, user_name);
                            if (number < 1) {
                                ContentValues values = new ContentValues();
                                values.put(DbTableNameUtils.USER_NAME, user_name);
                                values.put(DbTableNameUtils.USER_PASSWORD, pass);
                                values.put(DbTableNameUtils.USER_ID, useID);
                                values.put(DbTableNameUtils.USER_TOKEN, loginToken);
                                values.put(DbTableNameUtils.SET_PASS, is_set_password);
                                values.put(DbTableNameUtils.USER_SESS_TOKEN, session_token);
                                SqlLiteUtils.getIntence().insert(context, values);
                            } else {
                                SqlLiteUtils.getIntence().delete(context, DbTableNameUtils.USER_NAME, user_name);
                                ContentValues values = new ContentValues();
                                values.put(DbTableNameUtils.USER_NAME, user_name);
                                values.put(DbTableNameUtils.USER_PASSWORD, pass);
                                values.put(DbTableNameUtils.USER_ID, useID);
                                values.put(DbTableNameUtils.USER_TOKEN, loginToken);
                                values.put(DbTableNameUtils.SET_PASS, is_set_password);
                                values.put(DbTableNameUtils.USER_SESS_TOKEN, session_token);
                                SqlLiteUtils.getIntence().insert(context, values);
                            }

                            // postNewMessage is started before the handler hears of the success.
                            HttpUtils.postNewMessage(context);

                            // An absolute time of 0 already lies in the past, so the message is
                            // queued to be handled as soon as the looper reaches it, ahead of
                            // messages timed later.
                            handler.sendEmptyMessageAtTime(1, 0);


                        } else {
                            ToastUtils.showText("返回结果出错,数据为空");
                            handler.sendEmptyMessageAtTime(2, 0);
                        }
                    } else {
                        ToastUtils.showText("" + msg);
                        handler.sendEmptyMessageAtTime(2, 0);
                    }

                } else {
                    ToastUtils.showText("数据为空,请求出错,请重试");
                    handler.sendEmptyMessageAtTime(2, 0);
                }
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                ToastUtils.showText("" + errorMsg);
                handler.sendEmptyMessageAtTime(2, 0);
            }

            @Override
            public void onLockOpen() {
                postFastLoginLock = false;
            }
        }, true);
    }

    /**
     * 获取版号
     */
    public static void postGetBanHao(final Activity context) {
        // The map is built before the lock is checked, and the request is a GET.
        final HashMap<String, String> pramsMap = getPramsMap();
        if (postGetBanHaoLock) {
            return;
        }
        Log.e("string", "s602获取版号");
        NetServer.getString(UrlUtils.GET_BANHAO_URL, new Object(), BanHaoBean.class, pramsMap, new HttpCallBackListener() {
            @Override
            public void onSucsess(Object objBean) {
                if (objBean != null) {
                    final BanHaoBean banHaoBean = (BanHaoBean) objBean;
                    final String errno = String.valueOf(banHaoBean.getErrno());
                    final String msg = String.valueOf(banHaoBean.getMsg());
                    if (TextUtils.equals("0", errno)) {
                        final BanHaoBean.DataBean dataBean = banHaoBean.getData();
                        if (dataBean != null) {
                            final String status = String.valueOf(dataBean.getStatus());
                            // The float icon URL is copied into UrlUtils on every successful reply
                            // with data, even when no dialog opens.
                            UrlUtils.GET_FLOAT_ICON_URL = String.valueOf(dataBean.getFloat_icon());
                            if (!TextUtils.equals("0", status)) {
                                // Any status other than "0" opens the splash dialog on the
                                // activity held by ToolsBeanUtils, not on the context passed in.
                                SphlashDialog.getIntence(ToolsBeanUtils.getIntence().getActivity(), dataBean).showDia();
                            }
                            final String up_url = String.valueOf(dataBean.getUp_url());
                            final String up_content = String.valueOf(dataBean.getUp_content());
                            // A non-empty update URL opens the update dialog; a single reply can
                            // open both dialogs.
                            if (!TextUtils.isEmpty(up_url)) {
                                UpdataAPKDialog.getIntence(ToolsBeanUtils.getIntence().getActivity(), up_url, up_content).showDia();

                            }

                        }
                    } else {
                        ToastUtils.showText("" + msg);
                    }


                } else {
                    ToastUtils.showText("数据为空,请求出错,请重试");
                }
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                ToastUtils.showText("" + errorMsg);
            }

            @Override
            public void onLockOpen() {
                postGetBanHaoLock = false;
            }
        }, true);
    }


    /**
     * 获取验证码
     *
     * @param pramsMap
     * @param handler
     * @param tvYzCode
     */
    public static void postGetCode(final Activity activity, final Map<String, String> pramsMap, final Handler handler, final TextView tvYzCode) {
        if (postGetCodeLock) {
            return;
        }
        postGetCodeLock = true;
        final HashMap<String, String> TOPpramsMap = getPramsMap();
        String oaid = TOPpramsMap.get("oaid");
        if (oaid == null || TextUtils.isEmpty(oaid)) {
            pramsMap.put("oaid", "");
            CommonUtils.getOadi(activity);
        } else {
            pramsMap.put("oaid", oaid);

        }
        pramsMap.putAll(TOPpramsMap);
        Log.e("string", "s602获取验证码");
        // Sent as a GET with the caller's fields and the common params together.
        NetServer.getString(UrlUtils.GET_CODE_URL, new Object(), GetCodeBean.class, pramsMap, new HttpCallBackListener() {
            @Override
            public void onSucsess(Object objBean) {
                if (null != objBean) {
                    final GetCodeBean codeBean = (GetCodeBean) objBean;
                    final String s = String.valueOf(codeBean.getErrno());
                    final String msg = String.valueOf(codeBean.getMsg());
                    if (TextUtils.equals("0", s)) {
                        // On success the code button is made unclickable, shows the w668_cxhq
                        // string with (60) after it and turns grey. Nothing in this method makes
                        // it clickable again.
                        tvYzCode.setClickable(false);
                        tvYzCode.setText(CommonUtils.getStringId(activity, "w668_cxhq") + "(60)");
                        tvYzCode.setTextColor(Color.parseColor("#B8B8B8"));
                        final GetCodeBean.DataBean dataBean = codeBean.getData();
                        if (dataBean != null) {
                            final String game_type = dataBean.getGame_type();
                            // A non-empty game_type turns on CommonUtils.IS_SHOW_YZM_PHONENUM;
                            // nothing here turns it off.
                            if (!TextUtils.isEmpty(game_type)) {
                                CommonUtils.IS_SHOW_YZM_PHONENUM = true;
                            }
                        }
                        // Message 1 reaches the caller's handler one second later; this method
                        // does not change the (60) text itself.
                        handler.sendEmptyMessageDelayed(1, 1000);
                    } else {
                        ToastUtils.showText("" + msg);
                    }
                } else {
                    ToastUtils.showText("数据为空,请求出错,请重试");
                }
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                ToastUtils.showText("" + errorMsg);
            }

            @Override
            public void onLockOpen() {
                postGetCodeLock = false;
            }
        }, true);
    }

    /**
     * 获取icon列表
     */
    public static void postIconList(final Context context, final Handler handler) {
        if (postIconListLock) {
            return;
        }
        postIconListLock = true;
        HashMap<String, String> pramsMap = getPramsMap();
        pramsMap.put("login_token", ToolsBeanUtils.getIntence().getGameUserBean().getLogin_token());
        // icon_version is always "0" here, so the request never names an icon version the client
        // already holds.
        pramsMap.put("icon_version", "0");
        NetServer.getString(UrlUtils.GET_F_ICON_URL, new Object(), FlaotIconListBean.class, pramsMap, new HttpCallBackListener() {
            @Override
            public void onSucsess(Object objBean) {
                if (null != objBean) {
                    final FlaotIconListBean listBean = (FlaotIconListBean) objBean;
                    final String errno = String.valueOf(listBean.getErrno());
                    final String msg = String.valueOf(listBean.getMsg());
                    if (TextUtils.equals("0", errno)) {
                        final FlaotIconListBean.DataBeanX dataBeanX = listBean.getData();
                        if (dataBeanX != null) {
                            // The latest data is kept in CommonUtils.iconJson as well as being
                            // sent to the handler as what 3.
                            CommonUtils.iconJson = dataBeanX;
                            final Message message = Message.obtain(handler, 3, dataBeanX);
                            message.sendToTarget();
                        } else {
                            ToastUtils.showText("返回结果出错,数据为空");
                        }
                    } else {
                        ToastUtils.showText("" + msg);
                    }
                } else {
                    ToastUtils.showText("数据为空,请求出错,请重试");
                }
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                ToastUtils.showText("" + errorMsg);
            }

            @Override
            public void onLockOpen() {
                postIconListLock = false;
            }
        }, true);

    }

    /**
     * 获取最新消息
     */
    public static void postNewMessage(final Context context) {
        if (postNewMessageLock) {
            return;
        }
        postNewMessageLock = true;
        HashMap<String, String> pramsMap = getPramsMap();
        GameUserBean userBean = ToolsBeanUtils.getIntence().getGameUserBean();
        // Reads the GameUserBean current at call time; the login methods call this right after
        // storing a new one, so it carries the new user id and token.
        pramsMap.put("user_id", userBean.getUser_id());
        pramsMap.put("login_token", userBean.getLogin_token());
        String oaid = pramsMap.get("oaid");
        if (oaid == null || TextUtils.isEmpty(oaid)) {
            pramsMap.put("oaid", "");
            CommonUtils.getOadi(context);
        } else {
            pramsMap.put("oaid", oaid);
        }
        NetServer.getString(UrlUtils.GET_NEW_MESSAGE_URL, new Object(), GetNewMsgBean.class, pramsMap, new HttpCallBackListener() {
            @Override
            public void onSucsess(Object objBean) {
                if (null != objBean) {
                    final GetNewMsgBean newMsgBean = (GetNewMsgBean) objBean;
                    final String errno = String.valueOf(newMsgBean.getErrno());
                    final String msg = String.valueOf(newMsgBean.getMsg());
                    if (TextUtils.equals("0", errno)) {
                        final List<GetNewMsgBean.DataBean> dataBeanList = newMsgBean.getData();
                        if (dataBeanList != null) {
                            // showCount counts matching entries whose count is above zero.
                            // CHILD_SHOW ends as 1 for libao only, 2 for xiaoxi only and 3 when
                            // two entries matched. Example: libao count 3 with the stored value
                            // not 1, plus xiaoxi count 1, gives showCount 2 and CHILD_SHOW 3. Two
                            // xiaoxi entries also give 3, and with three or more matches
                            // CHILD_SHOW keeps the last value set in the loop.
                            int showCount = 0;
                            for (int i = 0; i < dataBeanList.size(); i++) {
                                final GetNewMsgBean.DataBean dataBean = dataBeanList.get(i);
                                if (dataBean != null) {
                                    int count = dataBean.getCount();
                                    String key = String.valueOf(dataBean.getKey());
                                    if (count > 0) {
                                        String userID = ToolsBeanUtils.getIntence().getGameUserBean().getUser_id();
                                        // The preference key is the user id itself; a stored value
                                        // of 1 stops libao from counting for that user.
                                        int serverLibao = SharedPreferencesUtils.getInt(context, userID);
                                        if (TextUtils.equals(key, "libao") && serverLibao != 1) {
                                            CommonUtils.CHILD_SHOW = 1;

                                            showCount++;
                                        } else if (TextUtils.equals(key, "xiaoxi")) {
                                            CommonUtils.CHILD_SHOW = 2;
                                            showCount++;
                                        }
                                    }
                                }
                            }
                            // With nothing to show the float icon is hidden and CHILD_SHOW keeps
                            // whatever value it had before.
                            if (showCount > 0) {
                                Game602Sdk.getIntence().showFloatViewIcon();
                                if (showCount == 2) {
                                    CommonUtils.CHILD_SHOW = 3;
                                }

                            } else {
                                Game602Sdk.getIntence().hintFloatIcon();
                            }
                        } else {
                            ToastUtils.showText("返回结果出错,数据为空");
                        }
                    } else {
                        ToastUtils.showText("" + msg);
                    }
                } else {
                    ToastUtils.showText("数据为空,请求出错,请重试");
                }

            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                ToastUtils.showText("" + errorMsg);
            }

            @Override
            public void onLockOpen() {
                postNewMessageLock = false;
            }
        }, false);

    }

    /**
     * 获取公告并展示
     *
     * @param context
     */
    public static void postNotice(final Activity context) {
        if (postNoticeLock) {
            return;
        }
        postNoticeLock = true;
        // The autoLogin preference is set to "yes" before the request is sent, whatever the
        // outcome.
        SharedPreferencesUtils.setString(context, "autoLogin", "yes");
        HashMap<String, String> pramsMap = getPramsMap();
        // Reuses ResetPasswordBean because only errno and msg are read; the notice text is the msg
        // field.
        NetServer.getString(UrlUtils.SHOW_NOTICE, new Object(), ResetPasswordBean.class, pramsMap, new HttpCallBackListener() {
            @Override
            public void onSucsess(Object objBean) {
                if (objBean != null) {
                    ResetPasswordBean resetPasswordBean = (ResetPasswordBean) objBean;
                    String errno = String.valueOf(resetPasswordBean.getErrno());
                    String msg = String.valueOf(resetPasswordBean.getMsg());
                    if (TextUtils.equals("0", errno)) {
                        // A non-empty msg opens the notice dialog. An empty one calls
                        // setShowNotice(true) and shows the float view straight away.
                        if (!TextUtils.isEmpty(msg)) {
                            DialogUtils.showNotice(context, msg);
                        } else {
                            Game602Sdk.getIntence().setShowNotice(true);
                            Game602Sdk.getIntence().showFloatView();
                        }
                    } else {
                        ToastUtils.showText("" + msg);
                    }
                } else {
                    ToastUtils.showText("数据为空,请求出错,请重试");
                }
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                ToastUtils.showText("" + errorMsg);
            }

            @Override
            public void onLockOpen() {
                postNoticeLock = false;
            }
        }, true);

    }


    /**
     * 手机号码登录
     *
     * @param pramsMap
     */
    public static void postPhoneLogin(final Context context, final Map<String, String> pramsMap, final OnLoginBackListener loginBackListener) {
        if (postPhoneLoginLock) {
            return;
        }
        postPhoneLoginLock = true;
        // user_id goes out as "0"; the real id comes back in the reply.
        pramsMap.put("user_id", "0");
        final HashMap<String, String> TOPpramsMap = getPramsMap();
        String oaid = TOPpramsMap.get("oaid");
        if (oaid == null || TextUtils.isEmpty(oaid)) {
            pramsMap.put("oaid", "");
            CommonUtils.getOadi(context);
        } else {
            pramsMap.put("oaid", oaid);
        }
        pramsMap.putAll(TOPpramsMap);
        // The statistic signature from getPramsMap is removed before getLoginSignAd runs, so the
        // login signature is computed over the map without it and then takes its place. Adding
        // fields after this line would leave them outside the signature.
        pramsMap.remove("signature");
        pramsMap.put("signature", CommonUtils.getLoginSignAd(pramsMap));
        NetServer.postString(UrlUtils.MOBILE_LOGIN_URL, new Object(), PhoneLoginBean.class, pramsMap, new HttpCallBackListener() {
            @Override
            public void onSucsess(Object objBean) {
                if (null != objBean) {
                    final PhoneLoginBean phoneLoginBean = (PhoneLoginBean) objBean;
                    final String errno = String.valueOf(phoneLoginBean.getErrno());
                    final String msg = String.valueOf(phoneLoginBean.getMsg());
                    if (TextUtils.equals("0", errno)) {
                        final PhoneLoginBean.DataBean dataBean = phoneLoginBean.getData();
                        if (dataBean != null) {
                            final String useID = String.valueOf(dataBean.getUser_id());
                            final String loginToken = String.valueOf(dataBean.getLogin_token());
                            final String user_name = String.valueOf(dataBean.getUser_name());
                            final String pass = pramsMap.get("password");
                            final String mobile = String.valueOf(dataBean.getMobile());
                            final String session_token = String.valueOf(dataBean.getSession_token());
                            final String opt_type = String.valueOf(dataBean.getOpt_type());
                            final String fcm = String.valueOf(dataBean.getFcm());

                            UserInfor userInfor = new UserInfor();
                            userInfor.setSession_token(session_token);
                            userInfor.setTelephone_number(mobile);
                            userInfor.setUser_id(useID + "");
                            userInfor.setUser_name(user_name);
                            userInfor.setUser_token(loginToken);
                            if (!TextUtils.equals("1", fcm)) {
                                userInfor.setIsRealName("yes");
                                PlaySesionActionUtils.getInstance().setRealName(true);
                            }
                            Game602Sdk.getIntence().setUserInfor(userInfor);
                            GameUserBean gameUserBean = new GameUserBean();
                            gameUserBean.setLogin_token(loginToken);
                            gameUserBean.setMobile(mobile);
                            gameUserBean.setUser_id(useID + "");
                            gameUserBean.setUser_name(user_name);
                            gameUserBean.setSession_token(session_token);
                            gameUserBean.setIs_set_password("1");
                            ToolsBeanUtils.getIntence().setGameUserBean(gameUserBean);
                            int number = SqlLiteUtils.getIntence().queryCount(context, DbTableNameUtils.USER_NAME, user_name);
                            if (number < 1) {
                                ContentValues values = new ContentValues();
                                values.put(DbTableNameUtils.USER_NAME, user_name);
                                values.put(DbTableNameUtils.USER_PASSWORD, pass);
                                values.put(DbTableNameUtils.USER_ID, useID);
                                values.put(DbTableNameUtils.USER_TOKEN, loginToken);
                                values.put(DbTableNameUtils.USER_TELE_NUMBER, mobile);
                                values.put(DbTableNameUtils.SET_PASS, "1");
                                values.put(DbTableNameUtils.USER_SESS_TOKEN, session_token);
                                SqlLiteUtils.getIntence().insert(context, values);
                            } else {
                                SqlLiteUtils.getIntence().delete(context, DbTableNameUtils.USER_NAME, user_name);
                                ContentValues values = new ContentValues();
                                values.put(DbTableNameUtils.USER_NAME, user_name);
                                values.put(DbTableNameUtils.USER_PASSWORD, pass);
                                values.put(DbTableNameUtils.USER_ID, useID);
                                values.put(DbTableNameUtils.USER_TOKEN, loginToken);
                                values.put(DbTableNameUtils.USER_TELE_NUMBER, mobile);
                                values.put(DbTableNameUtils.SET_PASS, "1");
                                values.put(DbTableNameUtils.USER_SESS_TOKEN, session_token);
                                SqlLiteUtils.getIntence().insert(context, values);
                            }
                            // opt_type "reg" triggers the extra registration reports. They read
                            // the user id from ToolsBeanUtils, so they must stay after
                            // setGameUserBean.
                            if (TextUtils.equals(opt_type, "reg")) {
                                //注册成功的时候多一层上报
                                TouTiaoSdk.getTouTiaoSdk().registerSuccess(ToolsBeanUtils.getIntence().getGameUserBean().getUser_id());

                                GdtActionUtils.getIntence().gdtRegisterAPP(ToolsBeanUtils.getIntence().getGameUserBean().getUser_id());

                                KuaiShouSdk.getKuaiShouSdk().registerSuccess();
                                BaiDuSdk.getInstance().registerSuccess(ToolsBeanUtils.getIntence().getGameUserBean().getUser_id());
                            }
                            // Reported as PHONENUMBER, after the row is stored and before
                            // postNewMessage.
                            loginBackListener.onLogin(PublicEnum.PHONENUMBER);
                            HttpUtils.postNewMessage(context);
                        } else {
                            ToastUtils.showText("返回结果出错,数据为空");
                        }
                    } else {
                        ToastUtils.showText("" + msg);
                    }
                } else {
                    ToastUtils.showText("数据为空,请求出错,请重试");
                }
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                ToastUtils.showText("" + errorMsg);
            }

            @Override
            public void onLockOpen() {
                postPhoneLoginLock = false;
            }
        }, true);
    }

    /**
     * 重登陆操作
     *
     * @param pramsMap
     * @param handler
     */
    public static void postReLogin(final Context context, final Map<String, String> pramsMap, final Handler handler) {
        if (postReLoginLock) {
            return;
        }
        postReLoginLock = true;
        final HashMap<String, String> TOPpramsMap = getPramsMap();
        String oaid = TOPpramsMap.get("oaid");
        if (oaid == null || TextUtils.isEmpty(oaid)) {
            pramsMap.put("oaid", "");
            CommonUtils.getOadi(context);
        } else {
            pramsMap.put("oaid", oaid);
        }
        pramsMap.putAll(TOPpramsMap);
        // Same endpoint and row storage as postAccountLogin, but fcm is not read, the real-name
        // state is left as it was, no postNewMessage follows, and success is reported as handler
        // what 1.
        NetServer.postString(UrlUtils.PASSWORD_LOGIN_URL, new Object(), PasswordLoginBean.class, pramsMap, new HttpCallBackListener() {
            @Override
            public void onSucsess(Object objBean) {
                if (null != objBean) {
                    final PasswordLoginBean passwordLoginBean = (PasswordLoginBean) objBean;
                    final String errno = String.valueOf(passwordLoginBean.getErrno());
                    final String msg = String.valueOf(passwordLoginBean.getMsg());
                    if (TextUtils.equals("0", errno)) {
                        final PasswordLoginBean.DataBean dataBean = passwordLoginBean.getData();
                        if (dataBean != null) {
                            final String useID = String.valueOf(dataBean.getUser_id());
                            final String loginToken = String.valueOf(dataBean.getLogin_token());
                            final String user_name = String.valueOf(dataBean.getUser_name());
                            final String pass = pramsMap.get("password");
                            final String mobile = String.valueOf(dataBean.getMobile());
                            final String session_token = String.valueOf(dataBean.getSession_token());
                            UserInfor userInfor = new UserInfor();
                            userInfor.setSession_token(session_token);
                            userInfor.setTelephone_number(mobile);
                            userInfor.setUser_id(useID + "");
                            userInfor.setUser_name(user_name);
                            userInfor.setUser_token(loginToken);
                            Game602Sdk.getIntence().setUserInfor(userInfor);
                            GameUserBean gameUserBean = new GameUserBean();
                            gameUserBean.setLogin_token(loginToken);
                            gameUserBean.setMobile(mobile);
                            gameUserBean.setUser_id(useID + "");
                            gameUserBean.setUser_name(user_name);
                            gameUserBean.setSession_token(session_token);
                            gameUserBean.setIs_set_password("1");
                            ToolsBeanUtils.getIntence().setGameUserBean(gameUserBean);
                            int number = SqlLiteUtils.getIntence().queryCount(context, DbTableNameUtils.USER_NAME, user_name);
                            if (number < 1) {
                                ContentValues values = new ContentValues();
                                values.put(DbTableNameUtils.USER_NAME, user_name);
                                values.put(DbTableNameUtils.USER_PASSWORD, pass);
                                values.put(DbTableNameUtils.USER_ID, useID);
                                values.put(DbTableNameUtils.USER_TOKEN, loginToken);
                                values.put(DbTableNameUtils.USER_SESS_TOKEN, session_token);
                                values.put(DbTableNameUtils.USER_TELE_NUMBER, mobile);
                                values.put(DbTableNameUtils.SET_PASS, "1");
                                SqlLiteUtils.getIntence().insert(context, values);
                            } else {
                                SqlLiteUtils.getIntence().delete(context, DbTableNameUtils.USER_NAME, user_name);
                                ContentValues values = new ContentValues();
                                values.put(DbTableNameUtils.USER_NAME, user_name);
                                values.put(DbTableNameUtils.USER_PASSWORD, pass);
                                values.put(DbTableNameUtils.USER_ID, useID);
                                values.put(DbTableNameUtils.USER_TOKEN, loginToken);
                                values.put(DbTableNameUtils.USER_SESS_TOKEN, session_token);
                                values.put(DbTableNameUtils.USER_TELE_NUMBER, mobile);
                                values.put(DbTableNameUtils.SET_PASS, "1");
                                SqlLiteUtils.getIntence().insert(context, values);

                            }
                            handler.sendEmptyMessageDelayed(1, 0);

                        } else {
                            ToastUtils.showText("返回结果出错,数据为空");
                        }
                    } else {
                        ToastUtils.showText("" + msg);
                    }
                } else {
                    ToastUtils.showText("数据为空,请求出错,请重试");
                }

            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                ToastUtils.showText("" + errorMsg);
            }

            @Override
            public void onLockOpen() {
                postReLoginLock = false;
            }
        }, true);
    }

    /**
     * 手动注册
     *
     * @param pramsMap
     */
    public static void postRegister(final Context context, final Map<String, String> pramsMap, final OnLoginBackListener loginBackListener) {
        if (postRegisterLock) {
            return;
        }
        postRegisterLock = true;
        final HashMap<String, String> TOPpramsMap = getPramsMap();
        String oaid = TOPpramsMap.get("oaid");
        if (oaid == null || TextUtils.isEmpty(oaid)) {
            pramsMap.put("oaid", "");
            CommonUtils.getOadi(context);
        } else {
            pramsMap.put("oaid", oaid);
        }
        pramsMap.putAll(TOPpramsMap);
        // The signature is recomputed over the merged map exactly as in postPhoneLogin.
        pramsMap.remove("signature");
        pramsMap.put("signature", CommonUtils.getLoginSignAd(pramsMap));
        NetServer.postString(UrlUtils.REGEST_URL, new Object(), RegestBean.class, pramsMap, new HttpCallBackListener() {
            @Override
            public void onSucsess(Object objBean) {
                if (null != objBean) {
                    final RegestBean regestBean = (RegestBean) objBean;
                    final String errno = String.valueOf(regestBean.getErrno());
                    final String msg = String.valueOf(regestBean.getMsg());
                    if (TextUtils.equals("0", errno)) {
                        final RegestBean.DataBean dataBean = regestBean.getData();
                        if (dataBean != null) {
                            final String useID = String.valueOf(dataBean.getUser_id());
                            final String loginToken = String.valueOf(dataBean.getLogin_token());
                            final String user_name = String.valueOf(dataBean.getUser_name());
                            final String pass = pramsMap.get("password");
                            final String mobile = String.valueOf(dataBean.getMobile());
                            final String session_token = String.valueOf(dataBean.getSession_token());

                            final String order_sn = String.valueOf(dataBean.getOrder_sn());
                            final String order_money = String.valueOf(dataBean.getOrder_money());
                            // A non-empty order_sn in the registration reply triggers pay reports
                            // with its order_money and a fixed "wx" type, separate from the
                            // askOrder path.
                            if (!TextUtils.isEmpty(order_sn)) {
                                TouTiaoSdk.getTouTiaoSdk().paySuccessAlone(order_money, order_sn, "wx");
                                GdtActionUtils.getIntence().gdtPayAPPAlone(order_money, order_sn, "wx");
                                KuaiShouSdk.getKuaiShouSdk().paySuccessAlone(order_money, "wx");
                            }

                            UserInfor userInfor = new UserInfor();
                            userInfor.setSession_token(session_token);
                            userInfor.setTelephone_number(mobile);
                            userInfor.setUser_id(useID);
                            userInfor.setUser_name(user_name);
                            userInfor.setUser_token(loginToken);
                            Game602Sdk.getIntence().setUserInfor(userInfor);
                            GameUserBean gameUserBean = new GameUserBean();
                            gameUserBean.setLogin_token(loginToken);
                            gameUserBean.setMobile(mobile);
                            gameUserBean.setUser_id(useID);
                            gameUserBean.setUser_name(user_name);
                            gameUserBean.setSession_token(session_token);
                            gameUserBean.setIs_set_password("1");
                            ToolsBeanUtils.getIntence().setGameUserBean(gameUserBean);
                            int number = SqlLiteUtils.getIntence().queryCount(context, DbTableNameUtils.USER_NAME, user_name);
                            // Unlike the logins, a row that already exists for the name is left as
                            // it is; only a new name is inserted.
                            if (number < 1) {
                                ContentValues values = new ContentValues();
                                values.put(DbTableNameUtils.USER_NAME, user_name);
                                values.put(DbTableNameUtils.USER_PASSWORD, pass);
                                values.put(DbTableNameUtils.USER_ID, useID);
                                values.put(DbTableNameUtils.USER_TOKEN, loginToken);
                                values.put(DbTableNameUtils.USER_SESS_TOKEN, session_token);
                                values.put(DbTableNameUtils.USER_TELE_NUMBER, mobile);
                                values.put(DbTableNameUtils.SET_PASS, "1");
                                SqlLiteUtils.getIntence().insert(context, values);
                            }
                            loginBackListener.onLogin(PublicEnum.REGISTER);
                        } else {
                            ToastUtils.showText("返回结果出错,数据为空");
                        }
                    } else if (TextUtils.equals("2044", errno)) {
                        if (!TextUtils.isEmpty(msg)) {
                            ToastUtils.showText(msg);
                        }
                        // errno 2044 is handled as a repeat registration: msg is shown if present
                        // and the listener gets REGISTER_REPEAT instead of REGISTER.
                        loginBackListener.onLogin(PublicEnum.REGISTER_REPEAT);
                    } else {
                        ToastUtils.showText("" + msg);
                    }
                } else {
                    ToastUtils.showText("数据为空,请求出错,请重试");
                }
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                ToastUtils.showText("" + errorMsg);
            }

            @Override
            public void onLockOpen() {
                postRegisterLock = false;
            }
        }, true);
    }

    /**
     * 恢复密码
     *
     * @param pramsMap
     * @param handler
     */
    public static void postReversPassword(final Context context, final Map<String, String> pramsMap, final Handler handler) {
        if (postReversPasswordLock) {
            return;
        }
        postReversPasswordLock = true;
        final HashMap<String, String> TOPpramsMap = getPramsMap();
        String oaid = TOPpramsMap.get("oaid");
        if (oaid == null || TextUtils.isEmpty(oaid)) {
            pramsMap.put("oaid", "");
            CommonUtils.getOadi(context);
        } else {
            pramsMap.put("oaid", oaid);
        }
        pramsMap.putAll(TOPpramsMap);
        NetServer.postString(UrlUtils.RESET_PASSWORD_URL, new Object(), ResetPasswordBean.class, pramsMap, new HttpCallBackListener() {
            @Override
            public void onSucsess(Object objBean) {
                if (null != objBean) {
                    final ResetPasswordBean resetPasswordBean = (ResetPasswordBean) objBean;
                    final String errno = String.valueOf(resetPasswordBean.getErrno());
                    final String msg = String.valueOf(resetPasswordBean.getMsg());
                    if (TextUtils.equals("0", errno)) {
                        // Read from the request map the callback captured; the local pramsMap
                        // declared two lines below is a new map and is not in scope yet.
                        final String new_password = pramsMap.get("new_password");
                        // The user name comes from the stored GameUserBean, so a user must already
                        // be stored.
                        final String user_name = ToolsBeanUtils.getIntence().getGameUserBean().getUser_name();
                        HashMap<String, String> pramsMap = new HashMap<>();
                        pramsMap.put("password", new_password);
                        pramsMap.put("mobile", user_name);
                        // The new password is used at once in postReLogin, which refreshes the
                        // tokens and the local row and sends what 1 to the same handler. If
                        // postReLoginLock is set, that step is skipped silently.
                        postReLogin(context, pramsMap, handler);
                    } else {
                        ToastUtils.showText("" + msg);
                    }
                } else {
                    ToastUtils.showText("数据为空,请求出错,请重试");
                }
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                ToastUtils.showText("" + errorMsg);
            }

            @Override
            public void onLockOpen() {
                postReversPasswordLock = false;
            }
        }, true);
    }

    /**
     * 上报角色信息
     *
     * @param context
     */
    public static void postRoleInfor(final Context context) {
        if (postRoleInforLock) {
            return;
        }
        postRoleInforLock = true;
        // Built on getPubicPrams with role fields from RoleInfo; RoleInfo, Statistic and
        // GameUserBean must all be set in ToolsBeanUtils.
        HashMap<String, String> pramsMap = getPubicPrams();
        RoleInfo roleInfo = ToolsBeanUtils.getIntence().getRoleInfo();
        Statistic statistic = ToolsBeanUtils.getIntence().getStatistic();
        GameUserBean gameUserBean = ToolsBeanUtils.getIntence().getGameUserBean();
        pramsMap.put("game_id", statistic.getGameid());
        pramsMap.put("role_id", roleInfo.getRoleId());
        pramsMap.put("role_level", roleInfo.getRoleLevel());
        pramsMap.put("role_name", roleInfo.getRoleName());
        pramsMap.put("role_time", roleInfo.getRoleTime());
        pramsMap.put("server_id", roleInfo.getServerId());
        pramsMap.put("server_name", roleInfo.getServerName());
        pramsMap.put("user_id", gameUserBean.getUser_id());
        // The sign is computed after all fields are in, so a field added below this line would not
        // be covered by it.
        String sign = CommonUtils.getUpRoleSign(pramsMap);
        pramsMap.put("sign", sign);
        NetServer.getString(UrlUtils.UP_ROLE_INFOR, new Object(), ResetPasswordBean.class, pramsMap, new HttpCallBackListener() {

            @Override
            public void onSucsess(Object objBean) {
                if (null != objBean) {
                    final ResetPasswordBean resetPasswordBean = (ResetPasswordBean) objBean;
                    final String errno = String.valueOf(resetPasswordBean.getErrno());
                    final String msg = String.valueOf(resetPasswordBean.getMsg());
                    if (TextUtils.equals("0", errno)) {
                        // Action 14 on Game602Sdk marks a role report the server accepted; the
                        // request itself is a GET sent with no loading indicator.
                        Game602Sdk.getIntence().setAction(14);
                    } else {
                        ToastUtils.showText("" + msg);
                    }
                } else {
                    ToastUtils.showText("数据为空,请求出错,请重试");
                }
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                ToastUtils.showText("" + errorMsg);
            }

            @Override
            public void onLockOpen() {
                postRoleInforLock = false;
            }
        }, false);

    }

    /**
     * 设置密码
     *
     * @param pramsMap
     * @param handler
     */
    public static void postSetPassword(final Context context, final Map<String, String> pramsMap, final Handler handler) {
        if (postSetPasswordLock) {
            return;
        }
        postSetPasswordLock = true;
        HashMap<String, String> TOPpramsMap = getPramsMap();
        String oaid = TOPpramsMap.get("oaid");
        if (oaid == null || TextUtils.isEmpty(oaid)) {
            pramsMap.put("oaid", "");
            CommonUtils.getOadi(context);
        } else {
            pramsMap.put("oaid", oaid);
        }
        pramsMap.putAll(TOPpramsMap);
        NetServer.postString(UrlUtils.SET_PASSWORD_URL, new Object(), ResetPasswordBean.class, pramsMap, new HttpCallBackListener() {
            @Override
            public void onSucsess(Object objBean) {
                if (null != objBean) {
                    final ResetPasswordBean resetPasswordBean = (ResetPasswordBean) objBean;
                    final String errno = String.valueOf(resetPasswordBean.getErrno());
                    final String msg = String.valueOf(resetPasswordBean.getMsg());
                    if (TextUtils.equals("0", errno)) {

                        // Handler message 1 is sent only on success.
                        handler.sendEmptyMessageDelayed(1, 0);

                    } else {
                        ToastUtils.showText("" + msg);
                    }
                } else {
                    ToastUtils.showText("数据为空,请求出错,请重试");
                }
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                ToastUtils.showText("" + errorMsg);
            }

            @Override
            public void onLockOpen() {
                postSetPasswordLock = false;
            }
        }, true);

    }

    /**
     * 通过token登陆
     *
     * @param pramsMap
     */
    public static void postTokenLogin(final Context context, final Map<String, String> pramsMap, final OnLoginBackListener loginBackListener) {
        if (postTokenLoginLock) {
            return;
        }
        postTokenLoginLock = true;
        final HashMap<String, String> TOPpramsMap = getPramsMap();
        String oaid = TOPpramsMap.get("oaid");
        if (oaid == null || TextUtils.isEmpty(oaid)) {
            pramsMap.put("oaid", "");
            CommonUtils.getOadi(context);
        } else {
            pramsMap.put("oaid", oaid);
        }
        pramsMap.putAll(TOPpramsMap);
        // Shares FAST_LOGIN_URL and TokenLoginBean with postFastLogin.
        NetServer.postString(UrlUtils.FAST_LOGIN_URL, new Object(), TokenLoginBean.class, pramsMap, new HttpCallBackListener() {
            @Override
            public void onSucsess(Object objBean) {
                if (null != objBean) {
                    final TokenLoginBean tokenLoginBean = (TokenLoginBean) objBean;
                    final String errno = String.valueOf(tokenLoginBean.getErrno());
                    final String msg = String.valueOf(tokenLoginBean.getMsg());
                    if (TextUtils.equals("0", errno)) {
                        final TokenLoginBean.DataBean dataBean = tokenLoginBean.getData();
                        if (dataBean != null) {
                            final String useID = String.valueOf(dataBean.getUser_id());
                            final String loginToken = String.valueOf(dataBean.getLogin_token());
                            final String user_name = String.valueOf(dataBean.getUser_name());
                            // When called from postAccountLogin the map holds only login_token,
                            // user_id and the common params, none of them named password, so pass
                            // is null and the row's password column gets null.
                            final String pass = pramsMap.get("password");
                            final String mobile = String.valueOf(dataBean.getMobile());
                            final String session_token = String.valueOf(dataBean.getSession_token());
                            final String fcm = String.valueOf(dataBean.getFcm());
                            final String is_set_password = String.valueOf(dataBean.getIs_set_password());

                            UserInfor userInfor = new UserInfor();
                            userInfor.setSession_token(session_token);
                            userInfor.setTelephone_number(mobile);
                            userInfor.setUser_id(useID + "");
                            userInfor.setUser_name(user_name);
                            userInfor.setUser_token(loginToken);
                            if (!TextUtils.equals("1", fcm)) {
                                userInfor.setIsRealName("yes");
                                PlaySesionActionUtils.getInstance().setRealName(true);
                            }

                            Game602Sdk.getIntence().setUserInfor(userInfor);
                            GameUserBean gameUserBean = new GameUserBean();
                            gameUserBean.setLogin_token(loginToken);
                            gameUserBean.setMobile(mobile);
                            gameUserBean.setUser_id(useID + "");
                            gameUserBean.setUser_name(user_name);
                            gameUserBean.setSession_token(session_token);
                            gameUserBean.setIs_set_password(is_set_password);
                            ToolsBeanUtils.getIntence().setGameUserBean(gameUserBean);
                            int number = SqlLiteUtils.getIntence().queryCount(context, DbTableNameUtils.USER_NAME, user_name);
                            if (number < 1) {
                                ContentValues values = new ContentValues();
                                values.put(DbTableNameUtils.USER_NAME, user_name);
                                values.put(DbTableNameUtils.USER_PASSWORD, pass);
                                values.put(DbTableNameUtils.USER_ID, useID);
                                values.put(DbTableNameUtils.USER_TOKEN, loginToken);
                                values.put(DbTableNameUtils.SET_PASS, is_set_password);
                                values.put(DbTableNameUtils.USER_SESS_TOKEN, session_token);
                                SqlLiteUtils.getIntence().insert(context, values);
                            } else {
                                SqlLiteUtils.getIntence().delete(context, DbTableNameUtils.USER_NAME, user_name);
                                ContentValues values = new ContentValues();
                                values.put(DbTableNameUtils.USER_NAME, user_name);
                                values.put(DbTableNameUtils.USER_PASSWORD, pass);
                                values.put(DbTableNameUtils.USER_ID, useID);
                                values.put(DbTableNameUtils.USER_TOKEN, loginToken);
                                values.put(DbTableNameUtils.SET_PASS, is_set_password);
                                values.put(DbTableNameUtils.USER_SESS_TOKEN, session_token);
                                SqlLiteUtils.getIntence().insert(context, values);
                            }

                            loginBackListener.onLogin(PublicEnum.PASSWORD);
                            HttpUtils.postNewMessage(context);
                        } else {
                            ToastUtils.showText("返回结果出错,数据为空");
                            // Every failure path here also calls Game602Sdk.login(false), which
                            // the other login methods do not do.
                            Game602Sdk.getIntence().login(false);
                        }

                    } else {
                        ToastUtils.showText("" + msg);
                        Game602Sdk.getIntence().login(false);
                    }
                } else {
                    ToastUtils.showText("数据为空,请求出错,请重试");
                    Game602Sdk.getIntence().login(false);
                }
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                ToastUtils.showText("" + errorMsg);
                Game602Sdk.getIntence().login(false);
            }

            @Override
            public void onLockOpen() {
                postTokenLoginLock = false;
            }
        }, true);
    }

    /**
     * 实名认证
     *
     * @param context
     * @param pramsMap
     * @param handler
     */
    public static void postTrueName(final Context context, final Map<String, String> pramsMap, final Handler handler) {
        if (postTrueNameLock) {
            return;
        }
        postTrueNameLock = true;
        HashMap<String, String> TOPpramsMap = getPramsMap();
        String oaid = TOPpramsMap.get("oaid");
        if (oaid == null || TextUtils.isEmpty(oaid)) {
            pramsMap.put("oaid", "");
            CommonUtils.getOadi(context);
        } else {
            pramsMap.put("oaid", oaid);
        }
        pramsMap.putAll(TOPpramsMap);
        // The signature is recomputed over the merged map, as in postPhoneLogin.
        pramsMap.remove("signature");
        pramsMap.put("signature", CommonUtils.getLoginSignAd(pramsMap));
        NetServer.postString(UrlUtils.TRUE_NAME, new Object(), RealNameBean.class, pramsMap, new HttpCallBackListener() {
            @Override
            public void onSucsess(Object objBean) {
                if (null != objBean) {
                    final RealNameBean realNameBean = (RealNameBean) objBean;
                    final String errno = String.valueOf(realNameBean.getErrno());
                    final String msg = String.valueOf(realNameBean.getMsg());
                    if (TextUtils.equals("0", errno)) {
                        final RealNameBean.DataBean dataBean = realNameBean.getData();
                        if (dataBean != null) {
                            final String status = String.valueOf(dataBean.getStatus());
                            // status "0", "1" and "2" map one to one onto handler messages 0, 1
                            // and 2; any other status sends no message and shows no toast.
                            if (TextUtils.equals("0", status)) {
                                handler.sendEmptyMessageDelayed(0, 0);
                            } else if (TextUtils.equals("1", status)) {
                                handler.sendEmptyMessageDelayed(1, 0);
                            } else if (TextUtils.equals("2", status)) {
                                handler.sendEmptyMessageDelayed(2, 0);
                            }
                        } else {
                            ToastUtils.showText("返回RealNameBean.DataBean为null");
                        }
                    } else {
                        ToastUtils.showText("" + msg);
                    }

                } else {
                    ToastUtils.showText("数据为空,请求出错,请重试");
                }
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                ToastUtils.showText("" + errorMsg);
            }

            @Override
            public void onLockOpen() {
                postTrueNameLock = false;
            }
        }, true);
    }

    /**
     * 解除绑定手机
     */
    public static void postUnBandPhone(final Context context, final Map<String, String> pramsMap, final Handler handler) {
        if (postUnBandPhoneLock) {
            return;
        }
        postUnBandPhoneLock = true;
        final HashMap<String, String> TOPpramsMap = getPramsMap();
        String oaid = TOPpramsMap.get("oaid");
        if (oaid == null || TextUtils.isEmpty(oaid)) {
            pramsMap.put("oaid", "");
            CommonUtils.getOadi(context);
        } else {
            pramsMap.put("oaid", oaid);

        }
        pramsMap.putAll(TOPpramsMap);
        NetServer.postString(UrlUtils.UNBINDING_MOBILE_URL, new Object(), ResetPasswordBean.class, pramsMap, new HttpCallBackListener() {
            @Override
            public void onSucsess(Object objBean) {
                if (null != objBean) {
                    final ResetPasswordBean resetPasswordBean = (ResetPasswordBean) objBean;
                    final String errno = String.valueOf(resetPasswordBean.getErrno());
                    final String msg = String.valueOf(resetPasswordBean.getMsg());
                    if (TextUtils.equals("0", errno)) {
                        // Handler message 3 is sent only on success, unlike postBandPhone's 2.
                        handler.sendEmptyMessageDelayed(3, 0);
                    } else {
                        ToastUtils.showText("" + msg);
                    }
                } else {
                    ToastUtils.showText("数据为空,请求出错,请重试");
                }
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                ToastUtils.showText("" + errorMsg);
            }

            @Override
            public void onLockOpen() {
                postUnBandPhoneLock = false;
            }
        }, true);
    }

    /**
     * 广告上报点击
     *
     * @param context
     * @param pramsMap
     */
    public static void postUpAdClick(final Activity context, final Map<String, String> pramsMap) {
        // No lock and no reply handling. The merged map is signed with getSignAd and handed to
        // NetServer.postCrashError, the same sender the crash and login-log reports use.
        pramsMap.put("login_token", ToolsBeanUtils.getIntence().getGameUserBean().getLogin_token());
        HashMap<String, String> TOPpramsMap = getPramsMap();
        String oaid = TOPpramsMap.get("oaid");
        if (oaid == null || TextUtils.isEmpty(oaid)) {
            pramsMap.put("oaid", "");
            CommonUtils.getOadi(context);
        } else {
            pramsMap.put("oaid", oaid);
        }
        pramsMap.putAll(TOPpramsMap);
        // The sign is computed after the merge, over the full map, and is put into the caller's
        // map like every other field.
        pramsMap.put("sign", CommonUtils.getSignAd(pramsMap));
        NetServer.postCrashError(UrlUtils.AD_CLICK, pramsMap);
    }

    /**
     * 广告上报展示
     *
     * @param pramsMap
     */
    public static void postUpAdShow(final Activity context, final Map<String, String> pramsMap) {
        // Same steps as postUpAdClick; only the endpoint differs.
        pramsMap.put("login_token", ToolsBeanUtils.getIntence().getGameUserBean().getLogin_token());
        HashMap<String, String> TOPpramsMap = getPramsMap();
        String oaid = TOPpramsMap.get("oaid");
        if (oaid == null || TextUtils.isEmpty(oaid)) {
            pramsMap.put("oaid", "");
            CommonUtils.getOadi(context);
        } else {
            pramsMap.put("oaid", oaid);

        }
        pramsMap.putAll(TOPpramsMap);
        pramsMap.put("sign", CommonUtils.getSignAd(pramsMap));
        NetServer.postCrashError(UrlUtils.AD_SHOW, pramsMap);
    }

    /**
     * 崩溃上报
     *
     * @param pramsMap
     */
    public static void postUpCrash(final Map<String, String> pramsMap) {
        // Sends the caller's map unchanged, without the common params and without a sign.
        NetServer.postCrashError(UrlUtils.SDK_CRASH, pramsMap);
    }

    /**
     * 获取用户信息
     *
     * @param context
     * @param pramsMap
     * @param handler
     */
    public static void postUserInfor(final Context context, final Map<String, String> pramsMap, final Handler handler) {
        if (postUserInforLock) {
            return;
        }
        postUserInforLock = true;
        final HashMap<String, String> TOPpramsMap = getPramsMap();
        String oaid = TOPpramsMap.get("oaid");
        if (oaid == null || TextUtils.isEmpty(oaid)) {
            pramsMap.put("oaid", "");
            CommonUtils.getOadi(context);
        } else {
            pramsMap.put("oaid", oaid);
        }
        pramsMap.putAll(TOPpramsMap);
        NetServer.postString(UrlUtils.GET_USER_INFOR_URL, new Object(), GetUserInforBean.class, pramsMap, new HttpCallBackListener() {
            @Override
            public void onSucsess(Object objBean) {
                if (null != objBean) {
                    final GetUserInforBean getUserInforBean = (GetUserInforBean) objBean;
                    final String errno = String.valueOf(getUserInforBean.getErrno());
                    final String msg = String.valueOf(getUserInforBean.getMsg());
                    if (TextUtils.equals(errno, "0")) {
                        final GetUserInforBean.DataBean dataBean = getUserInforBean.getData();
                        if (dataBean != null) {
                            // The data bean goes to the handler as msg.obj with what 1.
                            Message.obtain(handler, 1, dataBean).sendToTarget();
                        } else {
                            ToastUtils.showText("返回结果出错,数据为空");
                        }
                    } else {
                        ToastUtils.showText("" + msg);
                    }
                } else {
                    ToastUtils.showText("数据为空,请求出错,请重试");
                }
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                ToastUtils.showText("" + errorMsg);
            }

            @Override
            public void onLockOpen() {
                postUserInforLock = false;
            }
        }, true);
    }

    /**
     * web请求接口
     *
     * @param path
     * @param callBack
     */
    public static void publicRequest(final Activity context, String path, final Map<String, String> pramsMap, final String callBack) {
        // No lock; a missing network stops it silently, with no toast.
        if (!CommonUtils.isNetworkConnected(Game602Application.application)) {
            return;
        }
        // path is appended to UrlUtils.BASE_URL, and the caller's map is sent as it is, without
        // getPramsMap.
        NetServer.postString(UrlUtils.BASE_URL + path, new Object(), PublicBean.class, pramsMap, new HttpCallBackListener() {
            @Override
            public void onSucsess(Object objBean) {
                // A null bean ends here with no toast, no JS call and no state change.
                if (null != objBean) {
                    final PublicBean publicBean = (PublicBean) objBean;
                    final String errno = String.valueOf(publicBean.getErrno());
                    final String msg = String.valueOf(publicBean.getMsg());
                    if (TextUtils.equals(errno, "0")) {
                        // The login view is dismissed as soon as errno is "0", before the data is
                        // checked.
                        LoginView.getIntence(context).dismis();
                        //js回调成功
                        final WebView webView = ToolsBeanUtils.getIntence().getWebView();
                        final String verification_value = pramsMap.get("verification_value");
                        final String callBackString = isJsIdentifier(callBack)
                                ? "javascript:s668wanSdk.lisenner." + callBack + "('" + escapeJsString(String.valueOf(verification_value)) + "')"
                                : null;
                        // Without a WebView neither the callback runs nor the dialog closes.
                        if (webView != null) {
                            if (callBackString != null) {
                                webView.loadUrl(callBackString);
                            }
                            WebViewPublicDialog.getIntence(context, "", true).closDia();
                        }
                        //登录操作流程
                        final PublicBean.DataBean dataBean = publicBean.getData();
                        // From here the reply is handled like postPhoneLogin's, followed by the
                        // steps that complete a login: the loginSuccess report, the login state,
                        // the float view, action 3, the notice and play-time tracking.
                        if (dataBean != null) {
                            final String useID = String.valueOf(dataBean.getUser_id());
                            final String loginToken = String.valueOf(dataBean.getLogin_token());
                            final String user_name = String.valueOf(dataBean.getUser_name());
                            final String pass = pramsMap.get("password");
                            final String mobile = String.valueOf(dataBean.getMobile());
                            final String session_token = String.valueOf(dataBean.getSession_token());
                            final String opt_type = String.valueOf(dataBean.getOpt_type());
                            final String fcm = String.valueOf(dataBean.getFcm());

                            UserInfor userInfor = new UserInfor();
                            userInfor.setSession_token(session_token);
                            userInfor.setTelephone_number(mobile);
                            userInfor.setUser_id(useID + "");
                            userInfor.setUser_name(user_name);
                            userInfor.setUser_token(loginToken);
                            if (!TextUtils.equals("1", fcm)) {
                                userInfor.setIsRealName("yes");
                                PlaySesionActionUtils.getInstance().setRealName(true);
                            }

                            Game602Sdk.getIntence().setUserInfor(userInfor);
                            GameUserBean gameUserBean = new GameUserBean();
                            gameUserBean.setLogin_token(loginToken);
                            gameUserBean.setMobile(mobile);
                            gameUserBean.setUser_id(useID + "");
                            gameUserBean.setUser_name(user_name);
                            gameUserBean.setSession_token(session_token);
                            gameUserBean.setIs_set_password("1");
                            ToolsBeanUtils.getIntence().setGameUserBean(gameUserBean);
                            int number = SqlLiteUtils.getIntence().queryCount(context, DbTableNameUtils.USER_NAME, user_name);
                            if (number < 1) {
                                ContentValues values = new ContentValues();
                                values.put(DbTableNameUtils.USER_NAME, user_name);
                                values.put(DbTableNameUtils.USER_PASSWORD, pass);
                                values.put(DbTableNameUtils.USER_ID, useID);
                                values.put(DbTableNameUtils.USER_TOKEN, loginToken);
                                values.put(DbTableNameUtils.USER_TELE_NUMBER, mobile);
                                values.put(DbTableNameUtils.SET_PASS, "1");
                                values.put(DbTableNameUtils.USER_SESS_TOKEN, session_token);
                                SqlLiteUtils.getIntence().insert(context, values);
                            } else {
                                SqlLiteUtils.getIntence().delete(context, DbTableNameUtils.USER_NAME, user_name);
                                ContentValues values = new ContentValues();
                                values.put(DbTableNameUtils.USER_NAME, user_name);
                                values.put(DbTableNameUtils.USER_PASSWORD, pass);
                                values.put(DbTableNameUtils.USER_ID, useID);
                                values.put(DbTableNameUtils.USER_TOKEN, loginToken);
                                values.put(DbTableNameUtils.USER_TELE_NUMBER, mobile);
                                values.put(DbTableNameUtils.SET_PASS, "1");
                                values.put(DbTableNameUtils.USER_SESS_TOKEN, session_token);
                                SqlLiteUtils.getIntence().insert(context, values);
                            }
                            if (TextUtils.equals(opt_type, "reg")) {
                                //注册成功的时候多一层上报
                                TouTiaoSdk.getTouTiaoSdk().registerSuccess(ToolsBeanUtils.getIntence().getGameUserBean().getUser_id());
                                GdtActionUtils.getIntence().gdtRegisterAPP(ToolsBeanUtils.getIntence().getGameUserBean().getUser_id());
                                KuaiShouSdk.getKuaiShouSdk().registerSuccess();
                                BaiDuSdk.getInstance().registerSuccess(ToolsBeanUtils.getIntence().getGameUserBean().getUser_id());
                            }
                            HttpUtils.postNewMessage(context);
                            TouTiaoSdk.getTouTiaoSdk().loginSuccess(ToolsBeanUtils.getIntence().getGameUserBean().getUser_id());
                            Game602Sdk.getIntence().setLoginState(true);
                            Game602Sdk.getIntence().showFloatView();

                            Game602Sdk.getIntence().setAction(3);
                            // postNotice also writes the autoLogin preference as "yes".
                            HttpUtils.postNotice(context);//调用公告接口
                            //游戏时长统计
                            PlaySesionActionUtils.getInstance().startPlay(context);
                        } else {
                            ToastUtils.showText("返回结果出错,数据为空");
                        }
                    } else {
                        //js回调失败
                        ToastUtils.showText("" + msg);
                    }
                }
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                ToastUtils.showText("" + errorMsg);
            }

            // Empty because this method has no lock flag to clear.
            @Override
            public void onLockOpen() {

            }
        }, true);
    }

    /**
     * Accepts a name that starts with a letter, _ or $ and continues with letters, digits, _ or $;
     * null and the empty string are rejected. Example: "cb_1" passes, while "1cb" and "a.b" do
     * not.
     */
    private static boolean isJsIdentifier(String name) {
        return name != null && name.matches("[A-Za-z_$][A-Za-z0-9_$]*");
    }

    private static String escapeJsString(String value) {
        // The output is at least as long as the input, so the input length is used as the starting
        // capacity.
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || c == '_' || c == '-' || c == '.') {
                sb.append(c);
            } else {
                // Integer.toHexString gives one to four lowercase digits for a char, so the loop
                // below pads on the left. Example: the quote 0x27 gives "27", padded to "0027".
                String hex = Integer.toHexString(c);
                sb.append("\\u");
                for (int j = hex.length(); j < 4; j++) {
                    sb.append('0');
                }
                sb.append(hex);
            }
        }
        return sb.toString();
    }

    /**
     * No lock. The errno only decides which branch shows the toast, and both branches show msg; a
     * null reply gets a fixed toast.
     */
    public static void upBindWxInfor(final Context context, final Map<String, String> pramsMap) {
        pramsMap.put("login_token", ToolsBeanUtils.getIntence().getGameUserBean().getLogin_token());
        Map<String, String> TOPpramsMap = getPramsMap();
        String oaid = TOPpramsMap.get("oaid");
        if (oaid == null || TextUtils.isEmpty(oaid)) {
            pramsMap.put("oaid", "");
            CommonUtils.getOadi(context);
        } else {
            pramsMap.put("oaid", oaid);

        }
        pramsMap.putAll(TOPpramsMap);
        NetServer.postString(UrlUtils.BIND_WX, new Object(), ResetPasswordBean.class, pramsMap, new HttpCallBackListener() {
            @Override
            public void onSucsess(Object objBean) {
                if (objBean != null) {
                    final ResetPasswordBean resetPasswordBean = (ResetPasswordBean) objBean;
                    final String errno = String.valueOf(resetPasswordBean.getErrno());
                    final String msg = String.valueOf(resetPasswordBean.getMsg());
                    if (TextUtils.equals("0", errno)) {
                        ToastUtils.showText("" + msg);
                    } else {
                        ToastUtils.showText("" + msg);
                    }
                } else {
                    ToastUtils.showText("绑定出错,请重试");
                }
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                ToastUtils.showText("" + errorMsg);
            }

            @Override
            public void onLockOpen() {

            }
        }, true);

    }


    /**
     * Unlike upBindWxInfor, no login token is added. Success sends handler what 1 and failure only
     * toasts; there is no lock.
     */
    public static void upYqm(final Context context, final Map<String, String> pramsMap, final Handler handler) {
        Map<String, String> TOPpramsMap = getPramsMap();
        String oaid = TOPpramsMap.get("oaid");
        if (oaid == null || TextUtils.isEmpty(oaid)) {
            pramsMap.put("oaid", "");
            CommonUtils.getOadi(context);
        } else {
            pramsMap.put("oaid", oaid);
        }
        pramsMap.putAll(TOPpramsMap);
        NetServer.postString(UrlUtils.UP_YQM, new Object(), ResetPasswordBean.class, pramsMap, new HttpCallBackListener() {
            @Override
            public void onSucsess(Object objBean) {
                if (objBean != null) {
                    final ResetPasswordBean resetPasswordBean = (ResetPasswordBean) objBean;
                    final String errno = String.valueOf(resetPasswordBean.getErrno());
                    final String msg = String.valueOf(resetPasswordBean.getMsg());

                    if (TextUtils.equals("0", errno)) {
                        handler.sendEmptyMessageDelayed(1, 0);
                    } else {
                        ToastUtils.showText("" + msg);
                    }
                } else {
                    ToastUtils.showText("绑定出错,请重试");
                }
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                ToastUtils.showText("" + errorMsg);
            }

            @Override
            public void onLockOpen() {

            }
        }, true);
    }


    /**
     * 上报登录日志
     */
    public static void updataLoginInLog() {
        // Common params plus the stored login token, sent through postCrashError with no reply
        // handling.
        HashMap<String, String> pramsMap = getPramsMap();
        pramsMap.put("login_token", ToolsBeanUtils.getIntence().getGameUserBean().getLogin_token());
        NetServer.postCrashError(UrlUtils.LOGIN_IN_LOG_UPDATA, pramsMap);

    }

    /**
     * The counterpart of updataLoginInLog: the same map, sent to the logout log endpoint.
     */
    public static void updataLoginOutLog() {
        HashMap<String, String> pramsMap = getPramsMap();
        pramsMap.put("login_token", ToolsBeanUtils.getIntence().getGameUserBean().getLogin_token());

        NetServer.postCrashError(UrlUtils.LOGIN_OUT_LOG_UPDATA, pramsMap);

    }

}
