/*
 * Stand-in for the S6 SDK server (baseUrl of assets/S602.properties, https://s6.s602sdk.example/api).
 * checkUid verifies a 602 session (one A602Api issued at login: the two stand for one back end) and answers the S6
 * uid, a token derived from it and the 602 user id as channelUid; createOrder takes orders of a verified channelUid
 * and answers order ids and the cut flag ext (0 = the 602 pay; setCut changes it); every order stays unpaid until a
 * test calls markPaid; queryOrder answers err 0 only for a paid order; paycenter is the cut-pay page; log keeps the
 * events.
 * State lives in System.getProperties() (plain JDK maps) so that every Robolectric sandbox sees the same server.
 */
package stubserver;

import java.math.BigDecimal;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

public final class S602Api {
    public static final String HOST = "s6.s602sdk.example";
    public static final String BASE = HOST + "/api/";
    /** The game and channel that assets/S602.properties names. */
    public static final String GAME_ID = "6021";
    public static final String CHANNEL_ID = "12";

    private S602Api() {
    }

    public static void install() {
        StubServer.handle(BASE + "checkUid", exchange -> {
            Map<String, String> p = StubServer.params(exchange);
            if (!gameKnown(p)) {
                StubServer.json(exchange, err(1001, "游戏或渠道不存在"));
                return;
            }
            String session = null;
            try {
                session = com.google.gson.JsonParser.parseString(p.get("params")).getAsJsonObject()
                        .get("session_token").getAsString();
            } catch (RuntimeException ignored) {
                // no session in the params
            }
            String userId = session == null ? null : A602Api.userIdOfSession(session);
            if (userId == null) {
                StubServer.json(exchange, err(1002, "登录已失效"));
                return;
            }
            String uid = "s6" + userId;
            verified().put(userId, uid);
            StubServer.json(exchange, StubServer.map("err", 0, "msg", "ok", "data", StubServer.map(
                    "uid", uid, "token", digest(uid + "|" + GAME_ID), "isAdult", 0, "channelUid", userId)));
        });
        StubServer.handle(BASE + "createOrder", exchange -> {
            Map<String, String> p = StubServer.params(exchange);
            if (!gameKnown(p)) {
                StubServer.json(exchange, err(1001, "游戏或渠道不存在"));
                return;
            }
            if (p.get("channelUid") == null || !verified().containsKey(p.get("channelUid"))) {
                StubServer.json(exchange, err(1003, "用户未登录"));
                return;
            }
            BigDecimal amount;
            try {
                amount = new BigDecimal(p.get("amount"));
            } catch (RuntimeException e) {
                amount = BigDecimal.ZERO;
            }
            if (empty(p.get("gameOrder")) || amount.signum() <= 0) {
                StubServer.json(exchange, err(1004, "订单参数错误"));
                return;
            }
            String orderId = "S6" + (100000 + orders().size() + 1);
            orders().put(orderId, "unpaid");
            StubServer.json(exchange, StubServer.map("err", 0, "msg", "ok", "data", StubServer.map(
                    "orderId", orderId, "channelOrderId", "YX" + orderId.substring(2), "ext", cut(),
                    "callbackUrl", "https://" + BASE + "notify", "clientParams", "{\"gameOrder\":\""
                            + p.get("gameOrder") + "\"}")));
        });
        StubServer.handle(BASE + "queryOrder", exchange -> {
            String state = orders().get(String.valueOf(StubServer.params(exchange).get("orderId")));
            if (state == null) {
                StubServer.json(exchange, err(1005, "订单不存在"));
            } else if (!"paid".equals(state)) {
                StubServer.json(exchange, err(1006, "订单未支付"));
            } else {
                StubServer.json(exchange, StubServer.map("err", 0, "msg", "ok", "data", StubServer.map("status", state)));
            }
        });
        StubServer.handle(BASE + "paycenter", exchange -> {
            String orderId = String.valueOf(StubServer.params(exchange).get("orderId"));
            String state = orders().get(orderId);
            if (state == null) {
                StubServer.reply(exchange, 404, "<html><body>订单不存在</body></html>");
                return;
            }
            StubServer.reply(exchange, 200, "<html><head><script>"
                    + "function init(){if('" + state + "'=='paid'){S602Object.paySuccess();}}"
                    + "function appHisBack(){history.back();}"
                    + "function authenticationSuccessCallBack(){init();}"
                    + "</script></head><body><p>订单 " + orderId + " (" + state + ")</p>"
                    + "<a href=\"weixin://wap/pay?orderId=" + orderId + "\">微信支付</a> "
                    + "<a href=\"alipays://platformapi/startapp?orderId=" + orderId + "\">支付宝支付</a> "
                    + "<button onclick=\"S602Object.closeView()\">关闭</button></body></html>");
        });
        StubServer.handle(BASE + "log", exchange -> {
            logs().add(StubServer.params(exchange));
            StubServer.json(exchange, StubServer.map("err", 0, "msg", "ok"));
        });
    }

    /** A test's own call: the order has been paid. */
    public static void markPaid(String orderId) {
        orders().replace(orderId, "paid");
    }

    /** The ext (cut) that new orders get: 0 pays through the 602 SDK, anything else opens the cut-pay page. */
    public static void setCut(int ext) {
        state().put("cut", String.valueOf(ext));
    }

    /** The event logs received (log), oldest first. */
    @SuppressWarnings("unchecked")
    public static List<Map<String, String>> logs() {
        Properties props = System.getProperties();
        synchronized (props) {
            Object list = props.get("s602api.logs");
            if (list == null) {
                list = Collections.synchronizedList(new ArrayList<Map<String, String>>());
                props.put("s602api.logs", list);
            }
            return (List<Map<String, String>>) list;
        }
    }

    private static int cut() {
        String c = state().get("cut");
        return c == null ? 0 : Integer.parseInt(c);
    }

    private static boolean gameKnown(Map<String, String> p) {
        return GAME_ID.equals(p.get("gameId")) && CHANNEL_ID.equals(p.get("channelId"));
    }

    private static Map<String, Object> err(int code, String msg) {
        return StubServer.map("err", code, "msg", msg);
    }

    private static Map<String, String> verified() {
        return table("s602api.verified");
    }

    private static Map<String, String> orders() {
        return table("s602api.orders");
    }

    private static Map<String, String> state() {
        return table("s602api.state");
    }

    @SuppressWarnings("unchecked")
    private static Map<String, String> table(String key) {
        Properties props = System.getProperties();
        synchronized (props) {
            Object map = props.get(key);
            if (map == null) {
                map = new ConcurrentHashMap<String, String>();
                props.put(key, map);
            }
            return (Map<String, String>) map;
        }
    }

    private static String digest(String text) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest(text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (int i = 0; i < 12; i++) {
                hex.append(String.format("%02x", d[i]));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }
}
