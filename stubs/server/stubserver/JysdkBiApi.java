/*
 * Stand-in for the JYSDK BI server that com.synono.sdk.openapi.union.StatisticsApi calls
 * (https://sdk.example/api/v1/android/bi/...), and for the download host of the app's upgrade packages
 * (https://cdn.sdk.example/apk/...). Answers from the request in the shape {"code":0,"msg":"...","data":{...}}:
 * every request must carry pid and uuid; switches, notices, A/B plans, online parameters and the latest version are
 * what a test or the start registered here (nothing registered: switches closed, no notices, no plan, empty config,
 * no upgrade); an A/B group is picked from the device's uuid, so one device always lands in the same group; an
 * upgrade is offered only to an older version_name; every log is kept by type.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public final class JysdkBiApi {

    public static final String BASE = "sdk.example/api/v1/android/bi/";
    public static final String APK_BASE = "cdn.sdk.example/apk/";
    public static final int PAGE_SIZE = 10;

    private static final Map<String, Boolean> FUNCS = new ConcurrentHashMap<>();
    private static final List<Map<String, Object>> NOTICES = new CopyOnWriteArrayList<>();
    private static final Map<String, String[]> AB_PLANS = new ConcurrentHashMap<>();
    private static final Map<String, String> ONLINE_CONFIG = new ConcurrentHashMap<>();
    private static final Map<String, byte[]> APKS = new ConcurrentHashMap<>();
    private static final Map<String, List<Map<String, String>>> LOGS = new ConcurrentHashMap<>();
    private static final AtomicInteger NOTICE_IDS = new AtomicInteger();
    private static volatile Map<String, Object> latest;

    private JysdkBiApi() {
    }

    public static void install() {
        StubServer.handle(BASE + "app_info", JysdkBiApi::appInfo);
        StubServer.handle(BASE + "func_status", ex -> {
            Map<String, String> p = checked(ex);
            if (p == null) {
                return;
            }
            String key = p.get("key");
            if (isEmpty(key)) {
                fail(ex, 1000, "key is required");
            } else {
                ok(ex, StubServer.map("key", key, "status", Boolean.TRUE.equals(FUNCS.get(key)) ? 1 : 0));
            }
        });
        StubServer.handle(BASE + "notice", JysdkBiApi::notice);
        StubServer.handle(BASE + "ab_test", ex -> {
            Map<String, String> p = checked(ex);
            if (p == null) {
                return;
            }
            String[] groups = AB_PLANS.get(String.valueOf(p.get("plan_id")));
            if (groups == null) {
                fail(ex, 1004, "plan not found");
            } else {
                int pick = Math.floorMod(md5(p.get("uuid") + ":" + p.get("plan_id")).hashCode(), groups.length);
                ok(ex, StubServer.map("plan_id", p.get("plan_id"), "group", groups[pick]));
            }
        });
        StubServer.handle(BASE + "online_config", ex -> {
            if (checked(ex) != null) {
                ok(ex, StubServer.map("config", new LinkedHashMap<>(ONLINE_CONFIG)));
            }
        });
        StubServer.handle(BASE + "log", ex -> {
            Map<String, String> p = checked(ex);
            if (p == null) {
                return;
            }
            if (isEmpty(p.get("type"))) {
                fail(ex, 1000, "type is required");
                return;
            }
            LOGS.computeIfAbsent(p.get("type"), k -> new CopyOnWriteArrayList<>()).add(p);
            ok(ex, StubServer.map());
        });
        StubServer.handle(APK_BASE, ex -> {
            String path = ex.getRequestURI().getPath();
            byte[] apk = APKS.get(path.substring(path.lastIndexOf('/') + 1));
            if (apk == null) {
                StubServer.reply(ex, 404, "no such package");
                return;
            }
            ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
            ex.sendResponseHeaders(200, apk.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(apk);
            }
        });
    }

    // ---- what a test or the start registers ----

    /** Forgets everything registered and logged. */
    public static void clear() {
        FUNCS.clear();
        NOTICES.clear();
        AB_PLANS.clear();
        ONLINE_CONFIG.clear();
        APKS.clear();
        LOGS.clear();
        latest = null;
    }

    public static void setFuncStatus(String key, boolean open) {
        FUNCS.put(key, open);
    }

    public static void addNotice(String title, String content) {
        NOTICES.add(StubServer.map("id", NOTICE_IDS.incrementAndGet(), "title", title, "content", content,
                "time", System.currentTimeMillis() / 1000 + NOTICE_IDS.get()));
    }

    public static void addAbPlan(String planId, String... groups) {
        AB_PLANS.put(planId, groups);
    }

    public static void setOnlineConfig(String key, String value) {
        ONLINE_CONFIG.put(key, value);
    }

    /** Publishes a version and its package; returns the package's download URL. */
    public static String publishUpgrade(String version, String title, String content, boolean forced, byte[] apk) {
        String name = "game_" + version + ".apk";
        APKS.put(name, apk);
        String url = "https://" + APK_BASE + name;
        latest = StubServer.map("title", title, "version", version,
                "fileSize", Math.round(apk.length / 1024.0 / 1024.0 * 100) / 100.0, "content", content,
                "forced", forced, "md5", md5(apk), "downloadUrl", url, "time", System.currentTimeMillis() / 1000);
        return url;
    }

    /** The logs of a type received so far, in order. */
    public static List<Map<String, String>> logs(String type) {
        List<Map<String, String>> list = LOGS.get(type);
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    // ---- answers ----

    private static void appInfo(HttpExchange ex) throws IOException {
        Map<String, String> p = checked(ex);
        if (p == null) {
            return;
        }
        String current = p.get("version_name");
        Map<String, Object> upgrade = latest;
        Map<String, Object> data = StubServer.map("app_info", StubServer.map("pid", p.get("pid"),
                "package_name", p.get("package_name"), "channel", p.get("channel_code"), "version_name", current,
                "latest_version", upgrade != null ? upgrade.get("version") : current));
        if (upgrade != null && compareVersions(String.valueOf(upgrade.get("version")), current) > 0) {
            data.put("upgrade", upgrade);
        }
        ok(ex, data);
    }

    private static void notice(HttpExchange ex) throws IOException {
        Map<String, String> p = checked(ex);
        if (p == null) {
            return;
        }
        int page;
        try {
            page = Integer.parseInt(String.valueOf(p.get("num")));
        } catch (NumberFormatException e) {
            page = 0;
        }
        String sort = p.get("sort");
        if (page < 1 || !("asc".equals(sort) || "desc".equals(sort))) {
            fail(ex, 1000, "num must be a page from 1 and sort asc or desc");
            return;
        }
        List<Map<String, Object>> all = new ArrayList<>(NOTICES);
        all.sort((a, b) -> Long.compare((Long) a.get("time"), (Long) b.get("time")) * ("asc".equals(sort) ? 1 : -1));
        int from = Math.min((page - 1) * PAGE_SIZE, all.size());
        ok(ex, StubServer.map("notices", all.subList(from, Math.min(from + PAGE_SIZE, all.size())), "total", all.size()));
    }

    /** The request's fields, or null after answering 1000 when pid or uuid is missing. */
    private static Map<String, String> checked(HttpExchange ex) throws IOException {
        Map<String, String> p = StubServer.params(ex);
        if (isEmpty(p.get("pid")) || isEmpty(p.get("uuid"))) {
            fail(ex, 1000, "pid and uuid are required");
            return null;
        }
        return p;
    }

    private static int compareVersions(String a, String b) {
        String[] x = String.valueOf(a).split("\\.");
        String[] y = String.valueOf(b).split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(number(x, i), number(y, i));
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private static int number(String[] parts, int i) {
        try {
            return i < parts.length ? Integer.parseInt(parts[i].trim()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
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
        return md5(text.getBytes(StandardCharsets.UTF_8));
    }

    private static String md5(byte[] bytes) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
