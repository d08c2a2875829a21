/*
 * Stand-in for the 602 SDK's backend (host api.s668wan.example): the account endpoints used after login
 * (personal center, password, phone binding, real-name, customer service, float-menu icons) and the web
 * pages those screens load, on the accounts and SMS codes A602Api keeps. Answers from the request and the accounts it holds; the real-name check
 * passes only a submitted name and an 18-digit id-card number whose check digit is right.
 */
package stubserver;

import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.imageio.ImageIO;

public final class A602AccountApi {
    private static final String HOST = A602Api.HOST;
    private static final String BASE = "http://" + HOST + "/";
    // the accounts and SMS codes A602Api keeps (registered and logged in there)
    private static final String KEY_ACCOUNTS = "a602api.accounts";
    private static final String KEY_CODES = "a602api.codes";
    // the float-menu entries index/indexIconList sends without a title and an icon
    private static final String KEY_BARE_ICONS = "a602accountapi.bareIcons";

    private A602AccountApi() {
    }

    private static final String[] PATHS = {"user/getUserInfoByToken", "user/setPassword", "user/modifyPassword",
            "user/mobileBind", "user/unbindPhone", "user/bindIdCardSwitch", "user/bindCardId", "contact/index",
            "index/indexIconList", "static/icon", "contact/chart", "activity/rebate", "order/orderList",
            "Payment/emptyPage"};

    /**
     * Takes these endpoints away again (they answer 404, as before install), for tests run after the ones that
     * use them: a login is otherwise followed by the real-name check these endpoints answer.
     */
    public static void remove() {
        for (String path : PATHS) {
            StubServer.handle(HOST + "/" + path, ex -> StubServer.reply(ex, 404, "no stand-in for " + path));
        }
    }

    public static void install() {
        bareIcons().clear();
        StubServer.handle(HOST + "/user/getUserInfoByToken", ex -> {
            Map<String, String> acc = account(ex);
            if (acc != null) {
                // fcm "1" until a real-name check here has passed; a field the account holds as null goes out as JSON null
                okWithNulls(ex, StubServer.map("user_id", acc.get("user_id"), "user_name", acc.get("user_name"),
                        "mobile", acc.getOrDefault("mobile", ""),
                        "is_set_password", acc.getOrDefault("password", "").isEmpty() ? "0" : "1",
                        "fcm", acc.getOrDefault("fcm", "1"), "idcard", acc.getOrDefault("idcard", ""),
                        "truename", acc.getOrDefault("truename", ""), "status", acc.getOrDefault("status", ""),
                        "email", "", "gid", "", "group", "", "point", "0"));
            }
        });
        StubServer.handle(HOST + "/user/setPassword", ex -> {
            Map<String, String> p = StubServer.params(ex);
            Map<String, String> acc = account(ex);
            if (acc == null) {
                return;
            }
            String password = p.get("password");
            if (password == null || password.length() < 6) {
                error(ex, 1011, "密码格式有误");
            } else {
                // setting a password keeps the session it was set in (the client does not log in again)
                acc.put("kept_login_token", loginToken(acc));
                acc.put("password", password);
                ok(ex, "");
            }
        });
        StubServer.handle(HOST + "/user/modifyPassword", ex -> {
            Map<String, String> p = StubServer.params(ex);
            Map<String, String> acc = account(ex);
            if (acc == null) {
                return;
            }
            String newPassword = p.get("new_password");
            if (!String.valueOf(p.get("old_password")).equals(acc.get("password"))) {
                error(ex, 1012, "旧密码错误");
            } else if (newPassword == null || newPassword.length() < 6) {
                error(ex, 1011, "密码格式有误");
            } else {
                acc.put("password", newPassword);
                acc.remove("kept_login_token");
                ok(ex, "");
            }
        });
        StubServer.handle(HOST + "/user/mobileBind", ex -> {
            Map<String, String> p = StubServer.params(ex);
            Map<String, String> acc = account(ex);
            if (acc != null && codeChecked(ex, p)) {
                acc.put("mobile", p.get("mobile"));
                ok(ex, "");
            }
        });
        StubServer.handle(HOST + "/user/unbindPhone", ex -> {
            Map<String, String> p = StubServer.params(ex);
            Map<String, String> acc = account(ex);
            if (acc == null) {
                return;
            }
            if (!String.valueOf(p.get("mobile")).equals(acc.get("mobile"))) {
                error(ex, 1024, "该手机号未绑定此账号");
            } else if (codeChecked(ex, p)) {
                acc.put("mobile", "");
                ok(ex, "");
            }
        });
        StubServer.handle(HOST + "/user/bindIdCardSwitch", ex -> ok(ex, StubServer.map("status", "0",
                "content", "<p>根据国家规定，游戏用户需进行实名认证。</p>", "game_type", "")));
        StubServer.handle(HOST + "/user/bindCardId", ex -> {
            Map<String, String> p = StubServer.params(ex);
            Map<String, String> acc = account(ex);
            if (acc == null) {
                return;
            }
            String idcard = p.get("idcard");
            String name = p.get("truename");
            if (!A602Api.sign(p, "signature").equals(p.get("signature"))) {
                error(ex, 1031, "签名错误");
            } else if (name == null || name.trim().isEmpty() || idcard == null || !idcard.matches("\\d{17}[\\dXx]")) {
                error(ex, 1032, "姓名或身份证号码格式错误");
            } else if (!idCardChecksumOk(idcard)) {
                ok(ex, StubServer.map("status", "2"));
            } else {
                acc.put("idcard", idcard);
                acc.put("truename", name);
                acc.put("status", "0");
                acc.put("fcm", "0");
                ok(ex, StubServer.map("status", "0"));
            }
        });
        StubServer.handle(HOST + "/contact/index", ex -> {
            if (account(ex) != null) {
                List<Object> list = new ArrayList<>();
                list.add(StubServer.map("key", "wechat", "value", "s668wan_kf"));
                list.add(StubServer.map("key", "phone", "value", "400-602-0602"));
                list.add(StubServer.map("key", "time", "value", "9:00-22:00"));
                list.add(StubServer.map("key", "chart_url", "value", BASE + "contact/chart"));
                ok(ex, list);
            }
        });
        StubServer.handle(HOST + "/index/indexIconList", ex -> {
            if (account(ex) == null) {
                return;
            }
            List<Object> list = new ArrayList<>();
            list.add(icon("gg", "公告", BASE + "activity/notice?{login_token}&{game_id}"));
            list.add(icon("lb", "充值返利", BASE + "activity/rebate?{login_token}&{game_id}"));
            list.add(icon("kf", "客服中心", ""));
            list.add(icon("zh", "账号管理", ""));
            ok(ex, StubServer.map("icon_version", "0", "list", list));
        });
        StubServer.handle(HOST + "/static/icon", ex -> png(ex));
        // Web pages.
        StubServer.handle(HOST + "/contact/chart", ex -> {
            Map<String, String> p = StubServer.params(ex);
            Map<String, String> acc = byToken(p.get("token"));
            page(ex, "在线客服", acc == null ? "登录已失效" : "您好，" + acc.get("user_name") + "，请问有什么可以帮您？"
                    + " 区服：" + p.get("gameServer") + " 角色：" + p.get("gameRole"));
        });
        StubServer.handle(HOST + "/activity/rebate", ex -> {
            Map<String, String> acc = byToken(StubServer.params(ex).get("login_token"));
            page(ex, "充值返利", acc == null ? "登录已失效" : acc.get("user_name") + " 暂无可领取的返利");
        });
        StubServer.handle(HOST + "/order/orderList", ex -> {
            Map<String, String> acc = byToken(StubServer.params(ex).get("login_token"));
            page(ex, "订单", acc == null ? "登录已失效" : acc.get("user_name") + " 暂无订单");
        });
        StubServer.handle(HOST + "/Payment/emptyPage", ex -> page(ex, "", ""));
    }

    /** The accounts A602Api registered, by user name (user_id, user_name, password, mobile; here also fcm, idcard, truename, status). */
    @SuppressWarnings("unchecked")
    public static Map<String, Map<String, String>> accounts() {
        return (Map<String, Map<String, String>>) shared(KEY_ACCOUNTS);
    }

    /** Makes index/indexIconList send the entries with these keys (gg, lb, kf, zh) without a title and an icon, until the next install. */
    public static void bareIcons(String... keys) {
        for (String key : keys) {
            bareIcons().put(key, "1");
        }
    }

    @SuppressWarnings("unchecked")
    private static Map<String, String> bareIcons() {
        return (Map<String, String>) shared(KEY_BARE_ICONS);
    }

    /** The last code sms/send sent to this mobile number (what the user would read off the phone). */
    @SuppressWarnings("unchecked")
    public static String lastCode(String mobile) {
        return ((Map<String, String>) shared(KEY_CODES)).get(mobile);
    }

    /** The account whose login token this is, or null. */
    public static Map<String, String> byToken(String token) {
        synchronized (accounts()) {
            for (Map<String, String> acc : accounts().values()) {
                if (token != null && (token.equals(loginToken(acc)) || token.equals(acc.get("kept_login_token")))) {
                    return acc;
                }
            }
        }
        return null;
    }

    /** The login token A602Api derives from the account's id, name and password. */
    private static String loginToken(Map<String, String> acc) {
        Map<String, String> f = new java.util.HashMap<>();
        f.put("kind", "login");
        f.put("user_id", acc.get("user_id"));
        f.put("user_name", acc.get("user_name"));
        f.put("password", acc.get("password"));
        return A602Api.sign(f, "").toLowerCase();
    }

    @SuppressWarnings("unchecked")
    private static Map<String, String> codes() {
        return (Map<String, String>) shared(KEY_CODES);
    }

    private static Object shared(String key) {
        Properties props = System.getProperties();
        synchronized (props) {
            Object value = props.get(key);
            if (value == null) {
                value = java.util.Collections.synchronizedMap(new java.util.HashMap<String, Object>());
                props.put(key, value);
            }
            return value;
        }
    }

    /** The account of the request's login_token; answers errno 1001 and returns null when there is none. */
    private static Map<String, String> account(HttpExchange ex) throws IOException {
        Map<String, String> acc = byToken(StubServer.params(ex).get("login_token"));
        if (acc == null) {
            error(ex, 1001, "登录已失效，请重新登录");
        }
        return acc;
    }

    /** True when the request's code is the one last sent to its mobile; else answers an error. */
    private static boolean codeChecked(HttpExchange ex, Map<String, String> p) throws IOException {
        String code = p.get("code");
        if (code == null || !code.equals(codes().get(p.get("mobile")))) {
            error(ex, 1022, "验证码错误");
            return false;
        }
        codes().remove(p.get("mobile"));
        return true;
    }

    /** GB 11643: the weighted sum of the first 17 digits picks the 18th character. */
    private static boolean idCardChecksumOk(String id) {
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * weights[i];
        }
        return "10X98765432".charAt(sum % 11) == Character.toUpperCase(id.charAt(17));
    }

    private static Map<String, Object> icon(String key, String title, String uri) {
        if (bareIcons().containsKey(key)) {
            return StubServer.map("key", key, "mode", "1", "data", StubServer.map("uri", uri));
        }
        return StubServer.map("key", key, "title", title, "mode", "1", "icon", BASE + "static/icon?key=" + key,
                "data", StubServer.map("uri", uri));
    }

    private static void ok(HttpExchange ex, Object data) throws IOException {
        StubServer.json(ex, StubServer.map("errno", 0, "msg", "ok", "data", data));
    }

    /** As ok, with null values written out as JSON null instead of left out. */
    private static void okWithNulls(HttpExchange ex, Object data) throws IOException {
        StubServer.json(ex, new GsonBuilder().serializeNulls().create()
                .toJson(StubServer.map("errno", 0, "msg", "ok", "data", data)));
    }

    private static void error(HttpExchange ex, int errno, String msg) throws IOException {
        StubServer.json(ex, StubServer.map("errno", errno, "msg", msg, "data", ""));
    }

    private static void page(HttpExchange ex, String title, String text) throws IOException {
        StubServer.reply(ex, 200, "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><p>"
                + text + "</p></body></html>");
    }

    /** A small grey square, for the menu icons. */
    private static void png(HttpExchange ex) throws IOException {
        BufferedImage img = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 16; x++) {
            for (int y = 0; y < 16; y++) {
                img.setRGB(x, y, 0xB0BEC5);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        byte[] bytes = out.toByteArray();
        ex.getResponseHeaders().set("Content-Type", "image/png");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }
}
