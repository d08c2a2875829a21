/*
 * Stand-in for the 602 backend's ad log (A602Api's host, api.s668wan.example): AdLog/view and AdLog/click, which the
 * 602 SDK posts for the Youxun channel's ad shows and clicks. A report with the SDK's sign (A602Api.sign over every
 * field but "sign") and a login token is kept and answered errno 0; otherwise it is answered with an error.
 */
package stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class A602AdLogApi {

    private static final List<Map<String, String>> REPORTS = new CopyOnWriteArrayList<>();

    private A602AdLogApi() {
    }

    public static void install() {
        for (String kind : new String[]{"view", "click"}) {
            StubServer.handle(A602Api.HOST + "/AdLog/" + kind, exchange -> {
                Map<String, String> p = StubServer.params(exchange);
                if (!A602Api.sign(p, "sign").equals(p.get("sign"))) {
                    StubServer.json(exchange, StubServer.map("errno", 1010, "msg", "签名错误"));
                    return;
                }
                String token = p.get("login_token");
                if (token == null || token.isEmpty()) {
                    StubServer.json(exchange, StubServer.map("errno", 1001, "msg", "未登录"));
                    return;
                }
                p.put("kind", kind);
                REPORTS.add(p);
                StubServer.json(exchange, StubServer.map("errno", 0, "msg", "ok"));
            });
        }
    }

    /** The reports kept, each with its fields and "kind" (view or click). */
    public static List<Map<String, String>> reports() {
        return new ArrayList<>(REPORTS);
    }
}
