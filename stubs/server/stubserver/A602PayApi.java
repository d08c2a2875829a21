/*
 * Stand-in for the 602 SDK's backend (host api.s668wan.example), the part behind the pay page, the role report,
 * the exit dialog, the ad reports, the red-bag invite code, the one-tap login page and the WeChat bind, and for
 * WeChat's OAuth API (api.weixin.qq.com, which the host routing sends here too).
 * Payment: every order answers unpaid; only a test's own call of markPaid(gameSn) marks one paid.
 * Signs follow A602Api.sign (the SDK's one plain signing rule).
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

public final class A602PayApi {
    public static final String HOST = A602Api.HOST;
    public static final String WX_HOST = "api.weixin.qq.com";
    private static final String KEY_PAID = "a602payapi.paid";
    private static final String KEY_ADS = "a602payapi.ads";
    private static final String KEY_WX_TOKENS = "a602payapi.wxtokens";
    private static final String KEY_INVITED = "a602payapi.invited";
    private static final String KEY_IMAGES = "a602payapi.images";

    private A602PayApi() {
    }

    public static void install() {
        A602Api.install();
        // Role report: GET with the role and a sign over every other field.
        StubServer.handle(HOST + "/api/log_role", exchange -> {
            Map<String, String> p = StubServer.params(exchange);
            if (!signed(p, "sign")) {
                answer(exchange, 1001, "签名错误", "");
            } else if (empty(p.get("user_id")) || empty(p.get("role_id"))) {
                answer(exchange, 1, "缺少角色信息", "");
            } else {
                answer(exchange, 0, "上报成功", "");
            }
        });
        // The pay page: the form the SDK posts, answered with a page that offers the pay apps for this order.
        StubServer.handle(HOST + "/Payment/payCenter", exchange -> {
            Map<String, String> p = StubServer.params(exchange);
            String gameSn = p.get("game_sn");
            if (empty(gameSn) || empty(p.get("total_fee")) || empty(p.get("login_token"))) {
                StubServer.reply(exchange, 200, "<html><head><title>支付</title></head><body>订单参数错误</body></html>");
                return;
            }
            String orderSn = orderSn(gameSn);
            StubServer.reply(exchange, 200, "<html><head><title>支付</title></head><body>"
                    + "<p>" + p.get("subject") + " " + money(p.get("total_fee")) + "元</p>"
                    + "<a href=\"weixin://wap/pay?prepayid=" + orderSn + "\">微信支付</a>"
                    + "<a href=\"alipays://platformapi/startapp?orderId=" + orderSn + "\">支付宝支付</a>"
                    + "</body></html>");
        });
        // Order query after the pay page closes: unpaid ("wait") unless a test marked the order paid.
        StubServer.handle(HOST + "/order/clientOrder", exchange -> {
            Map<String, String> p = StubServer.params(exchange);
            String gameSn = p.get("game_sn");
            if (!signed(p, "sign")) {
                answer(exchange, 1001, "签名错误", "");
                return;
            }
            if (empty(gameSn)) {
                answer(exchange, 1002, "订单不存在", "");
                return;
            }
            Map<String, String> data = new LinkedHashMap<>();
            data.put("status", paid().contains(gameSn) ? "succ" : "wait");
            data.put("game_sn", gameSn);
            data.put("order_sn", orderSn(gameSn));
            data.put("payment", "wxpay");
            data.put("money", money(p.get("total_fee")));
            data.put("n", "1");
            data.put("sign", A602Api.sign(data, "sign"));
            answer(exchange, 0, "ok", data);
        });
        // Exit: the picture (key) and the page it opens (value).
        StubServer.handle(HOST + "/log/appExit", exchange -> {
            Map<String, String> data = new LinkedHashMap<>();
            data.put("key", "http://" + HOST + "/static/exit.png");
            data.put("value", "http://" + HOST + "/activity/exitGift");
            answer(exchange, 0, "ok", data);
        });
        StubServer.handle(HOST + "/AdLog/view", exchange -> adReport(exchange, "view"));
        StubServer.handle(HOST + "/AdLog/click", exchange -> adReport(exchange, "click"));
        // Red-bag invite code: six letters or digits, once per account.
        StubServer.handle(HOST + "/redbagInvite/invite", exchange -> {
            Map<String, String> p = StubServer.params(exchange);
            String token = p.get("login_token");
            String code = p.get("inviteCode");
            if (empty(token)) {
                answer(exchange, 1, "请先登录", "");
            } else if (code == null || !code.matches("[A-Za-z0-9]{6}")) {
                answer(exchange, 2, "邀请码无效", "");
            } else if (!invited().add(token)) {
                answer(exchange, 3, "已填写过邀请码", "");
            } else {
                answer(exchange, 0, "填写成功", "");
            }
        });
        // One-tap login page (JS jyLoginSuc): the carrier token in verification_value names the account.
        StubServer.handle(HOST + "/oneLogin/index", exchange -> {
            Map<String, String> p = StubServer.params(exchange);
            String token = carrierToken(p.get("verification_value"));
            if (!signed(p, "signature")) {
                answer(exchange, 1001, "签名错误", "");
            } else if (token == null) {
                answer(exchange, 1, "一键登录验证失败", "");
            } else {
                String userId = String.valueOf(100000 + Math.abs(token.hashCode() % 900000));
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("user_id", Integer.parseInt(userId));
                data.put("user_name", "m" + userId);
                data.put("login_token", "lt-" + A602Api.sign(Collections.singletonMap("u", userId), "").substring(0, 16));
                data.put("session_token", "st-" + userId);
                data.put("mobile", "138" + userId.substring(0, 4) + "0000");
                data.put("opt_type", "login");
                data.put("fcm", 0);
                answer(exchange, 0, "登录成功", data);
            }
        });
        // WeChat bind: the WeChat user's facts with the account's login token.
        StubServer.handle(HOST + "/user/bindwx", exchange -> {
            Map<String, String> p = StubServer.params(exchange);
            if (empty(p.get("login_token"))) {
                answer(exchange, 1, "请先登录", "");
            } else if (empty(p.get("openid")) || empty(p.get("unionid"))) {
                answer(exchange, 2, "微信信息不完整", "");
            } else {
                answer(exchange, 0, "绑定成功", "");
            }
        });
        // Small pictures (exit picture, share thumbnails).
        StubServer.handle(HOST + "/static", exchange -> {
            images().add(exchange.getRequestURI().getPath());
            BufferedImage img = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            byte[] bytes = out.toByteArray();
            exchange.getResponseHeaders().set("Content-Type", "image/png");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(bytes);
            }
        });
        // WeChat OAuth: code -> access token (the code names the app it was issued for), token -> user info.
        StubServer.handle(WX_HOST + "/sns/oauth2/access_token", exchange -> {
            Map<String, String> p = StubServer.params(exchange);
            String appId = p.get("appid");
            // A code is not used up here: sending the same code again yields the same token.
            // WeChat accepts each code once and rejects a reused one.
            String code = p.get("code");
            // Only the secret's presence is checked. WeChat answers 40125 to a secret that does
            // not match the app.
            if (empty(appId) || empty(p.get("secret"))) {
                StubServer.json(exchange, StubServer.map("errcode", 40125, "errmsg", "invalid appsecret"));
            } else if (code == null || !code.startsWith("code-" + appId + "-")
                    || !"authorization_code".equals(p.get("grant_type"))) {
                StubServer.json(exchange, StubServer.map("errcode", 40029, "errmsg", "invalid code"));
            } else {
                // The openid depends on the app alone, so every code for one app names the same
                // user. WeChat gives each user a distinct openid per app.
                String openId = "o" + A602Api.sign(Collections.singletonMap("app", appId), "").substring(0, 20);
                String token = "wxat-" + A602Api.sign(Collections.singletonMap("code", code), "").substring(0, 24);
                // Tokens are kept for good here and never lapse, unlike WeChat's, which expire
                // after expires_in (7200) seconds.
                wxTokens().put(token, openId);
                StubServer.json(exchange, StubServer.map("access_token", token, "expires_in", 7200,
                        "refresh_token", "wxrt-" + token.substring(5), "openid", openId,
                        "scope", "snsapi_userinfo", "unionid", "u" + openId.substring(1)));
            }
        });
        StubServer.handle(WX_HOST + "/sns/userinfo", exchange -> {
            Map<String, String> p = StubServer.params(exchange);
            String openId = wxTokens().get(String.valueOf(p.get("access_token")));
            if (openId == null || !openId.equals(p.get("openid"))) {
                StubServer.json(exchange, StubServer.map("errcode", 40001, "errmsg", "invalid credential"));
            } else {
                StubServer.json(exchange, StubServer.map("openid", openId, "nickname", "微信用户" + openId.substring(1, 5),
                        "sex", 0, "language", "zh_CN", "city", "Shenzhen", "province", "Guangdong", "country", "CN",
                        "headimgurl", "http://" + HOST + "/static/head.png", "unionid", "u" + openId.substring(1)));
            }
        });
    }

    /** Marks an order (the game's game_sn) paid: the only way an order stops answering unpaid. */
    public static void markPaid(String gameSn) {
        paid().add(gameSn);
    }

    /** The ad reports received (AdLog/view and AdLog/click), oldest first, each with its "kind". */
    public static List<Map<String, String>> adReports() {
        return shared(KEY_ADS, () -> Collections.synchronizedList(new ArrayList<Map<String, String>>()));
    }

    /** The paths of the pictures fetched (exit picture, share thumbnails). */
    public static List<String> images() {
        return shared(KEY_IMAGES, () -> Collections.synchronizedList(new ArrayList<String>()));
    }

    private static void adReport(HttpExchange exchange, String kind) throws IOException {
        Map<String, String> p = StubServer.params(exchange);
        if (!signed(p, "sign") || empty(p.get("login_token"))) {
            answer(exchange, 1001, "签名错误", "");
            return;
        }
        p.put("kind", kind);
        adReports().add(p);
        answer(exchange, 0, "ok", "");
    }

    private static void answer(HttpExchange exchange, int errno, String msg, Object data) throws IOException {
        StubServer.json(exchange, StubServer.map("errno", errno, "msg", msg, "data", data));
    }

    private static boolean signed(Map<String, String> p, String key) {
        String sign = p.get(key);
        return sign != null && sign.equals(A602Api.sign(p, key));
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static String orderSn(String gameSn) {
        return "602" + A602Api.sign(Collections.singletonMap("sn", gameSn), "").substring(0, 12);
    }

    /** total_fee comes in cents (as a float text); money is in yuan with two decimals. */
    private static String money(String totalFee) {
        try {
            return String.format("%.2f", Double.parseDouble(totalFee) / 100);
        } catch (RuntimeException e) {
            return "0.00";
        }
    }

    /** The "token" field of the one-tap login page's JSON answer, or null. */
    private static String carrierToken(String json) {
        if (json == null) {
            return null;
        }
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("\"token\"\\s*:\\s*\"([^\"]+)\"").matcher(json);
        return m.find() ? m.group(1) : null;
    }

    private static Set<String> paid() {
        return shared(KEY_PAID, () -> Collections.synchronizedSet(new HashSet<String>()));
    }

    private static Set<String> invited() {
        return shared(KEY_INVITED, () -> Collections.synchronizedSet(new HashSet<String>()));
    }

    private static Map<String, String> wxTokens() {
        return shared(KEY_WX_TOKENS, ConcurrentHashMap::new);
    }

    @SuppressWarnings("unchecked")
    private static <T> T shared(String key, java.util.function.Supplier<T> make) {
        Properties props = System.getProperties();
        synchronized (props) {
            Object v = props.get(key);
            if (v == null) {
                v = make.get();
                props.put(key, v);
            }
            return (T) v;
        }
    }
}
