/*
 * Stand-in for the JYSDK ad-config server that ADTool calls: the config list (every ad position of the project) and
 * the config of one ad position. It answers from what the test or run registered here with Java calls (the platforms
 * of each ad position in their sort order with their ad ids, each platform's app id, the disable flags), in the shape
 * ADBasePlugin and ADConfigWrapper read: {"code":0,"data":{"ad_config":[{"key","ad_type","ad_hub_platforms"}]}} and
 * {"code":0,"data":{...}}, where the platforms object holds "app_id", "disable_all", "disable_version", and per ad
 * kind "<kind>" (platform -> ad id) and "<kind>_sort" (platforms in order). Requests are signed with the client's own
 * formula; a wrong sign or an unknown ad position is answered with a non-zero code.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class JysdkAdApi {

    public static final String CONFIG_LIST = "sdk.example/api/v1/android/ad/config_list";
    public static final String CONFIG = "sdk.example/api/v1/android/ad/config";

    private static final String SALT = "SIGN_SALT_PLACEHOLDER";

    /** "ad_type:key" -> platform -> ad id, in sort order. */
    private static final Map<String, Map<String, String>> SCENES = new LinkedHashMap<>();
    private static final Map<String, String> APP_IDS = new LinkedHashMap<>();
    private static final Map<String, AtomicInteger> REQUESTS = new ConcurrentHashMap<>();
    private static volatile boolean disableAll;
    private static volatile String disableVersion;

    private JysdkAdApi() {
    }

    public static void install() {
        StubServer.handle(CONFIG_LIST, JysdkAdApi::configList);
        StubServer.handle(CONFIG, JysdkAdApi::config);
    }

    /** Forgets every registration and request count. */
    public static synchronized void reset() {
        SCENES.clear();
        APP_IDS.clear();
        REQUESTS.clear();
        disableAll = false;
        disableVersion = null;
    }

    /** A platform's app id. */
    public static synchronized void appId(String platform, String appId) {
        APP_IDS.put(platform, appId);
    }

    /** An ad position of one ad type (1000-1006), with its platforms and ad ids in sort order: p1, id1, p2, id2... */
    public static synchronized void scene(String key, int adType, String... platformsAndAdIds) {
        Map<String, String> platforms = new LinkedHashMap<>();
        for (int i = 0; i + 1 < platformsAndAdIds.length; i += 2) {
            platforms.put(platformsAndAdIds[i], platformsAndAdIds[i + 1]);
        }
        SCENES.put(adType + ":" + key, platforms);
    }

    public static void disableAll(boolean disabled) {
        disableAll = disabled;
    }

    /** Ads are off in the app version with this name. */
    public static void disableVersion(String versionName) {
        disableVersion = versionName;
    }

    /** How many requests reached CONFIG_LIST or CONFIG. */
    public static int requests(String route) {
        AtomicInteger n = REQUESTS.get(route);
        return n == null ? 0 : n.get();
    }

    private static void configList(HttpExchange ex) throws IOException {
        REQUESTS.computeIfAbsent(CONFIG_LIST, k -> new AtomicInteger()).incrementAndGet();
        Map<String, String> p = StubServer.params(ex);
        if (!signed(p)) {
            fail(ex, 1002, "sign error");
            return;
        }
        List<Object> list = new ArrayList<>();
        synchronized (JysdkAdApi.class) {
            for (Map.Entry<String, Map<String, String>> e : SCENES.entrySet()) {
                int type = Integer.parseInt(e.getKey().substring(0, e.getKey().indexOf(':')));
                String key = e.getKey().substring(e.getKey().indexOf(':') + 1);
                list.add(StubServer.map("key", key, "ad_type", type, "ad_hub_platforms", platforms(type, e.getValue())));
            }
        }
        ok(ex, StubServer.map("ad_config", list));
    }

    private static void config(HttpExchange ex) throws IOException {
        REQUESTS.computeIfAbsent(CONFIG, k -> new AtomicInteger()).incrementAndGet();
        Map<String, String> p = StubServer.params(ex);
        if (!signed(p)) {
            fail(ex, 1002, "sign error");
            return;
        }
        Map<String, String> platforms;
        int type;
        synchronized (JysdkAdApi.class) {
            platforms = SCENES.get(p.get("ad_type") + ":" + p.get("ad_pos"));
            type = platforms == null ? 0 : Integer.parseInt(p.get("ad_type"));
            platforms = platforms == null ? null : new LinkedHashMap<>(platforms);
        }
        if (platforms == null) {
            fail(ex, 2004, "ad position not found");
        } else {
            ok(ex, platforms(type, platforms));
        }
    }

    /** The platforms object of one ad position. */
    private static synchronized Map<String, Object> platforms(int type, Map<String, String> adIds) {
        Map<String, Object> m = StubServer.map("app_id", new LinkedHashMap<>(APP_IDS), "disable_all", disableAll);
        if (disableVersion != null) {
            m.put("disable_version", disableVersion);
        }
        String kind = kind(type);
        m.put(kind, new LinkedHashMap<>(adIds));
        m.put(kind + "_sort", new ArrayList<>(adIds.keySet()));
        return m;
    }

    private static String kind(int type) {
        switch (type) {
            case 1000:
                return "splash";
            case 1001:
                return "banner";
            case 1002:
                return "interaction";
            case 1003:
                return "reward_video";
            case 1004:
                return "full_screen_video";
            case 1005:
                return "native_express";
            default:
                return "native";
        }
    }

    private static boolean signed(Map<String, String> p) {
        String pid = p.get("pid");
        return pid != null && !pid.isEmpty() && md5(pid + SALT + p.get("t")).equals(p.get("sign"));
    }

    private static void ok(HttpExchange ex, Map<String, Object> data) throws IOException {
        StubServer.json(ex, StubServer.map("code", 0, "msg", "success", "data", data));
    }

    private static void fail(HttpExchange ex, int code, String msg) throws IOException {
        StubServer.json(ex, StubServer.map("code", code, "msg", msg));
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
