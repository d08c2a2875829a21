/*
 * Stand-in for the YJSDK platform API (sdk / pay / msdk hosts of src/main/assets/yj_sdk_config.properties).
 * Answers from the request: accounts that register exist, passwords, sessions and SMS codes are checked, tokens are
 * derived from the account, the uuid is decrypted with the key pair whose private half it hands out (do=getprivkey).
 * SMS codes are not sent anywhere: a test reads them with smsCode(phone), as a user reads the SMS.
 * Orders stay unpaid unless a test calls markPaid(orderId). The float window shows unless the platform hides it
 * for a game version (setFloatWindowHidden); role data uploads are kept per user (roleData). Mail, gifts and the
 * float window's settings come from YjsdkCenterApi.
 */
package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Cipher;

import static stubserver.StubServer.json;
import static stubserver.StubServer.map;

public final class YjsdkApi {
    public static final String SDK = "sdk.yjsdk.example";
    public static final String PAY = "pay.yjsdk.example";
    public static final String MSDK = "msdk.yjsdk.example";
    /** SDK_KEY of the shipped config. */
    public static final String SDK_KEY = "yjsdk-local-key";
    /** The one game the platform knows: its app id and app key (the presenter's getGameId / getAppKey). */
    public static final int GAME_ID = 1001;
    public static final String APP_KEY = "yj-app-key-1001";

    static final class Account {
        final String uname;
        String pwd;
        String phone;
        String idcard;
        final int uid;

        Account(String uname, String pwd, int uid) {
            this.uname = uname;
            this.pwd = pwd;
            this.uid = uid;
        }
    }

    private static final Map<String, Account> ACCOUNTS = new ConcurrentHashMap<>();
    private static final Map<String, String> SESSIONS = new ConcurrentHashMap<>();      // session -> uname
    private static final Map<String, String> CODES = new ConcurrentHashMap<>();         // phone -> "code|session"
    private static final Map<String, String> VERIFIED = new ConcurrentHashMap<>();      // session -> phone (code checked)
    private static final Map<String, String> BINDING = new ConcurrentHashMap<>();       // session -> "uname|phone"
    private static final Map<String, List<String>> HISTORY = new ConcurrentHashMap<>(); // device -> unames
    private static final Map<String, Boolean> ORDERS = new ConcurrentHashMap<>();       // order id -> paid
    private static final Map<String, Boolean> HIDDEN_FLOAT = new ConcurrentHashMap<>(); // "appid|version" -> hidden
    private static final Map<String, Map<String, String>> ROLES = new ConcurrentHashMap<>(); // userid -> last upload
    private static final AtomicInteger IDS = new AtomicInteger(50000);
    private static volatile KeyPair keyPair;

    private YjsdkApi() {
    }

    /** Marks an order paid (a test's own call; nothing over HTTP pays an order). */
    public static void markPaid(String orderId) {
        if (ORDERS.containsKey(orderId)) {
            ORDERS.put(orderId, true);
        }
    }

    /** The platform's setting that hides the float window for a version of the game (as during a store review). */
    public static void setFloatWindowHidden(int appId, String gameVersion, boolean hidden) {
        if (hidden) {
            HIDDEN_FLOAT.put(appId + "|" + gameVersion, true);
        } else {
            HIDDEN_FLOAT.remove(appId + "|" + gameVersion);
        }
    }

    /** The last role data uploaded for the user (getUserInfo.php), null when none. */
    public static Map<String, String> roleData(String userId) {
        return ROLES.get(userId);
    }

    /** The last SMS code sent to the phone, null when none. */
    public static String smsCode(String phone) {
        String entry = CODES.get(phone);
        return entry == null ? null : entry.substring(0, entry.indexOf('|'));
    }

    /** Registers the endpoints (again, when a test replaced one). */
    public static synchronized void install() {
        StubServer.handle(SDK + "/member/passport.php", YjsdkApi::passport);
        StubServer.handle(SDK + "/member/token", YjsdkApi::token);
        StubServer.handle(SDK + "/member/token/autologin.php", ex -> json(ex, map("ret", 0, "msg", "no third-party login")));
        StubServer.handle(SDK + "/member/state.php", ex -> json(ex, map("ret", 1, "data", map("login", 1, "pay", 1))));
        StubServer.handle(SDK + "/member/version_update.php", ex -> {
            Map<String, String> p = StubServer.params(ex);
            json(ex, map("ret", 1, "state", 0, "game_version", p.get("version"), "message", "", "url", ""));
        });
        StubServer.handle(SDK + "/api/kf.php", ex -> {
            Map<String, String> p = StubServer.params(ex);
            if (!md5(p.get("gameid") + p.get("time") + SDK_KEY).equals(p.get("sign"))) {
                json(ex, map("ret", 0, "msg", "sign error"));
                return;
            }
            json(ex, map("ret", 1, "data", map("phonenum", "400-000-" + p.get("gameid"),
                    "contactUrl", "https://sdk.yjsdk.example/kefu?game=" + p.get("gameid"), "qqUrl", "800012345")));
        });
        StubServer.handle(SDK + "/api/checkVerified.php", ex -> {
            Map<String, String> p = StubServer.params(ex);
            Account a = ACCOUNTS.get(String.valueOf(p.get("user_name")));
            if (!md5(p.get("game_id") + p.get("time") + SDK_KEY).equals(p.get("sign")) || a == null) {
                json(ex, map("ret", 0, "msg", a == null ? "用户不存在" : "sign error"));
                return;
            }
            json(ex, map("ret", 1, "data", map("isVerified", a.idcard == null ? 0 : 1, "loginLimitTime", YjsdkWebApi.playTimeLimit(),
                    "brithday", a.idcard == null ? "" : a.idcard.substring(6, 14))));
        });
        StubServer.handle(SDK + "/api/user/status.php", YjsdkApi::userStatus);
        StubServer.handle(SDK + "/api/game/index.php", ex -> {
            Map<String, String> p = StubServer.params(ex);
            if (!md5(APP_KEY + p.get("time")).equals(p.get("sign"))) {
                json(ex, map("ret", 0, "msg", "sign error"));
            } else if ("floatwin_info".equals(p.get("action"))) {
                json(ex, map("ret", 1, "data", YjsdkCenterApi.floatWinInfo()));
            } else {
                json(ex, map("ret", 1, "data", map("nppaVerify", false,
                        "showBindTip", map("showBindPhone", true, "showBindPhoneHour", false, "limitBindPhoneHour", 24))));
            }
        });
        StubServer.handle(SDK + "/api/get_hidewindow.php", ex -> {
            Map<String, String> p = StubServer.params(ex);
            json(ex, map("ret", 1, "state", HIDDEN_FLOAT.containsKey(p.get("appid") + "|" + p.get("game_version")) ? 1 : 0));
        });
        StubServer.handle(SDK + "/api/sbszkddm.php", ex -> json(ex, map("ret", 1, "msg", "ok")));
        StubServer.handle(SDK + "/api/new_sdk/elastic_frame.php", ex -> {
            Map<String, String> p = StubServer.params(ex);
            json(ex, map("ret", 1, "data", map("title", "公告", "content", "<p>game " + p.get("game_id") + "</p>")));
        });
        StubServer.handle(SDK + "/api/new_sdk/identity_map.php", ex -> {
            Map<String, String> p = StubServer.params(ex);
            List<Object> names = new ArrayList<>();
            for (Account a : ACCOUNTS.values()) {
                if (p.get("phone") != null && p.get("phone").equals(a.phone)) {
                    names.add(map("name", a.uname));
                }
            }
            json(ex, map("ret", 1, "data", names));
        });
        StubServer.handle(SDK + "/api/get_order_state.php", ex -> {
            Map<String, String> p = StubServer.params(ex);
            Boolean paid = ORDERS.get(String.valueOf(p.get("order_id")));
            json(ex, paid == null ? map("ret", 0, "msg", "订单不存在") : map("ret", 1, "state", paid ? 1 : 0));
        });
        StubServer.handle(MSDK + "/tongji.php", ex -> StubServer.reply(ex, 200, "1"));
        StubServer.handle(MSDK + "/getUserInfo.php", ex -> {
            Map<String, String> p = StubServer.params(ex);
            if (!md5(p.get("appid") + p.get("time") + p.get("mtype")).equals(p.get("sign")) || empty(p.get("userid"))) {
                json(ex, map("ret", 0, "msg", "sign error"));
                return;
            }
            ROLES.put(p.get("userid"), p);
            json(ex, map("ret", 1));
        });
        StubServer.handle(MSDK + "/getreport_n.php", ex -> {
            Map<String, String> p = StubServer.params(ex);
            json(ex, map("ret", 1, "msg", "agent " + p.get("agent_id")));
        });
        StubServer.handle(PAY + "/api/sdk/createOrder", ex -> {
            Map<String, String> p = StubServer.params(ex);
            if (!md5(p.get("appID") + p.get("channelID") + p.get("time") + APP_KEY).equals(p.get("sign"))) {
                json(ex, map("ret", 0, "msg", "sign error"));
                return;
            }
            JsonObject data = JsonParser.parseString(p.get("data")).getAsJsonObject();
            String orderId = "YJ" + IDS.incrementAndGet();
            ORDERS.put(orderId, false);
            json(ex, map("ret", 1, "data", map("orderID", orderId, "extension", data.get("extension").getAsString())));
        });
        StubServer.handle(PAY + "/api/sdk/confirm", ex -> {
            Map<String, String> p = StubServer.params(ex);
            json(ex, map("ret", 1, "orderid", p.get("order_id"),
                    "pay_url", "https://pay.yjsdk.example/cashier?order=" + p.get("order_id")));
        });
        StubServer.handle(PAY + "/api/expand/pay", ex -> json(ex, map("ret", 0, "msg", "余额不足")));
        StubServer.handle(PAY + "/api/expand/uploadPayData", ex -> json(ex, map("ret", 1, "data", "ok")));
        StubServer.handle(PAY + "/api/expand/supportPaymentMethod", ex -> json(ex, map("ret", 1, "data", map("methods", list(1, 2)))));
        YjsdkWebApi.install();
    }

    // ---- passport.php ----

    private static void passport(HttpExchange ex) throws java.io.IOException {
        Map<String, String> p = StubServer.params(ex);
        String action = String.valueOf(p.get("do")).trim();
        String time = p.get("time");
        boolean signed = md5(APP_KEY + time).equals(p.get("sign"));
        if ("device".equals(action)) {
            StubServer.reply(ex, 200, "1");
            return;
        }
        if ("changeMobile".equals(action)) {
            signed = md5(APP_KEY + time).equals(p.get("sign"));
        } else if ("setFcm".equals(action)) {
            signed = md5(APP_KEY + time).equals(p.get("sign"));
        }
        if (!signed) {
            json(ex, map("ret", 0, "msg", "sign error"));
            return;
        }
        Account a;
        String session = p.get("phpsessid");
        switch (action) {
            case "getprivkey":
                json(ex, map("ret", 1, "pri_k2", Base64.getEncoder().encodeToString(keys().getPrivate().getEncoded())));
                return;
            case "getuuid": {
                List<Object> list = new ArrayList<>();
                for (String name : HISTORY.getOrDefault(device(p), new ArrayList<>())) {
                    Account h = ACCOUNTS.get(name);
                    list.add(map("name", name, "password", md5(h.pwd)));
                }
                json(ex, map("ret", list.isEmpty() ? 0 : 1, "msg", list.isEmpty() ? "无历史账号" : "ok", "data", list));
                return;
            }
            case "reg":
                if (empty(p.get("uname")) || empty(p.get("pwd"))) {
                    json(ex, map("ret", 0, "msg", "账号或密码为空"));
                } else if (ACCOUNTS.containsKey(p.get("uname"))) {
                    json(ex, map("ret", 0, "msg", "账号已存在"));
                } else {
                    json(ex, registered(register(p.get("uname"), p.get("pwd"), null), device(p)));
                }
                return;
            case "fastreg": {
                String uname = "yj" + IDS.incrementAndGet();
                String pwd = md5(uname + device(p)).substring(0, 8);
                register(uname, pwd, null);
                json(ex, map("ret", 1, "uname", uname, "pwd", pwd));
                return;
            }
            case "login":
                a = ACCOUNTS.get(String.valueOf(p.get("uname")));
                if (a == null) {
                    json(ex, map("ret", 0, "msg", "账号不存在"));
                } else if (!("2".equals(p.get("type")) ? md5(a.pwd) : a.pwd).equals(p.get("pwd"))) {
                    json(ex, map("ret", 0, "msg", "密码错误"));
                } else {
                    json(ex, login(a, device(p)));
                }
                return;
            case "get_reg_phone_code":
            case "get_phone_login_code":
            case "changeMobile":
                if (!isPhone(p.get("phone"))) {
                    json(ex, map("ret", 0, "msg", "手机号格式错误"));
                } else if ("get_reg_phone_code".equals(action) && phoneOwner(p.get("phone")) != null) {
                    json(ex, map("ret", 0, "msg", "手机号已注册"));
                } else {
                    json(ex, map("ret", 1, "msg", "验证码已发送", "sessionid", sendCode(p.get("phone"), newSession(null))));
                }
                return;
            case "reg_phone":
                if (!codeOk(p.get("phone"), p.get("code"), session)) {
                    json(ex, map("ret", 0, "msg", "验证码错误"));
                } else if (phoneOwner(p.get("phone")) != null) {
                    json(ex, map("ret", 0, "msg", "手机号已注册"));
                } else {
                    json(ex, registered(register(p.get("phone"), p.get("pwd"), p.get("phone")), device(p)));
                }
                return;
            case "login_phone_code":
                if (!codeOk(p.get("phone"), p.get("code"), session)) {
                    json(ex, map("ret", 0, "msg", "验证码错误"));
                } else {
                    a = phoneOwner(p.get("phone"));
                    json(ex, registered(a != null ? a : register(p.get("phone"), p.get("pwd"), p.get("phone")), device(p)));
                }
                return;
            case "getpwd_mobile_code":
                a = ACCOUNTS.get(String.valueOf(p.get("uname")));
                if (a == null || a.phone == null || !a.phone.equals(p.get("phone"))) {
                    json(ex, map("ret", 0, "msg", "账号未绑定该手机"));
                } else {
                    json(ex, map("ret", 1, "msg", "验证码已发送", "sessionid", sendCode(a.phone, newSession(null))));
                }
                return;
            case "getpwd_mobile_check":
            case "getpwd_mobile_check_back":
                if (!codeOk(p.get("phone"), p.get("code"), session)) {
                    json(ex, map("ret", 0, "msg", "验证码错误"));
                } else {
                    VERIFIED.put(session, p.get("phone"));
                    json(ex, map("ret", 1, "msg", "ok"));
                }
                return;
            case "getpwd_mobile_reset":
                a = ACCOUNTS.get(String.valueOf(p.get("uname")));
                if (a == null || a.phone == null || !a.phone.equals(VERIFIED.get(String.valueOf(session)))) {
                    json(ex, map("ret", 0, "msg", "请先验证手机"));
                } else {
                    a.pwd = p.get("newpwd");
                    VERIFIED.remove(session);
                    json(ex, map("ret", 1, "msg", "密码已重置"));
                }
                return;
            case "password":
                a = ACCOUNTS.get(String.valueOf(p.get("uname")));
                if (a == null || !a.uname.equals(SESSIONS.get(String.valueOf(session)))) {
                    json(ex, map("ret", 0, "msg", "请重新登录"));
                } else if (!a.pwd.equals(p.get("pwd"))) {
                    json(ex, map("ret", 0, "msg", "原密码错误"));
                } else {
                    a.pwd = p.get("newpwd");
                    json(ex, map("ret", 1, "msg", "修改成功"));
                }
                return;
            case "bind_phone_code":
                a = ACCOUNTS.get(String.valueOf(p.get("uname")));
                if (a == null || !a.uname.equals(SESSIONS.get(String.valueOf(session)))) {
                    json(ex, map("ret", 0, "msg", "请重新登录"));
                } else if (!isPhone(p.get("phone"))) {
                    json(ex, map("ret", 0, "msg", "手机号格式错误"));
                } else {
                    BINDING.put(session, a.uname + "|" + p.get("phone"));
                    json(ex, map("ret", 1, "msg", "验证码已发送", "sessionid", sendCode(p.get("phone"), session)));
                }
                return;
            case "bind_phone": {
                String pending = BINDING.get(String.valueOf(session));
                String phone = pending == null ? null : pending.substring(pending.indexOf('|') + 1);
                if (pending == null || !codeOk(phone, p.get("code"), session)) {
                    json(ex, map("ret", 0, "msg", "验证码错误"));
                } else {
                    ACCOUNTS.get(pending.substring(0, pending.indexOf('|'))).phone = phone;
                    BINDING.remove(session);
                    json(ex, map("ret", 1, "msg", "绑定成功"));
                }
                return;
            }
            case "setFcm":
                a = ACCOUNTS.get(String.valueOf(SESSIONS.get(String.valueOf(session))));
                if (a == null) {
                    json(ex, map("ret", 0, "msg", "请重新登录"));
                } else if (!idCardOk(p.get("idcard")) || empty(p.get("truename"))) {
                    json(ex, map("ret", 0, "msg", "身份信息有误"));
                } else {
                    a.idcard = p.get("idcard");
                    json(ex, map("ret", 1, "msg", "认证成功"));
                }
                return;
            case "unlogin":
                json(ex, map("ret", 1, "msg", "ok"));
                return;
            case "notice":
            case "gamecode":
            case "notice_read":
            case "get_gamecode":
                a = ACCOUNTS.get(String.valueOf(SESSIONS.get(String.valueOf(session))));
                if (a == null) {
                    json(ex, map("ret", 0, "msg", "请重新登录"));
                } else {
                    YjsdkCenterApi.passport(ex, action, a.uname, p);
                }
                return;
            default:
                json(ex, map("ret", 0, "msg", "unknown do=" + action));
        }
    }

    // ---- member/token/ ----

    private static void token(HttpExchange ex) throws java.io.IOException {
        Map<String, String> p = StubServer.params(ex);
        String ext = p.get("extension");
        StringBuilder signed = new StringBuilder("appID=").append(p.get("appID")).append("channelID=").append(p.get("channelID"));
        if (!empty(ext)) {
            signed.append("extension=").append(ext);
        }
        if (!md5(signed.append(APP_KEY).toString()).equals(p.get("sign"))) {
            json(ex, map("ret", 0, "msg", "sign error"));
            return;
        }
        JsonObject params = JsonParser.parseString(ext).getAsJsonObject();
        String uname = params.get("uname").getAsString();
        String session = params.has("sessionid") ? params.get("sessionid").getAsString() : "";
        Account a = ACCOUNTS.get(uname);
        if (a == null || !uname.equals(SESSIONS.get(session))) {
            json(ex, map("ret", 0, "msg", "登录已失效"));
            return;
        }
        json(ex, map("ret", 1, "data", map("suc", true, "userID", a.uid, "sdkUserID", String.valueOf(a.uid),
                "username", a.uname, "sdkUsername", a.uname, "token", md5(a.uname + ":" + session + ":" + APP_KEY),
                "extension", ext)));
    }

    // ---- api/user/status.php ----

    private static void userStatus(HttpExchange ex) throws java.io.IOException {
        Map<String, String> p = StubServer.params(ex);
        String action = p.get("action");
        Account a = ACCOUNTS.get(String.valueOf(p.get("user_name")));
        boolean signed = action == null ? md5(APP_KEY + p.get("time")).equals(p.get("sign"))
                : md5(p.get("game_id") + p.get("user_name") + p.get("time") + SDK_KEY).equals(p.get("sign"));
        if (!signed || a == null) {
            json(ex, map("ret", 0, "msg", a == null ? "用户不存在" : "sign error"));
        } else if (action == null) {
            json(ex, map("ret", 1, "data", map("isVerified", a.idcard == null ? 0 : 1, "bindPhone", a.phone == null ? 0 : 1, "status", 1)));
        } else if ("nppa_verify".equals(action)) {
            if (!idCardOk(p.get("idcard")) || empty(p.get("truename"))) {
                json(ex, map("ret", 0, "msg", "身份信息有误"));
            } else {
                a.idcard = p.get("idcard");
                json(ex, map("ret", 1, "msg", "认证成功", "data", "1"));
            }
        } else if ("nppa_query".equals(action)) {
            json(ex, map("ret", 1, "data", a.idcard == null ? "0" : "1"));
        } else {
            json(ex, map("ret", 1, "msg", "ok", "data", p.get("type")));
        }
    }

    // ---- helpers ----

    private static Account register(String uname, String pwd, String phone) {
        Account a = new Account(uname, pwd, IDS.incrementAndGet());
        a.phone = phone;
        ACCOUNTS.put(uname, a);
        return a;
    }

    private static Map<String, Object> login(Account a, String device) {
        String session = newSession(a.uname);
        if (device != null) {
            List<String> names = HISTORY.computeIfAbsent(device, k -> new ArrayList<>());
            names.remove(a.uname);
            names.add(0, a.uname);
        }
        return map("ret", 1, "msg", "登录成功", "uid", String.valueOf(a.uid), "uname", a.uname, "sessionid", session,
                "bindPhone", a.phone == null ? 0 : 1, "check_verified", YjsdkAccountApi.realNameCheck(), "reg_time", "2024-01-01",
                "id_card", a.idcard == null ? "" : a.idcard.substring(6, 10));
    }

    private static Map<String, Object> registered(Account a, String device) {
        Map<String, Object> m = login(a, device);
        m.put("pwd", a.pwd);
        m.put("platuserid", String.valueOf(a.uid));
        return m;
    }

    private static String newSession(String uname) {
        String session = md5("session" + IDS.incrementAndGet() + System.nanoTime());
        if (uname != null) {
            SESSIONS.put(session, uname);
        }
        return session;
    }

    private static String sendCode(String phone, String session) {
        String code = md5(phone + session).replaceAll("[^0-9]", "").concat("000000").substring(0, 6);
        CODES.put(phone, code + "|" + session);
        return session;
    }

    private static boolean codeOk(String phone, String code, String session) {
        String entry = phone == null ? null : CODES.get(phone);
        return entry != null && entry.equals(code + "|" + session);
    }

    private static Account phoneOwner(String phone) {
        for (Account a : ACCOUNTS.values()) {
            if (phone != null && phone.equals(a.phone)) {
                return a;
            }
        }
        return null;
    }

    /** The device id: the uuid field, RSA-decrypted with the public half of the handed-out key. */
    private static String device(Map<String, String> p) {
        String uuid = p.get("uuid");
        if (empty(uuid)) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, keys().getPublic());
            // The form value is not URL-encoded by the client, so a '+' of the Base64 text arrives as a space.
            return new String(cipher.doFinal(Base64.getDecoder().decode(uuid.replace(' ', '+'))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private static KeyPair keys() {
        if (keyPair == null) {
            synchronized (YjsdkApi.class) {
                if (keyPair == null) {
                    try {
                        KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
                        gen.initialize(1024);
                        keyPair = gen.generateKeyPair();
                    } catch (Exception e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
        return keyPair;
    }

    private static boolean isPhone(String phone) {
        return phone != null && phone.matches("1[3-9]\\d{9}");
    }

    private static boolean idCardOk(String idcard) {
        return idcard != null && idcard.matches("\\d{17}[\\dXx]");
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static List<Object> list(Object... items) {
        List<Object> l = new ArrayList<>();
        for (Object o : items) {
            l.add(o);
        }
        return l;
    }

    static String md5(String text) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(String.valueOf(text).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
