/*
 * Stand-in for the 602 SDK's backend (base_url of assets/s668wanconfig.json, host api.s668wan.example).
 * Endpoints: crashlog/index (crash and event logs, kept in the order received); start-up and login:
 * log/appStartup (checks the startup signature), banhao (the licence and update facts set with release()),
 * user/createAccountByRand (a free name and password), ios/user/signGuestAuth (registers it; a taken name answers
 * errno 2044), user/loginByPassword (password checked), user/loginByToken (token checked), sms/send (a code per
 * mobile, read back with smsCode()), ios/user/mobileLogin (code checked; a new mobile gets an account),
 * activity/gamenews (the notice page set with notice()), index/newMessage, user/log/Login and user/log/Logout
 * (kept in sessionLogs()), and the pages the login view links to (agreement, privacypolicy, user/resetPassword,
 * contact/way, tencentCloud/index, activity/notice) and download/* (an update package). Accounts live only in this JVM; tokens are derived from the
 * account, so a token answers only for the account it was made for.
 * sign() is the SDK's one plain signing rule, computed as the client's CommonUtils sign helpers and the
 * libgame602 stand-in compute it, for the endpoints that check a sign.
 */
package stubserver;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Random;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public final class A602Api {
    public static final String HOST = "api.s668wan.example";
    private static final String KEY_LOGS = "a602api.logs";
    private static final String KEY_ACCOUNTS = "a602api.accounts";
    private static final String KEY_CODES = "a602api.codes";
    private static final String KEY_SESSIONS = "a602api.sessions";
    private static final String KEY_SETTINGS = "a602api.settings";
    /** The startup fields the libgame602 stand-in signs. */
    private static final String[] STARTUP_SIGNED = {"deviceId", "game_package_id", "gameid", "is_first",
            "package_name", "promote_id", "suid", "uid", "version"};

    private A602Api() {
    }

    public static void install() {
        StubServer.handle(HOST + "/crashlog/index", exchange -> {
            Map<String, String> p = params(exchange);
            logs().add(p);
            StubServer.json(exchange, StubServer.map("errno", 0, "msg", "ok", "data", ""));
        });
        StubServer.handle(HOST + "/log/appStartup", exchange -> {
            Map<String, String> p = params(exchange);
            Map<String, String> signed = new HashMap<>();
            for (String k : STARTUP_SIGNED) {
                if (p.containsKey(k)) {
                    signed.put(k, p.get(k));
                }
            }
            if (!sign(signed, "signature").equals(p.get("signature"))) {
                StubServer.json(exchange, error(1010, "签名错误"));
                return;
            }
            StubServer.json(exchange, ok(StubServer.map("is_float", "1", "float_location", "1", "redbag", "0",
                    "game_type", "")));
        });
        StubServer.handle(HOST + "/banhao", exchange -> {
            Map<String, String> r = settings();
            StubServer.json(exchange, ok(StubServer.map("status", r.getOrDefault("status", "0"),
                    "float_icon", "http://" + HOST + "/static/float_icon.png",
                    "banhao", r.getOrDefault("banhao", ""), "piwen", r.getOrDefault("piwen", ""),
                    "zhuzuo", r.getOrDefault("zhuzuo", ""), "runzhu", r.getOrDefault("runzhu", ""),
                    "chubandanwei", r.getOrDefault("chubandanwei", ""), "gameName", r.getOrDefault("gameName", ""),
                    "up_url", r.getOrDefault("up_url", ""), "up_content", r.getOrDefault("up_content", ""))));
        });
        StubServer.handle(HOST + "/user/createAccountByRand", exchange -> {
            Random random = new Random();
            String name;
            do {
                name = "s6" + (10000000 + random.nextInt(90000000));
            } while (accounts().containsKey(name));
            String password = Integer.toString(100000 + random.nextInt(900000));
            StubServer.json(exchange, ok(StubServer.map("username", name, "password", password, "game_type", "")));
        });
        StubServer.handle(HOST + "/ios/user/signGuestAuth", exchange -> {
            Map<String, String> p = params(exchange);
            if (!sign(p, "signature").equals(p.get("signature"))) {
                StubServer.json(exchange, error(1010, "签名错误"));
                return;
            }
            String name = p.getOrDefault("user_name", "");
            String password = p.getOrDefault("password", "");
            if (name.length() < 6 || password.length() < 6) {
                StubServer.json(exchange, error(1004, "账号和密码至少6位"));
                return;
            }
            Map<String, String> a;
            synchronized (accounts()) {
                if (accounts().containsKey(name)) {
                    StubServer.json(exchange, error(2044, "账号已存在"));
                    return;
                }
                a = newAccount(name, password, "");
            }
            Map<String, Object> data = userData(a);
            data.put("order_sn", "");
            data.put("order_money", "");
            StubServer.json(exchange, ok(data));
        });
        StubServer.handle(HOST + "/user/loginByPassword", exchange -> {
            Map<String, String> p = params(exchange);
            Map<String, String> a = find(p.get("mobile"));
            if (a == null) {
                StubServer.json(exchange, error(1002, "账号不存在"));
            } else if (!a.get("password").equals(p.get("password"))) {
                StubServer.json(exchange, error(1001, "密码错误"));
            } else {
                StubServer.json(exchange, ok(userData(a)));
            }
        });
        StubServer.handle(HOST + "/user/loginByToken", exchange -> {
            Map<String, String> a = byToken(params(exchange));
            if (a == null) {
                StubServer.json(exchange, error(1003, "登录已失效，请重新登录"));
            } else {
                StubServer.json(exchange, ok(userData(a)));
            }
        });
        StubServer.handle(HOST + "/sms/send", exchange -> {
            String mobile = params(exchange).getOrDefault("mobile", "");
            if (!mobile.matches("1\\d{10}")) {
                StubServer.json(exchange, error(1005, "手机号码有误"));
                return;
            }
            codes().put(mobile, Integer.toString(100000 + new Random().nextInt(900000)));
            StubServer.json(exchange, ok(StubServer.map("game_type", "")));
        });
        StubServer.handle(HOST + "/ios/user/mobileLogin", exchange -> {
            Map<String, String> p = params(exchange);
            if (!sign(p, "signature").equals(p.get("signature"))) {
                StubServer.json(exchange, error(1010, "签名错误"));
                return;
            }
            String mobile = p.getOrDefault("mobile", "");
            String code = codes().get(mobile);
            if (code == null || !code.equals(p.get("code"))) {
                StubServer.json(exchange, error(1006, "验证码错误"));
                return;
            }
            codes().remove(mobile);
            Map<String, String> a;
            String optType = "login";
            synchronized (accounts()) {
                a = find(mobile);
                if (a == null) {
                    a = newAccount(mobile, "", mobile);
                    optType = "reg";
                }
            }
            Map<String, Object> data = userData(a);
            data.put("opt_type", optType);
            StubServer.json(exchange, ok(data));
        });
        StubServer.handle(HOST + "/activity/gamenews", exchange ->
                StubServer.json(exchange, StubServer.map("errno", 0, "msg", settings().getOrDefault("notice",
                        "http://" + HOST + "/activity/notice"), "data", "")));
        StubServer.handle(HOST + "/index/newMessage", exchange -> {
            Map<String, String> p = params(exchange);
            if (byToken(p) == null) {
                StubServer.json(exchange, error(1003, "登录已失效，请重新登录"));
                return;
            }
            List<Object> counts = new ArrayList<>();
            counts.add(StubServer.map("key", "libao", "count", 0));
            counts.add(StubServer.map("key", "xiaoxi", "count", 0));
            StubServer.json(exchange, StubServer.map("errno", 0, "msg", "ok", "data", counts));
        });
        StubServer.handle(HOST + "/user/log/Login", exchange -> session("Login", exchange));
        StubServer.handle(HOST + "/user/log/Logout", exchange -> session("Logout", exchange));
        StubServer.handle(HOST + "/download", exchange -> {
            byte[] apk = apkBytes();
            exchange.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
            exchange.sendResponseHeaders(200, apk.length);
            try (java.io.OutputStream out = exchange.getResponseBody()) {
                out.write(apk);
            }
        });
        page("agreement", "用户协议");
        page("privacypolicy", "隐私政策");
        page("user/resetPassword", "找回密码");
        page("contact/way", "客服");
        page("tencentCloud/index", "验证");
        page("activity/notice", "公告");
    }

    /**
     * What banhao answers: status (not "0" shows the licence splash), up_url and up_content (a non-empty
     * up_url offers the update). null values go back to the defaults (status "0", no update).
     */
    public static void release(String status, String upUrl, String upContent) {
        put(settings(), "status", status);
        put(settings(), "up_url", upUrl);
        put(settings(), "up_content", upContent);
    }

    /** What download/* serves: the bytes of an update package (a fixed pattern, 8 KiB). */
    public static byte[] apkBytes() {
        byte[] apk = new byte[8192];
        for (int i = 0; i < apk.length; i++) {
            apk[i] = (byte) (i * 31 + 7);
        }
        return apk;
    }

    /** The notice activity/gamenews answers (a page address; "" for none); null goes back to the default page. */
    public static void notice(String url) {
        put(settings(), "notice", url);
    }

    /** The last code sms/send made for this mobile (what the user reads on the phone), or null. */
    public static String smsCode(String mobile) {
        return codes().get(mobile);
    }

    /** user/log/Login and user/log/Logout reports received, each as "Login:user_name" or "Logout:user_name". */
    @SuppressWarnings("unchecked")
    public static List<String> sessionLogs() {
        return (List<String>) shared(KEY_SESSIONS, () -> Collections.synchronizedList(new ArrayList<String>()));
    }

    /** The user id of the account this 602 server issued the session token to at login, or null. */
    public static String userIdOfSession(String sessionToken) {
        synchronized (accounts()) {
            for (Map<String, String> a : accounts().values()) {
                if (token(a, "session").equals(sessionToken)) {
                    return a.get("user_id");
                }
            }
        }
        return null;
    }

    private static void session(String kind, com.sun.net.httpserver.HttpExchange exchange) throws java.io.IOException {
        Map<String, String> a = byToken(params(exchange));
        if (a == null) {
            StubServer.json(exchange, error(1003, "登录已失效，请重新登录"));
            return;
        }
        sessionLogs().add(kind + ":" + a.get("user_name"));
        StubServer.json(exchange, ok(""));
    }

    /**
     * The query and form-body fields of this request. Read here rather than through StubServer.params, whose
     * body cache is an HttpExchange attribute, and the JDK keeps those per context, not per exchange.
     */
    private static Map<String, String> params(com.sun.net.httpserver.HttpExchange exchange) throws java.io.IOException {
        Map<String, String> map = new LinkedHashMap<>();
        java.io.ByteArrayOutputStream body = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        java.io.InputStream in = exchange.getRequestBody();
        while ((n = in.read(buf)) > 0) {
            body.write(buf, 0, n);
        }
        for (String text : new String[]{exchange.getRequestURI().getRawQuery(), body.toString("UTF-8")}) {
            if (text == null || text.isEmpty()) {
                continue;
            }
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                map.put(java.net.URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : java.net.URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return map;
    }

    private static void page(String path, String title) {
        StubServer.handle(HOST + "/" + path, exchange -> StubServer.reply(exchange, 200,
                "<html><head><title>" + title + "</title></head><body><h3>" + title + "</h3></body></html>"));
    }

    private static void put(Map<String, String> map, String key, String value) {
        if (value == null) {
            map.remove(key);
        } else {
            map.put(key, value);
        }
    }

    private static Map<String, String> newAccount(String name, String password, String mobile) {
        Map<String, String> a = new HashMap<>();
        a.put("user_id", Integer.toString(10001 + accounts().size()));
        a.put("user_name", name);
        a.put("password", password);
        a.put("mobile", mobile);
        accounts().put(name, a);
        return a;
    }

    /** The account with this user name or bound mobile. */
    private static Map<String, String> find(String nameOrMobile) {
        if (nameOrMobile == null || nameOrMobile.isEmpty()) {
            return null;
        }
        synchronized (accounts()) {
            Map<String, String> a = accounts().get(nameOrMobile);
            if (a != null) {
                return a;
            }
            for (Map<String, String> each : accounts().values()) {
                if (nameOrMobile.equals(each.get("mobile"))) {
                    return each;
                }
            }
        }
        return null;
    }

    /** The account whose derived login token the request carries (and whose user_id, when it names one). */
    private static Map<String, String> byToken(Map<String, String> p) {
        String token = p.get("login_token");
        String userId = p.get("user_id");
        synchronized (accounts()) {
            for (Map<String, String> a : accounts().values()) {
                if (token(a, "login").equals(token) && (userId == null || userId.equals(a.get("user_id")))) {
                    return a;
                }
            }
        }
        return null;
    }

    /** A token derived from the account's id, name and password, so changing the password ends it. */
    private static String token(Map<String, String> a, String kind) {
        Map<String, String> f = new HashMap<>();
        f.put("kind", kind);
        f.put("user_id", a.get("user_id"));
        f.put("user_name", a.get("user_name"));
        f.put("password", a.get("password"));
        return sign(f, "").toLowerCase();
    }

    private static Map<String, Object> userData(Map<String, String> a) {
        // fcm "1": no real-name check passed yet (nothing here passes it by itself)
        return StubServer.map("user_id", a.get("user_id"), "user_name", a.get("user_name"),
                "login_token", token(a, "login"), "session_token", token(a, "session"), "mobile", a.get("mobile"),
                "fcm", "1", "is_set_password", a.get("password").isEmpty() ? "0" : "1");
    }

    private static Map<String, Object> ok(Object data) {
        return StubServer.map("errno", 0, "msg", "ok", "data", data);
    }

    private static Map<String, Object> error(int errno, String msg) {
        return StubServer.map("errno", errno, "msg", msg, "data", "");
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Map<String, String>> accounts() {
        return (Map<String, Map<String, String>>) shared(KEY_ACCOUNTS,
                () -> Collections.synchronizedMap(new LinkedHashMap<String, Map<String, String>>()));
    }

    @SuppressWarnings("unchecked")
    private static Map<String, String> codes() {
        return (Map<String, String>) shared(KEY_CODES, () -> Collections.synchronizedMap(new HashMap<String, String>()));
    }

    @SuppressWarnings("unchecked")
    private static Map<String, String> settings() {
        return (Map<String, String>) shared(KEY_SETTINGS,
                () -> Collections.synchronizedMap(new HashMap<String, String>()));
    }

    /** State kept in the system properties, so that every Robolectric sandbox sees the same stand-in. */
    private static Object shared(String key, java.util.function.Supplier<Object> make) {
        Properties props = System.getProperties();
        synchronized (props) {
            Object value = props.get(key);
            if (value == null) {
                value = make.get();
                props.put(key, value);
            }
            return value;
        }
    }

    /** The log reports received (crashlog/index), oldest first. */
    @SuppressWarnings("unchecked")
    public static List<Map<String, String>> logs() {
        Properties props = System.getProperties();
        synchronized (props) {
            Object list = props.get(KEY_LOGS);
            if (list == null) {
                list = Collections.synchronizedList(new ArrayList<Map<String, String>>());
                props.put(KEY_LOGS, list);
            }
            return (List<Map<String, String>>) list;
        }
    }

    /**
     * The fields with a value, sorted by name, as k=v joined with '&' (the field named signKey left out),
     * then MD5 in upper-case hex.
     */
    public static String sign(Map<String, String> fields, String signKey) {
        List<String> keys = new ArrayList<>(fields.keySet());
        Collections.sort(keys);
        StringBuilder sb = new StringBuilder();
        for (String k : keys) {
            String v = fields.get(k);
            if (k.equals(signKey) || v == null || v.isEmpty()) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(k).append('=').append(v);
        }
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : d) {
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException | UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
