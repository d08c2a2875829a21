/*
 * Stand-in for the DF channel server that com.selnovex.sdk.channel.http.impl calls (base URL: manifest meta-data
 * DF_CHANNEL_SERVER_URL, https://df-channel.example/api/). Answers from the form the requests send, as
 * HttpResult{code, msg, data}: a channel is open when its id and game version are set (1 or more); login results
 * must carry the channel's user id and token; orders get a DF order id and stay unpaid.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public final class DfChannelApi {
    public static final String BASE = "df-channel.example/api/";

    private static final AtomicLong ORDER_IDS = new AtomicLong(100000);

    private DfChannelApi() {
    }

    public static void install() {
        StubServer.handle(BASE + "channel/init", exchange -> {
            Map<String, String> p = form(exchange);
            if (!channelOpen(exchange, p)) {
                return;
            }
            result(exchange, 0, "ok", StubServer.map("name", "CH" + p.get("channel_id"),
                    "login_url", "https://" + BASE + "channel/login"));
        });
        StubServer.handle(BASE + "channel/login", exchange -> {
            Map<String, String> p = form(exchange);
            if (!channelOpen(exchange, p)) {
                return;
            }
            String uid = null;
            String token = null;
            try {
                com.google.gson.JsonObject login = com.google.gson.JsonParser.parseString(p.get("login_result"))
                        .getAsJsonObject();
                for (String key : new String[]{"userId", "userID", "user_id", "uid"}) {
                    if (login.has(key)) {
                        uid = login.get(key).getAsString();
                        break;
                    }
                }
                token = login.has("token") ? login.get("token").getAsString() : null;
            } catch (RuntimeException ignored) {
                // no JSON object: no user
            }
            if (empty(uid) || empty(token)) {
                result(exchange, 2002, "登录校验失败", null);
            } else {
                result(exchange, 0, "ok", StubServer.map("uid", uid));
            }
        });
        StubServer.handle(BASE + "channel/order", exchange -> {
            Map<String, String> p = form(exchange);
            if (!channelOpen(exchange, p)) {
                return;
            }
            int amount = parseInt(p.get("amount"));
            if (empty(p.get("order_id")) || empty(p.get("uid")) || amount <= 0) {
                result(exchange, 2003, "订单参数错误", null);
                return;
            }
            result(exchange, 0, "ok", StubServer.map("order_id", p.get("order_id"),
                    "df_order_id", "DF" + ORDER_IDS.incrementAndGet(), "amount", amount, "status", "unpaid"));
        });
        StubServer.handle(BASE + "channel/role", exchange -> {
            Map<String, String> p = form(exchange);
            if (!channelOpen(exchange, p)) {
                return;
            }
            if (empty(p.get("uid")) || empty(p.get("role_id"))) {
                result(exchange, 2004, "角色参数错误", null);
            } else {
                result(exchange, 0, "ok", StubServer.map("uid", p.get("uid"), "role_id", p.get("role_id")));
            }
        });
    }

    /**
     * The request's form fields. Read here rather than with StubServer.params: StubServer.body keeps the body as an
     * exchange attribute, and the JDK server keeps exchange attributes in the HttpContext that all requests share, so
     * a later request would be given the first one's body.
     */
    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> map = new LinkedHashMap<>();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        InputStream in = exchange.getRequestBody();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            body.write(buf, 0, n);
        }
        String text = new String(body.toByteArray(), StandardCharsets.UTF_8);
        for (String pair : text.isEmpty() ? new String[0] : text.split("&")) {
            int eq = pair.indexOf('=');
            map.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return map;
    }

    private static boolean channelOpen(HttpExchange exchange, Map<String, String> p) throws IOException {
        if (parseInt(p.get("channel_id")) < 1 || parseInt(p.get("game_version")) < 1) {
            result(exchange, 2001, "渠道未开通", null);
            return false;
        }
        return true;
    }

    private static void result(HttpExchange exchange, int code, String msg, Object data) throws IOException {
        StubServer.json(exchange, StubServer.map("code", code, "msg", msg, "data", data));
    }

    private static int parseInt(String s) {
        try {
            return Integer.parseInt(s);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }
}
