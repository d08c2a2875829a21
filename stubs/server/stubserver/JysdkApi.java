/*
 * Stand-in for the JYSDK vendor servers that the synono module calls: the account server's third-platform login
 * validation, the currency server's pre-order and pay-verify, and the BI server's ad and pay logs. It answers from the
 * request in the shape {"code":0,"msg":"...","data":{...}} that BaseApiManager parses: signatures are checked with
 * the client's own formula, sessions are derived from the uid, orders are made and kept; every order stays unpaid
 * until a test calls markPaid.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

public final class JysdkApi {

    public static final String LOGIN_VALIDATE = "sdk-account.vendor.example/api/v2/third_platform_login/validate";
    public static final String PRE_ORDERS = "common-currency-api.game.vendor.example/api/v1/purchase/pre_orders";
    public static final String VERIFY = "common-currency-api.game.vendor.example/api/v1/purchase/verify";
    public static final String AD_LOG = "sdk.example/api/v1/android/bi/ad_log";
    public static final String PAY_LOG = "sdk.example/api/v1/android/bi/pay_log";

    private static final String SDK_SALT = "<SDK_SIGN_SALT>";
    private static final String PURCHASE_SALT = "<PURCHASE_SIGN_SALT>";

    /** order_no -> the pre-order's fields plus "paid". */
    private static final Map<String, Map<String, String>> ORDERS = new ConcurrentHashMap<>();
    /** cp_order_no -> the pay log statuses received for it. */
    private static final Map<String, List<String>> PAY_LOGS = new ConcurrentHashMap<>();
    private static final AtomicLong SEQ = new AtomicLong(1000);

    private JysdkApi() {
    }

    public static void install() {
        StubServer.handle(LOGIN_VALIDATE, JysdkApi::loginValidate);
        StubServer.handle(PRE_ORDERS, JysdkApi::preOrder);
        StubServer.handle(VERIFY, JysdkApi::verify);
        StubServer.handle(AD_LOG, ex -> biLog(ex, false));
        StubServer.handle(PAY_LOG, ex -> biLog(ex, true));
    }

    /** The session the channel hands out for this uid (what the login validation accepts). */
    public static String sessionFor(String uid) {
        return md5("session:" + uid);
    }

    /** A test's own call: marks an order paid. */
    public static void markPaid(String orderNo) {
        Map<String, String> order = ORDERS.get(orderNo);
        if (order != null) {
            order.put("paid", "1");
        }
    }

    /** The pay log statuses the BI server received for a game order id, in order. */
    public static List<String> payLogStatuses(String cpOrderNo) {
        List<String> list = PAY_LOGS.get(cpOrderNo);
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    private static void loginValidate(HttpExchange ex) throws IOException {
        Map<String, String> p = StubServer.params(ex);
        String uid = p.get("uid");
        String session = p.get("session");
        if (isEmpty(uid) || isEmpty(session) || isEmpty(p.get("platform_type"))) {
            fail(ex, 1000, "uid, session and platform_type are required");
        } else if (!md5(p.get("pid") + p.get("uuid") + SDK_SALT + p.get("t")).equals(p.get("sign"))) {
            fail(ex, 1002, "sign error");
        } else if (!sessionFor(uid).equals(session)) {
            fail(ex, 1001, "session invalid");
        } else {
            ok(ex, StubServer.map("uid", uid, "platform_type", p.get("platform_type"),
                    "open_id", md5("open:" + p.get("pid") + ":" + uid), "token", md5("token:" + uid + session)));
        }
    }

    private static void preOrder(HttpExchange ex) throws IOException {
        Map<String, String> p = StubServer.params(ex);
        String amount = p.get("amount");
        if (!md5(p.get("pid") + PURCHASE_SALT + p.get("time") + p.get("uid")).equals(p.get("sign"))) {
            fail(ex, 1002, "sign error");
            return;
        }
        if (isEmpty(p.get("uid")) || isEmpty(p.get("cp_order_no")) || isEmpty(amount)) {
            fail(ex, 1000, "uid, cp_order_no and amount are required");
            return;
        }
        BigDecimal value;
        try {
            value = new BigDecimal(amount);
        } catch (NumberFormatException e) {
            value = BigDecimal.ZERO;
        }
        if (value.signum() <= 0) {
            fail(ex, 1003, "amount must be positive");
            return;
        }
        String orderNo = "JY" + System.currentTimeMillis() + SEQ.incrementAndGet();
        Map<String, String> order = new ConcurrentHashMap<>(p);
        order.put("order_no", orderNo);
        order.put("paid", "0");
        ORDERS.put(orderNo, order);
        ok(ex, StubServer.map("order_no", orderNo, "cp_order_no", p.get("cp_order_no"), "amount", amount));
    }

    private static void verify(HttpExchange ex) throws IOException {
        Map<String, String> p = StubServer.params(ex);
        if (!md5(p.get("pid") + SDK_SALT + p.get("time")).equals(p.get("sign"))) {
            fail(ex, 1002, "sign error");
            return;
        }
        Map<String, String> order = ORDERS.get(String.valueOf(p.get("order_no")));
        if (order == null) {
            fail(ex, 2002, "order not found");
        } else if (!"1".equals(order.get("paid"))) {
            fail(ex, 2001, "order not paid");
        } else {
            ok(ex, StubServer.map("order_no", order.get("order_no"), "cp_order_no", order.get("cp_order_no"),
                    "amount", order.get("amount"), "status", "paid"));
        }
    }

    private static void biLog(HttpExchange ex, boolean pay) throws IOException {
        Map<String, String> p = StubServer.params(ex);
        if (isEmpty(p.get("pid")) || isEmpty(p.get("uuid"))) {
            fail(ex, 1000, "pid and uuid are required");
            return;
        }
        if (pay) {
            PAY_LOGS.computeIfAbsent(String.valueOf(p.get("order_id")), k -> new CopyOnWriteArrayList<>()).add(p.get("status"));
        }
        ok(ex, StubServer.map());
    }

    private static void ok(HttpExchange ex, Map<String, Object> data) throws IOException {
        StubServer.json(ex, StubServer.map("code", 0, "msg", "success", "data", data));
    }

    private static void fail(HttpExchange ex, int code, String msg) throws IOException {
        StubServer.json(ex, StubServer.map("code", code, "msg", msg));
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
